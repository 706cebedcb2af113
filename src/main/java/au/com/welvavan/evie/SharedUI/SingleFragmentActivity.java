package au.com.welvavan.evie.SharedUI;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import au.com.welvavan.evie.Core.Base.HostActivity;
import au.com.welvavan.rodean.R;

/**
 * Activity that shows the one fragment its subclass creates; pages the fragment opens replace it.
 */
public abstract class SingleFragmentActivity extends HostActivity {

    /**
     * Called only on first creation, not when the fragment is restored.
     */
    public abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_holder);
        // after a re-creation the fragment manager has restored the fragment already
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_holder) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, createFragment()).commit();
    }

    @Override
    public void replaceFragment(Fragment fragment, int title, Boolean addToBackStack) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment);
        // Without the back stack, Back does not return to the replaced fragment.
        if (addToBackStack)
            t.addToBackStack(null);
        t.commit();
    }

    @Override
    public Context getContext() {
        // The activity serves as its own context.
        return this;
    }
}

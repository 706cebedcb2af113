package au.com.welvavan.evie.SharedUI;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.rodean.R;

/**
 * Activity that shows the one fragment its subclass creates.
 */
public abstract class SingleFragmentActivity extends FragmentActivity {

    public abstract Fragment createFragment();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_holder);
        // after a re-creation the fragment manager has restored the fragment already
        if (getSupportFragmentManager().findFragmentById(R.id.fragment_holder) == null)
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, createFragment()).commit();
    }
}

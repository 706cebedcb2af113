/*
 * Full-screen activity that hosts one map fragment in the fragment_holder container. The fragment
 * is configured with the template and module ids from the launching intent's extras.
 */
package au.com.welvavan.evie.TabletUI;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import au.com.welvavan.evie.Modules.MapFragment;
import au.com.welvavan.rodean.R;

public class TabletMappingActivity extends FragmentActivity {

    @SuppressLint("InlinedApi")
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_holder);      
        // On recreation the fragment manager restores the earlier fragment, so adding another
        // would stack a second copy.
        if (savedInstanceState != null) return;
        Bundle args = getIntent().getExtras() ;
        MapFragment frag = new MapFragment() ;
        frag.setModule(args.getInt("templateId"), args.getInt("moduleId")) ;
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment_holder, frag);
        ft.commit();        
    }

}

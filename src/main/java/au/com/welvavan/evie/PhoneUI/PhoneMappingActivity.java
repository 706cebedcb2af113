/*
 * Shows a single MapFragment for the template and module ids passed in the launch extras. On
 * phones with KitKat or later, it draws under a translucent status bar. There the holder is tinted
 * with a configured colour and padded by the status bar height so content starts below the bar. On
 * tablets and older versions the padding is cleared.
 */
package au.com.welvavan.evie.PhoneUI;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Modules.MapFragment;
import au.com.welvavan.rodean.R;

public class PhoneMappingActivity extends FragmentActivity {

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, which is the point after which window features can no
        // longer be set.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_holder);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && !this.getResources().getBoolean(R.bool.is_tablet))
        {
            Window w = getWindow();
            w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            this.findViewById(R.id.fragment_holder_main).setBackgroundColor(AppConfig.getInstance(this).getColor(8));
            this.findViewById(R.id.fragment_holder_main).setPadding(0, AppUtils.getStatusBarHeight(this), 0, 0);

        }else
        {
            findViewById(R.id.fragment_holder_main).setPadding(0,0,0,0);
        }
        // On recreation the fragment manager restores the existing MapFragment, so adding another
        // here would stack two maps.
        if (savedInstanceState != null) return;
        Bundle b = this.getIntent().getExtras();
        MapFragment fragment = new MapFragment();
        // Keys absent from the extras read as 0 from Bundle.getInt.
        fragment.setModule(b.getInt("templateId"),b.getInt("moduleId"));
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(R.id.fragment_holder, fragment);
       ft.commit();

    }
}

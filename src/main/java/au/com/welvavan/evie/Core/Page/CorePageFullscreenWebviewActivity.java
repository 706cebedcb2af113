package au.com.welvavan.evie.Core.Page;

import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.rodean.R;

/**
 * Activity of its own for the full-screen web page (page type 461), built from the "templateId",
 * "moduleId" and "stackId" extras; the page's back arrow finishes it.
 */
public class CorePageFullscreenWebviewActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before setContentView; requesting a window feature after the content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.fragment_holder);
        Bundle b = getIntent().getExtras();
        FullScreenWebPage page = new FullScreenWebPage();
        page.setLayout(PageRouter.loadLayout(this, b.getInt("templateId")), b.getInt("moduleId"));
        page.setStackLevel(b.getInt("stackId"));
        // The page gets its layout and stack level before the transaction adds it, so it is built
        // from these extras.
        getSupportFragmentManager().beginTransaction().add(R.id.fragment_holder, page).commit();
    }
}

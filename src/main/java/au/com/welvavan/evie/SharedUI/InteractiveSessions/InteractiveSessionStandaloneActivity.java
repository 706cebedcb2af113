package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.Page.SessionPageFragment;
import au.com.welvavan.evie.SharedUI.SingleFragmentActivity;

/**
 * Hosts a single SessionPageFragment on its own screen. The fragment is configured from the
 * template returned by PageRouter.loadLayout(this, 230) and placed at position 0.
 */
public class InteractiveSessionStandaloneActivity extends SingleFragmentActivity {
    @Override
    public Fragment createFragment() {
        PageTemplate standaloneTemplate = PageRouter.loadLayout(this, 230);
        SessionPageFragment fragment = new SessionPageFragment();
        fragment.setLayout(standaloneTemplate, 1);
        fragment.setPosition(0);
        return fragment;
    }
}

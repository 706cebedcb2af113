/*
 * Closes the achievement overlay through onBackPressed when it is tapped, but only after its
 * dismissible flag is set; earlier taps do nothing.
 */
package au.com.welvavan.evie.Core;

import android.view.View;

class CoreAchievementOverlayClickListener implements View.OnClickListener {

    final CoreAchievementOverlay overlay;

    CoreAchievementOverlayClickListener(CoreAchievementOverlay coreAchievementOverlay) {
        overlay = coreAchievementOverlay;
    }

    @Override
    public void onClick(View view)
    {
        if (overlay.dismissible)
        {
        	overlay.onBackPressed();
        }
    }
}

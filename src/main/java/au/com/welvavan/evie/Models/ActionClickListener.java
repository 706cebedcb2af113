/*
 * Maps a numeric action type to one LinkLauncher call when a view is tapped, passing the tapped
 * view's context and the stored value; types other than 4 to 8 do nothing.
 */
package au.com.welvavan.evie.Models;

import android.view.View;

public class ActionClickListener implements View.OnClickListener {
    private int type;
    private String value;

    public ActionClickListener(int actionType, String actionValue) {
        type = actionType;
        value = actionValue;
    }

    @Override
    public void onClick(View v) {
        // Any exception from a LinkLauncher call is swallowed, so a failed launch leaves the
        // screen as it was.
        try {
            switch (type) {
                case 4:
                    LinkLauncher.openTwitter(v.getContext(), value);
                    break;
                case 5:
                    LinkLauncher.openFacebook(v.getContext(), value);
                    break;
                case 6:
                    LinkLauncher.openLinkedIn(v.getContext(), value);
                    break;
                case 7:
                    LinkLauncher.openInstagram(v.getContext(), value);
                    break;
                case 8:
                    LinkLauncher.openUrl(v.getContext(), value);
                    break;
            }
        } catch (Exception ex) {
            // swallow
        }
    }
}

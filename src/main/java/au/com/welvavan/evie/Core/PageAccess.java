package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;

/**
 * Whether a page needs a signed-in delegate: every page does when the project's access mode
 * (1,1,2) is 2, sign-in required.
 */
class PageAccess {

    /**
     * The template and module are not consulted; only the project-wide access mode decides.
     */
    static boolean isRestricted(Context context, int templateId, int moduleId) {
        return AppConfig.getInstance(context).getInt(1, 1, 2) == 2;
    }
}

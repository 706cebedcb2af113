/*
 * Operations a screen host offers its fragments. These cover replacing or adding fragments,
 * back-stack control, alerts, progress, messages and toasts, links and web pages, and option
 * toggles.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import androidx.fragment.app.Fragment;

public interface Navigator {
    Context getContext();
    void replaceFragment(Fragment fragment, int title, Boolean addToBackStack);
    void addFragment(Fragment fragment);
    void openLink(String url, int contentType);
    void popBackStack();
    /**
     * The title, message and button label arrive as int ids rather than strings.
     */
    void showAlert(int title, int message, int bottonTitle);
    void showProgress();
    void hideProgress();
    void showMessage(String message, String appName);
    void showToast(String message);
    boolean canGoBack();
    void refreshView();
    void setOption(String option, boolean enabled);
    void showWebPage(String url);
    /** Asked for by a touched TabletColumn; the hosts have nothing to do for it. */
    default void requestSecondColumnFocus() {}
}

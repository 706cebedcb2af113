package au.com.welvavan.evie.Core.Base;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Availability;
import au.com.welvavan.evie.Models.LinkLauncher;
import au.com.welvavan.evie.Models.Navigator;
import au.com.welvavan.evie.Models.PushNotification;
import au.com.welvavan.evie.Models.imaging.ImageCallback;
import au.com.welvavan.evie.Models.imaging.ImagePicker;
import au.com.welvavan.evie.Views.NotificationDialog;
import au.com.welvavan.evie.Views.StackEmptyListener;
import au.com.welvavan.rodean.R;

/**
 * Root activity: holds the menu fragment and the stack of pages. Each host shows a page with
 * replaceFragment: phones in R.id.fragment_holder on the back stack, tablets in their column
 * stack. A page is shown at the given level, which is one level below the page.
 */
public abstract class HostActivity extends FragmentActivity implements Navigator, StackEmptyListener {

    public long lastChangeTime;
    public boolean menuLoaded;
    public boolean layoutPending = true;
    boolean ready;
    private ProgressDialog progressDialog;
    private ImagePicker imagePicker;

    @Override
    public void addFragment(Fragment fragment) {
        // Shown at level 0 and placed on the back stack.
        replaceFragment(fragment, 0, true);
    }

    public Fragment getTopFragment() {
        return getSupportFragmentManager().findFragmentById(R.id.fragment_holder);
    }

    /**
     * The top page may consume the press first (Availability: an open overlay closes); otherwise
     * the page stack pops: on tablets the top column closes. False when nothing was left to pop.
     */
    public boolean handleBackPress() {
        Fragment top = getTopFragment();
        if (top instanceof Availability && ((Availability) top).isAvailable()) {
            return true;
        }
        // On tablets the back stack is not popped; the top column closes instead.
        if (isTablet() && top != null) {
            closeDetail(top);
            return true;
        }
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            return true;
        }
        // False leaves the press to the caller.
        return false;
    }

    @Override
    public void popBackStack() {
        getSupportFragmentManager().popBackStack();
    }

    public void backFromFragment(Fragment fragment) {
        popBackStack();
    }

    public void popNonMenuFragments() {
    }

    public void onFragmentsChanged() {
    }

    public boolean isDrawerLocked() {
        return false;
    }

    public void onTitleChanged(String title, int orientation) {
    }

    /**
     * Closes the column of the given page and those above it.
     */
    public void closeDetail(Fragment fragment) {
    }

    public void clearDetails() {
    }

    @Override
    public void onStackEmpty() {
    }

    public boolean isTablet() {
        return false;
    }

    @Override
    public boolean canGoBack() {
        return isTablet();
    }

    public void setReadyState(boolean ready) {
        this.ready = ready;
    }

    /**
     * A root started from a push (extras forwarded by the Loader) shows it once its menu is in
     * place; OK opens the push's target.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        // Only once the menu is loaded or no layout is pending. "Type" must be decimal text, or
        // parseInt throws NumberFormatException.
        if ((menuLoaded || !layoutPending) && intent.getStringExtra("Type") != null) {
            PushNotification push = new PushNotification();
            push.notificationType = Integer.parseInt(intent.getStringExtra("Type"));
            push.title = intent.getStringExtra("Message");
            push.data = intent.getStringExtra("Data");
            // Missing ids default to 0.
            push.targetTemplateId = intent.getIntExtra("TemplateId", 0);
            push.targetModuleId = intent.getIntExtra("ModuleId", 0);
            new NotificationDialog(this, this, push).show();
        }
    }

    /**
     * Opens a module the way a menu row does.
     */
    public void openModule(int templateId, int moduleId, int level, Integer data) {
        PageRouter.openTemplate(this, this, templateId, moduleId, data, level, 0);
    }

    /**
     * Settings screens run in the Loader: "KEY_LANGUAGE" picks a language, "KEY_SELECT_PROJECT"
     * chooses another project.
     */
    public void openSetting(String key) {
        Intent intent = new Intent(this, Loader.class);
        intent.putExtra(key, true);
        startActivity(intent);
        // The Loader starts a new host afterwards, so this one ends.
        finish();
    }

    public void clearAccount() {
        refreshAccount();
    }

    /**
     * Rebuilds the menu so it shows the current account.
     */
    public void refreshAccount() {
        Fragment menu = getSupportFragmentManager().findFragmentByTag("MenuFragment");
        if (menu instanceof BaseFragment) {
            ((BaseFragment) menu).reloadMenu();
        }
    }

    public ImagePicker getImagePicker(ImageCallback callback) {
        // Each call replaces the previous picker, and only the latest one gets the results below.
        imagePicker = new ImagePicker(this, callback);
        return imagePicker;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are not passed to the picker.
        if (imagePicker != null && resultCode == RESULT_OK) {
            imagePicker.handleActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The picker and the top BasePage both see every permission result, whatever its code.
        if (imagePicker != null) {
            imagePicker.handleRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        Fragment top = getTopFragment();
        if (top instanceof BasePage) {
            ((BasePage) top).onPermissionResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void openLink(String url, int contentType) {
        LinkLauncher.openUrl(this, url);
    }

    @Override
    public void showWebPage(String url) {
        LinkLauncher.openUrl(this, url);
    }

    @Override
    public void showAlert(int title, int message, int buttonTitle) {
        AppConfig config = AppConfig.getInstance(this);
        new AlertDialog.Builder(this).setTitle(config.getModuleString(title)).setMessage(config.getModuleString(message))
                .setPositiveButton(config.getModuleString(buttonTitle), null).show();
    }

    @Override
    public void showMessage(String message, String appName) {
        new AlertDialog.Builder(this).setTitle(appName).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
    }

    @Override
    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    @Override
    public void showProgress() {
        // Closes any open dialog first, so only one shows at a time.
        hideProgress();
        progressDialog = ProgressDialog.show(this, null, AppConfig.getInstance(this).getModuleString(8), true);
    }

    @Override
    public void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = null;
    }

    /**
     * Redraws the top page.
     */
    @Override
    public void refreshView() {
        Fragment top = getTopFragment();
        if (top instanceof ActionHandler) {
            ((ActionHandler) top).refreshPage();
        }
    }

    /**
     * Stores an on/off option; a null option is the page load in progress, which ends.
     */
    @Override
    public void setOption(String option, boolean enabled) {
        if (option == null) {
            hideProgress();
        } else {
            AppUtils.putBooleanPref(this, option, enabled);
        }
    }
}

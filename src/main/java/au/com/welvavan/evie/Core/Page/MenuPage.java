/*
 * Builds the account menu page. onLayoutCreated makes a SectionContentBuilder over the content
 * layout and calls refreshMenu, which opens with begin and ends with commit. In between it adds
 * the module links from buildMenu when option 2 is on, followed by account buttons chosen by
 * project mode and whether the loaded ProjectRecord has a valid delegate id. The listener classes
 * call back into the package-level methods here, and both logout and a successful sign-in dialog
 * clear menuList and rebuild it.
 */
package au.com.welvavan.evie.Core.Page;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Core.Base.HostActivity;
import au.com.welvavan.evie.Core.SectionContentBuilder;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ModuleData.ItemCatalog;
import au.com.welvavan.evie.Models.Menu.MenuItem;
import au.com.welvavan.evie.Models.ModuleLoader;
import au.com.welvavan.evie.Models.PreferenceData.AttendanceStore;
import au.com.welvavan.evie.Models.PreferenceData.ItemLookup;
import au.com.welvavan.evie.Models.ProjectRecord;
import au.com.welvavan.evie.Models.ResourceFlagChecker;
import au.com.welvavan.evie.Views.LoginDialog;
import au.com.welvavan.evie.Views.MessageDialog;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;

// menu page listing the module links and the account actions
//------------------------------------------------------------------------------------------------//
public class MenuPage extends BasePage {

    /**
     * Created in onLayoutCreated; refreshMenu, logout and ChoiceDialog use it, so none of them may
     * run before the layout exists.
     */
    SectionContentBuilder menuList;

    @Override
    public void onLayoutCreated(RelativeLayout container) {
        super.onLayoutCreated(container);

        // set up the container
        menuList = new SectionContentBuilder(getActivity(), contentLayout);
        refreshMenu();

        // add layout animation
        if(animateLayout) {
            contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            // Cleared after first use, so later layout creations skip the animation.
            animateLayout = false;
        }
    }

    /**
     * Adds the module-link section. It reads the stored module codes, merges every session-list
     * module into one entry, and adds the notifications link when the flag is set and any notify
     * keys exist. It then sorts the items and adds a heading, one button per item and a divider.
     */
    private void buildMenu(SectionContentBuilder menuList, LayoutInflater inflater,
                           boolean isProjectAccount) {

        AppConfig appConfig = AppConfig.getInstance(getActivity());
        ArrayList<Integer> moduleCodes = AttendanceStore.getModuleCodes(getActivity());

        // Makes codes 22, 101 and 24 yield one link with code 22; e.g. codes [24, 5, 22] give two
        // items, 22 and 5.
        boolean addedSessions = false;
        ArrayList<MenuItem> list = new ArrayList<>();
        for (Integer code : moduleCodes) {

            // combine modules that display a session list into a single link
            if (code == 22 ||
                    code == 101 ||
                    code == 24) {
                if (!addedSessions) {
                    MenuItem m = new MenuItem();
                    m.title = appConfig.getModuleString(51);
                    m.code = 22;
                    list.add(m);
                    addedSessions = true;
                }
            } else {
                MenuItem m = new MenuItem();
                m.title = ItemCatalog.getTitle(getActivity(), code);
                m.code = code;
                list.add(m);
            }
        }

        // append modules using notifications if valid
        if (isProjectAccount) {
            // The entry gets code 125, which MenuItemClickListener maps to its own fragment.
            if(ModuleLoader.getNotifyEnabledKeys(getActivity()).size() > 0) {
                MenuItem m = new MenuItem();
                m.title = appConfig.getModuleString(4007);
                m.code = 125;
                list.add(m);
            }
        }

        // With no items the whole section, heading and divider included, is left out; otherwise
        // the items are sorted by MenuItem's own ordering before any button is added.
        if(list.size() == 0) {
            return;
        }

        // sort ascending order
        Collections.sort(list);

        // append to the menu
        MenuItemClickListener clickListener = new MenuItemClickListener(this);
        menuList.addHeading(appConfig.getModuleString(13), false, true);
        for(MenuItem m : list) {
            // A single listener serves every button and tells them apart by the view tag; the icon
            // is picked by code, with a default for plain modules.
            String icon = "bi_24.png";
            if(m.code == 22)
                icon = "bi_21.png";
            else if(m.code == 125)
                icon = "bi_32.png";
            menuList.addDefaultButton(inflater, m.title, m.code, icon, clickListener);
        }
        menuList.addDefaultDivider();
    }

    /**
     * Shared by the badge, info and help listeners.
     */
    @SuppressLint("NewApi")
    final void showInfoDialog() {
        LoginDialog dialog = new LoginDialog(getActivity(),
                2);
        dialog.show();
    }

    /**
     * Lays out the whole menu between begin and commit; callers that rebuild an existing menu call
     * menuList.clear first.
     */
    final void refreshMenu() {
        AppConfig appConfig = AppConfig.getInstance(getActivity());
        // determine the current account and permissions
        boolean isProject = appConfig.isOptionOn(4000);
        // Stays null outside project mode; each later use is guarded by isProject, including the
        // short-circuit in the buildMenu call.
        ProjectRecord pr = null;
        if (isProject) {
            pr = new ProjectRecord();
            pr.load(getActivity(), appConfig.projectId);
        }

        //------------------------------------------------------------------------------------//

        LayoutInflater inflater = getActivity().getLayoutInflater();
        menuList.begin();

        // determine the selection of action modules
        ItemLookup itemLookup = new ItemLookup(getContext());
        // Any positive total across the three item kinds shows the actions button even when option
        // 3 is off.
        int modCount = itemLookup.getCount(2) +
                itemLookup.getCount(3) +
                itemLookup.getCount(7);
        boolean hasActions = (modCount > 0);

        //------------------------------------------------------------------------------------//

        // add the menu section
        if (appConfig.isOptionOn(2))
            buildMenu(menuList, inflater, isProject && pr.hasValidDelegateId());

        //------------------------------------------------------------------------------------//

        if (isProject) {
            // With a valid delegate the menu shows the profile name and the account buttons ending
            // in sign-out; without one it shows only the actions button and sign-in.
            if (pr.hasValidDelegateId()) {

                // display the profile name
                menuList.addHeading(String.format(Locale.ENGLISH, "%s %s",
                        appConfig.getProfileString("firstName", ""),
                        appConfig.getProfileString("lastName", "")),
                        false, true);

                if (appConfig.isOptionOn(4011)) {
                    menuList.addDefaultButton(inflater, appConfig.getString(70,
                            1, 1), 0, "bi_67.png",
                            new ProfileClickListener(this));
                }

                if (appConfig.isOptionOn(3) || hasActions) {
                    menuList.addDefaultButton(inflater, appConfig.getModuleString(57), 0,
                            "bi_63.png", new BadgeClickListener(this));
                }

                // notifications setting
                if (ResourceFlagChecker.hasStringFlag(getActivity())) {
                    menuList.addDefaultButton(inflater, appConfig.getModuleString(4016), 0,
                            "bi_78.png", new NotificationCategoriesClickListener(this));
                }

                // Option 8 being on hides the settings button.
                if (!appConfig.isOptionOn(8)) {
                    menuList.addDefaultButton(inflater, appConfig.getModuleString(58), 0,
                            "bi_64.png", new SettingsClickListener(this));
                }

                // sign out
                menuList.addDefaultButton(inflater, appConfig.getModuleString(59), 0,
                        "bi_62.png", new ConfirmClickListener(this));

            } else {
                if (appConfig.isOptionOn(3) ||hasActions) {
                    menuList.addDefaultButton(inflater, appConfig.getModuleString(57), 0,
                            "bi_63.png", new InfoClickListener(this));
                }

                // sign in (project login)
                menuList.addDefaultButton(inflater, appConfig.getModuleString(60), 0,
                        "bi_65.png", new ChoiceClickListener(this));
            }
        } else {
            // Outside project mode there is no sign-in or sign-out, and at most the actions button
            // is added.
            if (appConfig.isOptionOn(3) || hasActions) {
                menuList.addDefaultButton(inflater, appConfig.getModuleString(57), 0, "bi_58.png",
                        new HelpClickListener(this));
            }
        }

        menuList.commit();
    }

    /**
     * ChoiceDialog reports back through onResult, which on success refreshes the account and
     * rebuilds this menu.
     */
    final void showChoiceDialog() {
        new ChoiceDialog(this, getActivity());
    }

    /**
     * Only the OK button gets a listener, and it closes the prompt before calling logout.
     */
    final void showConfirmDialog() {
        AppConfig appConfig = AppConfig.getInstance(getContext());
        String title = appConfig.getModuleString(59);
        if(TextUtils.isEmpty(title))
            title = appConfig.getModuleString(59);

        MessageDialog dialog = new MessageDialog(getContext());
        dialog.setTitle(appConfig.getModuleString(EvieLog.logoutTitle));
        dialog.setMessage(appConfig.getModuleString(EvieLog.logoutMessage));
        dialog.setOkButton(appConfig.getModuleString(59), new LogoutClickListener(this, dialog));
        dialog.setCancelButton(AppConfig.getInstance(getContext()).getModuleString(40), null);
        dialog.show();
    }

    /**
     * Signs out locally after sending the sign-out call. It blanks the stored delegate id, which
     * refreshMenu checks through hasValidDelegateId, clears the profile, the page selection and
     * the module links, and clears the host account. It then clears and rebuilds the menu from the
     * reset state.
     */
    final void logout() {
        AppConfig appConfig = AppConfig.getInstance(getActivity());

        // submit sign-out request
        String url = ApiEndpoints.getLogoutUrl();
        LogoutRequest signOutRequest = new LogoutRequest(this, url);
        // The reply is ignored, and the local reset below does not depend on it.
        signOutRequest.execute(AppConfig.buildDefaultJson(getContext()));

        // reset the user project details
        ProjectRecord pr = new ProjectRecord();
        // Reloads the current project record, so only its delegate id changes before it is saved
        // back.
        pr.load(getActivity(), AppConfig.getInstance(getActivity()).projectId);
        pr.delegateId = "";
        pr.save(getActivity());

        // clear profile and page selection
        appConfig.setProfile((JSONObject) null);
        appConfig.setPage(0);
        appConfig.hasDelegate = false;
        appConfig.moduleLinks = null;
        clearSession();

        // update the layout
        menuList.clear();
        refreshMenu();
    }

    private void clearSession() {
        // The page must be attached to a HostActivity, or this cast or the call fails.
        HostActivity activity = (HostActivity) getActivity();
        activity.clearAccount();
    }

    final void stopLoading() {
        // Called by ChoiceDialog on success, with the same HostActivity requirement as
        // clearSession.
        HostActivity activity = (HostActivity) getActivity();
        activity.refreshAccount();
    }
}
//--------------------------------------------------------------------------------------------//

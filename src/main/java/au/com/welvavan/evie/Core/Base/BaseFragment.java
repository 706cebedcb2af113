package au.com.welvavan.evie.Core.Base;

import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.MenuEntry;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Root menu of a host. Its rows are the modules of the menu template 6: each shows its own title
 * and icon and opens the item its strings 131 (template) and 132 (module) name. Pages open one
 * level above the menu; on tablets that level (1000) starts a new column stack.
 */
public abstract class BaseFragment extends Fragment {

    public ArrayList<MenuEntry> menuEntries = new ArrayList<>();
    public int moduleId;

    /**
     * Fills menuEntries; the first menu module also gives the banner.
     */
    protected void loadMenuEntries() {
        AppConfig config = AppConfig.getInstance(getActivity());
        // Starts from scratch, so a reload does not duplicate rows. With no menu modules, moduleId
        // stays 0.
        menuEntries = new ArrayList<>();
        moduleId = 0;
        for (ContentItem module : PageRepository.getItems(getActivity(), 6)) {
            // Only the first module's id is kept; the banner and the title read their strings from
            // it.
            if (menuEntries.isEmpty()) {
                moduleId = module.getModuleId();
            }
            ContentItem target = new ContentItem(config.getInt(module, 132), config.getInt(module, 131));
            // The account row (template 9, module 2) is shown as itself, with the account's label.
            menuEntries.add(new MenuEntry(target.getTemplateId() == 9 ? target : module, target));
        }
    }

    /**
     * Hook after the rows are built.
     */
    protected void onMenuCreated() {
    }

    /** The newest notification's send time in the last server check. */
    private String newest = "";

    /**
     * Sets the subclass's badges: the new-message badge as given; the new-alert badge while the
     * newest notification of the last server check (made again when alerts is true) is later than
     * the latest one seen (stored when a notification is opened).
     */
    protected void checkNotifications(boolean alerts, boolean messages) {
        onActiveChanged(messages);
        // The key is per project. With nothing stored, this default is compared instead.
        final String seen = AppUtils.getStringPrefOrDefault(getActivity(), "KEY_LATEST_NOTIFICATION_" + AppConfig.getInstance(getActivity()).projectId, "2000-01-01 00:00:00");
        // Uses the result of the previous server check, so the badge is set at once and corrected
        // when the new request answers.
        onSetIconVisible(newest.compareTo(seen) > 0);
        if (!alerts) {
            return;
        }
        new JsonRequest(ApiEndpoints.getAllNotificationsUrl()) {
            @Override
            public void onResponse(JSONObject response) {
                JSONArray list = response == null ? null : response.optJSONArray("notificationList");
                // Reset so newest reflects only this response. A null response or a missing list
                // leaves it empty.
                newest = "";
                for (int i = 0; list != null && i < list.length(); i++) {
                    // The send times share one format, "yyyy-MM-dd HH:mm:ss" in GMT, so they compare as text.
                    String sent = list.optJSONObject(i).optString("sendTime");
                    newest = sent.compareTo(newest) > 0 ? sent : newest;
                }
                // The fragment may have been detached while the request ran.
                if (isAdded()) {
                    onSetIconVisible(newest.compareTo(seen) > 0);
                }
            }
        }.execute(AppConfig.buildDefaultJson(getActivity()));
    }

    protected void onSetIconVisible(boolean visible) {
    }

    protected void onActiveChanged(boolean active) {
    }

    protected void reloadMenu() {
        loadMenuEntries();
    }

    /**
     * The Loader syncs the project content again and then opens a new host with a fresh menu.
     */
    public void refreshContent() {
        startActivity(new Intent(getActivity(), Loader.class));
        // Finished so that back does not return to this host.
        getActivity().finish();
    }

    public String getProfileLabel() {
        AppConfig config = AppConfig.getInstance(getActivity());
        String name = config.getProfileString("firstName");
        // Without a first name, the account row's own label is used (template 9, module 2, string
        // 1).
        if (TextUtils.isEmpty(name)) {
            return config.getString(9, 2, 1);
        }
        return name + " " + config.getProfileString("lastName");
    }

    public String getTitle() {
        return AppConfig.getInstance(getActivity()).getString(6, moduleId, 1);
    }

    public HostActivity getNavigator() {
        return (HostActivity) getActivity();
    }

    public int getMenuLevel() {
        // On tablets, pages opened from the menu start a new column stack at level 1000.
        return getNavigator().isTablet() ? 1000 : 0;
    }

    public void openModule(int templateId, int moduleId) {
        openModule(templateId, moduleId, getMenuLevel(), null);
    }

    public void openModule(int templateId, int moduleId, int level, Integer data) {
        PageRouter.openTemplate(getActivity(), getNavigator(), templateId, moduleId, data, level, 0);
    }

    /**
     * The banner opens what its module's strings 131 and 132 name.
     */
    public void onBannerClick() {
        AppConfig config = AppConfig.getInstance(getActivity());
        openModule(config.getInt(6, moduleId, 131), config.getInt(6, moduleId, 132));
    }
}

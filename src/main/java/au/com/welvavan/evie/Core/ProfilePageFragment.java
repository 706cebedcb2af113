/*
 * Shows a page fetched for the current project. onLayoutCreated shows loading and sends a JSON
 * request. Its handler caches non-empty page data under a per-project preference key and renders
 * it through SectionContentBuilder. An empty page with response 200 clears the cache and shows no
 * content. A null response, a non-200 empty one or any JSON error falls back to the cached page,
 * or to no content if nothing is cached.
 */
package au.com.welvavan.evie.Core;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ProjectRecord;

import org.json.JSONObject;

/**
 * Core Profile Page displays custom content for the current user
 */
public class ProfilePageFragment extends BasePage
{
    public ProfilePageFragment() {
    }

    void handleProfileResponse(JSONObject jsonobject)
    {
        // Every step below needs the activity, and the response can arrive after the fragment
        // detaches.
        if (getActivity() == null)
        {
            return;
        }
        AppConfig settings = AppConfig.getInstance(getActivity());
        ProjectRecord project = new ProjectRecord();
        project.load(getActivity(), settings.projectId);
        try
        {
            if (jsonobject == null)
            {
                // Thrown only to reach the cache fallback in the catch block.
                throw new Exception();
            }
            String pageData = jsonobject.getString("pageData");
            if (TextUtils.isEmpty(pageData))
            {
                // Empty page data counts as a real empty page only with response 200; e.g.
                // response 500 with no data keeps and shows the old cache.
                if (jsonobject.getInt("response") != 200)
                {
                    throw new Exception();
                }
                AppUtils.putStringPref(getActivity(), "KEY_PROFILE_PAGE_" + project.projectId, "");
                showNoContent((ViewGroup)null);
            } else
            {
                // Cached before rendering, so a later failed request can still show this page.
                AppUtils.putStringPref(getActivity(), "KEY_PROFILE_PAGE_" + project.projectId, pageData);
                showProfilePage(pageData);
            }
        }
        catch (Exception exception)
        {
            // Fall back to the last cached page for this profile
            loadCachedProfile(project.projectId);
        }
    }

    private void loadCachedProfile(String projectId)
    {
        String pageData = AppUtils.getStringPref(getActivity(), "KEY_PROFILE_PAGE_" + projectId);
        // Both an empty cached value, written by a 200 empty response, and no cached value at all
        // end in the no-content view.
        if (TextUtils.isEmpty(pageData))
        {
            showNoContent((ViewGroup)null);
            return;
        } else
        {
            showProfilePage(pageData);
            return;
        }
    }

    private void showProfilePage(String s)
    {
        SectionContentBuilder sectionbuilder = new SectionContentBuilder(getActivity(), contentLayout);
        sectionbuilder.begin();
        sectionbuilder.parseContent(this, s);
        sectionbuilder.commit();
    }

    @Override
    public void onLayoutCreated(RelativeLayout relativelayout)
    {
        super.onLayoutCreated(relativelayout);
        showLoading();
        new ProfilePageCallback(this, ApiEndpoints.getProfilePageUrl()).execute(new JSONObject[] {
            AppConfig.buildDefaultJson(getActivity())
        });
    }

    @Override
    protected void setupTitle()
    {
        AppConfig appconfig = AppConfig.getInstance(getActivity());
        ProjectRecord projectrecord = new ProjectRecord();
        projectrecord.load(getActivity(), appconfig.projectId);
        // The header shows the project record's first and last name, with one subtitle line taken
        // from config for this template and module.
        setHeaderLines(projectrecord.firstName + " " + projectrecord.lastName, new String[] {
            appconfig.getString(template.templateId, moduleId, 1)
        });
    }
}

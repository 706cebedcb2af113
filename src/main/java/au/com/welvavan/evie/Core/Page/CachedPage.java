/*
 * Shows a page whose content comes from the server and keeps the last good copy in preferences as
 * a fallback. onLayoutCreated shows the spinner and starts a CachedPageLoader, whose response
 * hides the spinner and calls renderPage. A non-empty pageData is saved under a key built from the
 * template and module ids, then rendered. A null result, a missing field or an empty non-200 reply
 * falls back to the saved copy, while an empty pageData with response 200 clears it.
 */
package au.com.welvavan.evie.Core.Page;

import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Locale;

import org.json.JSONObject;

import au.com.welvavan.evie.Core.SectionContentBuilder;
import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ProjectRecord;

public class CachedPage extends BasePage {


    @Override
    public void onLayoutCreated(RelativeLayout inflatedLayout) {
        super.onLayoutCreated(inflatedLayout);

        this.showLoading();
        CachedPageLoader loader = new CachedPageLoader(this, AppConfig.getInstance(this.getActivity()).getString(this, 142));
        JSONObject requestParams = AppConfig.buildDefaultJson(this.getActivity());
        loader.execute(requestParams);
    }

    void renderPage(JSONObject result) {
        if(this.getActivity()==null) {
            return;
        }

        AppConfig localizer = AppConfig.getInstance(this.getActivity());
        new ProjectRecord().load(this.getActivity(), localizer.projectId);
        try
        {
            // A null result and the other failure cases are all routed through an exception, so
            // that each of them ends in loadFromCache.
            if(result == null) {
                throw new Exception();
            }

			String pageContent = result.getString("pageData");
			if(TextUtils.isEmpty(pageContent))
			{
				if(result.getInt("response") == 200)
				{
					// Storing an empty string means a later failed load shows no content rather
					// than stale text. Locale.ENGLISH keeps the key's digits ASCII on every
					// device, e.g. template 3 and module 12 give KEY_CACHE_PAGE_3_12.
					AppUtils.putStringPref(this.getActivity(), String.format(Locale.ENGLISH, "KEY_CACHE_PAGE_%d_%d", this.getTemplateId(), this.getModuleId()), "");
                    this.showNoContent((ViewGroup)null);
				} else {
					throw new Exception();
				}
			} else {
                AppUtils.putStringPref(this.getActivity(), String.format(Locale.ENGLISH, "KEY_CACHE_PAGE_%d_%d", this.getTemplateId(), this.getModuleId()), pageContent);
                this.renderCached(pageContent);
			}
		} catch (Exception ex) {
            this.loadFromCache();
        }
    }

    private void loadFromCache() {
		String content = AppUtils.getStringPref(this.getActivity(), String.format(Locale.ENGLISH, "KEY_CACHE_PAGE_%d_%d", this.getTemplateId(), this.getModuleId()));
		if(TextUtils.isEmpty(content)) {
            this.showNoContent((ViewGroup)null);
        } else {
            this.renderCached(content);
        }
    }

    private void renderCached(String content) {
        SectionContentBuilder builder = new SectionContentBuilder(this.getActivity(), this.contentLayout);
        builder.begin();
        builder.parseContent(this, content);
        builder.commit();
    }
}

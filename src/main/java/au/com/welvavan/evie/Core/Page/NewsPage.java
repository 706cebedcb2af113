/*
 * Shows news stories fetched by a NewsLoader, each as a headline, a time line and a body,
 * separated by dividers. A null array shows the load-error message and an empty one the no-news
 * message.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.RelativeLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Core.SectionContentBuilder;
import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.rodean.R;

public class NewsPage extends BasePage {


    @Override
    public void onLayoutCreated(RelativeLayout inflatedLayout) {
        super.onLayoutCreated(inflatedLayout);
        showLoading();
        new NewsLoader(this, this.getActivity()).execute();
    }

    void renderItems(JSONArray data) {
        SectionContentBuilder contentSection = new SectionContentBuilder(this.getActivity(), this.contentLayout);
        contentSection.begin();

        if(data==null) {
            showMessage(null, AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.NEWS_LOAD_ERROR), R.drawable.no_data);
            return;
        }

        if(data.length() == 0) {
            showMessage(null, AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.NEWS_NO_DATA), R.drawable.no_data);
            return;
        }

        // A JSON error stops at the failing story. The stories already added are still committed,
        // and no error is shown.
        try {
            for(int i =0; i< data.length(); i++) {
                // Dividers separate stories, so none comes before the first.
                if(i > 0) {
                    contentSection.addDefaultDivider();
                }

                JSONObject patchData = data.getJSONObject(i);

                contentSection.addHeading(patchData.getString("headline"), false, true);
                contentSection.addPlainText(patchData.getString("time"), true);
                contentSection.addText(patchData.getString("body"));
            }
        } catch (JSONException ignored) {

        }
        contentSection.commit();

        // The layout animation is applied on the first render only, then the flag is cleared.
        if(animateLayout) {
            LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(this.getActivity(), R.anim.table_layout);
            this.contentLayout.setLayoutAnimation(controller);
            animateLayout = false;
        }
    }
}

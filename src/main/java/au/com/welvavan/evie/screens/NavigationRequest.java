package au.com.welvavan.evie.screens;

import android.text.Html;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.PreferenceData.ItemLookup;

/**
 * Page showing one text of the project, e.g. the contact details, under the given title.
 */
public class NavigationRequest extends BasePage {
    private ItemLookup target;
    private String title;

    /**
     * The text is the string target.type of the item (target.templateId, target.moduleId).
     */
    public void setTarget(ItemLookup target, int mode, String title) {
        // Must be set before onLayoutCreated runs, which reads all three fields of target.
        this.target = target;
        this.title = title;
        setLayout(PageRouter.newDefaultLayout(), mode);
    }

    @Override
    protected void setupTitle() {
        setTitle(title);
    }

    @Override
    public void onLayoutCreated(RelativeLayout contentPanel) {
        super.onLayoutCreated(contentPanel);
        TextView text = new TextView(getActivity());
        int pad = AppUtils.dpToPx(16, getActivity());
        text.setPadding(pad, pad, pad, pad);
        // The text is parsed as HTML, so its formatting and links render.
        text.setText(Html.fromHtml(AppConfig.getInstance(getActivity()).getString(target.templateId, target.moduleId, target.type)));
        contentLayout.addView(text);
    }
}

/*
 * setLinkItem stores the action item that onLayoutCreated and setupTitle read from, and sets the
 * default layout under that item's module. onLayoutCreated reads title field 1 and link fields 43
 * and 44 of the item. It adds one button per non-empty link, labelled with the URL itself. A tap
 * opens the link through LinkLauncher as link type 1 at this page's level, titled with field 1.
 */
package au.com.welvavan.evie.Modules;

import android.widget.Button;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.LinkLauncher;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;

/**
 * Options of a template-10 link action (action types 2 and 3): one button per non-empty link in
 * fields 43 and 44, each opened as a web link titled with the action's title.
 */
public class LinkOptionsFragment extends BasePage {

    ContentItem linkItem;

    public void setLinkItem(ContentItem item) {
        linkItem = item;
        setLayout(PageRouter.newDefaultLayout(), item.getModuleId());
    }

    @Override
    public void onLayoutCreated(RelativeLayout contentArea) {
        super.onLayoutCreated(contentArea);
        AppConfig config = AppConfig.getInstance(getActivity());
        String title = config.getString(linkItem, 1);
        // There are exactly two candidates, field 43 then field 44, so at most two buttons appear,
        // in that order.
        for (int field = 43; field <= 44; field++) {
            final String url = config.getString(linkItem, field);
            // An empty field adds no button; with both fields empty, only the title shows.
            if (url.length() == 0) {
                continue;
            }
            Button option = new Button(getActivity());
            option.setText(url);
            // url is final per iteration, so each button opens its own link.
            option.setOnClickListener(v -> LinkLauncher.openLinkByType(getNavigator(), pageLevel, 1, url, title));
            contentLayout.addView(option);
        }
    }

    @Override
    protected void setupTitle() {
        setTitle(AppConfig.getInstance(getActivity()).getString(linkItem, 1));
    }
}

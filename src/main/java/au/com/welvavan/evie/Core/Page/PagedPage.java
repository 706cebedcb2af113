/*
 * Builds a ViewPager of the module's child items under a title indicator in the header. Each
 * child's own children are loaded into its children field before the adapter is created, so the
 * adapter has them when it builds pages. PagedPageAdapter sends taps back to this page's
 * handleAction.
 */
package au.com.welvavan.evie.Core.Page;

import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.viewpagerindicator.TitlePageIndicator;

import java.util.ArrayList;

import au.com.welvavan.evie.Core.Base.ActionHandler;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;

/**
 * Paged content (page type 517): one swipeable page per child item of the module, titled with the
 * item and listing the item's own children; a tap opens the child.
 */
public class PagedPage extends ActionHandler {

    ViewPager pager;

    @Override
    public void onLayoutCreated(RelativeLayout contentArea) {
        super.onLayoutCreated(contentArea);
        ArrayList<ContentItem> pages = PageRepository.loadItems(getActivity(), getTemplateId(), getModuleId());
        for (ContentItem page : pages) {
            // Loaded for every page at once, so opening the screen does one repository load per
            // page.
            page.children = PageRepository.loadItems(getActivity(), page.getTemplateId(), page.getModuleId());
        }

        TitlePageIndicator pageIndicator = new TitlePageIndicator(getActivity());
        // The same config color is used for plain and selected titles, so the current page's title
        // is not marked by color.
        int titleColor = AppConfig.getInstance(getActivity()).getColor(9);
        pageIndicator.setTextColor(titleColor);
        pageIndicator.setSelectedColor(titleColor);
        headerLayout.addView(pageIndicator);

        pager = new ViewPager(getActivity());
        RelativeLayout.LayoutParams pagerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Placed below the header so the pager does not cover the indicator.
        pagerParams.addRule(RelativeLayout.BELOW, headerId);
        pager.setLayoutParams(pagerParams);
        pager.setBackgroundColor(0xFFFFFFFF);
        pager.setAdapter(new PagedPageAdapter(this, pages));
        contentArea.addView(pager);
        // The indicator is linked last, because setViewPager needs the pager's adapter to be set
        // already.
        pageIndicator.setViewPager(pager);
    }
}

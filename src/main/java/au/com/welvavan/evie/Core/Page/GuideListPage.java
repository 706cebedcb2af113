package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.evie.Views.TableCells.ScheduleCellBuilder;

/**
 * Guide list (page type 503): one row per child item of the module, each opening its item.
 */
public class GuideListPage extends BasePage {

    @Override
    protected void loadItems() {
        items = PageRepository.loadItems(getActivity(), getTemplateId(), getModuleId());
    }

    @Override
    public void onLayoutCreated(RelativeLayout contentArea) {
        super.onLayoutCreated(contentArea);
        showItems(items);
        // An empty module still clears the rows, then shows the no-content message.
        if (items.size() == 0) {
            showNoContent((ViewGroup) null);
        }
    }

    /**
     * Replaces the rows with one list row per item, laid out as its template's list cell.
     */
    protected void showItems(ArrayList<ContentItem> shown) {
        // Cleared first, so a later call such as a filter replaces the rows instead of appending.
        contentLayout.removeAllViews();
        // 8 dp of row padding, converted to pixels for the screen density.
        int padding = AppUtils.dpToPx(8, getActivity());
        for (ContentItem item : shown) {
            View row = ScheduleCellBuilder.createListItemView(getActivity(), item, item.getTemplateId(), padding, false, false, null, contentLayout);
            // Each row opens its own item.
            row.setOnClickListener(new ItemOpenClickListener(this, item));
            contentLayout.addView(row);
        }
    }
}

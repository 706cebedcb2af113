/*
 * Adds category filtering to the guide list. A click on the header opens a category dialog, and
 * the dialog's apply step calls back into applyFilter, which redraws the rows through showItems.
 * The full list stays in items and filtering only changes which rows are drawn, so an empty
 * selection restores every row.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.FilterCategory;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.evie.Views.CategoryFilterDialog;

/**
 * List of the module's child items (page type 509) with a category filter: the title bar opens
 * the template-5 category picker, and only items linked to a picked category stay listed.
 */
public class FilterableListFragment extends GuideListPage {

    @Override
    public void onLayoutCreated(RelativeLayout contentArea) {
        super.onLayoutCreated(contentArea);
        // The whole header acts as the filter button.
        headerLayout.setOnClickListener(new FilterOpenClickListener(this));
    }

    void openFilter() {
        // The choices are the children of a FilterCategory built for id 0; the dialog title is
        // config string 1 of this page.
        ArrayList<FilterCategory> categories = new FilterCategory(getActivity(), 0).children;
        new FilterDialog(this, categories, AppConfig.getInstance(getActivity()).getString(this, 1)).show();
    }

    /**
     * No category picked lists every item again.
     */
    void applyFilter(ArrayList<FilterCategory> selected) {
        if (selected.isEmpty()) {
            showItems(items);
            return;
        }
        ArrayList<ContentItem> shown = new ArrayList<>();
        // Items keep their original order. The break adds each item once, at the first selected
        // category it links to: with categories 3 and 7 picked, an item linked to both is listed
        // once.
        for (ContentItem item : items) {
            for (FilterCategory category : selected) {
                if (isLinked(category, item)) {
                    shown.add(item);
                    break;
                }
            }
        }
        showItems(shown);
    }

    private boolean isLinked(FilterCategory category, ContentItem item) {
        // The item's template-5 entries are loaded on every check; a link counts when an entry's
        // module id equals the category id.
        for (ContentItem linked : PageRepository.loadItems(getActivity(), item.getTemplateId(), item.getModuleId(), 5)) {
            if (linked.getModuleId() == category.id) {
                return true;
            }
        }
        return false;
    }

    static class FilterOpenClickListener implements View.OnClickListener {
        final FilterableListFragment owner;

        FilterOpenClickListener(FilterableListFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onClick(View view) {
            owner.openFilter();
        }
    }

    static class FilterDialog extends CategoryFilterDialog {
        final FilterableListFragment owner;

        FilterDialog(FilterableListFragment owner, ArrayList<FilterCategory> categories, String title) {
            super(owner.getActivity(), categories, title);
            this.owner = owner;
        }

        @Override
        public void onApply(ArrayList<FilterCategory> selectedCategories) {
            owner.applyFilter(selectedCategories);
        }
    }
}

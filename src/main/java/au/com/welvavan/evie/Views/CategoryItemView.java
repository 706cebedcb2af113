/*
 * A popup dialog that lists the content items of one category and reports which one was tapped.
 * show() builds the content before the base dialog shows. setupContent fetches the items for
 * categoryId and writes a heading, then either an empty-category message or a list header, then
 * one clickable row per item, all between builder.begin() and commit(). The ItemHost methods
 * report categoryId and template 97, and the dialog passes itself to settings.getString to look up
 * the heading.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Core.SectionContentBuilder;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.Navigator;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ModuleData.ItemRepository;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemHost;
import au.com.welvavan.evie.Views.TableCells.ScheduleCellBuilder;

import java.util.ArrayList;

public class CategoryItemView extends GenericPopupDialog implements View.OnClickListener, ItemHost {

    private int categoryId;

    public CategoryItemView(Context context, Navigator navigator, int categoryId) {
        super(context, navigator);
        this.categoryId = categoryId;
    }

    @Override
    protected void setupContent() {
        super.setupContent();
        ArrayList<ContentItem> contentItems = ItemRepository.getItems(getContext(), categoryId);

        LinearLayout scroller = getScrollHolder();
        SectionContentBuilder builder = new SectionContentBuilder(model.getContext(), scroller);
        AppConfig settings = AppConfig.getInstance(model.getContext());
        builder.begin();
        builder.addHeading(settings.getString(this, 1), true, true);
        // An empty category gets only the centred message, and the loop below adds no rows.
        if (contentItems.size() == 0){
            builder.addCenteredSubHeading(AppConfig.getInstance(getContext()).getModuleString(EvieLog.EMPTY_CATEGORY_TEXT), true);
        }else {
            builder.addHeading(AppConfig.getInstance(getContext()).getModuleString(EvieLog.CATEGORY_LIST_HEADER), false, true);
        }

        for (ContentItem item : contentItems) {
            View view = ScheduleCellBuilder.createListItemView(getContext(), item, 300, 8, false, false, null, scroller);
            // Each row's tag is the item's module id, which onClick sends as the event id.
            view.setTag(item.getModuleId());
            view.setOnClickListener(this);
            builder.addContentView(view);
        }
        builder.commit();
        setupHeader(null);
    }

    @Override
    public int getModuleId() {
        return categoryId;
    }

    @Override
    public int getTemplateId() {
        return 97;
    }

    @Override
    public void onClick(View view) {
        try{
            int eventId = (int)view.getTag();
            // A null or non-Integer tag throws on the cast and is swallowed, so submitAndDismiss
            // is not called.
            submitAndDismiss(22, eventId);
        }catch (Exception ignored){}
    }

    @Override
    public void show() {
        setupContent();
        super.show();
    }
}

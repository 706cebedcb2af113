package au.com.welvavan.evie.Core.Page;

import android.view.LayoutInflater;

import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.SectionContentBuilder;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;

/**
 * Content page given the caller's data (page type 450); an item passed as data is rendered with
 * the page's layout in place of the page's own module.
 */
public class DataPage extends ContentBlockPage {

    /**
     * Set by the caller before the page is populated; a value that is not a ContentItem is ignored
     * when rendering.
     */
    Object data;

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public void populateContent(LayoutInflater inflater, SectionContentBuilder renderTarget, PageTemplate template, ContentItem dataSource) {
        // Null or non-item data falls back to the dataSource the page was given.
        super.populateContent(inflater, renderTarget, template, data instanceof ContentItem ? (ContentItem) data : dataSource);
    }
}

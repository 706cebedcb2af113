/*
 * Steps through a module's content items one page at a time. loadPageAt first handles a redirect
 * or an access restriction, then loads the items and shows the one at index. Each onPageLoaded
 * advances index and loads the next item. Once the items run out, onPageRequested is raised with
 * the stored ids. Errors, cancels and position changes coming back from each ItemPageLoader are
 * forwarded to the PagerCallbacks.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ProjectRecord;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;

import java.util.List;

public class PagedLoader implements PagerController
{

    private List<ContentItem> items;
    protected Context context;
    /**
     * Set to 0 only in the constructor; loadPageAt does not reset it.
     */
    private int index;
    private int moduleId;
    private int templateId;
    protected PagerCallbacks callbacks;

    public PagedLoader(Context context, PagerCallbacks pagercallbacks)
    {
        index = 0;
        callbacks = pagercallbacks;
        this.context = context;
    }

    @Override
    public void onPageLoaded()
    {
        index++;
        loadNextPage();
    }

    @Override
    public void onPositionChanged(int templateId, int moduleId)
    {
    	callbacks.onPositionChanged(templateId, moduleId);
    }

    @Override
    public void onError()
    {
    	callbacks.onError();
    }

    public void loadPageAt(int templateId, int moduleId)
    {
        this.moduleId = moduleId;
        this.templateId = templateId;
        AppConfig appconfig = AppConfig.getInstance(context);
        Integer redirect[] = appconfig.getRedirect(templateId, moduleId);
        // A redirect that differs from the request is reported as a position change and nothing
        // loads; e.g. a request for (3,7) redirected to (3,9) calls onPositionChanged(3, 9).
        if (templateId != redirect[0] || moduleId != redirect[1])
        {
        	callbacks.onPositionChanged(redirect[0], redirect[1]);
            return;
        }
        // A restricted page with no valid delegate id is reported as loaded straight away, without
        // fetching items.
        if (PageAccess.isRestricted(context, templateId, moduleId) && !AppUtils.isValidUuid(ProjectRecord.getDelegateId(context)))
        {
        	callbacks.onPageLoaded();
            return;
        } else
        {
            items = PageRepository.loadItems(context, templateId, moduleId);
            loadNextPage();
            return;
        }
    }

    @Override
    public void onCancel()
    {
        callbacks.onCancel();
    }

    protected void loadNextPage()
    {
        // Both null items and an index past the end finish the sequence by requesting the page
        // itself.
        if (items == null || index >= items.size())
        {
        	callbacks.onPageRequested(templateId, moduleId);
            return;
        } else
        {
            // Each item gets its own ItemPageLoader with this as the controller, so its completion
            // returns through onPageLoaded.
            ItemPageLoader itempageloader = new ItemPageLoader(context, new ContentItem(moduleId, templateId), items.get(index), this);
            itempageloader.load();
            return;
        }
    }
}

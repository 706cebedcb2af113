/*
 * Pager callbacks that drive page opening for one template, parent, payload and mode, holding a
 * retry count that each reopen through PageRouter.openTemplate raises by one. A request for parent
 * id 140 first checks the profile with PageLoadRequest, which opens the page or asks for
 * authentication; other requests open the page directly. Errors clear the loader's option and
 * cancelling hides its progress.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.Navigator;

import org.json.JSONObject;

class PageLoadListener extends PagerCallbacks
{
    final int templateId;
    final int parentId;
    final int mode;
    final int retryCount;
    final Object payload;
    final Context context;
    final Navigator loader;

    PageLoadListener(Context ctx, Navigator progress, int tId, int pId, Object data, int mode, int retries)
    {
        context = ctx;
        loader = progress;
        templateId = tId;
        parentId = pId;
        payload = data;
        this.mode = mode;
        retryCount = retries;
    }

    @Override
    public void onCancel()
    {
        loader.hideProgress();
    }

    @Override
    public void onPositionChanged(int parentId, int subId)
    {
        PageRouter.openTemplate(context, loader, parentId, subId, payload, mode, retryCount+1);
    }

    @Override
    public void onError()
    {
        loader.setOption(null, false);
    }

    @Override
    public void onPageLoaded()
    {
        new PageLoadConfirmTask(this, context);
    }

    @Override
    public void onPageRequested(int parentId, int subId)
    {
        loader.hideProgress();
        // The page opens here only after PageLoadRequest sees a 200 reply or the retry dialog is
        // saved.
        if (parentId == 140) {
            JSONObject data = AppConfig.buildDefaultJson(context);
            PageLoadRequest request = new PageLoadRequest(this, ApiEndpoints.getIsValidProfileUrl());
            request.execute(data);
        } else {
            PageRouter.openPage(context, loader, parentId, subId, payload, mode);
        }
    }
}

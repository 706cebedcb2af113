/*
 * Authentication dialog shown after a 400 profile-check reply; once saved, it opens the page with
 * the original listener's stored ids, payload and mode.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Views.WebAuthDialog;

class PageLoadRetry extends WebAuthDialog
{
    final PageLoadRequest request;

    PageLoadRetry(PageLoadRequest host, Context ctx)
    {
        super(ctx);
        request = host;
    }

    @Override
    protected void onSaved()
    {
        PageRouter.openPage(request.owner.context, request.owner.loader, request.owner.templateId,
                            request.owner.parentId, request.owner.payload, request.owner.mode);
    }
}

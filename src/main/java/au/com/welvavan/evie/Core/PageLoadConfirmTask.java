/*
 * Web authentication dialog used during page loading; on success it hides the loader's progress
 * and reopens the owner's template with the retry count raised by one, and on failure it does
 * nothing.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;

import au.com.welvavan.evie.Views.AuthWebDialog;

class PageLoadConfirmTask extends AuthWebDialog
{
    final PageLoadListener owner;

    PageLoadConfirmTask(PageLoadListener host, Context ctx)
    {
        super(ctx);
        owner = host;
    }

    @Override
    protected void onResult(boolean wasSuccessful)
    {
        if (wasSuccessful) {
            owner.loader.hideProgress();
            PageRouter.openTemplate(owner.context, owner.loader, owner.templateId, owner.parentId,
                    owner.payload, owner.mode, owner.retryCount+1);
        }
    }
}

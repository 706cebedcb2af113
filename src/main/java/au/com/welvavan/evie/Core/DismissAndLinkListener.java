/*
 * Closes the owning message dialog and then opens the stored url as an attachment through
 * LinkLauncher, using the context captured at construction; the dialog is dismissed first on every
 * click.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.View;

import au.com.welvavan.evie.Models.LinkLauncher;
import au.com.welvavan.evie.Views.MessageDialog;

class DismissAndLinkListener implements View.OnClickListener
{
    final MessageDialog dialog;
    final Context context;
    final String url;

    DismissAndLinkListener(MessageDialog owner, Context ctx, String target)
    {
        dialog = owner;
        context = ctx;
        url = target;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        LinkLauncher.openAttachment(context, url);
    }
}

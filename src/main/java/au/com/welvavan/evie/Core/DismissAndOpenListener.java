/*
 * Closes the owning message dialog, then asks PageRouter to show its email dialog for the stored
 * action type, so the message dialog is gone before the email dialog opens.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.View;

import au.com.welvavan.evie.Views.MessageDialog;

class DismissAndOpenListener implements View.OnClickListener
{
    final MessageDialog dialog;
    final Context context;
    final int actionType;

    DismissAndOpenListener(MessageDialog owner, Context ctx, int action)
    {
        dialog = owner;
        context = ctx;
        actionType = action;
    }

    @Override
    public void onClick(View v)
    {
        dialog.dismiss();
        PageRouter.showEmailDialog(context, actionType);
    }
}

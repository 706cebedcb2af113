/*
 * Dialog button handler for FeedbackPage that shows a short toast with module string code773
 * whichever button is pressed. The AppConfig passed in is kept in addQuestionUrl and used only for
 * that lookup.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.DialogInterface;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;

class ErrorDialogListener implements DialogInterface.OnClickListener
{
    final FeedbackPage owner;
    final AppConfig addQuestionUrl;

    ErrorDialogListener(FeedbackPage owner, AppConfig config)
    {
        this.owner = owner;
        this.addQuestionUrl = config;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Toast.makeText(owner.getActivity(), addQuestionUrl.getModuleString(EvieLog.code773), Toast.LENGTH_SHORT).show();
    }
}

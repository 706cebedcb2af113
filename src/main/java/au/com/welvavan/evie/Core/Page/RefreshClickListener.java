/*
 * Click handler for FeedbackPage that passes the AppConfig given at construction, held in
 * addQuestionUrl, to validateAndSubmit.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Models.AppConfig;

class RefreshClickListener implements View.OnClickListener
{
    final FeedbackPage owner;
    final AppConfig addQuestionUrl;

    RefreshClickListener(FeedbackPage owner, AppConfig config)
    {
        this.owner = owner;
        this.addQuestionUrl = config;
    }

    @Override
    public void onClick(View view)
    {
        owner.validateAndSubmit(addQuestionUrl);
    }
}

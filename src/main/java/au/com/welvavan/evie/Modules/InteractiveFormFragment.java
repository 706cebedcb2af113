package au.com.welvavan.evie.Modules;

import au.com.welvavan.evie.Core.Page.FeedbackPage;

/**
 * Interactive form (page type 603): the module's form, filled in and sent as the feedback form is.
 */
public class InteractiveFormFragment extends FeedbackPage {
}

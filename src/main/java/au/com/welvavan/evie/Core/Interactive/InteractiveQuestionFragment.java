package au.com.welvavan.evie.Core.Interactive;

import au.com.welvavan.evie.Modules.AskQuestionFragment;

/**
 * Interactive question page (page type 601): the question form for the module.
 */
public class InteractiveQuestionFragment extends AskQuestionFragment {
}

/*
 * Passes the feedback dialog's result on to its FeedbackMultiSelect: the other text and the list
 * of selected option indexes each go straight to the matching owner method.
 */
package au.com.welvavan.evie.Views;

import java.util.List;

class FeedbackMultiSelectCallback implements FeedbackSelectionCallback {

    final FeedbackMultiSelect owner;

    FeedbackMultiSelectCallback(FeedbackMultiSelect select) {

        owner = select;

    }

    @Override
    public void setOtherText(String text) {

        owner.setOtherText(text);
    }

    @Override
    public void setSelectedModules(List<Integer> modules) {

        owner.setSelectedModules(modules);
    }

}

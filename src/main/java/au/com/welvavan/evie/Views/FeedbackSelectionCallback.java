package au.com.welvavan.evie.Views;

import java.util.List;

/**
 * Receives the choices made in a feedback popup.
 */
public interface FeedbackSelectionCallback {
    void setOtherText(String text);

    /**
     * Receives the chosen modules as integers.
     */
    void setSelectedModules(List<Integer> modules);
}

/*
 * A text field that summarises a multiple-choice feedback answer and, when tapped, opens a
 * FeedbackPopupDialog to change it. The answer is a list of indexes into options plus an optional
 * free-text other answer. setSelectedModules and setOtherText each store their value and redraw
 * the summary, and getData turns the same state into the answer string. setOptions must be called
 * before any selection is set, and feedbackOption set before the first tap, because both are read
 * directly.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.DataSource;
import au.com.welvavan.evie.Models.ModuleData;

import java.util.ArrayList;
import java.util.List;

public class FeedbackMultiSelect extends TextView implements DataSource {

    // Possible options for this feedback field
    private ArrayList<ModuleData.ContentItem> options;
    public ModuleData.ContentItem feedbackOption;

    // What options the user has selected
    private List<Integer> selectedModules = new ArrayList<>();
    /**
     * Null means no other answer; the summary treats any non-null value, even an empty one, as
     * present.
     */
    private String otherText;

    public FeedbackMultiSelect(Context context) {
        super(context);
        // Field initialisers have run by this point, so the list is empty and the prompt text is
        // shown.
        refreshText();
        setFocusable(true);
    }

    public FeedbackMultiSelect(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshText();
        setFocusable(true);
    }

    public FeedbackMultiSelect(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        refreshText();
        setFocusable(true);
    }

    private void refreshText() {

        int textColor;

        // Skipped in the layout editor, so the editor preview never touches AppConfig.
        if (!isInEditMode()) {
            // With no selection and no other text the prompt string is shown in a fixed colour;
            // any answer uses the configured colour instead.
            if (selectedModules.size() <= 0 && otherText == null) {
                setText(AppConfig.getInstance(getContext()).getModuleString(52));
                textColor = 0xff95969a;
            } else {

                StringBuilder newText = new StringBuilder();

                // A single option alone, or other text alone, is shown in full.
                if (selectedModules.size() == 1 && otherText == null) {
                    ModuleData.ContentItem selectedItem = options.get(selectedModules.get(0));
                    String optionText = AppConfig.getInstance(getContext()).getString(selectedItem.getTemplateId(), selectedItem.getModuleId(), 1);
                    newText.append(optionText);
                } else if (selectedModules.size() == 0 && otherText != null) {
                    newText.append(otherText);
                } else {

                    // Shorten listed options if there is more than one
                    List<String> newList = new ArrayList<>();
                    // With several answers, each one of 12 or more characters is cut to 12 plus an
                    // ellipsis. For example, "Photography Club" becomes "Photography …" while
                    // "Art" stays, giving "Photography …, Art".
                    int charLimit = 12;
                    for (Integer index : selectedModules) {
                        ModuleData.ContentItem selectedItem = options.get(index);
                        String fullText = AppConfig.getInstance(getContext()).getString(selectedItem.getTemplateId(), selectedItem.getModuleId(), 1);
                        if (fullText.length() >= charLimit) {
                            fullText = fullText.substring(0,charLimit).concat("\u2026");
                        }
                        newList.add(fullText);
                    }
                    if (otherText != null) {
                        String optionText = otherText.length() < charLimit ? otherText : otherText.substring(0,charLimit).concat("\u2026");
                        newList.add(optionText);
                    }

                    for (String optionText : newList) {
                        if (newText.length() > 0) {
                            newText.append(", ");
                        }
                        newText.append(optionText);
                    }
                }

                setText(newText.toString());
                textColor = AppConfig.getInstance(getContext()).getColor(11);
            }
            setTextColor(textColor);
        }
    }

    private void showSelectDialog() {
        AppConfig evieApp = AppConfig.getInstance(getContext());

        // The dialog receives the current selection list itself, together with a callback that
        // holds this view.
        FeedbackPopupDialog dialog = new FeedbackPopupDialog(getContext(), options, selectedModules,
                new FeedbackMultiSelectCallback(FeedbackMultiSelect.this));

        // Whether the other entry is offered, and the two selection limits, come from
        // feedbackOption's configuration.
        dialog.setOtherEnabled(evieApp.isStringTrue(feedbackOption.getTemplateId(), feedbackOption.getModuleId(), 4));
        dialog.setSelectionLimits(evieApp.getInt(feedbackOption.getTemplateId(), feedbackOption.getModuleId(), 5),
                evieApp.getInt(feedbackOption.getTemplateId(), feedbackOption.getModuleId(), 6));
        // An existing other answer is passed in, so the dialog opens with it filled in.
        if (otherText != null) {
            dialog.setOtherText(otherText);
        }

        dialog.show();
    }

    final void setOtherText(String text) {
        otherText = text;
        refreshText();
    }

    /**
     * A non-null list is kept by reference, so later changes to it by its owner change this view's
     * state. Null clears the stored list in place.
     */
    final void setSelectedModules(List<Integer> selectedModules) {

        if (selectedModules == null) {
            this.selectedModules.clear();
        } else {
            this.selectedModules = selectedModules;
        }

        refreshText();
    }

    @Override
    public boolean isLoaded() {
        // Unlike refreshText, this does not count an empty other text as an answer.
        return (otherText != null && otherText.length() > 0) || selectedModules.size() > 0;
    }

    @Override
    public void reload() {
        // Clears both parts of the answer and shows the prompt again.
        setOtherText(null);
        setSelectedModules(null);
    }

    @Override
    public String getData() {
        // Example: selected indexes 0 and 2 whose options have module ids 14 and 27, plus the
        // other text "Chess", give "14,27|Chess"; other text alone gives "|Chess".
        StringBuilder requestedModuleIds = new StringBuilder();
        for (int i : selectedModules) {
            if (requestedModuleIds.length() > 0) {
                requestedModuleIds.append(",");
            }
            requestedModuleIds.append(Integer.toString(options.get(i).getModuleId()));
        }

        if (otherText != null && otherText.length() > 0) {
            requestedModuleIds.append("|");
            requestedModuleIds.append(otherText);
        }

        return requestedModuleIds.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Consuming the down event makes the up event come to this view; the up opens the dialog.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            showSelectDialog();
            return true;
        }

        return super.onTouchEvent(event);
    }

    /**
     * selectedModules holds indexes into this list, so replacing the list after a selection
     * changes what those indexes refer to.
     */
    public void setOptions(ArrayList<ModuleData.ContentItem> options) {
        this.options = options;
    }
}

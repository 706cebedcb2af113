/*
 * A two-option question. After the shared label and caption, it adds a segmented radio group whose
 * two options are module strings, highlighted in the accent colour. Changes are reported through
 * SegmentedInputListener, and answer state is read straight from the group.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.InteractiveSession.QuestionModel;
import au.com.welvavan.evie.Views.SegmentedRadioGroup;

public class SegmentedQuestion extends QuestionViewBuilder {
    private SegmentedRadioGroup segmentedGroup;

    @Override
    public void buildQuestion(Context context, LinearLayout body, int accent, QuestionModel model) {
        super.buildQuestion(context, body, accent, model);

        // Build the widget and add it to the body
        segmentedGroup = new SegmentedRadioGroup(context);
        LinearLayout.LayoutParams segParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppUtils.dpToPx(60, context));
        segmentedGroup.setLayoutParams(segParams);
        segmentedGroup.setTextSize(22);
        segmentedGroup.setButtonBackgroundColour(Color.parseColor("#EEEEEE"));
        segmentedGroup.setSelectedTextColour(Color.WHITE);
        segmentedGroup.setUnselectedTextColour(Color.parseColor("#95969A"));
        segmentedGroup.setHighlightColour(accent);
        String yesText = AppConfig.getInstance(context).getModuleString(EvieLog.code309);
        String noText = AppConfig.getInstance(context).getModuleString(EvieLog.code308);
        segmentedGroup.setOptions(new String[]{ yesText, noText });
        // The listener dereferences question.callback, so setCallback must be called before the
        // group can be tapped.
        segmentedGroup.setOnInputListener(new SegmentedInputListener(this));
        body.addView(segmentedGroup);
    }

    @Override
    public boolean hasAnswer() {
        // Presence of an answer is decided solely by the group's isLoaded result; the chosen
        // option itself is not inspected here.
        return segmentedGroup.isLoaded();
    }

    @Override
    public int getAnswer() {
        return segmentedGroup.getAnswer();
    }

}

/*
 * Base for question widgets. buildQuestion appends a question label, a grey caption with the
 * model's text and an answer label to a vertical body; subclasses call it first and then append
 * their own input below. Subclasses report state through hasAnswer and getAnswer and notify the
 * stored callback when the user changes the answer.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.InteractiveSession.QuestionModel;

public abstract class QuestionViewBuilder {

    protected int accentColour;
    protected QuestionCallback callback;

    /**
     * Used for both heading labels in the accent colour; the padding is applied only below the
     * text.
     */
    private TextView createLabel(Context context, String text, int textColour, int padding) {
        TextView label = new TextView(context);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        label.setLayoutParams(labelParams);
        label.setTextSize(22);
        label.setTextColor(textColour);
        label.setText(text);
        label.setPadding(0, 0, 0, padding);
        return label;
    }

    /**
     * The margin doubles as inner padding on all four sides and as the bottom margin, so passing
     * 14 dp also leaves a 14 dp gap below.
     */
    public TextView createCaption(Context context, String text, int margin) {
        TextView caption = new TextView(context);
        LinearLayout.LayoutParams captionParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        captionParams.bottomMargin = margin;
        caption.setLayoutParams(captionParams);
        caption.setTextSize(18);
        caption.setTextColor(Color.parseColor("#4D4D4D"));
        caption.setBackgroundColor(Color.parseColor("#EEEEEE"));
        caption.setPadding(margin, margin, margin, margin);
        caption.setText(text);
        return caption;
    }

    public void buildQuestion(Context context, LinearLayout body, int accent, QuestionModel model) {
        int padding = AppUtils.dpToPx(14, context);

        // Kept for subclasses, which also receive accent directly as a parameter.
        accentColour = accent;

        String questionLabelText = AppConfig.getInstance(context).getModuleString(EvieLog.code3009);
        body.addView(createLabel(context, questionLabelText, accent, padding));

        // Caption
        body.addView(createCaption(context, model.text, padding));

        String answerLabelText = AppConfig.getInstance(context).getModuleString(EvieLog.code534);
        body.addView(createLabel(context, answerLabelText, accent, padding));
    }

    public abstract boolean hasAnswer();
    public abstract int getAnswer();

    /**
     * Input listeners call callback.onAnswerChanged() without a null check, so a callback must be
     * set before the user can change an answer.
     */
    public void setCallback(QuestionCallback callback) {
        this.callback = callback;
    }

}

/*
 * Scrollable poll results panel. buildResults fills it once with a question heading, the question
 * text in a grey label and a results heading. It then adds one inflated row per option showing the
 * label, the percentage and a ResultBar, each followed by an 8dp spacer, and keeps the rows in
 * resultRows by option id. updatePercentages later rewrites the percentage text and bar of those
 * rows from fresh counts. buildResults must therefore be called first, or resultRows is null.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.InteractiveSession.ChoiceOption;
import au.com.welvavan.evie.Models.InteractiveSession.SessionData;
import au.com.welvavan.rodean.R;

import java.util.HashMap;
import java.util.Locale;

public class ResultsView extends ScrollView {

    private LinearLayout container;
    private int barWidth;
    /**
     * Maps each option id to its row. A later option with the same id replaces the earlier entry,
     * so only that row receives updates.
     */
    private HashMap<Integer, RelativeLayout> resultRows;

    public ResultsView(Context context) {
        super(context);
    }

    private TextView createHeading(Context context, String heading, int colour, int layoutMargin) {
        TextView w = new TextView(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        w.setLayoutParams(layoutParams);
        w.setTextSize(22);
        w.setTextColor(colour);
        w.setText(heading);
        // The bottom padding separates the heading from whatever follows it.
        w.setPadding(0, 0, 0, layoutMargin);
        return w;
    }

    public TextView createLabel(Context c, String text, int margin) {
        TextView w = new TextView(c);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The same margin value serves as the bottom margin and as the inner padding on every
        // side.
        layoutParams.bottomMargin = margin;
        w.setLayoutParams(layoutParams);
        w.setTextSize(18);
        w.setTextColor(0xFF4D4D4D);
        w.setBackgroundColor(0xFFEEEEEE);
        w.setPadding(margin, margin, margin, margin);
        w.setText(text);
        return w;
    }

    public void updatePercentages(SessionData data) {
        float totalVotes = data.question.getTotalVotes();
        // With no votes, the early return leaves the shown percentages as they were and avoids
        // dividing by zero.
        if(totalVotes == 0)
            return;

        for(ChoiceOption option : data.question.options) {
            // Options added after buildResults have no row, so they are skipped.
            if(!resultRows.containsKey(option.id))
                continue;

            RelativeLayout layout = resultRows.get(option.id);

            // totalVotes is a float, so this is float division. Counts of 3 and 1 out of 4 give
            // 0.75 and 0.25, shown as "75.0%" and "25.0%".
            float percent = option.count / totalVotes;
            ((TextView)layout.findViewById(R.id.is_result_percent)).setText(
                    String.format(Locale.ENGLISH, "%.1f%%", percent * 100));

            ResultBar bar = (ResultBar) layout.findViewById(R.id.is_result_bar);
            bar.setPercent(percent);
        }
    }

    /**
     * Call this only once per view: ScrollView accepts a single direct child, and each call adds a
     * new container. width is in pixels; barWidth is width minus the 8dp padding on both sides.
     */
    public void buildResults(SessionData data, int width) {
        resultRows = new HashMap<>();

        int padding = AppUtils.dpToPx(8, getContext());
        barWidth = width - (padding * 2);
        container = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(padding, padding, padding, padding);
        addView(container);

        int margin = AppUtils.dpToPx(14, getContext());
        int colour = AppConfig.getInstance(getContext()).getColor(11);

        container.addView(createHeading(getContext(), AppConfig.getInstance(getContext()).getModuleString(EvieLog.QUESTION_HEADING), colour, margin));
        container.addView(createLabel(getContext(), data.question.text, margin));
        container.addView(createHeading(getContext(), AppConfig.getInstance(getContext()).getModuleString(EvieLog.RESULTS_HEADING), colour, margin));

        float totalVotes = data.question.getTotalVotes();

        LayoutInflater inflater = LayoutInflater.from(getContext());
        // One params object is shared by every spacer, each 8dp tall.
        LinearLayout.LayoutParams spacerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(8, getContext()));
        for(ChoiceOption option : data.question.options) {
            // The row is inflated with no parent, so its root layout params from the XML are not
            // applied. The vertical container supplies its defaults, full width and content
            // height, when the row is added.
            RelativeLayout resultView = (RelativeLayout) inflater.inflate(R.layout.interactive_session_result, null);
            ((TextView)resultView.findViewById(R.id.is_result_question)).setText(option.label);
            // Float division; with zero total votes every row shows 0%, unlike in
            // updatePercentages.
            float percent = totalVotes == 0 ? 0f : option.count / totalVotes;
            ((TextView)resultView.findViewById(R.id.is_result_percent)).setText(
                    String.format(Locale.ENGLISH, "%.1f%%", percent * 100));
            ResultBar questionResult = resultView.findViewById(R.id.is_result_bar);
            questionResult.setBarColour(colour);
            questionResult.setPercent(percent);
            // Stored so updatePercentages can find this row by option id.
            resultRows.put(option.id, resultView);

            container.addView(resultView);

            View spacer = new View(getContext());
            spacer.setLayoutParams(spacerParams);
            container.addView(spacer);
        }
    }
}

/*
 * Answer widget for a multiple-choice question. For each option it adds a numbered voting bullet
 * and a 2dp divider to the given layout, and it keeps the bullets in choiceViews in option order.
 * Every bullet routes its clicks to one shared ChoiceClickListener bound to this widget.
 * selectedIndex holds the answer, and -1 means nothing is chosen, which is the value hasAnswer and
 * getAnswer report.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.InteractiveSession.ChoiceOption;
import au.com.welvavan.evie.Models.InteractiveSession.QuestionModel;
import au.com.welvavan.evie.Models.ViewFactory;

import java.util.ArrayList;

public class ChoiceWidget extends QuestionViewBuilder {

    ArrayList<ViewGroup> choiceViews;
    int selectedIndex = -1;

    private final View.OnClickListener clickListener = new ChoiceClickListener(this);

    @Override
    public void buildQuestion(Context context,
                              LinearLayout layout,
                              int colour,
                              QuestionModel data) {
        super.buildQuestion(context, layout, colour, data);
        choiceViews = new ArrayList<>();

        int dividerHeight = AppUtils.dpToPx(2, context);
        LayoutInflater inflater = LayoutInflater.from(context);
        int count = 1;
        for(ChoiceOption q : data.options) {
            // Bullet numbers count from 1, so the first option shows "1". The view's tag is the
            // option id, not its position.
            ViewGroup questionView = ViewFactory.createVotingBullet(inflater, q.label, Integer.toString(count++));
            questionView.setTag(q.id);
            questionView.setOnClickListener(clickListener);
            choiceViews.add(questionView);
            layout.addView(questionView);
            layout.addView(ViewFactory.createDivider(context, dividerHeight));
        }
    }

    @Override
    public boolean hasAnswer() {
        return selectedIndex > -1;
    }

    @Override
    public int getAnswer() {
        return selectedIndex;
    }
}

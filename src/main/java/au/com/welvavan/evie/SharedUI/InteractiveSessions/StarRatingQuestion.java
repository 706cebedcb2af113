/*
 * A star-rating question. After the shared label and caption it adds a 100 dp star bar tinted with
 * the accent colour, and it reports selections through StarRatingInputListener.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.graphics.Color;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.InteractiveSession.QuestionModel;
import au.com.welvavan.evie.Views.StarRatingBar;
import au.com.welvavan.rodean.R;

public class StarRatingQuestion extends QuestionViewBuilder {
    private StarRatingBar ratingBar;

    @Override
    public void buildQuestion(Context context, LinearLayout body, int accent, QuestionModel model) {
        super.buildQuestion(context, body, accent, model);

        // Build the widget and add it to the body
        ratingBar = new StarRatingBar(context);
        LinearLayout.LayoutParams ratingParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, AppUtils.dpToPx(100, context));
        ratingBar.setOnInputListener(new StarRatingInputListener(this));
        ratingBar.setLayoutParams(ratingParams);
        ratingBar.setStarBitmaps(R.drawable.feedback_star, R.drawable.feedback_star_selected, accent, Color.parseColor("#EEEEEE"));
        ratingBar.reload();
        body.addView(ratingBar);
    }

    @Override
    public boolean hasAnswer() {
        // A selected index of 0 counts as no answer; only indices above 0 mean the user has rated.
        return ratingBar.getSelectedIndex() > 0;
    }

    @Override
    public int getAnswer() {
        return ratingBar.getAnswer();
    }

}

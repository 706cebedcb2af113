/*
 * Builds small pre-styled views (a divider, a voting bullet and two kinds of text) and turns
 * question JSON into the matching Question subclass. The builders attach
 * LinearLayout.LayoutParams, so the views lay out as set only inside a LinearLayout.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.Questions.FreeTextQuestion;
import au.com.welvavan.evie.Models.Questions.MultipleChoiceQuestion;
import au.com.welvavan.evie.Models.Questions.Question;
import au.com.welvavan.evie.Models.Questions.RatingQuestion;
import au.com.welvavan.evie.Models.Questions.SingleChoiceQuestion;
import au.com.welvavan.rodean.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ViewFactory {

    public static View createDivider(Context context, int thickness) {
        //Add a horizontal line
        View line = new View(context);
        // thickness, in pixels, sets both the line height and the top and bottom margins: 2 gives
        // a 2 px line with 2 px above and below.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, thickness);
        lp.setMargins(0, thickness, 0, thickness);
        line.setLayoutParams(lp);
        line.setBackgroundColor(0xffe2e2e2);
        return line;
    }

    public static ViewGroup createVotingBullet(LayoutInflater inflater, String text, String header) {
        // With a null parent, the root's layout_ attributes are ignored. The code needs child 0 to
        // be the header TextView and child 1 the body, or the casts fail or the texts swap.
        ViewGroup item = (ViewGroup)inflater.inflate(R.layout.voting_bullet, null);
        TextView title = (TextView)item.getChildAt(0);
        title.setText(header);
        TextView body = (TextView)item.getChildAt(1);
        body.setText(text);
        return item;
    }

    public static TextView createPaddedText(Context context, String text, int padding) {

        TextView rtn = new TextView(context);
        // padding sets all four inner paddings and the bottom margin; size 20 is in sp, the
        // default unit of setTextSize(float).
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.bottomMargin = padding;
        rtn.setLayoutParams(params);
        rtn.setTypeface(null, Typeface.NORMAL);
        rtn.setTextSize(20);
        rtn.setTextColor(0xff4d4d4d);
        rtn.setBackgroundColor(0xffeeeeee);
        rtn.setPadding(padding, padding, padding, padding);
        rtn.setText(text);

        return rtn;
    }

    public static TextView createColoredText(Context context, String text, int color, int bottomPadding) {
        TextView rtn = new TextView(context);
        rtn.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        rtn.setTextSize(20);
        rtn.setTextColor(color);
        rtn.setText(text);

        rtn.setPadding(0, 0, 0, bottomPadding);

        return rtn;
    }

    public static Question parseQuestion(JSONObject json) throws JSONException {

        int type = json.getInt("questionType");

        // Types 1 to 4 map to single choice, multiple choice, free text and rating. Any other
        // value returns null, which callers must check for.
        switch (type) {

            case 1:
                return new SingleChoiceQuestion(json);

            case 2:
                return new MultipleChoiceQuestion(json);

            case 3:
                return new FreeTextQuestion(json);

            case 4:
                return new RatingQuestion(json);
        }

        return null;
    }
}

/*
 * Question kind with nothing beyond the id and text that the base constructor reads.
 */
package au.com.welvavan.evie.Models.Questions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * questionType 4, answered with a rating.
 */
public class RatingQuestion extends Question {

    public RatingQuestion(JSONObject json) throws JSONException {
        super(json);
    }
}

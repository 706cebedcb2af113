package au.com.welvavan.evie.Models.Questions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A polling question as the server sends it; ViewFactory.parseQuestion picks the kind by
 * "questionType".
 */
public abstract class Question {
    public int id;
    public String text;

    protected Question(JSONObject json) throws JSONException {
        // questionId is required and must be an int. A missing text becomes "".
        id = json.getInt("questionId");
        text = json.optString("text");
    }
}

/*
 * Question kind with no fields beyond the id and text that the base constructor reads.
 */
package au.com.welvavan.evie.Models.Questions;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * questionType 3, answered with free text.
 */
public class FreeTextQuestion extends Question {

    public FreeTextQuestion(JSONObject json) throws JSONException {
        super(json);
    }
}

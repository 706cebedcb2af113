/*
 * Question kind whose options list holds the choices in the order the server sends them.
 */
package au.com.welvavan.evie.Models.Questions;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * questionType 2, any number of options may be chosen.
 */
public class MultipleChoiceQuestion extends Question {
    public ArrayList<String> options = new ArrayList<String>();

    public MultipleChoiceQuestion(JSONObject json) throws JSONException {
        super(json);
        // The "options" array is required; if it is missing or not an array, getJSONArray throws
        // and the question is not built.
        JSONArray array = json.getJSONArray("options");
        for (int i = 0; i < array.length(); i++)
            options.add(array.getString(i));
    }
}

/*
 * Once the layout exists, the page requests the current question of the session whose id is its
 * module id, showing the loading state meanwhile. onDataLoaded clears the content and draws the
 * question text with one button per option, or the no-content block when there is no question.
 * Tapping an answer posts the session, question and answer ids. AnswerReceiver handles that reply
 * apart from onDataLoaded. On a 200 it toasts module string 34 and calls loadQuestion again, so
 * the page moves to whatever the server now reports as current.
 */
package au.com.welvavan.evie.Modules;

import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Core.Page.PageDataRequest;
import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;

/**
 * The current question of one polling session (page type 528) with a button per answer; an
 * answer is sent to the server and the next current question is shown.
 */
public class VotingQuestionsFragment extends BasePage implements PageDataRequest.Receiver {

    public VotingQuestionsFragment() {
        setLayout(PageRouter.newDefaultLayout(), 0);
    }

    /**
     * Id of the question now drawn, set in onDataLoaded and sent with every answer; it is 0 until
     * a question arrives.
     */
    int questionId;

    @Override
    public void onLayoutCreated(RelativeLayout contentArea) {
        super.onLayoutCreated(contentArea);
        // The first request is made only after the layout exists, since onDataLoaded writes into
        // contentLayout.
        loadQuestion();
    }

    void loadQuestion() {
        showLoading();
        new PageDataRequest(this, ApiEndpoints.getCurrentQuestionUrl()).execute(buildParams());
    }

    /**
     * Both requests share these params: the default fields plus "sessionId". A JSONException is
     * swallowed, so the request still goes out without that field.
     */
    private JSONObject buildParams() {
        JSONObject params = AppConfig.buildDefaultJson(getActivity());
        try {
            params.put("sessionId", getModuleId());
        } catch (JSONException e) {
        }
        return params;
    }

    /**
     * Expects {"response":200,"question":{"questionId","text","options":[{"id","label"}]}}; no
     * question shows the no-content block.
     */
    @Override
    public void onDataLoaded(JSONObject json) {
        // A reply that arrives after the fragment is detached is ignored, since getActivity is
        // null then.
        if (getActivity() == null) {
            return;
        }
        hideLoading();
        // Clearing first makes a reload replace the previous question instead of stacking below
        // it.
        contentLayout.removeAllViews();
        // A null json and a reply without a "question" object both lead to the no-content block.
        JSONObject question = json == null ? null : json.optJSONObject("question");
        if (question == null) {
            showNoContent((ViewGroup) null);
            return;
        }
        AppConfig config = AppConfig.getInstance(getActivity());
        int padding = AppUtils.dpToPx(16, getActivity());
        // questionId is set before any answer button exists, so every button of this question
        // sends this id.
        questionId = question.optInt("questionId");
        TextView text = new TextView(getActivity());
        text.setPadding(padding, padding, padding, padding);
        text.setTextSize(20);
        text.setText(question.optString("text"));
        contentLayout.addView(text);

        JSONArray options = question.optJSONArray("options");
        for (int i = 0; options != null && i < options.length(); i++) {
            JSONObject option = options.optJSONObject(i);
            Button answer = new Button(getActivity());
            answer.setText(option.optString("label"));
            answer.setBackgroundColor(config.getColor(8));
            answer.setTextColor(config.getColor(9));
            // Each listener holds its own option; optInt gives 0 when "id" is missing.
            answer.setOnClickListener(v -> submitAnswer(option.optInt("id")));
            contentLayout.addView(answer);
        }
    }

    void submitAnswer(int answerId) {
        JSONObject params = buildParams();
        try {
            params.put("questionId", questionId);
            params.put("answerId", answerId);
        } catch (JSONException e) {
        }
        // A separate receiver keeps the answer reply away from onDataLoaded, which would redraw
        // the page from a reply that may have no question.
        new PageDataRequest(new AnswerReceiver(this), ApiEndpoints.getSubmitAnswerUrl()).execute(params);
    }

    /**
     * A 200 reply thanks the user and loads the next question; anything else shows the error.
     */
    static class AnswerReceiver implements PageDataRequest.Receiver {
        final VotingQuestionsFragment owner;

        AnswerReceiver(VotingQuestionsFragment owner) {
            this.owner = owner;
        }

        @Override
        public void onDataLoaded(JSONObject json) {
            if (owner.getActivity() == null) {
                return;
            }
            AppConfig config = AppConfig.getInstance(owner.getActivity());
            // Only a 200 loads the next question; otherwise the same question stays on screen and
            // can be answered again.
            if (json != null && json.optInt("response") == 200) {
                Toast.makeText(owner.getActivity(), config.getModuleString(34), Toast.LENGTH_SHORT).show();
                owner.loadQuestion();
            } else {
                Toast.makeText(owner.getActivity(), config.getModuleString(54), Toast.LENGTH_SHORT).show();
            }
        }
    }
}

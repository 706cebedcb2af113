/*
 * Scrollable panel where the user answers one session question and submits the answer.
 * showQuestion stores the question and session ids, builds the container and picks an answer
 * widget from the question type. buildVoteButton then adds the vote button, so both must run in
 * that order before submitVote, updateCanVote or any spinner change. submitVote sends the ids and
 * the widget's answer on a background thread and spins the icon until VoteSubmitResponseHandler
 * passes the reply to onVoteResponse. While canVote is false the button is drawn at 20% opacity.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.InteractiveSession.SessionData;
import au.com.welvavan.evie.Models.InteractiveSession.VoteListener;
import au.com.welvavan.rodean.R;

import org.json.JSONObject;

public class VoteView extends ScrollView {

    /**
     * Told of a successful vote through onVote with the question id.
     */
    private VoteListener question;

    private LinearLayout container;

    private int questionId;
    private int sessionId;

    private android.animation.ObjectAnimator animator;
    private RelativeLayout voteButton;
    private ImageView voteIcon;
    private ImageView arrowIcon;

    private QuestionViewBuilder answerWidget;

    /**
     * Stays false until showQuestion copies the session's open flag, so submitVote does nothing
     * before then.
     */
    private boolean canVote = false;
    /**
     * Set when a request goes out and cleared only by resetVote. While it is set, submitVote
     * ignores clicks.
     */
    private boolean submitting = false;

    public VoteView(Context context, VoteListener vl) {
        super(context);
        question = vl;
    }

    boolean firstBuild = true;

    final void buildVoteButton() {
        firstBuild = false;
        int buttonSize = AppUtils.dpToPx(100, getContext());
        voteButton = new RelativeLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(buttonSize, buttonSize);
        layoutParams.gravity = Gravity.RIGHT;
        // The top margin is a third of the 100dp button size.
        layoutParams.setMargins(0, buttonSize / 3, 0, 0);
        voteButton.setLayoutParams(layoutParams);
        container.addView(voteButton);

        voteIcon = new ImageView(getContext());
        RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(buttonSize, buttonSize);
        voteIcon.setLayoutParams(iconParams);
        voteIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        voteIcon.setImageResource(R.drawable.vote_normal);
        voteButton.addView(voteIcon);

        arrowIcon = new ImageView(getContext());
        arrowIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        // Tinted with the same configured colour that showQuestion passes to the answer widget.
        arrowIcon.setImageBitmap(ImageLoader.tintResource(
                getContext(), R.drawable.vote_arrow, AppConfig.getInstance(getContext()).getColor(11)));
        voteButton.addView(arrowIcon);

        // This reads canVote, so it shows the right opacity only when called after showQuestion.
        // updateCanVote keeps it current afterwards.
        voteButton.setAlpha(canVote ? 1.0f : 0.2f);
        voteButton.setOnClickListener(new VoteButtonClickListener(this));
    }

    /**
     * A 200 or 201 notifies the listener. Any other code resets the spinner and shows a message.
     */
    void onVoteResponse(JSONObject response) {
        try {
            if(response != null) {
                if(response.has("response")) {
                    int responseCode = response.getInt("response");
                    if(responseCode == 200 || responseCode == 201) {
                        // On success the spinner keeps turning and submitting stays true, so this
                        // view sends no further vote.
                        question.onVote(questionId);
                        return;
                    }
                }
            }
        }
        catch(Exception e) {}

        // Reached for a null response, a missing "response" key, a parse error or any other code.
        resetVote();
        Toast.makeText(getContext(), AppConfig.getInstance(getContext()).getModuleString(54), Toast.LENGTH_LONG).show();
    }

    final void submitVote() {
        // The order of checks matters. If showQuestion returned early for an unknown type, canVote
        // is still false, so the null answerWidget is never read.
        if(!canVote || !answerWidget.hasAnswer() || submitting)
            return;

        JSONObject submit = AppConfig.buildDefaultJson(getContext());
        try {
            submit.put("sessionId", sessionId);
            submit.put("questionId", questionId);
            submit.put("answer", answerWidget.getAnswer());
        } catch (Exception e) {
            // Returning here happens before submitting is set, so no spinner starts and the user
            // can try again.
            return;
        }
        submitting = true;
        startSpinner();
        // The thread pool executor runs this request alongside other AsyncTasks instead of queuing
        // it behind them on the default serial executor.
        new VoteSubmitResponseHandler(this, ApiEndpoints.getAddAnswerUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, submit);
    }

    private void startSpinner() {
        // Cancelling any earlier animator stops two animations from driving the same rotation.
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        submitting = true;
        voteIcon.setImageResource(R.drawable.vote_loading);
        // One full turn every 500 ms, repeated without end. The linear interpolator keeps the
        // speed constant.
        animator = android.animation.ObjectAnimator.ofFloat(voteIcon, "rotation", 0f, 360f);
        animator.setRepeatCount(android.animation.ValueAnimator.INFINITE);
        animator.setDuration(500L);
        animator.setInterpolator(new LinearInterpolator());
        animator.start();
    }

    private void resetVote() {
        if (animator != null) {
            animator.cancel();
            animator = null;
        }
        // Clearing this flag lets submitVote send again.
        submitting = false;
        voteIcon.setImageResource(R.drawable.vote_normal);
    }

    public void showQuestion(SessionData data) {
        questionId = data.getQuestionId();
        sessionId = data.sessionId;
        int padding = AppUtils.dpToPx(8, getContext());
        container = new LinearLayout(getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(layoutParams);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setPadding(padding, padding, padding, padding);
        addView(container);

        // Types 1, 2 and 3 each select a widget. Any other type returns with no widget and leaves
        // canVote unchanged.
        switch(data.question.type) {
            case 1: {
                answerWidget = new StarRatingQuestion();
            }
            break;
            case 2: {
                answerWidget = new SegmentedQuestion();
            }
            break;
            case 3: {
                answerWidget = new ChoiceWidget();
            }
            break;
            default: return;
        }

        int colour = AppConfig.getInstance(getContext()).getColor(11);
        answerWidget.buildQuestion(
                getContext(),
                container,
                colour,
                data.question);
        // Set here so that buildVoteButton, called afterwards, draws the button at the matching
        // opacity.
        canVote = data.open;

        // The callback is attached after buildQuestion, so the widget has no callback while it
        // builds its views.
        answerWidget.setCallback(new VoteQuestionCallback(this));
    }

    public void updateCanVote(SessionData ref) {
        // voteButton must already exist, so buildVoteButton has to have run before this.
        canVote = ref.open;

        // need to update the submit button
        voteButton.setAlpha(canVote ? 1.0f : 0.2f);
    }
}

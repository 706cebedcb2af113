/*
 * Polls a module's interactive session state. resume sets the resumed flag and fetches at once.
 * refresh cancels any pending poll and sends a JSON request with the module id on the thread-pool
 * executor. Each reply reaches onUpdate, which schedules the next poll while still resumed, then
 * parses the reply into a new SessionData and gives it to the listener. pause clears the flag and
 * cancels the pending poll. The getters read whichever SessionData the last successful reply left.
 */
package au.com.welvavan.evie.Models.InteractiveSession;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * While resumed, polls the session state of a module every few seconds and hands each result to
 * the listener on the UI thread.
 */
public class SessionManager {
    /**
     * Milliseconds. The delay is counted from each reply's arrival, not from when the request was
     * sent.
     */
    static final int POLL_INTERVAL = 5000;

    private Context context;
    private int moduleId;
    private SessionListener listener;
    /**
     * Starts empty (no question), so it is never null.
     */
    private SessionData sessionData = new SessionData();
    /**
     * Checked in onUpdate, so after pause a reply still in flight does not restart polling.
     */
    private boolean resumed = false;
    /**
     * Bound to the main looper, so scheduled polls run refresh on the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable poll = new Runnable() {
        @Override
        public void run() {
            refresh();
        }
    };

    public SessionManager(Context ctx, int moduleId) {
        this.context = ctx;
        this.moduleId = moduleId;
    }

    public void setListener(SessionListener listener) {
        this.listener = listener;
    }

    public void resume() {
        resumed = true;
        refresh();
    }

    public void pause() {
        resumed = false;
        handler.removeCallbacks(poll);
    }

    /**
     * Fetches the state now rather than at the next poll.
     */
    public void refresh() {
        // Cancelling first means a manual refresh between polls does not leave a second poll
        // queued.
        handler.removeCallbacks(poll);
        // If building the request fails, nothing is sent and no poll is scheduled, so polling
        // restarts only on the next refresh or resume.
        try {
            JSONObject request = AppConfig.buildDefaultJson(context);
            request.put("moduleId", moduleId);
            new JsonRequest(ApiEndpoints.getUpdateInteractiveSessionUrl()) {
                @Override
                public void onResponse(JSONObject response) {
                    onUpdate(response);
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, request);
        } catch (JSONException e) {
        }
    }

    /**
     * A failed request changes nothing and the next poll tries again. A reply other than 200 or
     * without a session id means the module has no session.
     */
    void onUpdate(JSONObject response) {
        // Cancelling before reposting keeps a single pending poll even when replies overlap.
        handler.removeCallbacks(poll);
        // Scheduled before the null checks, so a null reply or a missing listener still keeps the
        // polling going.
        if (resumed)
            handler.postDelayed(poll, POLL_INTERVAL);
        if (response == null || listener == null)
            return;
        try {
            // optInt gives 0 for a missing key, so a reply with no status or no session id counts
            // as empty.
            if (response.optInt("response") != 200 || response.optInt("sessionId") == 0) {
                listener.onEmpty();
                return;
            }
            // sessionData is replaced only after a full parse. A JSONException keeps the previous
            // data and makes no callback.
            sessionData = parse(response);
        } catch (JSONException e) {
            return;
        }
        listener.onSessionUpdate(sessionData);
    }

    /**
     * Builds a fresh SessionData each time rather than updating the old one.
     */
    static SessionData parse(JSONObject json) throws JSONException {
        SessionData data = new SessionData();
        data.sessionId = json.getInt("sessionId");
        data.open = json.optBoolean("open");
        data.aaqEnabled = json.optBoolean("aaqEnabled");
        data.discussionEnabled = json.optBoolean("discussionEnabled");
        data.votingEnabled = json.optBoolean("votingEnabled");

        JSONObject question = json.optJSONObject("question");
        // A question is set only when both the question object and a non-zero top-level questionId
        // are present. The id comes from the outer object, and otherwise question stays null.
        if (question != null && json.optInt("questionId") != 0) {
            data.question = new QuestionModel();
            data.question.id = json.getInt("questionId");
            data.question.type = question.getInt("type");
            data.question.text = question.optString("text");
            JSONArray options = question.optJSONArray("options");
            // A missing options array leaves the option list empty.
            for (int i = 0; options != null && i < options.length(); i++) {
                ChoiceOption option = new ChoiceOption();
                option.id = options.getJSONObject(i).getInt("id");
                option.label = options.getJSONObject(i).optString("label");
                option.count = options.getJSONObject(i).optInt("count");
                data.question.options.add(option);
            }
        }
        // Read from the top-level "results" value; it defaults to 0 when missing.
        data.results.count = json.optInt("results");

        JSONArray discussion = json.optJSONArray("discussionItems");
        for (int i = 0; discussion != null && i < discussion.length(); i++) {
            DiscussionItem item = new DiscussionItem();
            item.name = discussion.getJSONObject(i).optString("name");
            item.text = discussion.getJSONObject(i).optString("text");
            data.discussionItems.add(item);
        }
        // The whole list is the key, so any added or edited message changes it.
        data.discussionKey = discussion != null ? discussion.toString() : "";

        JSONArray comments = json.optJSONArray("newComments");
        for (int i = 0; comments != null && i < comments.length(); i++) {
            SessionData.Comment comment = new SessionData.Comment();
            // getString throws when a comment has no id, which fails the whole parse.
            comment.id = comments.getJSONObject(i).getString("id");
            comment.selected = comments.getJSONObject(i).optBoolean("selected");
            comment.sortOrder = comments.getJSONObject(i).optInt("sortOrder");
            comment.timestamp = comments.getJSONObject(i).optString("timestamp");
            data.newComments.add(comment);
        }
        return data;
    }

    /**
     * Returns 0 until the first successful reply, because the initial SessionData is empty.
     */
    public int getSessionId() {
        return sessionData.sessionId;
    }

    public ArrayList<DiscussionItem> getDiscussionItems() {
        // Returns the current SessionData's list, which the next reply replaces rather than edits.
        return sessionData.discussionItems;
    }

    public SessionData getSessionData() {
        return sessionData;
    }
}

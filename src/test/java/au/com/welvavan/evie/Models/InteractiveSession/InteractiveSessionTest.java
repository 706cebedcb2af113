/*
 * Tests of SessionManager, VoteView and ResultsView against a real HTTP server on the loopback
 * address. The server records each request's path and body, and answers every request with
 * whatever the current test put in reply. Requests run off the main thread, so waitFor sleeps and
 * idles the main looper until a listener or callback has recorded something. The first two tests
 * poll a session update and check how it is parsed; the last sends a vote and checks the
 * percentages shown in the results.
 */
package au.com.welvavan.evie.Models.InteractiveSession;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.ResultsView;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.VoteView;
import au.com.welvavan.rodean.R;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Interactive session: the polled state reaches the screen; a poll answer is sent and counted. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveSessionTest {
    /**
     * A JDK HttpServer bound to the loopback address on a free port, started before and stopped
     * after each test.
     */
    private HttpServer server;
    /**
     * "path body" strings in arrival order, appended on the server's thread.
     */
    private final List<String> requests = new ArrayList<>();
    /**
     * The reply for every request; it must be set before the request is made.
     */
    private String reply;

    private final List<Object> events = new ArrayList<>();
    /**
     * "empty" or the received SessionData is appended to events in callback order; dismissals are
     * ignored.
     */
    private final SessionListener listener = new SessionListener() {
        @Override public void onEmpty() { events.add("empty"); }
        @Override public void onDismiss(int questionId) { }
        @Override public void onSessionUpdate(SessionData data) { events.add(data); }
    };

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below for the base URL.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/InteractiveSession/", exchange -> {
            InputStream in = exchange.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // The body is read byte by byte up to end of stream.
            for (int b; (b = in.read()) != -1; ) body.write(b);
            requests.add(exchange.getRequestURI().getPath() + " " + body.toString("UTF-8"));
            byte[] out = reply.getBytes("UTF-8");
            // The response length is the byte count, not the character count.
            exchange.sendResponseHeaders(200, out.length);
            OutputStream os = exchange.getResponseBody();
            os.write(out);
            os.close();
        });
        server.start();
        Context context = RuntimeEnvironment.getApplication();
        AppConfig.getInstance(context);
        // The base URL points the app's API calls at this server.
        ApiEndpoints.setBaseUrl("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * The stored entry is checked to start with the path and a space, and the JSON after that
     * space is parsed.
     */
    private JSONObject body(int index, String path) throws Exception {
        assertTrue(requests.get(index).startsWith(path + " "));
        return new JSONObject(requests.get(index).substring(path.length() + 1));
    }

    /**
     * Waits up to 200 × 25 ms, about 5 s, idling the main looper each turn so posted callbacks
     * run; a list still empty afterwards leaves the failure to the next assertion.
     */
    private void waitFor(List<?> list) throws Exception {
        for (int i = 0; i < 200 && list.isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private SessionManager pollOnce() throws Exception {
        // Module 42 is sent in the update request, as the first test checks.
        SessionManager manager = new SessionManager(RuntimeEnvironment.getApplication(), 42);
        manager.setListener(listener);
        manager.resume();
        // resume begins polling, and the wait ends at the first listener event; pause is called
        // before the manager is returned.
        waitFor(events);
        manager.pause();
        return manager;
    }

    @Test
    public void sessionUpdateIsParsedAndHandedOn() throws Exception {
        // Session 7 with question 3 of type 3, two options counting 3 and 5, results 8 (3 + 5),
        // one discussion item and one new comment.
        reply = "{\"response\":200,\"sessionId\":7,\"aaqEnabled\":true,\"discussionEnabled\":false,\"votingEnabled\":true,"
                + "\"open\":true,\"questionId\":3,\"question\":{\"type\":3,\"text\":\"Best talk?\",\"options\":["
                + "{\"id\":11,\"label\":\"Keynote\",\"count\":3},{\"id\":12,\"label\":\"Panel\",\"count\":5}]},"
                + "\"results\":8,\"discussionItems\":[{\"name\":\"Ann\",\"text\":\"Hi\"}],"
                + "\"newComments\":[{\"id\":\"c1\",\"selected\":true,\"sortOrder\":4,\"timestamp\":\"2024-01-01 10:00:00\"}]}";
        SessionManager manager = pollOnce();

        assertEquals(42, body(0, "/InteractiveSession/Update").getInt("moduleId"));
        assertEquals(1, events.size());
        SessionData data = (SessionData) events.get(0);
        // The object handed to the listener is the same one the manager keeps as its current data.
        assertTrue(data == manager.getSessionData());
        assertEquals(7, manager.getSessionId());
        assertTrue(data.aaqEnabled && !data.discussionEnabled && data.votingEnabled && data.open);
        assertEquals(3, data.getQuestionId());
        assertEquals(3, data.question.type);
        assertEquals("Panel", data.question.options.get(1).label);
        assertEquals(8, data.results.getCount());
        assertEquals("Hi", manager.getDiscussionItems().get(0).text);
        assertNotEquals("", data.getDiscussionKey());
        assertEquals("c1", data.newComments.get(0).id);
        assertEquals(4, data.newComments.get(0).sortOrder);
    }

    @Test
    public void moduleWithoutSessionReportsEmpty() throws Exception {
        // A reply with sessionId 0 makes the manager call onEmpty instead of onSessionUpdate.
        reply = "{\"response\":200,\"sessionId\":0}";
        SessionManager manager = pollOnce();

        assertEquals("empty", events.get(0));
        // no question yet, so the vote tab waits
        assertEquals(0, manager.getSessionData().getQuestionId());
    }

    @Test
    public void answerIsSentAndVotesCounted() throws Exception {
        // Built by hand to match the first test's reply, with no server poll.
        SessionData data = new SessionData();
        data.sessionId = 7;
        data.open = true;
        data.question = new QuestionModel();
        data.question.id = 3;
        data.question.type = 3;
        data.question.text = "Best talk?";
        for (int i = 0; i < 2; i++) {
            ChoiceOption option = new ChoiceOption();
            option.id = 11 + i;
            option.label = i == 0 ? "Keynote" : "Panel";
            option.count = i == 0 ? 3 : 5;
            data.question.options.add(option);
        }
        final List<Integer> votes = new ArrayList<>();
        // The vote callback's values are collected in votes; below, it receives the question id,
        // 3.
        VoteView voteView = new VoteView(RuntimeEnvironment.getApplication(), votes::add);
        voteView.showQuestion(data);
        // Option buttons are tagged with the option id, so 12 selects Panel.
        voteView.findViewWithTag(12).performClick();
        ViewGroup container = (ViewGroup) voteView.getChildAt(0);
        reply = "{\"response\":201}";
        // The container's last child is clicked after the reply is set to 201, so the vote is sent
        // and the callback fires.
        container.getChildAt(container.getChildCount() - 1).performClick();
        waitFor(votes);

        // the answer is the chosen option's index
        JSONObject answer = body(0, "/InteractiveSession/AddAnswer");
        assertEquals(7, answer.getInt("sessionId"));
        assertEquals(3, answer.getInt("questionId"));
        // Panel is at index 1 in options, so the answer sent is 1, not the option id 12.
        assertEquals(1, answer.getInt("answer"));
        assertEquals(Integer.valueOf(3), votes.get(0));

        ResultsView results = new ResultsView(RuntimeEnvironment.getApplication());
        results.buildResults(data, 400);
        List<String> shown = new ArrayList<>();
        ViewGroup rows = (ViewGroup) results.getChildAt(0);
        for (int i = 0; i < rows.getChildCount(); i++) {
            // Only rows with a percent field are counted.
            TextView percent = rows.getChildAt(i).findViewById(R.id.is_result_percent);
            if (percent != null)
                shown.add(((TextView) rows.getChildAt(i).findViewById(R.id.is_result_question)).getText() + " " + percent.getText());
        }
        // 3 and 5 of the 8 votes
        assertEquals("[Keynote 37.5%, Panel 62.5%]", shown.toString());
    }
}

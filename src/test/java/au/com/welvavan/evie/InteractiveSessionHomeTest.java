/*
 * Robolectric tests that drive the event app's screens through the OpenProject helpers and the
 * stub EventServer, which records every request it receives. home opens a project from the
 * launcher and answers the password dialog only when the launcher has not already started the next
 * screen. openSession and the tests tap visible text, then start the recorded intent themselves,
 * because the shadow only records it. signIn writes a delegate id and a profile into stored data,
 * so it has to run before the session screen is opened again. Each test counts the received
 * requests before acting, and uses that count to pick out the requests the action sent.
 */
package au.com.welvavan.evie;

import static au.com.welvavan.evie.OpenProject.find;
import static au.com.welvavan.evie.OpenProject.shown;
import static au.com.welvavan.evie.OpenProject.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import au.com.welvavan.evie.Core.Base.HostActivity;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.InteractiveSession.DiscussionItem;
import au.com.welvavan.evie.Models.PreferenceData;
import au.com.welvavan.evie.Models.ProjectRecord;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.InteractiveSessionActivity;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.InteractiveSessionStandaloneActivity;
import au.com.welvavan.rodean.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.EventServer;

/** The session home, discussion, the standalone session page and polling sessions. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveSessionHomeTest {
    /**
     * Project id of the talks event: home gives it the event password, and signIn stores the
     * signed-in profile under it.
     */
    public static final String TALKS = "8a2d4c6e-1f3b-4a5c-9d7e-0b1c2d3e4f50";

    /** Opens a project from the launcher (giving TALKS its event password) and starts its home screen. */
    public static HostActivity home(String project) throws Exception {
        Loader loader = OpenProject.launcher(project);
        // When no activity has been started, the launcher is waiting at the login dialog, so the
        // code is typed and confirmed; otherwise it went straight on.
        if (shadowOf(loader).peekNextStartedActivity() == null) {
            Dialog login = ShadowDialog.getLatestDialog();
            ((EditText) login.findViewById(R.id.login_code)).setText("OPENDAY");
            login.findViewById(R.id.login_ok).performClick();
            // Settling lets the code check finish before the second click, which dismisses the
            // message shown afterwards.
            OpenProject.settle();
            // the "password accepted" message
            login.findViewById(R.id.login_ok).performClick();
            OpenProject.settle();
        }
        // The dialog branch and the direct branch both end here, with the launcher's started home
        // screen.
        return OpenProject.follow(loader);
    }

    static Activity start(Intent intent) throws Exception {
        // The class is read from the intent, and the intent is passed in, so extras such as
        // moduleId and startingPage reach the activity; setup runs it through to a resumed,
        // visible state before settling.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        OpenProject.settle();
        return activity;
    }

    /** The TALKS home screen's card button tapped (Ask, Discuss or Vote) and the session screen it starts. */
    public static InteractiveSessionActivity openSession(String tab) throws Exception {
        HostActivity host = home(TALKS);
        tap(host.getWindow().getDecorView(), tab);
        // The cast holds because the card buttons start InteractiveSessionActivity, as the first
        // test asserts.
        return (InteractiveSessionActivity) start(shadowOf(host).getNextStartedActivity());
    }

    /** Signs the first sample profile in to TALKS, as a finished login leaves it. */
    static void signIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        ProjectRecord record = new ProjectRecord();
        // The existing record is loaded first, so its other saved fields survive when the delegate
        // id is written and saved back.
        record.load(context, TALKS);
        // Each PROFILES row is read as id, public id and first name, in that order.
        record.delegateId = StatusAndFeedbackTest.PROFILES[0][0];
        record.save(context);
        PreferenceData.ProfileLoader.saveProfileJson(context, StatusAndFeedbackTest.PROFILES[0][0],
                new JSONObject().put("publicId", StatusAndFeedbackTest.PROFILES[0][1]).put("firstName", StatusAndFeedbackTest.PROFILES[0][2]).toString());
        // The reset follows the saves, so a config cached before sign-in is not reused by the
        // screens opened next.
        AppConfig.reset();
    }

    @Test
    public void homeShowsTheEventAndItsCardOpensTheSessionAtTheTappedTab() throws Exception {
        HostActivity host = home(TALKS);
        View root = host.getWindow().getDecorView();
        // shown joins the visible texts with '|', so each contains check also fixes the order:
        // title then subtitle, and the three sessions in list order.
        String shown = shown(root);
        assertTrue(shown, shown.contains("Open Talks Day|Ask, vote and discuss live|"));
        assertTrue(shown, shown.contains("Morning panel|Afternoon panel|Closing poll|"));

        tap(root, "Ask");
        // Each call takes the recorded intent off the queue, so the Vote tap's intent is the next
        // one fetched.
        Intent ask = shadowOf(host).getNextStartedActivity();
        assertEquals(InteractiveSessionActivity.class.getName(), ask.getComponent().getClassName());
        // The card opens module 1; startingPage is the tab index, 0 for Ask here and 2 for Vote
        // below.
        assertEquals(1, ask.getIntExtra("moduleId", 0));
        assertEquals(0, ask.getIntExtra("startingPage", -1));
        tap(root, "Vote");
        Intent vote = shadowOf(host).getNextStartedActivity();
        assertEquals(2, vote.getIntExtra("startingPage", -1));

        // Starting the Vote intent must land on the question tab, which shows the current poll
        // question.
        shown = shown(start(vote).getWindow().getDecorView());
        assertTrue(shown, shown.contains("Which talk should run again tomorrow?|"));
    }

    @Test
    public void discussionNeedsASignedInUserAndListsTheSentMessage() throws Exception {
        InteractiveSessionActivity activity = openSession("Discuss");
        assertNotNull(find(activity.getWindow().getDecorView(), "Sign in to join the discussion"));

        // The first screen was built while signed out, so the session is opened again after
        // signing in.
        signIn();
        activity = openSession("Discuss");
        ((EditText) activity.findViewById(R.id.is_disc_text)).setText("Great panel so far");
        // The number of requests already received, so get(sent) is the first request caused by
        // Send.
        int sent = EventServer.received().size();
        activity.findViewById(R.id.is_disc_send).performClick();
        OpenProject.settle();

        JSONObject body = new JSONObject(EventServer.received().get(sent).body);
        assertEquals("InteractiveSession/AddComment", OpenProject.pathsSince(sent).split(" ")[0]);
        assertTrue(body.getBoolean("isComment"));
        ListView list = activity.findViewById(R.id.is_disc_list);
        // The newest message is the adapter's last item; its name is the first name from the
        // profile signIn saved.
        DiscussionItem last = (DiscussionItem) list.getAdapter().getItem(list.getAdapter().getCount() - 1);
        assertEquals("Ana Ruiz: Great panel so far", last.name + ": " + last.text);
        // Sending clears the text box.
        assertEquals("", ((EditText) activity.findViewById(R.id.is_disc_text)).getText().toString());
    }

    @Test
    public void standaloneSessionPageOpensTheTappedSession() throws Exception {
        // The project is opened first, so the standalone page, started without extras, finds its
        // sessions.
        home(TALKS);
        Activity page = start(new Intent(RuntimeEnvironment.getApplication(), InteractiveSessionStandaloneActivity.class));
        View root = page.getWindow().getDecorView();
        String shown = shown(root);
        assertTrue(shown, shown.contains("Morning panel|") && shown.contains("Afternoon panel|") && shown.contains("Closing poll|"));

        tap(root, "Afternoon panel");
        Intent session = shadowOf(page).getNextStartedActivity();
        assertEquals(InteractiveSessionActivity.class.getName(), session.getComponent().getClassName());
        // The tapped entry's module (2 for Afternoon panel) is passed on, and the session opens at
        // tab 0.
        assertEquals(2, session.getIntExtra("moduleId", 0));
        assertEquals(0, session.getIntExtra("startingPage", -1));
    }

    @Test
    public void pollAnswerIsSentAndTheNextQuestionShown() throws Exception {
        // The HARBOUR project has a Polls menu entry; fromMenu opens it and returns the fragment
        // shown.
        HostActivity host = home(OpenProject.HARBOUR);
        View page = StatusAndFeedbackTest.fromMenu(host, "Polls").getView();
        String shown = shown(page);
        assertTrue(shown, shown.contains("Morning quiz|Closing survey|"));

        tap(page, "Morning quiz");
        // Tapping a poll puts a new fragment on top, so its view is read again.
        page = host.getTopFragment().getView();
        assertNotNull(find(page, "Which river runs through the city?"));
        int sent = EventServer.received().size();
        tap(page, "Yarra");

        // The answer is submitted first, then the next question is fetched, both within the one
        // tap.
        assertTrue(OpenProject.pathsSince(sent).startsWith("Polling/SubmitAnswer Polling/CurrentQuestion"));
        // The submitted answerId is the id the stub server gives the tapped option.
        assertEquals(611, new JSONObject(EventServer.received().get(sent).body).getInt("answerId"));
        assertNotNull(find(host.getTopFragment().getView(), "Will you stay for the evening talks?"));
    }
}

/*
 * Drives the home screen, activity feed, feedback forms, session question page and about page
 * through OpenProject helpers. Each test checks the text the screen shows and the request bodies
 * EventServer recorded. signIn writes a sample profile into the HARBOUR project record and profile
 * store, and the comment tests in SharedUI also use it. fromMenu, all and lastBody are small
 * shared helpers: open a menu page, collect views of one type, and find the newest body sent to a
 * path. Requests are counted from a snapshot of EventServer.received().size(), so pathsSince(sent)
 * being "" means the action made no request.
 */
package au.com.welvavan.evie;

import static au.com.welvavan.evie.OpenProject.find;
import static au.com.welvavan.evie.OpenProject.home;
import static au.com.welvavan.evie.OpenProject.shown;
import static au.com.welvavan.evie.OpenProject.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.Base.HostActivity;
import au.com.welvavan.evie.Core.Page.AboutPage;
import au.com.welvavan.evie.Core.Page.AskQuestionPage;
import au.com.welvavan.evie.Core.Page.CommentListPage;
import au.com.welvavan.evie.Core.Page.FeedbackPage;
import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.PreferenceData;
import au.com.welvavan.evie.Models.ProjectRecord;
import au.com.welvavan.evie.SharedUI.PostStatusActivity;
import au.com.welvavan.evie.SharedUI.TechnicalReportDialog;
import au.com.welvavan.evie.Views.FeedbackMultiSelect;
import au.com.welvavan.evie.Views.SegmentedRadioGroup;
import au.com.welvavan.evie.Views.StarRatingBar;
import au.com.welvavan.rodean.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.EventServer;

/** Status, activity feed, feedback form, session question and technical report. */
@RunWith(RobolectricTestRunner.class)
public class StatusAndFeedbackTest {

    /**
     * Each row holds a delegate id, a public id and a first name; signIn takes its index into this
     * array.
     */
    static final String[][] PROFILES = {
            {"c1a0e7b2-4d3f-4c8a-9e61-7f2b5d9a0c11", "a7f3c2d1-9b8e-4f6a-8c5d-1e2f3a4b5c61", "Ana"},
            {"d2b1f8c3-5e4a-4d9b-8f72-8a3c6e0b1d22", "b8e4d3e2-0c9f-4a7b-9d6e-2f3a4b5c6d72", "Tom"}};

    /** Signs a sample profile in to the open project, as a finished login leaves it. */
    public static void signIn(int profile) throws Exception {
        // Loads the saved HARBOUR record and changes only its delegateId before saving it back.
        // The profile JSON is stored under that same delegate id with publicId and firstName.
        // AppConfig.reset runs last, after both writes.
        Context context = RuntimeEnvironment.getApplication();
        ProjectRecord record = new ProjectRecord();
        record.load(context, OpenProject.HARBOUR);
        record.delegateId = PROFILES[profile][0];
        record.save(context);
        PreferenceData.ProfileLoader.saveProfileJson(context, PROFILES[profile][0],
                new org.json.JSONObject().put("publicId", PROFILES[profile][1]).put("firstName", PROFILES[profile][2]).toString());
        AppConfig.reset();
    }

    /**
     * Taps the label inside pm_pager and returns whatever fragment is on top afterwards; callers
     * check its type themselves.
     */
    static Fragment fromMenu(HostActivity host, String label) throws Exception {
        tap(host.findViewById(R.id.pm_pager), label);
        return host.getTopFragment();
    }

    /**
     * Walks the tree depth first, adding a view before its children, and returns the list passed
     * in. In sessionQuestionIsSent, index 1 is therefore the second EditText in layout order.
     */
    static <T extends View> List<T> all(View view, Class<T> type, List<T> into) {
        if (type.isInstance(view)) into.add(type.cast(view));
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) all(((ViewGroup) view).getChildAt(i), type, into);
        return into;
    }

    /**
     * Scans from the newest request backwards, so a path posted twice yields the latest body; it
     * returns null when no path ends with the suffix.
     */
    static String lastBody(String path) {
        List<EventServer.Request> all = EventServer.received();
        for (int i = all.size() - 1; i >= 0; i--)
            if (all.get(i).path.endsWith(path)) return all.get(i).body;
        return null;
    }

    @Test
    public void feedShowsStatusesAndAPostedStatus() throws Exception {
        // signIn runs after home, so the feed and the post are made as profile 1.
        HostActivity host = home(OpenProject.HARBOUR);
        signIn(1);
        Fragment feed = fromMenu(host, "Activity");
        assertTrue(String.valueOf(feed), feed instanceof CommentListPage);
        String shown = shown(feed.getView());
        assertTrue(shown, shown.indexOf("Great turnout this morning.") < shown.indexOf("Our stand is by the east windows"));

        View composer = find(feed.getView(), "What's on your mind?");
        long now = SystemClock.uptimeMillis();
        // A single ACTION_UP at (10, 10) is dispatched straight to the composer row, and the test
        // expects it to start PostStatusActivity.
        composer.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PostStatusActivity.class.getName(), next.getComponent().getClassName());
        PostStatusActivity post = Robolectric.buildActivity(PostStatusActivity.class, next).setup().get();
        ((EditText) post.findViewById(R.id.comment_text)).setText("Ferry back at six");
        post.findViewById(R.id.comment_send).performClick();
        OpenProject.settle();
        // The regex needs refTemplateId 0 to appear before the text field in the body.
        assertTrue(lastBody("Comment/Add"), lastBody("Comment/Add").matches(".*\"refTemplateId\":0.*\"text\":\"Ferry back at six\".*"));
        // The activity finishes only after 1100 ms of main-looper time has been idled.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(post.isFinishing());

        // Pausing and resuming the root activity controller, then settling, makes the feed show
        // the new status.
        OpenProject.root.pause().resume();
        OpenProject.settle();
        assertTrue(shown(feed.getView()).contains("Ferry back at six"));
    }

    @Test
    public void feedbackFormChecksRequiredItemsAndIsAnsweredOnce() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HostActivity host = home(OpenProject.HARBOUR);
        Fragment form = fromMenu(host, "Feedback");
        assertTrue(String.valueOf(form), form instanceof FeedbackPage);
        String shown = shown(form.getView());
        for (String item : new String[] {"About you", "Your answers help us plan next year.", "How was the event overall?", "Would you come again?",
                "Which areas did you visit?", "Your favourite session", "Choose...", "Anything else?", "Share a photo", "Your home town",
                "Include my location", "Your answers are sent anonymously."})
            assertTrue(item + " in " + shown, shown.contains(item));
        // With no one signed in, the form states that answers are anonymous and offers no
        // anonymity choice; feedbackPrivacyOptions checks the signed-in case.
        assertFalse(shown, shown.contains("Send anonymously"));

        int sent = EventServer.received().size();
        tap(form.getView(), "Submit");
        assertEquals("Please answer the required questions", ShadowToast.getTextOfLatestToast());
        // A refused submit shows a toast and sends nothing.
        assertEquals("", OpenProject.pathsSince(sent));

        StarRatingBar stars = find(form.getView(), StarRatingBar.class);
        // The child at index 3 is the fourth star, which is sent as "q-1":"4".
        stars.onClick(stars.getChildAt(3));
        SegmentedRadioGroup yesNo = find(form.getView(), SegmentedRadioGroup.class);
        yesNo.onClick(yesNo.getChildAt(0));
        ((EditText) form.getView().findViewById(R.id.core_feedback_text_short)).setText("Newcastle");
        tap(form.getView(), "Submit");
        String body = lastBody("SubmissionForm/Add");
        // With no profile signed in, the body carries "anonymous":"1".
        assertTrue(body, body.contains("\"q-1\":\"4\"") && body.contains("\"q-504\":\"Newcastle\"") && body.contains("\"anonymous\":\"1\""));
        assertTrue(shown(form.getView()).contains("Thank you"));

        host.onBackPressed();
        OpenProject.settle();
        form = fromMenu(host, "Feedback");
        // The regex keeps only "Thank you|" when that text is present; when it is absent
        // replaceAll returns the whole string and the equality fails.
        assertEquals("Thank you|", shown(form.getView()).replaceAll("^.*?(Thank you\\|).*$", "$1"));
        assertFalse(shown(form.getView()).contains("Submit"));
    }

    @Test
    public void feedbackChoiceTakesATypedOtherAnswer() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        Fragment form = fromMenu(host, "Feedback");
        FeedbackMultiSelect areas = find(form.getView(), FeedbackMultiSelect.class);
        long now = SystemClock.uptimeMillis();
        areas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0));
        OpenProject.settle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // typed a letter at a time where the cursor is, each letter in the box the last one left
        for (char letter : "Ferry".toCharArray()) {
            // The box is looked up again for each letter, and Math.max guards against
            // getSelectionStart returning −1 when there is no cursor.
            EditText other = (EditText) dialog.findViewById(R.id.feedback_edit_text);
            other.getText().insert(Math.max(0, other.getSelectionStart()), String.valueOf(letter));
            OpenProject.settle();
        }
        dialog.findViewById(R.id.done_button).performClick();
        // The typed answer becomes the selector's text once done is pressed.
        assertEquals("Ferry", areas.getText().toString());
    }

    @Test
    public void feedbackPrivacyOptions() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        signIn(0);
        String shown = shown(fromMenu(host, "Feedback").getView());
        // Once signed in, the choice to send anonymously appears and the anonymous notice goes
        // away.
        assertTrue(shown, shown.contains("Send anonymously") && !shown.contains("Your answers are sent anonymously."));
        PageRouter.openTemplate(host, host, 201, 500, null, 0, 0);
        OpenProject.settle();
        assertTrue(shown(host.getTopFragment().getView()).contains("Your answers are sent anonymously."));
        PageRouter.openTemplate(host, host, 201, 501, null, 0, 0);
        OpenProject.settle();
        shown = shown(host.getTopFragment().getView());
        // Splitting with limit −1 gives a length of 2 exactly when "Rate the venue" occurs once.
        assertTrue(shown, shown.contains("Only the organisers see your answers.") && !shown.contains("anonymously") && shown.split("Rate the venue", -1).length == 2);
    }

    @Test
    public void sessionQuestionIsSent() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        PageRouter.openTemplate(host, host, 22, 1, null, 0, 0);
        OpenProject.settle();
        assertTrue(String.valueOf(host.getTopFragment()), host.getTopFragment() instanceof au.com.welvavan.evie.Core.Page.SessionDetailPage);
        tap(host.getTopFragment().getView(), "Interactive session");
        // getIntExtra defaults to 0, so a missing extra fails the check for moduleId 1.
        assertEquals(1, shadowOf(host).getNextStartedActivity().getIntExtra("moduleId", 0));
        // The link is found by its label, read from module string 16.
        tap(host.getTopFragment().getView(), AppConfig.getInstance(host).getModuleString(16));
        Fragment ask = host.getTopFragment();
        assertTrue(String.valueOf(ask), ask instanceof AskQuestionPage);

        int sent = EventServer.received().size();
        tap(ask.getView(), "Submit");
        assertEquals("Please enter a question", ShadowToast.getTextOfLatestToast());
        assertEquals("", OpenProject.pathsSince(sent));

        // Index 1 is the second EditText in tree order, the question box.
        EditText question = all(ask.getView(), EditText.class, new java.util.ArrayList<EditText>()).get(1);
        question.setText("Will there be a recording?");
        tap(ask.getView(), "Submit");
        String body = lastBody("Question/Add");
        assertTrue(body, body.contains("\"moduleid\":1") && body.contains("\"question\":\"Will there be a recording?\""));
        assertEquals("Your question was sent", ShadowToast.getTextOfLatestToast());
        // A sent question confirms with a toast and clears the box.
        assertEquals("", question.getText().toString());
    }

    @Test
    public void technicalReportIsSent() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        host.findViewById(R.id.pm_settings_about).performClick();
        OpenProject.settle();
        Fragment about = host.getTopFragment();
        assertTrue(String.valueOf(about), about instanceof AboutPage);
        // The label is built from the sourceVersion integer resource, so it matches whatever build
        // number is configured.
        String build = String.format("Build v%d", host.getResources().getInteger(R.integer.sourceVersion));
        // Ten taps on the build line come before the report entry is tapped.
        for (int i = 0; i < 10; i++) tap(about.getView(), build);
        tap(about.getView(), "Send a technical report");
        TechnicalReportDialog dialog = (TechnicalReportDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.technical_report_input)).setText("Map froze on level 2");
        dialog.findViewById(R.id.technical_report_submit).performClick();
        OpenProject.settle();
        String body = lastBody("DeviceTechnicalReport/SendReport");
        // The body has to carry the typed notes, the android platform and the HARBOUR project
        // identifier.
        assertTrue(body, body.contains("\"notes\":\"Map froze on level 2\"") && body.contains("\"platform\":\"android\"")
                && body.contains(OpenProject.HARBOUR));
        // After sending, the dialog stays open and its header changes to the confirmation text.
        assertEquals("Thank you, your report was sent", ((TextView) dialog.findViewById(R.id.technical_report_header)).getText().toString());
    }
}

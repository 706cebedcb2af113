/*
 * Tests a live session's question and poll screens against the stub event server. openSession from
 * InteractiveSessionHomeTest opens the named tab; sends are checked by counting server requests
 * before the action and matching the paths and bodies after it. The screen refreshes on a timer,
 * so nextPoll moves the main looper's clock forward for a refresh, and OpenProject.refused makes
 * the server refuse the requests inside its block, to show how the screen recovers.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import au.com.welvavan.evie.InteractiveSessionHomeTest;
import au.com.welvavan.evie.OpenProject;
import au.com.welvavan.rodean.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.EventServer;

/** Asking, up-voting and answering the poll of a live session. */
@RunWith(RobolectricTestRunner.class)
public class InteractiveSessionActivityTest {

    /** Lets the session poll run once more. */
    private static void nextPoll() throws Exception {
        // Six seconds of idle time runs every main-thread task scheduled within that time,
        // including the next poll.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        OpenProject.settle();
    }

    /**
     * Depth-first search for a TextView whose whole text equals text; partial matches do not
     * count.
     */
    private static boolean shows(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return true;
        // The instanceof check comes before the cast, so views that are not groups end the loop
        // without throwing.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
            if (shows(((ViewGroup) view).getChildAt(i), text))
                return true;
        return false;
    }

    @Test
    public void askedQuestionIsListedAndItsUpVoteRevertsOnFailure() throws Exception {
        InteractiveSessionActivity activity = InteractiveSessionHomeTest.openSession("Ask");
        ((EditText) activity.findViewById(R.id.is_aaq_text)).setText("Where are the slides?");
        // Requests counted before sending, so pathsSince and get(sent) point at the new question's
        // request.
        int sent = EventServer.received().size();
        activity.findViewById(R.id.is_aaq_send).performClick();
        OpenProject.settle();
        // The question row appears only after a poll brings the list back from the server.
        nextPoll();

        assertTrue(OpenProject.pathsSince(sent).startsWith("InteractiveSession/AddComment"));
        // A question, not a comment, is sent: the body carries isComment set to false.
        assertTrue(EventServer.received().get(sent).body.contains("\"isComment\":false"));
        View row = activity.questionsLayout.getChildAt(0);
        TextView count = row.findViewById(R.id.aaq_list_item_upvote_count);
        assertEquals("Where are the slides?", ((TextView) row.findViewById(R.id.aaq_list_item_question)).getText().toString());
        // No one is signed in, so the question is shown as asked by "Guest".
        assertEquals("Guest", ((TextView) row.findViewById(R.id.aaq_list_item_asker)).getText().toString());
        assertEquals("0", count.getText().toString());

        // Tapping the question row casts the up-vote; the count's view is kept so the same
        // TextView is read after the tap.
        row.performClick();
        OpenProject.settle();
        assertEquals("1", count.getText().toString());

        // the server refuses the next change, so the vote stays counted
        OpenProject.refused(() -> {
            // The row is fetched again, as the poll may have rebuilt the list.
            activity.questionsLayout.getChildAt(0).performClick();
            OpenProject.settle();
            assertEquals("1", ((TextView) activity.questionsLayout.getChildAt(0).findViewById(R.id.aaq_list_item_upvote_count)).getText().toString());
        });

        // a second guest question gets its own row
        ((EditText) activity.findViewById(R.id.is_aaq_text)).setText("Is there a break?");
        activity.findViewById(R.id.is_aaq_send).performClick();
        // The second send is followed straight away by a poll, which must list both questions.
        nextPoll();
        assertEquals(2, activity.questionsLayout.getChildCount());
    }

    @Test
    public void answeredPollShowsItsResults() throws Exception {
        InteractiveSessionActivity activity = InteractiveSessionHomeTest.openSession("Vote");
        ViewGroup tab = activity.findViewById(R.id.interactive_session_main);
        assertTrue(shows(tab, "Which talk should run again tomorrow?"));
        // The poll's form is the first child of the tab's first child; its option views carry
        // their ids as tags.
        ViewGroup form = (ViewGroup) ((ViewGroup) tab.getChildAt(0)).getChildAt(0);
        // options carry their id as tag; the vote button comes once an option is picked
        form.findViewWithTag(23).performClick();
        // Read after an option is picked, so the last child is the vote button.
        View vote = form.getChildAt(form.getChildCount() - 1);
        // a refused vote stops its spinner and can be sent again
        OpenProject.refused(() -> {
            vote.performClick();
            OpenProject.settle();
        });
        // Counted after the refused attempt, so only the successful vote is checked.
        int sent = EventServer.received().size();
        vote.performClick();
        OpenProject.settle();

        assertTrue(OpenProject.pathsSince(sent).startsWith("InteractiveSession/AddAnswer"));
        // the answer is the option's index
        assertTrue(EventServer.received().get(sent).body.contains("\"answer\":2"));
        // After a successful answer, a ResultsView replaces the form, and it shows the option
        // names.
        assertTrue(tab.getChildAt(0) instanceof ResultsView);
        assertTrue(shows(tab, "Night markets"));
    }
}

package au.com.welvavan.evie.SharedUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import au.com.welvavan.evie.Models.Feed.StatusItem;
import au.com.welvavan.evie.OpenProject;
import au.com.welvavan.rodean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.EventServer;

/** Job F1/F2: a posted comment is sent, then the thread is fetched again and shows it. */
@RunWith(RobolectricTestRunner.class)
public class CommentActivityTest {

    @Test
    public void postedCommentReloadsTheThread() throws Exception {
        OpenProject.launcher(OpenProject.HARBOUR);
        Bundle extras = new Bundle();
        extras.putInt("templateId", 22);
        extras.putInt("moduleId", 1);
        CommentActivity activity = OpenProject.start(CommentActivity.class, extras);
        ListAdapter list = ((ListView) activity.findViewById(R.id.comment_list)).getAdapter();
        int before = list.getCount();

        int sent = EventServer.received().size();
        EditText composer = activity.findViewById(R.id.comment_text);
        composer.setText("See you at the pier");
        // what the send button does
        activity.submitComment(composer.getText().toString());
        OpenProject.settle();

        assertTrue(OpenProject.pathsSince(sent), OpenProject.pathsSince(sent).matches(".*Comment/Add .*Comment/Thread.*"));
        assertEquals("", composer.getText().toString());
        assertEquals(before + 1, list.getCount());
        assertEquals("See you at the pier", ((StatusItem) list.getItem(list.getCount() - 1)).text);
    }
}

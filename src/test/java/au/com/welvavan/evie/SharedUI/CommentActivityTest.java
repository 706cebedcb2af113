/*
 * Tests CommentActivity under Robolectric, driving its views and checking its lists against the
 * requests recorded by EventServer. Every test first calls OpenProject.launcher with the HARBOUR
 * project and opens an activity through open. The other helpers, list and last, read the
 * comment_list adapter. Each test that posts calls OpenProject.settle after a click before it
 * asserts. Requests are counted from a snapshot of EventServer.received().size(), and pathsSince
 * lists the paths requested after that point. It is empty when none were made and space-separated
 * otherwise.
 */
package au.com.welvavan.evie.SharedUI;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import au.com.welvavan.evie.StatusAndFeedbackTest;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.Feed.StatusItem;
import au.com.welvavan.evie.Models.ModuleData.ItemStateStore;
import au.com.welvavan.evie.OpenProject;
import au.com.welvavan.rodean.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.EventServer;

/** Reading, posting (text and a picked, turned image) and the comment menu. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class CommentActivityTest {

    /**
     * Builds the launch extras: templateId and moduleId are always set, and commentId is added
     * only when it is non-null. A thread is opened either by template and module, as (22, 1,
     * null), or by comment id, as (0, 0, "103").
     */
    static CommentActivity open(int templateId, int moduleId, String commentId) throws Exception {
        Bundle extras = new Bundle();
        extras.putInt("templateId", templateId);
        extras.putInt("moduleId", moduleId);
        if (commentId != null) extras.putString("commentId", commentId);
        return OpenProject.start(CommentActivity.class, extras);
    }

    /**
     * Reads the adapter from comment_list, so the counts and items below are whatever that adapter
     * reports.
     */
    static ListAdapter list(CommentActivity activity) {
        return ((ListView) activity.findViewById(R.id.comment_list)).getAdapter();
    }

    /**
     * Returns the item at getCount() - 1, so callers need at least one row; the cast means that
     * row must be a StatusItem.
     */
    static StatusItem last(CommentActivity activity) {
        return (StatusItem) list(activity).getItem(list(activity).getCount() - 1);
    }

    @Test
    public void moduleThreadAndReplyThreadAreShown() throws Exception {
        OpenProject.launcher(OpenProject.HARBOUR);
        CommentActivity session = open(22, 1, null);
        // the template header, then the session's comments, oldest first
        // (other tests of this run may have added comments on the shared stand-in)
        assertTrue(list(session).getCount() >= 2);
        // Compares the ids as integers, first comment against last; with exactly two rows both are
        // the same comment, so the count check alone must pass.
        assertTrue(Integer.parseInt(((StatusItem) list(session).getItem(1)).id) < Integer.parseInt(last(session).id)
                || list(session).getCount() == 2);
        // The id the item state store holds for this activity must be the newest comment's id.
        assertEquals(last(session).id, ItemStateStore.getState(session, session).itemId);

        StatusAndFeedbackTest.signIn(0);
        // Opened by comment id with zero template and module, after signing in sample profile 0.
        CommentActivity replies = open(0, 0, "103");
        assertEquals("Our stand is by the east windows - come and say hello.",
                ((TextView) replies.headerView.findViewById(R.id.list_text)).getText().toString());
        // The reply thread yields exactly two adapter rows before the new reply is posted.
        assertEquals(2, list(replies).getCount());
        assertEquals("See you there at lunch.", last(replies).text);
        // a reply typed here is posted to this thread
        ((EditText) replies.findViewById(R.id.comment_text)).setText("Lunch it is");
        replies.findViewById(R.id.comment_send).performClick();
        OpenProject.settle();
        assertEquals("Lunch it is", last(replies).text);

        // the post's picture opens full screen
        replies.headerView.findViewById(R.id.list_image_post).performClick();
        // getNextStartedActivity takes started intents in order, so the second call at the author
        // photo returns only the intent from that tap.
        Intent full = shadowOf(replies).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), full.getComponent().getClassName());
        assertTrue(full.getStringExtra("imageUrl"), full.getStringExtra("imageUrl").endsWith("/comment_media/stand.png"));
        // and its author's photo, from the profile photos
        replies.headerView.findViewById(R.id.list_image).performClick();
        full = shadowOf(replies).getNextStartedActivity();
        assertTrue(full.getStringExtra("imageUrl"), full.getStringExtra("imageUrl").endsWith("/delegates/ana.png"));
    }

    @Test
    public void postedCommentReloadsTheThread() throws Exception {
        OpenProject.launcher(OpenProject.HARBOUR);
        StatusAndFeedbackTest.signIn(0);
        CommentActivity activity = open(22, 1, null);
        int before = list(activity).getCount();

        int sent = EventServer.received().size();
        EditText composer = activity.findViewById(R.id.comment_text);
        activity.findViewById(R.id.comment_send).performClick();
        OpenProject.settle();
        // The snapshot taken just before the click means any request caused by sending an empty
        // composer would show up here.
        assertEquals("an empty comment is not sent", "", OpenProject.pathsSince(sent));

        sent = EventServer.received().size();
        composer.setText("See you at the pier");
        activity.findViewById(R.id.comment_send).performClick();
        OpenProject.settle();

        // matches anchors the whole string, so the add must be followed by exactly one thread
        // fetch and nothing else.
        assertTrue(OpenProject.pathsSince(sent), OpenProject.pathsSince(sent).matches("Comment/Add Comment/Thread"));
        // After the post the composer is empty, and the list grows by one row with the new text
        // last.
        assertEquals("", composer.getText().toString());
        assertEquals(before + 1, list(activity).getCount());
        assertEquals("See you at the pier", last(activity).text);
    }

    @Test
    public void pickedImageIsTurnedAndPosted() throws Exception {
        OpenProject.launcher(OpenProject.HARBOUR);
        StatusAndFeedbackTest.signIn(0);
        CommentActivity activity = open(22, 1, null);

        shadowOf(activity.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        activity.findViewById(R.id.comment_pic).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        // The started intent is a chooser whose wrapped EXTRA_INTENT has to be ACTION_GET_CONTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) picker.intent.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        File photo = new File(activity.getCacheDir(), "pier.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 400 × 200 landscape JPEG; after a net quarter turn the stored image must be 200
            // wide and 400 tall.
            Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        // Idling 600 ms of main-looper time lets delayed work from the result run before imageUri
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals(Uri.fromFile(photo), activity.imageUri);

        // turned right twice and back once: a quarter turn
        activity.findViewById(R.id.image_select_right).performClick();
        activity.findViewById(R.id.image_select_right).performClick();
        activity.findViewById(R.id.image_select_left).performClick();
        // a refused upload leaves the picture to be sent again
        OpenProject.refused(() -> {
            activity.findViewById(R.id.comment_send).performClick();
            // 1100 ms of main-looper time covers delayed work scheduled by the send, and settle
            // then drains the upload.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
            OpenProject.settle();
        });
        int sent = EventServer.received().size();
        activity.findViewById(R.id.comment_send).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        OpenProject.settle();

        // The trailing .* lets further requests follow the thread fetch, unlike the text-only
        // post.
        assertTrue(OpenProject.pathsSince(sent), OpenProject.pathsSince(sent).matches("Comment/AddImage Comment/Thread.*"));
        String image = last(activity).image;
        assertFalse(image.isEmpty());
        // The last comment's image name is appended to commentMediaUrlFormat filled with the
        // project id, and the file is then fetched back to check its size.
        String url = String.format(au.com.welvavan.evie.Models.ApiEndpoints.commentMediaUrlFormat, AppConfig.getInstance(activity).projectId) + image;
        try (InputStream in = new URL(url).openStream()) {
            Bitmap stored = BitmapFactory.decodeStream(in);
            assertEquals(200, stored.getWidth());
            assertEquals(400, stored.getHeight());
        }
        // imageUri is null only after the successful post; the refused attempt left it set.
        assertEquals(null, activity.imageUri);
    }

    @Test
    public void commentMenuOffersProfileReportAndDeleteOfOwnComment() throws Exception {
        OpenProject.launcher(OpenProject.HARBOUR);
        StatusAndFeedbackTest.signIn(0);
        CommentActivity activity = open(22, 1, null);
        ListView comments = activity.findViewById(R.id.comment_list);

        // Tom's comment: view profile and report only
        comments.getOnItemLongClickListener().onItemLongClick(comments, null, 2, 2);
        String shown = OpenProject.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // shown joins the visible texts with "|"; this comment's menu has exactly two entries, and
        // none of them is Delete.
        assertEquals("View profile: Tom Nguyen|Report|", shown);
        OpenProject.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Report");
        // The report request fails on the test server, and the newest dialog shows an error.
        assertTrue(OpenProject.shown(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Something went wrong"));

        // Ana's own new comment can be deleted
        ((EditText) activity.findViewById(R.id.comment_text)).setText("Wrong session, sorry");
        activity.findViewById(R.id.comment_send).performClick();
        OpenProject.settle();
        int before = list(activity).getCount();
        // The last row is the comment just posted by signed-in profile 0, so its menu includes
        // Delete.
        comments.getOnItemLongClickListener().onItemLongClick(comments, null, before - 1, before - 1);
        int sent = EventServer.received().size();
        OpenProject.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Delete");
        // A delete is followed by exactly one thread reload, which drops the row.
        assertEquals("Comment/Delete Comment/Thread", OpenProject.pathsSince(sent));
        assertEquals(before - 1, list(activity).getCount());
        assertFalse("Wrong session, sorry".equals(last(activity).text));

        comments.getOnItemLongClickListener().onItemLongClick(comments, null, 2, 2);
        OpenProject.tap(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "View profile: Tom Nguyen");
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The expected profileId equals PROFILES[1][1] in StatusAndFeedbackTest, the public id of
        // the comment's author.
        assertEquals("b8e4d3e2-0c9f-4a7b-9d6e-2f3a4b5c6d72", shadowOf(activity).getResultIntent().getStringExtra("profileId"));
    }
}

/*
 * Loads a JSON list from a server endpoint and rebuilds the page's content layout with one row per
 * entry. loadFeed posts the page's template and module ids through PageDataRequest, which answers
 * in onDataLoaded. onDataLoaded clears the layout, may prepend a composer box, then adds rows from
 * createRow. Subclasses reuse this flow by overriding feedUrl, listKey, imageUrl, createRow or
 * onRowClick. A row tap opens CommentActivity for a result, and a profile id sent back opens from
 * this page.
 */
package au.com.welvavan.evie.Core.Page;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.SharedUI.CommentActivity;
import au.com.welvavan.evie.SharedUI.PostStatusActivity;

/**
 * Activity feed (page type 524): the posts of the module's feed from the server, newest first;
 * a tap opens the post's comment thread, and a profile picked there opens here.
 */
public class CommentListPage extends BasePage implements PageDataRequest.Receiver {

    /**
     * The endpoint that loadFeed posts to. Overriding it also hides the composer box, which
     * appears only when this equals the activity feed URL.
     */
    protected String feedUrl() {
        return ApiEndpoints.getActivityFeedUrl();
    }

    /**
     * Name of the JSON array in the response that holds the rows.
     */
    protected String listKey() {
        return "comments";
    }

    @Override
    public void onLayoutCreated(RelativeLayout contentArea) {
        super.onLayoutCreated(contentArea);
        // The first load runs once the layout is built; onResume handles later reloads.
        loadFeed();
    }

    /** A status posted from the feed's composer shows once the feed is back in front. */
    @Override
    public void onResume() {
        super.onResume();
        AppConfig config = AppConfig.getInstance(getActivity());
        // pendingRefresh is a flag shared through AppConfig. It is cleared before reloading, so
        // each raised flag causes one load. The null check skips resumes that come before the
        // layout exists.
        if (config.pendingRefresh == 1 && contentLayout != null) {
            config.pendingRefresh = 0;
            loadFeed();
        }
    }

    void loadFeed() {
        showLoading();
        JSONObject params = AppConfig.buildDefaultJson(getActivity());
        try {
            params.put("refTemplateId", getTemplateId());
            params.put("refModuleId", getModuleId());
        } catch (JSONException e) {
        }
        // This page is the request's Receiver, so the result comes back through onDataLoaded.
        new PageDataRequest(this, feedUrl()).execute(params);
    }

    /**
     * Expects {"response":200,"comments":[{"commentId","name","text","image"}]}.
     */
    @Override
    public void onDataLoaded(JSONObject json) {
        // The fragment may have been detached while the request ran; getActivity() returns null
        // then, and every step below needs it.
        if (getActivity() == null) {
            return;
        }
        hideLoading();
        // Old rows go first, so each load replaces the list instead of appending to it.
        contentLayout.removeAllViews();
        // The activity feed of a signed-in user starts with a box that opens the status composer.
        if (AppConfig.getInstance(getActivity()).hasDelegate && feedUrl().equals(ApiEndpoints.getActivityFeedUrl())) {
            TextView composer = new TextView(getActivity());
            int padding = AppUtils.dpToPx(16, getActivity());
            composer.setPadding(padding, padding, padding, padding);
            composer.setText(AppConfig.getInstance(getActivity()).getModuleString(80));
            composer.setOnTouchListener(new ComposerTouchListener(this));
            contentLayout.addView(composer);
        }
        // A null response, a missing or non-array key, or an empty array all lead to the
        // no-content view.
        JSONArray comments = json == null ? null : json.optJSONArray(listKey());
        if (comments == null || comments.length() == 0) {
            showNoContent((ViewGroup) null);
            return;
        }
        // Rows keep the server's order, and each listener holds its own comment object so a tap
        // knows which post it came from.
        for (int i = 0; i < comments.length(); i++) {
            JSONObject comment = comments.optJSONObject(i);
            View row = createRow(comment);
            row.setOnClickListener(new RowClickListener(this, comment));
            contentLayout.addView(row);
        }
    }

    protected String imageUrl(String image) {
        // The format is filled with the project id, then the image value is appended unchanged.
        return String.format(Locale.ENGLISH, ApiEndpoints.commentMediaUrlFormat, AppConfig.getInstance(getActivity()).projectId) + image;
    }

    protected View createRow(JSONObject comment) {
        int padding = AppUtils.dpToPx(8, getActivity());
        LinearLayout row = new LinearLayout(getActivity());
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(2 * padding, padding, 2 * padding, padding);

        TextView name = new TextView(getActivity());
        name.setTypeface(Typeface.DEFAULT_BOLD);
        name.setText(comment.optString("name"));
        row.addView(name);

        TextView text = new TextView(getActivity());
        text.setText(comment.optString("text"));
        row.addView(text);

        String image = comment.optString("image");
        // optString returns an empty string for a missing key, so rows without an image get no
        // image view.
        if (image.length() > 0) {
            ImageView picture = new ImageView(getActivity());
            picture.setAdjustViewBounds(true);
            Picasso.get().load(imageUrl(image)).into(picture);
            row.addView(picture);
        }
        return row;
    }

    protected void onRowClick(JSONObject comment) {
        Intent intent = new Intent(getActivity(), CommentActivity.class);
        intent.putExtra("commentId", comment.optString("commentId"));
        intent.putExtra("stackId", pageLevel);
        // Request code 1; onActivityResult checks only the result code and the data, not this
        // code.
        startActivityForResult(intent, 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && data != null) {
            // The profile id picked in the thread opens from this page, with the click listener
            // called directly on the page's root view.
            new ProfileOpenClickListener(this, data.getStringExtra("profileId"), null).onClick(getView());
        }
    }

    /** Opens the status composer growing out of the touched box. */
    static class ComposerTouchListener implements View.OnTouchListener {
        final CommentListPage owner;

        ComposerTouchListener(CommentListPage owner) {
            this.owner = owner;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // Every event is consumed, and only the finger lift opens the composer.
            if (event.getAction() != MotionEvent.ACTION_UP) {
                return true;
            }
            // The box's screen position and size and the touch point in screen coordinates go to
            // the composer. Example: a box at (0, 200) touched at (50, 30) within it gives touchX
            // 50 and touchY 230.
            int[] at = new int[2];
            view.getLocationOnScreen(at);
            Intent intent = new Intent(owner.getActivity(), PostStatusActivity.class);
            intent.putExtra("sharedX", at[0]);
            intent.putExtra("sharedY", at[1]);
            intent.putExtra("sharedW", view.getWidth());
            intent.putExtra("sharedH", view.getHeight());
            intent.putExtra("touchX", at[0] + (int) event.getX());
            intent.putExtra("touchY", at[1] + (int) event.getY());
            owner.startActivity(intent);
            return true;
        }
    }

    static class RowClickListener implements View.OnClickListener {
        final CommentListPage owner;
        final JSONObject comment;

        RowClickListener(CommentListPage owner, JSONObject comment) {
            this.owner = owner;
            this.comment = comment;
        }

        @Override
        public void onClick(View view) {
            // Forwards to onRowClick, so subclasses can change what a tap does.
            owner.onRowClick(comment);
        }
    }
}

/*
 * Reuses CommentListPage but points it at the comment gallery endpoint and replaces the row. Each
 * comment becomes a padded ImageView that Picasso loads from imageUrl of the comment's "image". A
 * tap starts FullImageActivity with that same URL as "imageUrl" and the comment's "text" as
 * "imageDesc".
 */
package au.com.welvavan.evie.Modules;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import au.com.welvavan.evie.Core.Page.CommentListPage;
import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.SharedUI.FullImageActivity;

/**
 * Media list of one module (page type 512): the images posted to the module, from the server's
 * comment gallery; a tap shows the image full screen.
 */
public class MediaListFragment extends CommentListPage {

    /**
     * Default layout under module id 0.
     */
    public MediaListFragment() {
        setLayout(PageRouter.newDefaultLayout(), 0);
    }

    @Override
    protected String feedUrl() {
        return ApiEndpoints.getCommentGalleryUrl();
    }

    @Override
    protected View createRow(JSONObject comment) {
        ImageView picture = new ImageView(getActivity());
        int padding = AppUtils.dpToPx(4, getActivity());
        picture.setPadding(padding, padding, padding, padding);
        // Lets the view take the picture's proportions instead of a fixed box.
        picture.setAdjustViewBounds(true);
        Picasso.get().load(imageUrl(comment.optString("image"))).into(picture);
        return picture;
    }

    @Override
    protected void onRowClick(JSONObject comment) {
        Intent intent = new Intent(getActivity(), FullImageActivity.class);
        // The URL is built the same way as in createRow, so the full screen loads the image the
        // row showed.
        intent.putExtra("imageUrl", imageUrl(comment.optString("image")));
        intent.putExtra("imageDesc", comment.optString("text"));
        startActivity(intent);
    }
}

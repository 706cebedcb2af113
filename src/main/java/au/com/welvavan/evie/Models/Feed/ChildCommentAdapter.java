/*
 * Fills the replies list of a CommentActivity from StatusItem objects. setItems swaps in the list
 * and notifies the view. getView then builds each row from the name, subtitle, optional text and
 * two optional Picasso images. Both image URLs take their host part from the project id in
 * AppConfig.
 */
package au.com.welvavan.evie.Models.Feed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.SharedUI.CommentActivity;
import au.com.welvavan.rodean.R;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Lists the replies under a post, each laid out like the post's header.
 */
public class ChildCommentAdapter extends BaseAdapter {
    private CommentActivity owner;
    /**
     * Starts empty, so getCount is 0 until setItems is called.
     */
    private ArrayList<StatusItem> items = new ArrayList<StatusItem>();

    public ChildCommentAdapter(CommentActivity owner) {
        this.owner = owner;
    }

    public void setItems(ArrayList<StatusItem> items) {
        // Keeps the caller's list itself, so later changes to it show up on the next notify.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they are not stable when setItems replaces the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        StatusItem item = items.get(position);
        // convertView is ignored and each call inflates a new row, so a view hidden for one reply
        // can never carry over to another.
        View row = LayoutInflater.from(owner).inflate(R.layout.list_comment_status_header, parent, false);
        // The project id fills the host placeholder in both URL formats below.
        String hostCode = AppConfig.getInstance(owner).projectId;
        ((TextView) row.findViewById(R.id.list_title)).setText(item.name);
        ((TextView) row.findViewById(R.id.list_subtitle)).setText(item.subtitle);
        // Without a photo, nothing is loaded and the image view keeps what the layout gives it.
        if (!TextUtils.isEmpty(item.photo)) {
            Picasso.get()
                    .load(String.format(Locale.ENGLISH, ApiEndpoints.delegatesUrlFormat, hostCode) + "t_" + item.photo)
                    .placeholder(R.drawable.blank_thumbnail)
                    .into((ImageView) row.findViewById(R.id.list_image));
        }
        // Hidden rather than left blank, so an image-only reply has no empty text gap.
        if (TextUtils.isEmpty(item.text))
            row.findViewById(R.id.list_text).setVisibility(View.GONE);
        else
            ((TextView) row.findViewById(R.id.list_text)).setText(item.text);
        if (TextUtils.isEmpty(item.image)) {
            row.findViewById(R.id.list_image_post).setVisibility(View.GONE);
        } else {
            ScalableImageView imageView = (ScalableImageView) row.findViewById(R.id.list_image_post);
            // The same 12:5 banner shape as the post's own image.
            imageView.aspectRatio = 0.41666666f;
            Picasso.get()
                    .load(String.format(Locale.ENGLISH, ApiEndpoints.commentMediaUrlFormat + "t_%s", hostCode, item.image))
                    .placeholder(R.drawable.blank_thumbnail)
                    .into(imageView);
        }
        return row;
    }
}

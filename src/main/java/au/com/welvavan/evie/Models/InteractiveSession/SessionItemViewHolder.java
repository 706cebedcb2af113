package au.com.welvavan.evie.Models.InteractiveSession;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The views of one AAQ row, kept so the row can be refilled without new lookups.
 */
public class SessionItemViewHolder {
    /**
     * The row's root, kept with its child views so a refill skips findViewById.
     */
    public View view;
    public TextView asker;
    public TextView question;
    public TextView upvoteCount;
    public ImageView profileIcon;
    public ImageView upvoteIcon;
    public LinearLayout upvoteLayout;
}

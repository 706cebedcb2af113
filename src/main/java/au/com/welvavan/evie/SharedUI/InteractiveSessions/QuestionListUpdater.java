/*
 * Runnable that lays out the activity's comments again in questionsLayout, one row per comment, in
 * list order. Rows are cached in the activity's discussionByKey map by session id. Each run
 * therefore clears the layout and re-adds the cached rows, inflating and registering a new row
 * only for an id not seen before. Row content is rewritten only for comments whose dirty flag is
 * set, and that flag is then cleared. The upvote backgrounds and arrow drawables are built once
 * and stored on the activity for all rows to share. Because it touches views, it has to run on the
 * UI thread.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.CircleTransform;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.InteractiveSession.SessionItemViewHolder;
import au.com.welvavan.rodean.R;

import com.squareup.picasso.Picasso;

import java.util.Locale;

/**
 * Rebuilds the question list views from the activity's comments
 */
class QuestionListUpdater implements Runnable {
    final InteractiveSessionActivity activity;
    /**
     * When true, the whole change is animated with an AutoTransition over questionsLayout.
     */
    final boolean animate;

    QuestionListUpdater(InteractiveSessionActivity act, boolean anim) {
        activity = act;
        animate = anim;
    }

    /**
     * Rebuilds the list in comment order, reusing the cached view for each id and refreshing
     * only items marked dirty.
     */
    @Override
    public void run() {
        // With no layout to draw into, the run is dropped and the dirty flags stay set for a later
        // run.
        if (activity.questionsLayout == null)
            return;

        if (animate) {
            // This must come before removeAllViews so the transition records the current layout as
            // its start state.
            TransitionManager.beginDelayedTransition(activity.questionsLayout, new AutoTransition());
        }

        // Cached rows are still children from the previous run. A view can have only one parent,
        // so they must be detached before being added again at the end of the loop.
        activity.questionsLayout.removeAllViews();

        for (int i = 0; i < activity.comments.size(); i++) {
            final InteractiveSessionItem question = activity.comments.get(i);
            // The session id is the cache key, so two comments sharing a session id would map to
            // the same cached row.
            if (!activity.discussionByKey.containsKey(activity.comments.get(i).getSessionId())) {
                // Inflated with attachToRoot false so the row can be added later, in list order,
                // by the addView at the end of the loop.
                View questionViewLayout = activity.getLayoutInflater().inflate(R.layout.interactive_session_aaq_list_item, activity.questionsLayout, false);
                SessionItemViewHolder holder = new SessionItemViewHolder();
                holder.view = questionViewLayout;
                holder.asker = (TextView) questionViewLayout.findViewById(R.id.aaq_list_item_asker);
                holder.question = (TextView) questionViewLayout.findViewById(R.id.aaq_list_item_question);
                holder.upvoteCount = (TextView) questionViewLayout.findViewById(R.id.aaq_list_item_upvote_count);
                holder.profileIcon = (ImageView) questionViewLayout.findViewById(R.id.aaq_list_item_profile_icon);
                holder.upvoteIcon = (ImageView) questionViewLayout.findViewById(R.id.aaq_list_item_upvote_icon);
                holder.upvoteLayout = (LinearLayout) questionViewLayout.findViewById(R.id.aaq_list_item_upvote_layout);
                // This label stands until the comment is refreshed while dirty; the refresh
                // replaces it with the asker's name or the default name.
                holder.asker.setText(AppConfig.getInstance(activity.getApplicationContext()).getModuleString(EvieLog.ASKER_LABEL) + ":");

                // The listener is given the item object itself, so it follows that object rather
                // than its list position.
                questionViewLayout.setOnClickListener(new QuestionClickListener(this, question));

                activity.discussionByKey.put(activity.comments.get(i).getSessionId(), holder);
            }

            // A new row is filled only here, so it keeps its inflated content until its comment is
            // marked dirty.
            if (activity.comments.get(i).isDirty()) {
                SessionItemViewHolder holder = activity.discussionByKey.get(activity.comments.get(i).getSessionId());
                // Subtitle carries the profile name and answer carries the question text, as
                // QuestionsResponseHandler sets them. The count shown is the item's sort order
                // value.
                holder.asker.setText(question.getSubtitle() != null ? question.getSubtitle() : AppConfig.getInstance(activity).getModuleString(EvieLog.DEFAULT_ASKER_NAME));
                holder.question.setText(question.getAnswer());
                holder.upvoteCount.setText(String.valueOf(question.getSortOrder()));

                // Description carries the profile image id. When it is empty, the current icon is
                // left as it is. Picasso loads the URL asynchronously, crops it to a circle and
                // shows the profile placeholder meanwhile.
                if (question.getDescription() != null && !TextUtils.isEmpty(question.getDescription())) {
                    Picasso.get()
                            .load(String.format(Locale.ENGLISH, ApiEndpoints.delegatesUrlFormat + "t_%s", AppUtils.getProjectId(activity.getApplication()), question.getDescription()))
                            .transform(new CircleTransform())
                            .placeholder(activity.getResources().getDrawable(R.drawable.icon_is_profile))
                            .into(holder.profileIcon);
                }

                // Only aaqBackground is checked, so all four shared drawables are built together
                // on the first dirty row and reused by every later row and run.
                if (activity.aaqBackground == null) {
                    activity.aaqBackground = new GradientDrawable();
                    activity.aaqBackground.setColorFilter(AppConfig.getInstance(activity).getColor(8), PorterDuff.Mode.SRC_IN);
                    activity.aaqBackground.setCornerRadius(AppUtils.dpToPx(3, activity.getApplication()));

                    activity.discussionBackground = new GradientDrawable();
                    activity.discussionBackground.setColorFilter(Color.parseColor("#f5f5f5"), PorterDuff.Mode.SRC_IN);
                    activity.discussionBackground.setCornerRadius(AppUtils.dpToPx(3, activity.getApplication()));

                    // mutate gives this copy its own state, so its colour filter does not tint
                    // other users of the resource. The two arrows need separate copies so one can
                    // be white and the other black.
                    activity.aaqDrawable = activity.getResources().getDrawable(R.drawable.ic_arrow_up).mutate();
                    activity.aaqDrawable.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_IN);

                    activity.discussionDrawable = activity.getResources().getDrawable(R.drawable.ic_arrow_up).mutate();
                    activity.discussionDrawable.setColorFilter(Color.BLACK, PorterDuff.Mode.SRC_IN);
                }

                GradientDrawable foregroundBackground = activity.aaqBackground;
                Drawable foregroundDrawable = activity.aaqDrawable;
                // Selected items get the first background with a white arrow and count. All other
                // items get the second background with black ones.
                if (!question.isSelected()) {
                    foregroundBackground = activity.discussionBackground;
                    foregroundDrawable = activity.discussionDrawable;
                }

                holder.upvoteLayout.setBackground(foregroundBackground);
                holder.upvoteIcon.setBackground(foregroundDrawable);
                holder.upvoteCount.setTextColor(!question.isSelected() ? Color.BLACK : Color.WHITE);

                // Once cleared, later runs only re-attach this row until something marks it dirty
                // again.
                activity.comments.get(i).setDirty(false);
            }

            // Every comment must have a holder by now, since the block above adds one for any
            // missing id.
            activity.questionsLayout.addView(activity.discussionByKey.get(activity.comments.get(i).getSessionId()).view);
        }
    }
}

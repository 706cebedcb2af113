/*
 * Reacts to a new sort choice. It saves the chosen position, marks a send as pending, and pushes
 * each displayed comment view 100 dp right while fading it out. It then schedules
 * SortAnimationRunnable at 350 ms and ClearSortRunnable at 450 ms. Only comments that have an
 * entry in discussionByKey are animated.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.os.Handler;

import au.com.welvavan.evie.Models.AppUtils;

import com.jaredrummler.materialspinner.MaterialSpinner;

class SortSpinnerListener implements MaterialSpinner.OnItemSelectedListener {
    final InteractiveSessionActivity activity;

    SortSpinnerListener(InteractiveSessionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(MaterialSpinner view, int position, long id, Object item) {
        // Stored as the raw spinner index, so the saved preference depends on the spinner's item
        // order.
        AppUtils.putIntPref(activity.getApplication(), "aaqSortOrder", position);
        activity.sendPending = true;
        int animateCount = 0;
        for (int i = 0 ; i < activity.comments.size() ; i++) {
            String itemKey = activity.comments.get(i).getSessionId();
            if (activity.discussionByKey.containsKey(itemKey)) {
                // Animate
                if (activity.isViewVisible(activity.discussionByKey.get(itemKey).view)) {
                    activity.discussionByKey.get(itemKey).view.animate()
                                                                  .translationX(AppUtils.dpToPx(100, activity))
                                                                  .alpha(0)
                                                                  .setDuration(300)
                                                                  .start();
                    animateCount++;
                } else {
                    activity.discussionByKey.get(itemKey).view.animate()
                                                                  .translationX(AppUtils.dpToPx(100, activity))
                                                                  .alpha(0)
                                                                  .setDuration(0)
                                                                  .start();
                }
            }
        }

        // Take care of reordering
        new Handler().postDelayed(new SortAnimationRunnable(this, animateCount), 350);

        // After a little bit more we'll clear the sending state
        new Handler().postDelayed(new ClearSortRunnable(this), 450);
    }
}

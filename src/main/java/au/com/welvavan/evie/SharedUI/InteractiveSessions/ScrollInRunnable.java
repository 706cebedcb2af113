/*
 * Second half of the sort animation. It re-sorts and lays out the questions for real, then scrolls
 * to the top. Every comment view then fades and slides back in after a 100 ms delay, taking 300 ms
 * for the first parent.count entries in the new order and no time for the rest.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

class ScrollInRunnable implements Runnable {
    final SortAnimationRunnable parent;

    ScrollInRunnable(SortAnimationRunnable parent) {
        this.parent = parent;
    }

    @Override
    public void run() {
        InteractiveSessionActivity interactiveSessionActivity = parent.listener.activity;

        // Do sorting and layout for real
        interactiveSessionActivity.applySort(false);

        // Scroll back to the top
        interactiveSessionActivity.questionsScroll.scrollTo(0, 0);

        for (int i = 0 ; i < interactiveSessionActivity.comments.size() ; i++) {
            if (i < parent.count) {
                interactiveSessionActivity.discussionByKey.get(interactiveSessionActivity.comments.get(i).getSessionId()).view.animate().translationX(0).alpha(1).setStartDelay(100).setDuration(300).start();
            } else {
                interactiveSessionActivity.discussionByKey.get(interactiveSessionActivity.comments.get(i).getSessionId()).view.animate().translationX(0).alpha(1).setStartDelay(100).setDuration(0).start();
            }
        }
    }
}

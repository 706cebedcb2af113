package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.os.CountDownTimer;

/**
 * When the user has not swiped for a while, brings the swipe-assist button in.
 */
class AutoAdvanceTimer extends CountDownTimer {
    final HelpScreenActivity activity;

    AutoAdvanceTimer(HelpScreenActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    /**
     * Ticks are ignored; only the end of the countdown matters.
     */
    @Override
    public void onTick(long millisUntilFinished) {
    }

    /**
     * Fires once, when the full countdown has run out.
     */
    @Override
    public void onFinish() {
        activity.showSwipeAssist();
    }
}

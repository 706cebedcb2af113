package au.com.welvavan.evie.SharedUI;

import android.media.MediaPlayer;
import android.view.View;

/**
 * Starts the video where it was left once it is ready to play.
 */
class VideoPreparedListener implements MediaPlayer.OnPreparedListener {
    final VideoPlayerActivity activity;

    VideoPreparedListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        activity.loader.setVisibility(View.GONE);
        // Seek before start so playback resumes at the saved position, in milliseconds, instead of
        // the beginning.
        activity.videoView.seekTo(activity.position);
        activity.videoView.start();
    }
}

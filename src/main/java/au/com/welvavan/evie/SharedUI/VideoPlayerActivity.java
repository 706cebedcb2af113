/*
 * Full-screen video player for the URL passed in the intent extra "videoAddress". It uses a
 * VideoView with a MediaController. onCreate hides the status bar and dims the system bars, loads
 * the URI, then registers a VideoPreparedListener for when the video is ready. The playback
 * position is saved under "Position" when state is saved, and restored with a seek when state is
 * restored.
 */
package au.com.welvavan.evie.SharedUI;

import android.annotation.TargetApi;
import android.app.Activity;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import au.com.welvavan.rodean.R;

public class VideoPlayerActivity extends Activity {
    VideoView videoView;
    ProgressBar loader;
    private MediaController mediaController;
    int position = 0;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_player_activity);
        loader = (ProgressBar) findViewById(R.id.video_loader);

        // Low-profile mode dims the navigation and status bars. It is applied only on API 14 and
        // later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH){
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(uiOptions);
        }

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // The field is null on every new instance, so a controller is always created here.
        if (mediaController == null) {
            mediaController = new MediaController(VideoPlayerActivity.this);
        }

        videoView = (VideoView) findViewById(R.id.video_view);

        try {

            videoView.setMediaController(mediaController);
            // A missing extra makes Uri.parse throw. That is caught and logged, and the activity
            // stays open with nothing loaded.
            Uri video = Uri.parse(getIntent().getStringExtra("videoAddress"));
            videoView.setVideoURI(video);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }

        videoView.requestFocus();

        // When the video file ready for playback.
        videoView.setOnPreparedListener(new VideoPreparedListener(this));
    }

    //Restore the saved playback position
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Restoration runs after onCreate, so videoView already exists when seekTo is called.
        position = savedInstanceState.getInt("Position");
        videoView.seekTo(position);
    }

    //Save the Current position for playing
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        // The position is stored in milliseconds.
        super.onSaveInstanceState(savedInstanceState); savedInstanceState.putInt("Position", videoView.getCurrentPosition());
        // Playback is paused whenever state is saved, for example before rotation or when leaving
        // the screen.
        videoView.pause();
    }
}

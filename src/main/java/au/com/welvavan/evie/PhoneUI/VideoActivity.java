/*
 * Plays one video, chosen by an id in the launch intent, on a SurfaceView sized to keep the
 * video's aspect ratio. Loading starts only once the surface exists, because the player uses its
 * holder as the display. The player is released when the surface is destroyed. A locally found
 * file plays at once from a synchronously prepared player; otherwise the file name is appended to
 * a network address and the player prepares asynchronously. Both paths end in fitVideoAndPlay,
 * which sizes the surface and starts playback from seekPosition.
 */
package au.com.welvavan.evie.PhoneUI;

import android.app.Activity;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ExternalFileUris;
import au.com.welvavan.rodean.R;

import subtitles.SubtitleCue;
import subtitles.SubtitleTrack;

public class VideoActivity extends Activity implements SurfaceHolder.Callback{
    public MediaPlayer mediaPlayer;
    public SurfaceView surfaceView;
    public SurfaceHolder surfaceHolder;
    public SubtitleTrack subtitles;
    TextView txtSubtitles;
    int videoId;
    AppConfig settings;

    public String subtitleFile = "cap_auslan.srt";
    /**
     * Milliseconds passed to seekTo before each start. pendingTask copies the player's current
     * position into it when run.
     */
    public int seekPosition = 0;
    Handler handler = new Handler();

    private Runnable pendingTask = new Runnable(){


        @Override
        public void run() {
            seekPosition = mediaPlayer.getCurrentPosition();

        }

    };


    public void loadVideo(){

        // An id of 0 shows a configured message and closes the activity without touching the
        // player.
        if(videoId == 0) {
            Toast.makeText(this, settings.getModuleString(301), Toast.LENGTH_LONG).show();
            this.finish();
        }else {
            // The stored file name for this video id is first resolved as a local file. A null Uri
            // sends playback down the network path.
            String file = settings.getString(10, videoId, 43);
            Uri fileUri = ExternalFileUris.getExternalFileUri(this, file);



            if (fileUri == null) {

                // not stored locally, stream it from the network
                String networkFile = settings.getNetworkRedirect(this);
                Log.i("WELVAVAN",networkFile + file);
                // A new unprepared player is prepared asynchronously, and playback starts once
                // the listener fires.
                mediaPlayer = new MediaPlayer();
                try {
                    // The URL is the redirect base with the file name appended directly; no
                    // separator is added.
                    mediaPlayer.setDataSource(this, Uri.parse(networkFile + file));
                } catch (IOException e) {
                    Log.e("WELVAVAN", "Cannot open " + networkFile + file, e);
                    // The unprepared player is released and cleared, so surfaceDestroyed will not
                    // release it a second time, and the activity closes.
                    mediaPlayer.release();
                    mediaPlayer = null;
                    this.finish();
                    return;
                }
                // The display is attached before preparation so decoded frames go to this surface.
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        Log.i("WELVAVAN", "Ready");
                        onPlaybackReady();
                    }
                });
                // Returns at once. fitVideoAndPlay runs later from the prepared listener.
                mediaPlayer.prepareAsync();
            } else {
                // create prepares the player synchronously, so sizing and starting can follow
                // straight away.
                mediaPlayer = mediaPlayer.create(this, fileUri);
               mediaPlayer.setDisplay(surfaceHolder);
                fitVideoAndPlay();
            }
        }

    }
    public void showSubtitles(SubtitleCue subtitle) {
        // A null cue hides the text but keeps its layout space (INVISIBLE, not GONE). Otherwise
        // the cue text is rendered as HTML.
        if (subtitle == null) {
            txtSubtitles.setVisibility(View.INVISIBLE);
        } else {
            txtSubtitles.setText(Html.fromHtml(subtitle.text));
            txtSubtitles.setVisibility(View.VISIBLE);
        }
    }
    public void onPlaybackReady() {
        fitVideoAndPlay();

    }
    public void fitVideoAndPlay() {
        int screenWidth = surfaceView.getWidth();
        int screenHeight = surfaceView.getHeight();
        float screenProportion = (float)screenWidth / (float)screenHeight;
        int mWidth = mediaPlayer.getVideoWidth();
        int mHeight = mediaPlayer.getVideoHeight();
        float videoProportion = (float)mWidth / (float)mHeight;

        // scale the surface to fit the video inside the view, keeping its aspect ratio
        int newWidth,newHeight;
        // Example: a 1920x1080 view (1.78) with a 640x480 video (1.33) takes this branch and gives
        // 1080 x 1.33 = 1440 wide by 1080 high. A 1080x1920 view (0.56) with a 1920x1080 video
        // takes the other branch and gives 1080 wide by 1080 / 1.78 = 607 high.
        if(screenProportion > videoProportion)
        {
            newWidth = (int)(screenHeight * videoProportion);
            newHeight = screenHeight;

        }else
        {
            newWidth = screenWidth;
            newHeight = (int)(screenWidth / videoProportion);

        }
        // The surface buffer gets the fitted size before seeking and starting.
        surfaceHolder.setFixedSize(newWidth,newHeight);

        mediaPlayer.seekTo(seekPosition);
        mediaPlayer.start();
    }
public boolean isSubtitleAllowed(){
    // Returns true in every case.
    return true;
}
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = AppConfig.getInstance(this);

        Intent intent = getIntent();
       // A missing K10 extra reads as 0, which loadVideo treats as no video.
       videoId =  intent.getIntExtra("K10",0);
        this.setContentView(R.layout.activity_video);
        txtSubtitles = (TextView)findViewById(R.id.txtSubtitles);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        surfaceHolder = surfaceView.getHolder();
        // Loading waits for surfaceCreated, which only fires because this callback is registered.
        surfaceHolder.addCallback(this);

    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceholder, int i, int j, int k) {
        Log.i("AN","Surface Changed");
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceholder) {
        Log.i("AN","Surface Created");
       // Each newly created surface starts a new load, and seekPosition sets where playback
       // begins.
       loadVideo();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
        Log.i("AN","Surface Destroyed");
        // The null check covers a surface destroyed before a player was made, or after the open
        // failure above already released and cleared it.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

    }

}

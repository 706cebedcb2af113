/*
 * Runs a full-screen composer for a new status that is not tied to any item, since the send
 * endpoints get reference ids of 0. onCreate places a 100 dp box over the position of the
 * launching view, passed as intent extras, and after 200 ms grows it toward the touch point into a
 * nearly full-height box. Sending goes through submitStatus, to PostStatusTask for text or to
 * uploadStatus and ImageUploader when a picked image is held in imageUri. An image upload, whether
 * it succeeds or fails, ends in finishAfterDelay, which flags a pending refresh on AppConfig and
 * closes the screen.
 */
package au.com.welvavan.evie.SharedUI;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Models.AlertModuleLauncher;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Views.CircleButtonView;
import au.com.welvavan.rodean.R;

import org.json.JSONObject;

public class PostStatusActivity extends ImageSelectFragment {

    /**
     * Set when a post starts; after that, submitStatus ignores further taps.
     */
    boolean sending = false;
    AlertModuleLauncher helper;

    /**
     * A held image is uploaded even with empty text. Otherwise empty text is ignored, and
     * non-empty text goes to PostStatusTask on the comment endpoint with reference ids of 0.
     */
    private void submitStatus(String text) {

        if (sending)
            return;

        // For the image path, the sending flag is set inside uploadStatus rather than here.
        if (imageUri != null) {
            uploadStatus(text);
            return;
        } else if (TextUtils.isEmpty(text)) {
            return;
        }

        sending = true;

        try {
            JSONObject params = AppConfig.buildDefaultJson(this);
            params.put("refTemplateId", 0);
            params.put("refModuleId", 0);
            params.put("text", text);

            showLoading();
            new PostStatusTask(this, ApiEndpoints.getAddCommentUrl()).execute(params);

        } catch (Exception ex) {

        }
    }

    /**
     * Sends the text with the picked image, its rotation and a 1024 by 1024 limit. Both outcomes
     * call finishAfterDelay, so the screen also closes after a failed upload.
     */
    private void uploadStatus(String text) {

        try {

            com.loopj.android.http.RequestParams params = AppConfig.buildDefaultParams(this);
            params.put("refTemplateId", 0);
            params.put("refModuleId", 0);
            params.put("text", text);
            showLoading();
            // The flag is set after showLoading, so the overlay is already revealing when further
            // taps start being ignored.
            sending = true;

            au.com.welvavan.evie.Models.Upload.ImageUploader.upload(
                    this,
                    ApiEndpoints.getAddCommentImageUrl(),
                    imageUri,
                    params,
                    rotation,
                    1024.0f, 1024.0f,
                    new au.com.welvavan.evie.Models.Upload.ImageUploader.Callback() {
                        @Override
                        public void onFail() {
                            onPostFailed();
                            finishAfterDelay();
                        }

                        @Override
                        public void onSuccess(String filename) {
                            imageUri = null;
                            onPostSucceeded();
                            finishAfterDelay();
                        }
                    });

        } catch (Exception ex) { }
    }

    final void onPostSucceeded() { }
    final void onPostFailed() { }

    /**
     * Reveals the loading overlay, in config color 29, from the centre of the send button.
     */
    private void showLoading() {
        final View loading = findViewById(R.id.comment_loading);
        loading.setBackgroundColor(AppConfig.getInstance(this).getColor(29));
        View revealFrom = findViewById(R.id.comment_send);
        AppUtils.revealViewAt(loading, revealFrom.getLeft() + (revealFrom.getWidth() / 2), revealFrom.getTop() + (revealFrom.getHeight() / 2));
    }

    /**
     * Sets pendingRefresh on the shared AppConfig, then one second later hides the overlay and
     * finishes. The flag is set whether or not the post succeeded.
     */
    final void finishAfterDelay() {

        AppConfig.getInstance(this).pendingRefresh = 1;

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(R.id.comment_loading).setVisibility(View.GONE);
                finish();
            }

        }, 1000);
    }

    @Override
    public void onImageStateChanged() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        int statusBarOffset = 0;

        // On API 19 and later phones the status bar is made translucent, so the layout reaches the
        // top of the screen and the offset stays 0. Tablets and older versions keep the status
        // bar, and its height, read from the platform's status_bar_height dimension, is subtracted
        // from the shared y position.
        if (Build.VERSION.SDK_INT >= 19 && !getResources().getBoolean(R.bool.is_tablet)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            statusBarOffset = 0;
            int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0) {
                statusBarOffset = getResources().getDimensionPixelSize(id);
            }
        }

        setContentView(R.layout.new_status_activity);

        Intent thisIntent = getIntent();
        // Position and size of the view the composer grows from, plus the touch point; any missing
        // extra defaults to 0.
        int sharedX = thisIntent.getIntExtra("sharedX", 0);
        int sharedY = thisIntent.getIntExtra("sharedY", 0);
        int sharedW = thisIntent.getIntExtra("sharedW", 0);
        int sharedH = thisIntent.getIntExtra("sharedH", 0);
        final int touchX = thisIntent.getIntExtra("touchX", 0);
        final int touchY = thisIntent.getIntExtra("touchY", 0);


        final RelativeLayout commentBox = (RelativeLayout)getLayoutInflater().inflate(R.layout.activity_feed_post_status, null);

        ((EditText)commentBox.findViewById(R.id.comment_text)).setHint(AppConfig.getInstance(this).getModuleString(80));
        commentBox.setVisibility(View.INVISIBLE);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(sharedW, AppUtils.dpToPx(100, this));
        // Aligns the box's bottom with the shared view's bottom. Example: sharedY 400, sharedH 50,
        // offset 0 and 100 dp equal to 200 px give a top margin of 400 - 0 - 150 = 250, so the box
        // spans 250 to 450 and the shared view spans 400 to 450.
        rp.setMargins(sharedX, sharedY - statusBarOffset - (AppUtils.dpToPx(100, this) - sharedH), 0, 0);
        commentBox.setLayoutParams(rp);
        commentBox.setBackgroundColor(Color.WHITE);
        ((RelativeLayout)findViewById(R.id.new_status_holder)).addView(commentBox);

        // The 200 ms delay gives the box time to be laid out, so getHeight and the decor view
        // height are measured values when the animators are built.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams)commentBox.getLayoutParams();
                // The final height is the window height less 70 dp, and the top margin moves to 70
                // dp above the touch point.
                int newHeight = PostStatusActivity.this.getWindow().getDecorView().getHeight() - AppUtils.dpToPx(70, PostStatusActivity.this);
                ValueAnimator vAnimator = ValueAnimator.ofInt(rp.topMargin, touchY - AppUtils.dpToPx(70, PostStatusActivity.this));
                vAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        Integer val = (Integer) valueAnimator.getAnimatedValue();
                        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) commentBox.getLayoutParams();
                        // setMargins also zeroes the left margin, so the box moves from sharedX to
                        // the left edge on the first frame.
                        rp.setMargins(0, val, 0, 0);
                        commentBox.setLayoutParams(rp);
                    }
                });
                ValueAnimator hAnimator = ValueAnimator.ofInt(commentBox.getHeight(), newHeight);
                hAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator valueAnimator) {
                        Integer val = (Integer) valueAnimator.getAnimatedValue();
                        RelativeLayout.LayoutParams rp = (RelativeLayout.LayoutParams) commentBox.getLayoutParams();
                        rp.height = val;
                        commentBox.setLayoutParams(rp);
                    }
                });

                // Both animators run together with their default duration, and when the set starts
                // the box becomes visible and is revealed from the touch point through
                // AppUtils.revealViewAt.
                if (Build.VERSION.SDK_INT >= 11) {

                    AnimatorSet set = new AnimatorSet();
                    set.playTogether(hAnimator, vAnimator);

                    set.addListener(new android.animation.Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(android.animation.Animator animator) {
                            commentBox.setVisibility(View.VISIBLE);
                            AppUtils.revealViewAt(commentBox, touchX, touchY);
                        }

                        @Override
                        public void onAnimationEnd(android.animation.Animator animator) {

                        }

                        @Override
                        public void onAnimationCancel(android.animation.Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(android.animation.Animator animator) {

                        }
                    });

                    set.start();

                } else {

                    // This branch shows the box at once and runs each animator separately for 500
                    // ms, with no reveal.
                    commentBox.setVisibility(View.VISIBLE);
                    hAnimator.setDuration(500);
                    vAnimator.setDuration(500);
                    hAnimator.start();
                    vAnimator.start();
                }
            }
        }, 200);

        final CircleButtonView sendButton = (CircleButtonView)findViewById(R.id.comment_send);
        sendButton.setClickable(true);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text field is looked up by id at tap time inside the added comment box.
                submitStatus(((EditText)findViewById(R.id.comment_text)).getText().toString());
            }
        });

        findViewById(R.id.comment_pic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startImagePicker();
                return;
            }
        });

        helper = new AlertModuleLauncher(this);
    }

    /**
     * Builds the image preview below the composer bar, left-aligned with it and as wide as it,
     * with rotate and remove buttons that send clicks to this activity. The image is decoded to
     * 120 dp at rotation 0.
     */
    @Override
    protected void loadImage(Uri imageUri) {

        previewLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.image_selector_bottom, null);
        int h = AppUtils.dpToPx(170, this);

        final View upsell = findViewById(R.id.comment_bottom);
        // Uses the bar's laid-out width, so the bar must already be laid out; before layout the
        // width is zero.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(upsell.getWidth(), h);
        lp.addRule(RelativeLayout.BELOW, R.id.comment_bottom);
        lp.addRule(RelativeLayout.ALIGN_LEFT, R.id.comment_bottom);
        previewLayout.setLayoutParams(lp);
        RelativeLayout root = (RelativeLayout)findViewById(R.id.new_status_holder);
        root.addView(previewLayout);

        int tint = AppConfig.getInstance(this).getColor(29);

        ImageView left = (ImageView)previewLayout.findViewById(R.id.image_select_left);
        left.setOnClickListener(this);
        left.setImageBitmap(ImageLoader.tintResource(this, R.drawable.rotate_left, tint));
        ImageView right = (ImageView)previewLayout.findViewById(R.id.image_select_right);
        right.setOnClickListener(this);
        right.setImageBitmap(ImageLoader.tintResource(this, R.drawable.rotate_right, tint));
        ImageView remove = (ImageView)previewLayout.findViewById(R.id.image_select_remove);
        remove.setOnClickListener(this);
        remove.setImageBitmap(ImageLoader.tintResource(this, R.drawable.remove, tint));

        rotationTarget = (ImageView)previewLayout.findViewById(R.id.image_image);
        rotation = 0;

        float displaySize = AppUtils.dpToPx(120, this);

        try {

            // A decode failure leaves the preview empty with no message, while imageUri is still
            // stored and later sent.
            Bitmap image = BitmapUtils.decodeUri(this, imageUri, displaySize, displaySize);
            rotationTarget.setImageBitmap(image);

        } catch (Exception ex) {

        }

        this.imageUri = imageUri;

        // The preview is added invisible and shown after 500 ms.
        previewLayout.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                previewLayout.setVisibility(View.VISIBLE);
            }
        }, 500);
    }
}

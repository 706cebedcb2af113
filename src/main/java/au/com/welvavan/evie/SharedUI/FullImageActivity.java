/*
 * Shows one image full screen in a zoomable view under a loading label. The image comes from the
 * "imageUrl" extra through Picasso and FullImageLoadCallback, or else from a local file path in
 * "imageUri" decoded to at most 4096 by 4096. An optional description from "imageDesc" is shown
 * with it.
 */
package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.rodean.R;

import com.jsibbold.zoomage.ZoomageView;

import java.io.File;

public class FullImageActivity extends Activity {

    TextView loadingText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window draws no background of its own, so only the layout shows behind the image.
        getWindow().setBackgroundDrawable(null);
        setContentView(R.layout.full_image_activity);

        ZoomageView imageView = (ZoomageView) findViewById(R.id.image_zoom_view);
        loadingText = (TextView)findViewById(R.id.loading_text);
        loadingText.setText(AppConfig.getInstance(this).getModuleString(EvieLog.loadingLabel));

        String imagePath = getIntent().getStringExtra("imageUrl");
        String imageUri = getIntent().getStringExtra("imageUri");
        String imageDesc = getIntent().getStringExtra("imageDesc");

        System.gc();

        // A non-empty URL takes precedence over the file path; with neither, or after a failed
        // decode, no image is set.
        if (imagePath != null && !TextUtils.isEmpty(imagePath)) {

            com.squareup.picasso.Picasso.get()
                    .load(imagePath)
                    .into(imageView, new FullImageLoadCallback(this));

        } else if (imageUri != null && !TextUtils.isEmpty(imageUri)) {

            try {
                imageView.setImageBitmap(BitmapUtils.decodeUriScaledRetry(this, Uri.fromFile(new File(imageUri)), 4096, 4096, 0, 0));

            } catch (Exception ex) {
            }
        }

        // The description view stays hidden unless a non-empty "imageDesc" is passed.
        if (imageDesc != null && !TextUtils.isEmpty(imageDesc)) {
            TextView descView = (TextView)findViewById(R.id.full_image_desc);
            descView.setVisibility(View.VISIBLE);
            descView.setText(imageDesc);
        }
    }
}

/*
 * Reads a description and a local file path from the intent extras, shows the description and
 * loads the file into the image view with Picasso. The rotate button's listener is given this
 * activity.
 */
package au.com.welvavan.evie.Views;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.rodean.R;

import com.squareup.picasso.Picasso;

import java.io.File;

/**
 * Activity that shows a logged image full screen with its description and a rotate button.
 */
public class FullImageView extends Activity {

    float rotationAngle;
    Uri imageUri;

    private Context context;

    ImageView fullImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;

        // Set up the UI
        setContentView(R.layout.image_log_view_fragment);

        // Find the views to populate
        fullImage = (ImageView) findViewById(R.id.imageLog_full);
        TextView descField = (TextView) findViewById(R.id.description);
        ImageButton rotateBtn = (ImageButton) findViewById(R.id.rotateBtn);

        descField.setText(getIntent().getStringExtra("imageDesc"));
        // The imageUrl extra is used as a file system path and must be present.
        imageUri = Uri.fromFile(new File(getIntent().getStringExtra("imageUrl")));

        // The image is decoded at 800 by 800 pixels instead of full size, and no_data is shown
        // until it loads.
        Picasso.get().load(imageUri).resize(800, 800).placeholder(R.drawable.no_data).into(fullImage);

        rotateBtn.setOnClickListener(new FullImageRotateListener(FullImageView.this));
    }
}

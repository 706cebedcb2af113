/*
 * A tappable image field for feedback forms that shows a placeholder until an image is chosen. A
 * tap hands the view to an ImageSelectionLauncher, and setSelectedImage stores the chosen Uri and
 * shows a downsampled preview. The chosen image is read through getUri; isLoaded reports whether
 * one is stored, and reload goes back to the placeholder.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.DataSource;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ModuleData;
import au.com.welvavan.rodean.R;

public class FeedbackImage extends ImageView implements DataSource {

    // Options for this feedback field
    public ModuleData.ContentItem feedbackOption;

    private ImageSelectionLauncher selectionLauncher;
    private Uri imageUri;

    public FeedbackImage(Context context) {
        super(context);
        setPlaceholder();
    }

    public FeedbackImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPlaceholder();
    }

    public FeedbackImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setPlaceholder();
    }

    private void setPlaceholder() {
        this.setImageResource(R.drawable.feedback_select_image);
    }

    /**
     * With no launcher set, a tap does nothing.
     */
    private void notifyLauncher() {
        if (selectionLauncher != null) {
            selectionLauncher.launchImageSelection(FeedbackImage.this);
        }
    }

    @Override
    public boolean isLoaded() {
        return imageUri != null;
    }

    @Override
    public void reload() {
        imageUri = null;
        setPlaceholder();
    }

    @Override
    public String getData() {
        // The image is not given as text; callers read it with getUri.
        return null;
    }

    public Uri getUri() {
        return imageUri;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // Consuming the down event makes the up event come to this view. Every up starts
        // selection, wherever the finger ends.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }

        if (event.getAction() == MotionEvent.ACTION_UP) {
            notifyLauncher();
            return true;
        }

        return super.onTouchEvent(event);
    }

    public void setImageSelectionLauncher(ImageSelectionLauncher selectionLauncher) {
        this.selectionLauncher = selectionLauncher;
    }

    public void setSelectedImage(Uri uri) {
        // The Uri is stored before decoding, so isLoaded is true even when the preview fails to
        // load.
        imageUri = uri;
        try {
            // The preview is decoded with sampling to fit a 150dp square, converted to pixels.
            int sizeInPx = AppUtils.dpToPx(150, getContext());
            try {
                Bitmap imageBitmap = BitmapUtils.decodeUriSampled(getContext(), uri, sizeInPx, sizeInPx, 0);
                setImageBitmap(imageBitmap);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(getContext(), AppConfig.getInstance(getContext()).getModuleString(EvieLog.code548), Toast.LENGTH_LONG).show();
            }
        } catch (Exception ex) {
            EvieLog.logMessage("FeedbackImage: " + ex.getMessage());
        }
    }
}

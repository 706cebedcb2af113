package au.com.welvavan.evie.Models.imaging;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import androidx.core.app.ActivityCompat;

/**
 * Lets the user pick an image from the gallery or take one with the camera, and hands the result
 * to its callback. The activity forwards its activity and permission results here.
 */
public class ImagePicker {
    /**
     * These codes must not clash with the activity's own request codes, since it forwards every
     * result here.
     */
    static final int PICK_REQUEST = 3101;
    static final int CAMERA_PERMISSION_REQUEST = 3102;

    private Activity activity;
    private ImageCallback callback;
    /**
     * Set while the camera permission is being asked for; the answer opens the chooser.
     */
    private boolean waitingForPermission = false;

    public ImagePicker(Activity activity, ImageCallback callback) {
        this.activity = activity;
        this.callback = callback;
    }

    public void start() {
        prepare();
        show();
    }

    /**
     * Asks for the camera permission once if it is missing; the gallery needs none.
     */
    public void prepare() {
        // The flag stops a second prepare from asking again while the permission dialog is still
        // open.
        if (!hasCamera() && !waitingForPermission) {
            waitingForPermission = true;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, CAMERA_PERMISSION_REQUEST);
        }
    }

    /**
     * Opens a chooser for the gallery, with the camera offered as well when it may be used.
     */
    public void show() {
        // While permission is pending the chooser is not opened here; the permission result opens
        // it.
        if (waitingForPermission) return;
        Intent gallery = new Intent(Intent.ACTION_GET_CONTENT);
        gallery.setType("image/*");
        Intent chooser = Intent.createChooser(gallery, null);
        // The camera is offered only when permission is granted. Otherwise the gallery alone is
        // shown.
        if (hasCamera())
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{new Intent(MediaStore.ACTION_IMAGE_CAPTURE)});
        activity.startActivityForResult(chooser, PICK_REQUEST);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes, cancelled picks and empty results are ignored.
        if (requestCode != PICK_REQUEST || resultCode != Activity.RESULT_OK || data == null) return;
        // A gallery pick carries a Uri; a camera capture without an output file carries its bitmap.
        if (data.getData() != null)
            callback.onImageUriSelected(data.getData());
        else if (data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap)
            callback.onBitmapSelected((Bitmap) data.getExtras().get("data"));
    }

    public void handleRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != CAMERA_PERMISSION_REQUEST) return;
        waitingForPermission = false;
        // The chooser opens whether the camera permission was granted or denied.
        show();
    }

    private boolean hasCamera() {
        return ActivityCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED;
    }
}

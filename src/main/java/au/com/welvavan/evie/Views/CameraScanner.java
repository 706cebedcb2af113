/*
 * Wraps a camera preview surface and tries to decode a barcode with zxing in every preview frame,
 * passing each result to the registered handler. startCamera opens the camera, but the preview
 * starts only when the camera is open and the surface is valid, whichever comes last. Destroying
 * the surface or calling stopCamera releases the camera. With switching enabled, a button passes
 * camera changes to the listener given at construction.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.hardware.Camera;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import camera.scanner.view.callback.CameraSwitchListener;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Camera preview that decodes each preview frame with zxing and reports every code it reads.
 * With two cameras it shows a button that asks its switch listener to change camera.
 */
public class CameraScanner extends FrameLayout implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private final SurfaceView surface;
    /**
     * One reader is reused for every frame and reset after each attempt.
     */
    private final MultiFormatReader reader = new MultiFormatReader();
    private ScanResultListener handler;
    /**
     * Null before startCamera and after stopCamera; startPreview does nothing while it is null.
     */
    private Camera camera;

    public CameraScanner(Context context, final CameraSwitchListener switchListener, boolean canSwitch) {
        super(context);
        surface = new SurfaceView(context);
        surface.getHolder().addCallback(this);
        addView(surface);
        if (canSwitch) {
            Button switchButton = new Button(context);
            switchButton.setText("\u21BB");
            switchButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    switchListener.switchCamera();
                }
            });
            addView(switchButton, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
    }

    public void setResultHandler(ScanResultListener handler) {
        this.handler = handler;
    }

    public void startCamera(int cameraId) {
        camera = Camera.open(cameraId);
        // If the surface is not ready yet, surfaceCreated starts the preview once it is.
        if (surface.getHolder().getSurface() != null && surface.getHolder().getSurface().isValid())
            startPreview(surface.getHolder());
    }

    public void stopCamera() {
        if (camera != null) {
            // The callback is cleared before stopping so no frame reaches onPreviewFrame after
            // release.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    private void startPreview(SurfaceHolder holder) {
        if (camera == null)
            return;
        // Failures to attach the display or start the preview are ignored, leaving no preview.
        try {
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception ex) {
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        startPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // The camera is released with the surface; a new surface does not reopen it, so
        // startCamera must be called again.
        stopCamera();
    }

    /**
     * Frames arrive in the default NV21 format, whose first width x height bytes are the luminance.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        // Nothing to do without a handler or frame data.
        if (handler == null || data == null)
            return;
        try {
            Camera.Size size = cam.getParameters().getPreviewSize();
            // The whole frame is the crop, with no flip; for 640x480 the first 307200 bytes are
            // read as luminance.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
            // No hints were set on the reader, so its default formats are tried.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            // Runs for every frame that decodes, so a code held in view is reported again and
            // again.
            handler.onScanResult(result);
        } catch (Exception ex) {
            // no code in this frame
        } finally {
            // Clears the readers' per-decode state before the next frame, whether this frame
            // decoded or not.
            reader.reset();
        }
    }
}

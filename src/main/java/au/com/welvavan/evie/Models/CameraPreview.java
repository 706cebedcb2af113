/*
 * SurfaceView that shows a Camera preview on its surface. Each surface change stops any preview,
 * then reattaches the display, the stored preview callback and the autofocus callback, and
 * restarts it. Surface creation only attaches the display. pickPreviewSize chooses among a
 * camera's supported preview sizes.
 */
package au.com.welvavan.evie.Models;

import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.List;

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {
    private SurfaceHolder holder;
    private Camera camera;
    private Camera.PreviewCallback previewCallback;
    private Camera.AutoFocusCallback autoFocusCallback;

    /**
     * Prefers the widest square size and falls back to the first entry when none is square. For
     * example, 640x480, 320x320 and 480x480 give 480x480, while 640x480 and 1280x720 give 640x480.
     * An empty list throws from get(0).
     */
    public static Camera.Size pickPreviewSize(List<Camera.Size> sizes) {
        Camera.Size result = null;
        for (Camera.Size i : sizes) {
            if (i.width == i.height) {
                if (result == null) {
                    result=i;
                } else {
                    if (result.width < i.width) {
                        result = i;
                    }
                }
            }
        }
        return result == null ? sizes.get(0) : result;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.i("WELVAVAN", "SURFACE CHANGED");

        this.holder = holder;
        if (this.holder.getSurface() == null){
            // preview surface does not exist
            return;
        }

        // stop preview before making changes
        try {
            camera.stopPreview();
        } catch (final Exception e) {
            // ignore: tried to stop a non-existent preview
        }

        // start preview again
        try {
            camera.setPreviewDisplay(this.holder);
            camera.setPreviewCallback(this.previewCallback);
            camera.startPreview();
            // autoFocus comes after startPreview because the Camera API focuses only during an
            // active preview. A failure in any of these four calls ends in the same single log
            // line.
            camera.autoFocus(this.autoFocusCallback);

        } catch (final Exception e) {
            Log.d("DBG", "Error starting camera preview: " + e.getMessage());
        }
    }



    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Only the display is attached here. The preview itself starts in surfaceChanged,
            // which the system calls after creation.
            camera.setPreviewDisplay(holder);
        } catch (Exception exception) {
            Log.d("DBG", "Error setting camera preview: " + exception.getMessage());
        }
    }


    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    protected CameraPreview() {
        super(null);
    }
}

/*
 * Shows a borderless, dimmed dialog holding a camera preview and passes each decoded code to the
 * abstract onCodeScanned. The constructor first checks which cameras the device declares. It then
 * opens camera 0 briefly to read a supported preview size and sizes a centred preview box from
 * that size's aspect ratio and 90% of the shorter screen side. show() starts the scanner and
 * attaches its view, and both dismiss() and the back key stop it first. The chosen camera index is
 * kept in a preference that switchCamera rewrites, so the next dialog opens the same camera.
 */
package au.com.welvavan.evie.Views;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.CameraPreview;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.rodean.R;
import camera.scanner.view.callback.CameraSwitchListener;

import com.google.zxing.Result;

import java.util.List;

public abstract class CameraScanDialog extends Dialog implements ScanResultListener, CameraSwitchListener {
    public abstract void onCodeScanned(CameraScanDialog scanDialog, String value);

    private CameraScanner scanner;
    private FrameLayout previewContainer;
    private Camera camera;
    /**
     * Last decoded text, set just before onCodeScanned is called.
     */
    private String scannedText;
    private boolean started = false;
    private boolean hasFlash = false;
    private boolean hasCamera = false;
    private boolean hasFrontCamera = false;
    private boolean hasBackCamera = false;
    /**
     * Index passed to the scanner: 0 or 1, flipped by switchCamera and stored under the preference
     * key "0".
     */
    private int cameraId = 0;
    private boolean landscape;


    @SuppressLint("NewApi")
    public CameraScanDialog(Context context, boolean landscape) {
        super(context, R.style.DoNotDim);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(new ColorDrawable(0x88000000));

        this.landscape = landscape;

        // Must run before the scanner is built, because the flag passed to it needs both camera
        // flags.
        checkCameraFeatures();

        this.scanner = new CameraScanner(getContext(), this, hasBackCamera && hasFrontCamera);

        // Reads the same preference switchCamera writes, so the last chosen camera is reused.
        cameraId = AppUtils.getIntPrefOrZero(getContext(), "0");

        // Fallback size when no camera opens; 500 by 500 gives a square box with ratio 1.
        int width = 500;
        int height = 500;

        camera = openCamera();
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
            Camera.Size size = CameraPreview.pickPreviewSize(sizes);

            width = size.width;
            height = size.height;
        }

        // The camera is held only long enough to read its preview size; the field is cleared in
        // every case so nothing here keeps it open.
        try {
            camera.release();
        } catch (Exception ignored) {
        } finally {
            camera = null;
        }

        int scrW;
        int scrH;

        // Display.getSize exists from Honeycomb on; older releases use the separate width and
        // height getters.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            Point size = new Point();

            WindowManager windowManager = getWindow().getWindowManager();
            windowManager.getDefaultDisplay().getSize(size);

            scrW = size.x;
            scrH = size.y;
        } else {
            Display defaultDisplay = getWindow().getWindowManager().getDefaultDisplay();

            scrW = defaultDisplay.getWidth();
            scrH = defaultDisplay.getHeight();
        }

        String cid = AppUtils.getProjectId(context);
        if (AppUtils.isValidUuid(cid)) {
            AppConfig cfg = AppConfig.getInstance(context);
            hasFlash = cfg.isFeatureOn(17);
        }

        // setup screen

        float w = width;
        float h = height;
        // Aspect ratio of the preview size, width over height; for 1280 by 720 it is about 1.78.
        float r = w / h;

        float k = 0.9f;

        // Ninety percent of the shorter screen side; a 1080 by 1920 screen gives 972.
        int szScr = (int)(scrW > scrH ? scrH * k : scrW * k);

        RelativeLayout mainLayout = new RelativeLayout(getContext());
        mainLayout.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        previewContainer = new FrameLayout(getContext());
        // The short side gets szScr and the long side gets szScr times r. With r 1.78 and szScr
        // 972, landscape makes a 1728 by 972 box and portrait makes 972 by 1728.
        if (landscape) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                (int) ((float) szScr * r),
                szScr);

            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            previewContainer.setLayoutParams(lp);
        } else {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                szScr,
                (int) ((float) szScr * r));

            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            previewContainer.setLayoutParams(lp);
        }

        mainLayout.addView(previewContainer);

        setContentView(mainLayout);
    }

    /**
     * Always opens camera index 0, whatever cameraId holds; logs the failure and returns null when
     * it cannot be opened.
     */
    public static Camera openCamera() {
        Camera c = null;
        try {
            c = Camera.open(0);
        } catch (Exception e) {
            Log.i("WELVAVAN", "NO CAMERA: " + e.getMessage());
        }
        return c;
    }

    /**
     * Sets hasCamera and the matching front or back flag from the package manager's declared
     * features; each flag stays false when its feature is absent.
     */
    private void checkCameraFeatures() {
        PackageManager pm = getContext().getPackageManager();
        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
            hasCamera = true;
            hasFrontCamera = true;
        }

        if (pm.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            hasCamera = true;
            hasBackCamera = true;
        }

    }

    @Override
    public void onScanResult(Result result) {
        // Stores the decoded text, then hands it with this dialog to the subclass.
        scannedText = result.getText();
        onCodeScanned(this, scannedText);
    }


    /**
     * The scanner view is removed from the container, if present, and added again on every call,
     * so the same dialog can be shown more than once.
     */
    public void startScanning() {

        // Skipped entirely when the device reports no camera; the camera is started before its
        // view is attached.
        if (hasFrontCamera || hasBackCamera) {
            scanner.setResultHandler(this);
            scanner.startCamera(cameraId);
            previewContainer.removeView(scanner);
            previewContainer.addView(scanner);
        }
    }

    public void stopScanning() {
        scanner.stopCamera();
    }

    @Override
    public void switchCamera() {

        // Only runs when there are both front and back cameras. The camera is stopped and the
        // calling thread sleeps 200 ms. The index then flips between 0 and 1 and is saved before
        // the restart. Any exception is logged and not rethrown; if it comes from startCamera, the
        // preview stays stopped.
        if (hasFrontCamera && hasBackCamera) {

            try {
                scanner.stopCamera();
                Thread.sleep(200);

                if (cameraId == 0) {
                    cameraId = 1;
                } else {
                    cameraId = 0;
                }

                AppUtils.putIntPref(getContext(), "0", cameraId);

                scanner.startCamera(cameraId);
            } catch (Exception ex) {
                EvieLog.logMessage(ex.getMessage());
            }

        }
    }

    @Override
    public void dismiss() {
        // Scanning stops before the window goes, so the camera is not left running.
        stopScanning();
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Same order as dismiss, for the back key.
        stopScanning();
        super.onBackPressed();
    }

    @Override
    public void show() {
        // The window must be showing before the scanner view is attached. If starting fails, a
        // configured error message is shown as a toast and dismiss stops the scanner and closes
        // the dialog.
        super.show();

        try {
            startScanning();
        } catch (Exception ex) {
            AppConfig cfg = AppConfig.getInstance(getContext());
            Toast.makeText(getContext(), cfg.getModuleString(EvieLog.STRING_CAMERA_ERROR), Toast.LENGTH_LONG).show();
            dismiss();
        }
    }

}

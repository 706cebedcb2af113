/*
 * Shows a route as a sequence of image steps. onCreate reads the start node, end node and
 * wayfinding id from the intent, lets saved state override the nodes, loads the repository for
 * that id and fetches the steps between the nodes. showStep decodes the current step's bitmap,
 * colours the background from its corner pixel and labels it "n of m". On out-of-memory errors it
 * retries after a delay. The previous and next buttons move currentStep within bounds. The camera
 * button requests permission and opens a scan dialog, and a valid scanned code can move the start
 * node and reload the route from step 0.
 */
package au.com.welvavan.evie.SharedUI;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Views.CameraScanDialog;
import au.com.welvavan.evie.Views.FancyImageView;
import au.com.welvavan.rodean.R;
import au.com.welvavan.wayfinding.data.Waypoint;
import au.com.welvavan.wayfinding.data.WayfindingRepository;
import au.com.welvavan.wayfinding.data.WayfindingStep;

import java.util.ArrayList;

public class WayfindingActivity extends Activity implements View.OnClickListener {
    FancyImageView image;
    private TextView stepText;
    private ImageButton previousButton;
    private ImageButton nextButton;
    private ImageButton cameraButton;
    CameraScanDialog cameraDialog;

    private int startNode;
    private int endNode;
    private String wayfindingId;
    /**
     * Zero-based index into steps. The on-screen label shows it plus one.
     */
    int currentStep = 0;
    ArrayList<WayfindingStep> steps;
    private Handler handler = new Handler();

    boolean active = true;

    private boolean noData = false;
    /**
     * Counts consecutive out-of-memory failures in showStep. It is reset after any successful
     * decode.
     */
    private int retryCount = 0;
    private Handler retryHandler = new Handler();
    private Runnable retryRunnable = new RetryRunnable(this);

    // setup the label for the button in a shared way
    private String formatStepLabel(int step, int stepCount)
    {
        AppConfig appSettings = AppConfig.getInstance(getApplicationContext());
        // For step 2 of 5 this gives the first module string, a newline, then "2", the second
        // module string and "5".
        return String.format("%s\n%d %s %d", appSettings.getModuleString(EvieLog.code354), step, appSettings.getModuleString(EvieLog.code355), stepCount);
    }

    /*
     * Handle a scanned code of the form "sm~<wayfindingId>~<waypoint>".
     * If it points at a different start node, reload the steps from there.
     */
    final void handleWayfindingCode(String result)
    {
        try
        {
            // Expects exactly three parts, such as "sm~X~12". split drops trailing empty strings,
            // so "sm~X~" yields two parts and fails the length check.
            String[] parts = result.split("~");
            if(parts.length != 3)
            {
                // Every failure, with or without a message, lands in the catch below, which shows
                // one generic toast. The specific messages are not displayed.
                throw new Exception();
            }
            if (!parts[0].equals("sm"))
            {
                throw new Exception(AppConfig.getInstance(this).getModuleString(EvieLog.code544));
            }
            if (!parts[1].equals(wayfindingId))
            {
                throw new Exception(AppConfig.getInstance(this).getModuleString(EvieLog.code545));
            }
            if (TextUtils.isEmpty(parts[2]))
            {
                throw new Exception();
            }
            Waypoint waypoint = WayfindingRepository.getInstance().findWaypoint(parts[2]);
            if (waypoint == null)
            {
                throw new Exception(AppConfig.getInstance(this).getModuleString(EvieLog.code546));
            }

            // Scanning the current start node changes nothing. A new start resets to step 0
            // because the old index may not exist in the new route.
            if (startNode != waypoint.nodeId)
            {
                startNode = waypoint.nodeId;

                currentStep = 0;
                loadSteps();
            }
        }
        catch (Exception e)
        {
            Toast.makeText(this, AppConfig.getInstance(this).getModuleString(EvieLog.code487), Toast.LENGTH_SHORT).show();
        }
    }

    private void loadSteps()
    {
        steps = WayfindingRepository.getInstance().getSteps(startNode, endNode);
        // steps must be non-null here.
        if (steps.size() > 0)
        {
            showStep();
        }
        else
        {
            // With no steps, the label shows 0 of 0 and showStep is skipped, so steps.get is never
            // called on an empty list.
            stepText.setText(formatStepLabel(0, 0));
            noData = true;
        }
    }

    final void showStep()
    {
        // currentStep must be within 0 to steps.size() - 1. The button bounds checks and the
        // resets on reload keep it there.
        WayfindingStep direction = steps.get(currentStep);

        image.clearBitmap();
        Bitmap bmp;
        try {
            bmp = direction.loadBitmap(this);
        } catch (OutOfMemoryError err) {
            stepText.setText(AppConfig.getInstance(this).getModuleString(EvieLog.code7));
            retryCount++;
            // Failures 1 to 4 schedule a retry after 800 ms. The fifth failure gives up and shows
            // the placeholder, so there are at most five decode attempts in a row.
            if (retryCount < 5) {
                // let's give it another go shortly
                retryHandler.postDelayed(retryRunnable, 800);
            } else {
                stepText.setText(AppConfig.getInstance(this).getModuleString(EvieLog.code543));
                showPlaceholder(); // give up
            }
            return;
        }

        // Resetting here gives a later failure its own full set of retries.
        retryCount = 0;

        if (bmp == null) {
            showPlaceholder();
            return;
        }

        Toast.makeText(this, WayfindingRepository.describeStep(steps, currentStep), Toast.LENGTH_LONG).show();
        // Fills the root view with the image's top-left pixel colour so the area around the image
        // matches its edge.
        image.getRootView().setBackgroundColor(bmp.getPixel(0, 0));
        image.setImageBitmap(bmp);
        stepText.setText(formatStepLabel(currentStep + 1, steps.size()));

        // After every successful display, a StepAdvanceRunnable is posted 300 ms later.
        handler.postDelayed(new StepAdvanceRunnable(this), 300);
    }

    // when there's nothing to display
    private void showPlaceholder() {
        image.setImageResource(R.drawable.no_data);
    }

    public void openCamera()
    {
        int cameraPermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA);
        // There are three paths. If permission is granted, the scan dialog opens. If a rationale
        // is needed, an explanation dialog is shown whose positive button uses
        // CameraPermissionListener. Otherwise permission is requested with code 4, and the answer
        // arrives in onRequestPermissionsResult.
        if (cameraPermission != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA))
            {
                // let's give the user an explanation of why we need the permission
                new AlertDialog
                        .Builder(this)
                        .setTitle(AppConfig.getInstance(this).getModuleString(EvieLog.code353))
                        .setMessage(AppConfig.getInstance(this).getModuleString(EvieLog.code764))
                        .setPositiveButton(AppConfig.getInstance(this).getModuleString(EvieLog.code308), new CameraPermissionListener(this))
                        .setNegativeButton(AppConfig.getInstance(this).getModuleString(EvieLog.code309), null)
                        .create()
                        .show();
            }
            else
            {
                // first time request or don't tell again was checked
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA}, 4);
            }
        }
        else
        {
            // The dialog is told whether the screen is currently landscape.
            boolean isL = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
            // Kept in a field so onSaveInstanceState can dismiss it.
            cameraDialog = new CameraDialog(this, this, isL);
            cameraDialog.setCanceledOnTouchOutside(true);
            cameraDialog.setCancelable(true);
            cameraDialog.show();
        }
    }

    // Handles the previous, next and camera buttons
    @Override
    public void onClick(View button)
    {
        boolean doUpdate = false;

        // Bounds checks stop moves past either end. With three steps, next at index 2 is ignored,
        // as is previous at 0, and nothing is redrawn. steps must be non-null when these buttons
        // are pressed.
        if (button.equals(nextButton))
        {
            if (currentStep + 1 < steps.size())
            {
                currentStep = currentStep + 1;
                doUpdate = true;
            }
        }
        else if (button.equals(previousButton))
        {
            if (currentStep > 0)
            {
                currentStep = currentStep - 1;
                doUpdate = true;
            }
        }
        else if (button.equals(cameraButton))
        {
            openCamera();
        }

        if (doUpdate)
        {
            showStep();
        }
    }

    /*
     * Setup the layout and load the steps to display.
     */
    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.wayfinding_main);

        image = (FancyImageView) findViewById(R.id.wayfinding_image);
        stepText = (TextView) findViewById(R.id.wayfinding_step);
        previousButton = (ImageButton) findViewById(R.id.wayfinding_previous);
        previousButton.setContentDescription(AppConfig.getInstance(getApplicationContext()).getModuleString(EvieLog.code746));
        nextButton = (ImageButton) findViewById(R.id.wayfinding_next);
        nextButton.setContentDescription(AppConfig.getInstance(getApplicationContext()).getModuleString(EvieLog.code745));
        cameraButton = (ImageButton) findViewById(R.id.wayfinding_camera);
        previousButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        cameraButton.setOnClickListener(this);

        Bundle bundle = getIntent().getExtras();
        // The intent must carry extras. If getExtras returns null, these calls throw.
        startNode = bundle.getInt("startNode");
        endNode = bundle.getInt("endNode");
        wayfindingId = bundle.getString("wayfindingId");

        // Shows 0 of 0 until loadSteps sets a real label.
        stepText.setText(formatStepLabel(0, 0));

        // currentStep, startNode and endNode are restored, so a start point changed by scanning
        // survives recreation.
        if (savedInstanceState != null)
        {
            // startNode falls back to the intent value if its key is absent. endNode and
            // currentStep fall back to 0.
            currentStep = savedInstanceState.getInt("currentStep");
            startNode = savedInstanceState.getInt("startNode", startNode);
            endNode = savedInstanceState.getInt("endNode");
        }

        // Make the status bar translucent
        if (Build.VERSION.SDK_INT >= 19)
        {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // loadSteps and handleWayfindingCode read from this same singleton, so it must be loaded
        // for this id first.
        WayfindingRepository.getInstance().load(this, wayfindingId);
        loadSteps();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults)
    {
        // 4 is the request code used in openCamera.
        if (requestCode == 4)
        {
            // If request is cancelled, the result arrays are empty.
            if (permissions.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            {
                // we now have the permission, run the method again
                openCamera();
            }
            else
            {
                // permission denied, disable functionality or inform user.
                Toast.makeText(this, AppConfig.getInstance(this).getModuleString(EvieLog.code771), Toast.LENGTH_LONG).show();
            }
        }
    }

    /*
     * Save the current state.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState)
    {
        // dismiss the camera dialog before the state is saved
        if (cameraDialog != null)
        {
            // The scan dialog is dismissed and dropped, so a recreated activity starts without it
            // and the user has to reopen the camera.
            cameraDialog.dismiss();
            cameraDialog = null;
        }

        // onCreate reads these keys back, so a start node changed by scanning survives recreation.
        outState.putInt("currentStep", currentStep);
        outState.putInt("startNode", startNode);
        outState.putInt("endNode", endNode);

        super.onSaveInstanceState(outState);
    }
}

/*
 * Hosts a floorplan viewer loaded from the app cache into a WebView and works with it in both
 * directions. handleUrl turns callback URLs into calls on helper listener objects, and the
 * activity answers by running script functions such as showRoute, setStep and setPosition. Shared
 * fields hold the current and destination points, the pick mode, the step index and the floor
 * list, and the helpers use them through the activity reference. openPanel hides the other panels
 * first, so one panel shows at a time. Beacon ranging starts in onCreate and stops in onDestroy.
 */
package au.com.welvavan.evie.Core.Page;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.jaredrummler.materialspinner.MaterialSpinner;

import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.Region;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import au.com.welvavan.evie.Core.PageLink;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.evie.SharedUI.WayfindingActivity;
import au.com.welvavan.evie.Views.Floorplan.PositionListener;
import au.com.welvavan.rodean.R;

/**
 * Interactive floorplan (page type 504 with feature 8192): the cached floorplan viewer
 * (floorplan/(710,1,2)/index.html) in a web view, a floor dropdown, route, picker and step
 * panels, a QR position scan and a beacon banner for the floor nearby. The viewer reports events
 * by navigating to "callback:{"event":…,"templateId":…,"moduleId":…}".
 */
public class CorePageFloorplan extends FragmentActivity implements PositionListener {

    /** Beacons further than this many metres do not count as nearby. */
    double nearDistance = 5;
    /**
     * Floor id whose config text showNearbyBanner puts on the banner.
     */
    int nearbyFloorId;
    AppConfig config;
    List<ContentItem> beaconItems;
    List<ContentItem> floors;
    /**
     * Null when no pick is under way; showPointPicker sets POINT and resetSelection clears it.
     */
    FloorplanMode mode;
    /**
     * Current point (selected fields) and destination (dest fields) of the route. updateRoute
     * sends both to the viewer, and updateLabels shows them on the route panel.
     */
    int selectedTemplateId;
    int selectedModuleId;
    int destTemplateId;
    int destModuleId;
    String initArgs;
    /**
     * The point last set through selectPoint. The object is final and its fields are overwritten
     * in place.
     */
    final PageLink selectedPoint = new PageLink(0, 0);
    FloorplanPanel mapView;
    FloorplanPanel pickerView;
    FloorplanPanel stepView;
    FloorplanPanel pendingPoint;
    FloorplanPanel searchBar;
    Button nearbyBanner;
    WebView webView;
    /**
     * Index of the route step shown. The back button clamps it at 0 and the forward button only
     * increments it.
     */
    int step;
    private BeaconManager beaconManager;
    private BeaconRangeListener rangeListener;
    /**
     * A region with no id filters, so ranging covers every beacon the manager sees.
     */
    private final Region region = new Region("floorplan", null, null, null);

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = AppConfig.getInstance(this);
        initArgs = getIntent().getStringExtra("pluginData");
        floors = PageRepository.getItems(this, 711);
        beaconItems = floors;

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        MaterialSpinner floorDropdown = new MaterialSpinner(this);
        floorDropdown.setId(R.id.floor_dropdown);
        List<String> floorNames = new ArrayList<>();
        for (ContentItem floor : floors) {
            floorNames.add(config.getString(floor, 1));
        }
        floorDropdown.setItems(floorNames);
        floorDropdown.setOnItemSelectedListener(new FloorSelectListener(this));
        root.addView(floorDropdown);

        FrameLayout mapArea = new FrameLayout(this);
        // Zero height with weight 1 gives the map all the height the dropdown and popup column
        // leave.
        root.addView(mapArea, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        webView = new WebView(this);
        // The viewer is a local HTML page that needs JavaScript, and file access lets it load from
        // the cache directory.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setAllowFileAccess(true);
        webView.setWebViewClient(new FloorplanWebViewClient(this));
        mapArea.addView(webView);

        LinearLayout popups = new LinearLayout(this);
        popups.setOrientation(LinearLayout.VERTICAL);
        root.addView(popups);

        DirectionCallbacks directions = new DirectionCallbacks(this);
        mapView = new FloorplanPanel(this, false);
        mapView.setId(R.id.directions_popup);
        // (710,1,3) is the wayfinding bundle switch (BundleUpdater), so the pick buttons carry symbols
        mapView.addButton("\u25ce", v -> directions.onCurrentPick());
        mapView.addButton("\u2691", v -> directions.onDestinationPick());
        mapView.addButton("\u21c5", v -> directions.onSwap());
        // Each route button only forwards to DirectionCallbacks; close also hides every panel.
        mapView.addButton(config.getModuleString(34), v -> directions.onDirectionsStarted());
        mapView.addButton(config.getModuleString(40), v -> {
            directions.onDirectionsClosed();
            closePopups();
        });

        PointPickerListener picker = new PointPickerListener(this);
        pickerView = new FloorplanPanel(this, true);
        pickerView.searchText.setId(R.id.search);
        pickerView.addButton(config.getModuleString(34), v -> picker.onConfirm());
        pickerView.addButton(config.getModuleString(40), v -> picker.onCancel());
        pickerView.addButton("QR", v -> new QrScanDialog(this, this, false, this).show());
        searchBar = pickerView;

        StepListener steps = new StepListener(this);
        stepView = new FloorplanPanel(this, false);
        // Back clamps the step at 0. Forward increments before the call, so the first forward tap
        // from step 0 shows step 1.
        stepView.addButton("\u2190", v -> steps.onStepChanged(step = Math.max(0, step - 1)));
        stepView.addButton("\u2192", v -> steps.onStepChanged(++step));
        stepView.addButton(config.getModuleString(40), v -> steps.onHideSteps());
        String wayfindingId = config.getString(710, 1, 12);
        // The photos button is added only for a valid UUID. The lambda reads selectedModuleId and
        // destModuleId at tap time, so the latest points are sent.
        if (AppUtils.isValidUuid(wayfindingId)) {
            // the step-by-step photos of the wayfinding script, from the current waypoint to the destination
            stepView.addButton(config.getModuleString(EvieLog.code354), v -> startActivity(new Intent(this, WayfindingActivity.class)
                    .putExtra("startNode", selectedModuleId).putExtra("endNode", destModuleId).putExtra("wayfindingId", wayfindingId)));
        }

        pendingPoint = new FloorplanPanel(this, false);
        pendingPoint.addButton(config.getModuleString(34), new PointButtonListener(this));

        nearbyBanner = new Button(this);
        nearbyBanner.setVisibility(View.GONE);
        nearbyBanner.setOnClickListener(new ShowItemsClickListener(this));

        for (View popup : new View[] { mapView, pickerView, stepView, pendingPoint, nearbyBanner }) {
            popups.addView(popup);
        }
        setContentView(root);
        reloadFloorplan();

        // Any failure in setting up ranging leaves beaconManager null, and onDestroy checks for
        // that before stopping.
        try {
            beaconManager = BeaconManager.getInstanceForApplication(this);
            rangeListener = new BeaconRangeListener(this);
            beaconManager.addRangeNotifier(rangeListener);
            beaconManager.startRangingBeacons(region);
        } catch (Exception e) {
            beaconManager = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (beaconManager != null) {
            // Stopping ranging and removing the notifier keeps range events from reaching the
            // destroyed activity.
            beaconManager.stopRangingBeacons(region);
            beaconManager.removeRangeNotifier(rangeListener);
        }
        super.onDestroy();
    }

    void reloadFloorplan() {
        // Example: project 42 and folder main give <cache>/42/floorplan/main/index.html.
        File index = new File(AppUtils.getCacheDir(this), String.format("%s/floorplan/%s/index.html", config.projectId, config.getString(710, 1, 2)));
        webView.loadUrl("file://" + index.getPath());
    }

    static void evaluateScript(CorePageFloorplan floorplan, String js) {
        // The script's return value is ignored; WebView calls must run on the UI thread.
        floorplan.webView.evaluateJavascript(js, null);
    }

    static void selectPoint(CorePageFloorplan floorplan, int templateId, int moduleId) {
        floorplan.selectedPoint.templateId = templateId;
        floorplan.selectedPoint.moduleId = moduleId;
        // The point fields are written on the calling thread, and the viewer update is posted to
        // the UI thread, so callers off the UI thread can use this.
        floorplan.runOnUiThread(new ShowTemplateRunnable(floorplan, templateId, moduleId));
    }

    /**
     * Viewer events: "reset", "showItems", "pendingPoint", "pointPick", "refresh", "select",
     * "pickerShown" and "close"; other URLs load in the view.
     */
    boolean handleUrl(String url) {
        // Returning false leaves ordinary URLs to the web view.
        if (!url.startsWith("callback:")) {
            return false;
        }
        try {
            // The text after the prefix must parse as a JSON object; a missing templateId or
            // moduleId reads as 0.
            JSONObject event = new JSONObject(url.substring("callback:".length()));
            int templateId = event.optInt("templateId");
            int moduleId = event.optInt("moduleId");
            FloorplanCallbacks map = new FloorplanCallbacks(this);
            FloorplanEventListener panel = new FloorplanEventListener(this);
            // steps and stepPosition go to a fresh StepListener, and unknown event names do
            // nothing.
            switch (event.getString("event")) {
                case "reset": map.onReset(); break;
                case "showItems": map.onShowItems(templateId, moduleId); break;
                case "pendingPoint": map.onPendingPoint(); break;
                case "pointPick": map.onPointPick(); break;
                case "refresh": panel.onRefresh(); break;
                case "select": panel.onPointSelected(templateId, moduleId); break;
                case "pickerShown": panel.onShowPointPicker(); break;
                case "close": panel.onClose(); break;
                case "steps": new StepListener(this).onShowSteps(); break;
                case "stepPosition": new StepListener(this).onStepPosition(templateId, moduleId); break;
            }
        } catch (Exception e) {
        }
        // Every callback URL counts as handled, even when parsing or the handler fails.
        return true;
    }

    void openPanel(View panel) {
        // Closing first keeps at most one panel open. The nearby banner is not in closePopups, so
        // it stays as it was.
        closePopups();
        panel.setVisibility(View.VISIBLE);
    }

    void refreshPanel(View panel) {
        // Only the picker restarts its selection before reopening.
        if (panel == pickerView) {
            pickerView.startSelection();
        }
        openPanel(panel);
    }

    void closePopups() {
        for (View popup : new View[] { mapView, pickerView, stepView, pendingPoint }) {
            popup.setVisibility(View.GONE);
        }
    }

    /**
     * Ends a pick: back to the route panel.
     */
    void resetSelection() {
        mode = null;
        openPanel(mapView);
    }

    void showPointPicker() {
        mode = FloorplanMode.POINT;
        pickerView.setPointMode();
        openPanel(pickerView);
    }

    void updateRoute() {
        // Example: current (513, 7) and destination (711, 3) give
        // showRoute({"templateId":513,"moduleId":7},{"templateId":711,"moduleId":3}).
        // Locale.ENGLISH keeps the digits ASCII in every device locale.
        evaluateScript(this, String.format(Locale.ENGLISH, "showRoute({\"templateId\":%d,\"moduleId\":%d},{\"templateId\":%d,\"moduleId\":%d})",
                selectedTemplateId, selectedModuleId, destTemplateId, destModuleId));
    }

    void updateLabels() {
        mapView.setCurrent(selectedTemplateId, selectedModuleId);
        mapView.setDestination(destTemplateId, destModuleId);
    }

    void updateSteps() {
        // A new route starts at step 0 in both the activity and the viewer, and the step panel
        // copies the route panel's label.
        step = 0;
        evaluateScript(this, "setStep(0)");
        stepView.label.setText(mapView.label.getText());
        openPanel(stepView);
    }

    void showNearbyBanner() {
        nearbyBanner.setText(config.getString(711, nearbyFloorId, 1));
        nearbyBanner.setVisibility(View.VISIBLE);
    }

    void hideNearbyBanner() {
        nearbyBanner.setVisibility(View.GONE);
    }

    /**
     * A QR-scanned position becomes the current position on the map.
     */
    @Override
    public void onPositionSelected(int x, int y) {
        // The scanned coordinates go straight to the viewer's setPosition, and the activity keeps
        // no copy of them.
        evaluateScript(this, String.format(Locale.ENGLISH, "setPosition(%d,%d)", x, y));
    }
}

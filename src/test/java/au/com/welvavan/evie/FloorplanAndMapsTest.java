/*
 * Robolectric tests that reach the venue floorplan, the fallback map page, step-by-step wayfinding
 * and the external map links from the sample project's home menu. The floorplan() helper builds
 * the floorplan activity from the intent the home menu starts for a result, then fires the
 * WebView's page-finished hook so the page evaluates its init script. viewerSends() then plays the
 * viewer's messages back through the WebView client, and lastScript() reads the newest script the
 * page evaluated, so floorplan() must run before the other floorplan helpers. scan() delivers a
 * code to the latest dialog, so it only works after a tap has opened a CameraScanDialog. Every
 * action is followed by OpenProject.settle() so that queued work finishes before anything is
 * asserted.
 */
package au.com.welvavan.evie;

import static au.com.welvavan.evie.OpenProject.find;
import static au.com.welvavan.evie.OpenProject.home;
import static au.com.welvavan.evie.OpenProject.shown;
import static au.com.welvavan.evie.OpenProject.tapMenuRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import au.com.welvavan.evie.Core.Base.HostActivity;
import au.com.welvavan.evie.Core.Page.CorePageFloorplan;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.PhoneUI.PhoneMappingActivity;
import au.com.welvavan.evie.SharedUI.WayfindingActivity;
import au.com.welvavan.evie.Views.CameraScanDialog;
import au.com.welvavan.evie.Views.HereMaps;
import au.com.welvavan.rodean.R;

import com.google.zxing.Result;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import org.altbeacon.beacon.simulator.StaticBeaconSimulator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Interactive floorplan, map page, step-by-step wayfinding and device maps from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class FloorplanAndMapsTest {

    /** Home menu "Venue map" -> the interactive floorplan (the sample project has feature 8192), with its viewer loaded. */
    static CorePageFloorplan floorplan() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        tapMenuRow(host, "Venue map");
        // The floorplan is started for a result, and request code 9 marks that launch; a plain
        // startActivity or a different code fails here.
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(9, started.requestCode);
        // setup() takes the activity through create, start and resume, so its layout and WebView
        // exist before find() looks for them.
        CorePageFloorplan floorplan = Robolectric.buildActivity(CorePageFloorplan.class, started.intent).setup().get();
        WebView web = find(floorplan.getWindow().getDecorView(), WebView.class);
        // Robolectric's WebView does not run page loads, so the helper calls onPageFinished itself
        // with the last loaded URL; the init script that the first test reads back is evaluated
        // only after this call.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        OpenProject.settle();
        return floorplan;
    }

    /** The viewer page reports an event the way its script does: by navigating to a callback: URL. */
    static void viewerSends(CorePageFloorplan floorplan, String event) throws Exception {
        WebView web = find(floorplan.getWindow().getDecorView(), WebView.class);
        // The event text is appended unchanged after "callback:", so callers pass a JSON object
        // string; a true return means the page consumed the URL instead of letting the WebView
        // navigate to it.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "callback:" + event));
        OpenProject.settle();
    }

    /**
     * Only the most recent evaluated script is returned, so each assertion must come straight
     * after the action it checks, with no other script evaluated in between.
     */
    static String lastScript(CorePageFloorplan floorplan) {
        return shadowOf(find(floorplan.getWindow().getDecorView(), WebView.class)).getLastEvaluatedJavascript();
    }

    /** Picks Entrance -> Stairs in the route panel and starts the directions. */
    static void route(CorePageFloorplan floorplan) throws Exception {
        // The reset event clears whatever route the viewer holds, so the pickers start from an
        // empty selection.
        viewerSends(floorplan, "{\"event\":\"reset\"}");
        // The ◎ row followed by Entrance sets the start, and the ⚑ row followed by Stairs sets the
        // destination; the combined "Entrance → Stairs" label confirms both choices.
        tapMenuRow(floorplan, "\u25ce");
        tapMenuRow(floorplan, "Entrance");
        tapMenuRow(floorplan, "\u2691");
        tapMenuRow(floorplan, "Stairs");
        // The shown() text is passed as the failure message, so a missing label prints what the
        // screen displayed.
        assertNotNull(shown(floorplan.getWindow().getDecorView()), find(floorplan.getWindow().getDecorView(), "Entrance \u2192 Stairs"));
        tapMenuRow(floorplan, "OK");
    }

    /**
     * The latest dialog is cast to CameraScanDialog, so a tap that opened that dialog must come
     * first; the Result carries only the decoded text, with null bytes, points and format.
     */
    static void scan(String code) throws Exception {
        ((CameraScanDialog) ShadowDialog.getLatestDialog()).onScanResult(new Result(code, null, null, null));
        OpenProject.settle();
    }

    // ---- interactive floorplan

    @Test
    public void floorplanLoadsTheViewerAndStepsThroughARoute() throws Exception {
        CorePageFloorplan floorplan = floorplan();
        String index = shadowOf(find(floorplan.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl().substring("file://".length());
        assertTrue(index, index.endsWith(OpenProject.HARBOUR + "/floorplan/viewer/index.html"));
        assertTrue(AppUtils.readFileToString(index).contains("modules.js?param="));
        // The first getParentFile() is the viewer folder and the second is the floorplan folder,
        // so modules.js is expected one level above the viewer folder.
        String modules = AppUtils.readFileToString(new File(new File(index).getParentFile().getParentFile(), "modules.js").getPath());
        assertTrue(modules, modules.contains("\"name\":\"Mezzanine\"") && modules.contains("\"name\":\"Stairs\""));
        String init = lastScript(floorplan);
        assertTrue(init, init.startsWith("init({") && init.contains("\"value\":1") && init.contains("\"s2\":\"viewer\""));

        route(floorplan);
        // Starting directions evaluates setStep(0), and the → row advances to setStep(1).
        assertEquals("setStep(0)", lastScript(floorplan));
        assertNotNull(find(floorplan.getWindow().getDecorView(), "Entrance \u2192 Stairs"));
        tapMenuRow(floorplan, "\u2192");
        assertEquals("setStep(1)", lastScript(floorplan));

        // a step the viewer reports becomes the new start
        viewerSends(floorplan, "{\"event\":\"stepPosition\",\"templateId\":713,\"moduleId\":2}");
        // After a stepPosition event for template 713, module 2, that place becomes the new start,
        // so the route restarts at step 0.
        assertEquals("setStep(0)", lastScript(floorplan));

        // the picker's list narrows as the search text changes
        viewerSends(floorplan, "{\"event\":\"reset\"}");
        tapMenuRow(floorplan, "\u25ce");
        ((EditText) floorplan.findViewById(R.id.search)).setText("stai");
        assertNull(shown(floorplan.getWindow().getDecorView()), find(floorplan.getWindow().getDecorView(), "Entrance"));
    }

    /**
     * A scanned position code moves the viewer only when the project id in the code matches the
     * open project.
     */
    @Test
    public void qrCodeSetsThePositionOnlyForThisProject() throws Exception {
        CorePageFloorplan floorplan = floorplan();
        // Camera permission is granted up front, so only the granted path of the QR row is
        // exercised.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        viewerSends(floorplan, "{\"event\":\"refresh\"}");
        tapMenuRow(floorplan, "QR");
        // This code form has a prefix, the project id and then x,y, and the coordinates pass
        // straight into the script: "120,340" becomes setPosition(120,340).
        scan("sw~" + OpenProject.HARBOUR + "~120,340");
        assertEquals("setPosition(120,340)", lastScript(floorplan));

        tapMenuRow(floorplan, "QR");
        // This form has one more field before the coordinates, and the upper-cased project id is
        // still accepted, so the id comparison ignores case.
        scan("sa~" + OpenProject.HARBOUR.toUpperCase() + "~x~50,60");
        assertEquals("setPosition(50,60)", lastScript(floorplan));

        tapMenuRow(floorplan, "QR");
        scan("sw~00000000-0000-0000-0000-000000000009~1,2");
        // A code naming another project leaves the last position (50,60) in place and shows a
        // toast.
        assertEquals("setPosition(50,60)", lastScript(floorplan));
        assertEquals("Invalid QR Code", ShadowToast.getTextOfLatestToast());
    }

    /**
     * A ranged beacon adds a floor row that routes to its place, and a scan with no beacons
     * removes the row again.
     */
    @Test
    public void nearBeaconOffersItsFloorAndAnEmptyScanHidesIt() throws Exception {
        CorePageFloorplan floorplan = floorplan();
        StaticBeaconSimulator simulator = new StaticBeaconSimulator();
        // A single beacon is simulated, with RSSI -60 against a transmit power of -59.
        simulator.setBeacons(Arrays.asList(new Beacon.Builder().setId1("f7826da6-4fa2-4e98-8024-bc5b71e0893e").setId2("100").setId3("2").setRssi(-60).setTxPower(-59).build()));
        BeaconManager.setBeaconSimulator(simulator);
        // Null identifiers in an AltBeacon Region match any beacon, so this region covers the
        // simulated one.
        Region region = new Region("floorplan", null, null, null);
        // the ranging notifier the page registered gets the simulated scan
        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(floorplan).getRangingNotifiers())
            notifier.didRangeBeaconsInRegion(BeaconManager.getBeaconSimulator().getBeacons(), region);
        OpenProject.settle();
        tapMenuRow(floorplan, "Mezzanine");
        // Tapping the offered Mezzanine row sends a showRoute script for template 713, module 2,
        // the same place the stepPosition event used in the first test.
        assertTrue(lastScript(floorplan), lastScript(floorplan).startsWith("showRoute({\"templateId\":713,\"moduleId\":2}"));

        for (RangeNotifier notifier : BeaconManager.getInstanceForApplication(floorplan).getRangingNotifiers())
            notifier.didRangeBeaconsInRegion(Collections.<Beacon>emptyList(), region);
        OpenProject.settle();
        // After the empty scan, the Mezzanine row is gone from the view tree.
        assertNull(find(floorplan.getWindow().getDecorView(), "Mezzanine"));
    }

    // ---- map page

    @Test
    public void withoutTheInteractiveFloorplanTheMapPageShowsTheVenueMap() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        // The project's element flags are set to 0, which turns off the interactive floorplan
        // feature; AppConfig.reset() makes the next config read see the changed preference.
        AppUtils.putIntPref(host, "KEY_PROJECT_ELEMENTS_" + OpenProject.HARBOUR, 0);
        AppConfig.reset();
        tapMenuRow(host, "Venue map");
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(PhoneMappingActivity.class.getName(), next.getComponent().getClassName());
        // The fallback page is PhoneMappingActivity, opened on template 96.
        assertEquals(96, next.getIntExtra("templateId", 0));
        ActivityController<PhoneMappingActivity> controller = Robolectric.buildActivity(PhoneMappingActivity.class, next).setup();
        OpenProject.settle();
        assertNotNull(shown(controller.get().getWindow().getDecorView()), find(controller.get().getWindow().getDecorView(), "Venue map"));
        // Turning the device keeps the one map page, still showing its item.
        PhoneMappingActivity map = controller.recreate().get();
        OpenProject.settle();
        // Exactly one fragment remains after the rebuild, so restoring the activity does not add a
        // second map page.
        assertEquals(1, map.getSupportFragmentManager().getFragments().size());
        assertNotNull(shown(map.getWindow().getDecorView()), find(map.getWindow().getDecorView(), "Venue map"));
    }

    // ---- step-by-step wayfinding

    @Test
    public void wayfindingShowsTheStepsAndRestartsFromAScannedWaypoint() throws Exception {
        CorePageFloorplan floorplan = floorplan();
        route(floorplan);
        // The Step row on the floorplan hands the current route to WayfindingActivity through a
        // plain activity start.
        tapMenuRow(floorplan, "Step");
        Intent next = shadowOf(floorplan).getNextStartedActivity();
        assertEquals(WayfindingActivity.class.getName(), next.getComponent().getClassName());
        WayfindingActivity steps = Robolectric.buildActivity(WayfindingActivity.class, next).setup().get();
        OpenProject.settle();
        TextView label = steps.findViewById(R.id.wayfinding_step);
        // The label shows the step number over the step count, and each step's instruction appears
        // as a toast.
        assertEquals("Step\n1 of 2", label.getText().toString());
        assertEquals("Walk straight ahead to the Main Hall doors", ShadowToast.getTextOfLatestToast());
        steps.findViewById(R.id.wayfinding_next).performClick();
        steps.findViewById(R.id.wayfinding_next).performClick();
        // Two Next clicks on a two-step route end at 2 of 2, so Next does not move past the last
        // step.
        assertEquals("Step\n2 of 2", label.getText().toString());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        steps.findViewById(R.id.wayfinding_camera).performClick();
        // The code is built from a prefix, the route's wayfindingId extra and a waypoint number;
        // waypoint 2 restarts the route with one step left.
        scan("sm~" + next.getStringExtra("wayfindingId") + "~2");
        assertEquals("Step\n1 of 1", label.getText().toString());
        assertEquals("Take the stairs on your right to the mezzanine", ShadowToast.getTextOfLatestToast());

        steps.findViewById(R.id.wayfinding_camera).performClick();
        // Waypoint 9 is not on this route, so the code is refused with a toast and the current
        // step count stays the same.
        scan("sm~" + next.getStringExtra("wayfindingId") + "~9");
        assertEquals("That code is not on this route", ShadowToast.getTextOfLatestToast());
        assertEquals("Step\n1 of 1", label.getText().toString());
    }

    // ---- device maps

    @Test
    public void mapLinksHandTheLocationAndRouteToTheMapsApp() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        tapMenuRow(host, "Find us");
        tapMenuRow(host, "Directions to the hall");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // A link with only a location yields a daddr parameter alone.
        assertEquals("http://maps.google.com/maps?daddr=-33.8568,151.2153", next.getDataString());

        tapMenuRow(host, "From Central station");
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // A link with a starting point puts saddr before daddr in the same query.
        assertEquals("http://maps.google.com/maps?saddr=-33.8832,151.2070&daddr=-33.8568,151.2153", next.getDataString());

        // the in-app map only runs in restricted builds: this one says so and closes
        tapMenuRow(host, "Pier 2 on the map");
        next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(HereMaps.class.getName(), next.getComponent().getClassName());
        // The map page receives the location as double extras, checked here to within 0.0001.
        assertEquals(-33.8568, next.getDoubleExtra("lat", 0), 0.0001);
        HereMaps map = Robolectric.buildActivity(HereMaps.class, next).setup().get();
        assertEquals("Maps are not available in this app", ShadowToast.getTextOfLatestToast());
        // In this build the map activity shows a toast and finishes during setup.
        assertTrue(map.isFinishing());
    }
}

/*
 * Robolectric tests of the launcher against the stub EventServer. With no stored project it
 * fetches the build details and shows the portal. A typed access code or a scanned QR value opens
 * a project, and a bad one shows the invalid-code message without starting anything. After a
 * project has been opened once, a later start goes straight to it. Request paths recorded by
 * EventServer show which server calls each step made.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.LocatedItem;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.PhoneUI.PhoneMenuFragment;
import au.com.welvavan.rodean.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import stubs.server.EventServer;

/** The launcher shows the portal, opens a project by code or scan, and resumes the last one. */
@RunWith(RobolectricTestRunner.class)
public class LoaderTest {

    /**
     * The field appears only after the code button is pressed; a single ENTER key-down submits it,
     * and settling lets any server reply arrive before the checks.
     */
    static void enterCode(Loader loader, String code) throws Exception {
        loader.findViewById(R.id.loader_button_code).performClick();
        OpenProject.settle();
        EditText input = loader.findViewById(R.id.loader_enter_code);
        input.setText(code);
        input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        OpenProject.settle();
    }

    static void scan(Loader loader, String value) throws Exception {
        // The camera permission is granted first, so the QR button opens the scanner dialog that
        // the next line casts to.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        loader.findViewById(R.id.loader_button_qr).performClick();
        QrScannerDialog dialog = (QrScannerDialog) ShadowDialog.getLatestDialog();
        // A decoded result is passed straight to the dialog's callback; only its text is set, and
        // the raw bytes, points and format are null.
        dialog.onScanResult(new com.google.zxing.Result(value, null, null, null));
        OpenProject.settle();
    }

    @Test
    public void launcherShowsThePortalFromTheBuildSettings() throws Exception {
        int sent = EventServer.received().size();
        Loader loader = OpenProject.launcher(null);
        // With no project given, the first request is the build's details, which decide the
        // portal.
        assertTrue(OpenProject.pathsSince(sent).startsWith("Build/Details"));
        // Portal type 2 of the build's design: the three buttons, with the design's own term.
        assertEquals("Enter your event code", ((TextView) loader.findViewById(R.id.loader_button_code)).getText().toString());

        loader.findViewById(R.id.loader_button_all).performClick();
        OpenProject.settle();
        ListView list = loader.findViewById(R.id.loader_view_apps_list);
        // The list holds the two events the build offers.
        assertEquals(2, list.getCount());
        // Sorted by date, as the design says.
        assertEquals("Harbour Expo 2025", ((LocatedItem) list.getItemAtPosition(0)).name);
        assertEquals("Open Talks Day", ((LocatedItem) list.getItemAtPosition(1)).name);
        // a location sort first asks for the location (request 7).
        loader.loadConfig(new org.json.JSONObject("{availableEvents:[],design:{portalType:1,sort:location}}"));
        assertEquals(7, shadowOf(loader).getLastRequestedPermission().requestCode);
    }

    @Test
    public void accessCodeOpensItsProjectsHomeMenu() throws Exception {
        Loader loader = OpenProject.launcher(null);
        enterCode(loader, "HARBOUR");
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertEquals(PhoneMain.class.getName(), next.getComponent().getClassName());
        // Opening by code stores the project id where AppUtils reads it.
        assertEquals(OpenProject.HARBOUR, AppUtils.getProjectId(loader));

        // The home screen is started with the extras the launcher put in its intent.
        PhoneMain home = OpenProject.start(PhoneMain.class, next.getExtras());
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("MenuFragment") instanceof PhoneMenuFragment);
        // The rows are the project's menu modules, with their labels from its database.
        ArrayList<View> rows = new ArrayList<>();
        // The flag matches content descriptions, so exactly one row carries the "Venue map" label.
        home.getWindow().getDecorView().findViewsWithText(rows, "Venue map", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, rows.size());
    }

    @Test
    public void wrongCodeShowsTheInvalidCodeMessage() throws Exception {
        // Too short: refused without asking the server.
        Loader loader = OpenProject.launcher(null);
        int sent = EventServer.received().size();
        enterCode(loader, "TAL");
        assertEquals(loader.getString(R.string.invalid_code), ((TextView) loader.findViewById(R.id.portal_large_msg_title)).getText().toString());
        // An empty path list means no request was sent.
        assertEquals("", OpenProject.pathsSince(sent));

        // Unknown to the server.
        loader = OpenProject.launcher(null);
        sent = EventServer.received().size();
        enterCode(loader, "NOSUCHCODE");
        // The single lookup request is the only call made; its failure gives the same message as
        // the short code.
        assertEquals("Project/ApiAddressLegacy", OpenProject.pathsSince(sent));
        assertEquals(loader.getString(R.string.invalid_code), ((TextView) loader.findViewById(R.id.portal_large_msg_title)).getText().toString());
        // No screen is started after a refused code.
        assertNull(shadowOf(loader).getNextStartedActivity());
    }

    @Test
    public void secondStartResumesTheLastProject() throws Exception {
        Loader loader = OpenProject.launcher(OpenProject.HARBOUR);
        // The first start opens HARBOUR, which makes it the stored project for the next start.
        assertNotNull(shadowOf(loader).getNextStartedActivity());

        int sent = EventServer.received().size();
        // With no project given, the launcher still reaches PhoneMain through the stored one.
        loader = OpenProject.launcher(null);
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertEquals(PhoneMain.class.getName(), next.getComponent().getClassName());
        // No portal: the stored project is looked up and brought up to date.
        String paths = OpenProject.pathsSince(sent);
        assertFalse(paths, paths.contains("Build/Details"));
        assertTrue(paths, paths.startsWith("Project/ApiAddressLegacy Update/Minor"));
    }

    @Test
    public void scannedCodeNeedsAKnownPrefix() throws Exception {
        Loader loader = OpenProject.launcher(null);
        // The value has the form prefix, '~', project id; "xx" is refused and "sp" below is
        // accepted.
        scan(loader, "xx~" + OpenProject.HARBOUR);
        assertEquals(loader.getString(R.string.invalid_code), ((TextView) loader.findViewById(R.id.portal_large_msg_title)).getText().toString());
        assertNull(shadowOf(loader).getNextStartedActivity());

        loader = OpenProject.launcher(null);
        scan(loader, "sp~" + OpenProject.HARBOUR);
        Intent next = shadowOf(loader).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PhoneMain.class.getName(), next.getComponent().getClassName());
    }
}

/*
 * Launcher portal tests driven through OpenProject against EventServer. The portal type comes from
 * the system property evie.portalType, which portal sets. That property and EventServer.down are
 * cleared after every test, so each test starts with the plain portal and an answering server.
 * step advances the looper 400 ms for fades, then waits until requests stop. The other helpers
 * read what the loader started or shows. Tests cover the list, grid and navigation portals, codes,
 * scanning, error messages, the password and sign-in gates, language, changing project and push.
 */
package au.com.welvavan.evie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Core.Base.ActionHandler;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.LocatedItem;
import au.com.welvavan.evie.Models.ProjectRecord;
import au.com.welvavan.evie.Models.portal.Action;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.Views.LoginDialog;
import au.com.welvavan.evie.Views.NotificationDialog;
import au.com.welvavan.rodean.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import stubs.server.EventServer;

/** The portal beyond LoaderTest: portal types, navigation portal, search, recent projects, messages, gates, language, change project, push. */
@RunWith(RobolectricTestRunner.class)
public class PortalTest {

    @After
    public void plainPortal() {
        // Both values live for the whole process, so without this a portal type or a down server
        // would carry over into the next test.
        System.clearProperty("evie.portalType");
        EventServer.down = false;
    }

    /** Lets fade-outs end (the loader ignores taps while one runs), then lets requests finish. */
    private static void step() throws Exception {
        // idleFor moves the looper's clock 400 ms ahead, so pending fade-outs end before settle
        // waits for the requests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        OpenProject.settle();
    }

    private static Loader portal(int type) throws Exception {
        System.setProperty("evie.portalType", String.valueOf(type));
        return OpenProject.launcher(null);
    }

    private static String startedClass(Loader loader) {
        // getNextStartedActivity removes the intent it returns, so each call sees only activities
        // started since the previous call.
        Intent next = shadowOf(loader).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** What the launcher shows, for failure messages. */
    private static String state(Loader loader) {
        View title = loader.findViewById(R.id.portal_large_msg_title);
        // pathsSince(0) lists every request path. The regex keeps only the last seven; with fewer
        // than seven paths it does not match, and the whole list stays.
        return (title == null ? "" : ((TextView) title).getText() + " / ") + ((TextView) loader.findViewById(R.id.loader_loading_text)).getText()
                + " / " + OpenProject.pathsSince(0).replaceAll("^.*((\\S+ ){6}\\S+)$", "$1");
    }

    private static String messageTitle(Loader loader) {
        return ((TextView) loader.findViewById(R.id.portal_large_msg_title)).getText().toString();
    }

    /** The buttons of the navigation screen shown now, by action type. */
    private static View action(Loader loader, int type) {
        // The buttons sit in the first child of the navigation layout, and each one carries its
        // Action as a tag that gives its type.
        ViewGroup column = (ViewGroup) ((ViewGroup) loader.findViewById(R.id.def_portal_ui)).getChildAt(0);
        for (int i = 0; i < column.getChildCount(); i++) {
            if (((Action) column.getChildAt(i).getTag()).type == type) return column.getChildAt(i);
        }
        // null means no button of that type is on the screen shown now; the navigation test relies
        // on this to tell screens apart.
        return null;
    }

    private static Loader openedHarbour() throws Exception {
        // Launching with the project id must lead straight to the phone home.
        Loader loader = OpenProject.launcher(OpenProject.HARBOUR);
        assertEquals(PhoneMain.class.getName(), startedClass(loader));
        return loader;
    }

    @Test
    public void listPortalSearchesAndOpensTheTappedProject() throws Exception {
        // Type 3 is the list portal, with a search field over a list of both projects.
        Loader loader = portal(3);
        ListView list = loader.findViewById(R.id.portal_list_list);
        EditText search = loader.findViewById(R.id.portal_list_details_search);
        assertEquals(2, list.getCount());
        // Name, description and location all match, whatever the case.
        search.setText("TALKS");
        assertEquals(2, list.getCount());
        search.setText("sydney");
        // Only one of the two projects matches "sydney".
        assertEquals(1, list.getCount());
        assertEquals("Harbour Expo 2025", ((LocatedItem) list.getItemAtPosition(0)).name);
        // While a search is active the list header is hidden; clearing the search further down
        // shows it again.
        assertEquals(View.GONE, loader.findViewById(R.id.portal_list_header).getVisibility());

        // The row view for position 0 is taken from the adapter and passed to performItemClick, as
        // a tap on that row would.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        step();
        assertEquals(state(loader), PhoneMain.class.getName(), startedClass(loader));
        assertEquals(OpenProject.HARBOUR, AppUtils.getProjectId(loader));

        // Emptying the search after opening a project brings both projects and the header back.
        search.setText("");
        assertEquals(2, list.getCount());
        assertEquals(View.VISIBLE, loader.findViewById(R.id.portal_list_header).getVisibility());
    }

    @Test
    public void gridPortalOpensTheTappedProject() throws Exception {
        // Type 5 is the grid portal, with one tile per project.
        Loader loader = portal(5);
        ArrayList<View> tiles = new ArrayList<>();
        loader.getWindow().getDecorView().findViewsWithText(tiles, "Harbour Expo 2025", View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, tiles.size());
        ((View) tiles.get(0).getParent()).performClick();
        step();
        assertEquals(state(loader), PhoneMain.class.getName(), startedClass(loader));
        assertEquals(OpenProject.HARBOUR, AppUtils.getProjectId(loader));
    }

    @Test
    public void navigationPortalRunsItsActions() throws Exception {
        // Type 6 is the navigation portal, whose buttons run Actions by type.
        Loader loader = portal(6);
        assertNotNull(action(loader, 1));
        // 2: the "more" screen, with its own actions.
        action(loader, 2).performClick();
        step();
        // On the more screen, type 1 is absent and type 5 present, which tells it apart from the
        // main screen.
        assertNull(action(loader, 1));
        assertNotNull(action(loader, 5));
        // 7: the design's coming-soon message; tapping it brings the same screen back.
        action(loader, 7).performClick();
        step();
        assertEquals("Coming soon", ((TextView) loader.findViewById(R.id.portal_large_msg_message)).getText().toString());
        // Tapping the large message closes it.
        loader.findViewById(R.id.def_large_message).performClick();
        step();
        assertNotNull(action(loader, 5));
        // 5: all apps over the screen.
        action(loader, 5).performClick();
        step();
        assertEquals(2, ((ListView) loader.findViewById(R.id.loader_view_apps_list)).getCount());
        // Back closes the all-apps list and leaves the more screen under it.
        loader.onBackPressed();
        step();
        // 6: back to the main screen; back there leaves the launcher.
        action(loader, 6).performClick();
        step();
        assertNotNull(action(loader, 1));
        loader.onBackPressed();
        // Back on the main screen finishes the loader.
        assertTrue(loader.isFinishing());

        // A fresh launcher is used for each remaining action, so each one starts from the main
        // screen.
        loader = portal(6);
        // 3: the code form.
        action(loader, 3).performClick();
        step();
        assertNotNull(loader.findViewById(R.id.loader_enter_code));
        // 1: the action's project opens.
        loader = portal(6);
        action(loader, 1).performClick();
        step();
        assertEquals(PhoneMain.class.getName(), startedClass(loader));
        assertEquals(OpenProject.HARBOUR, AppUtils.getProjectId(loader));
    }

    @Test
    public void allProjectsCodeShowsAllAppsWithTheRecentlyViewed() throws Exception {
        Loader loader = OpenProject.launcher(null);
        LoaderTest.enterCode(loader, "ALLEVENTS");
        // ALLEVENTS lists both projects in the all-apps list.
        assertEquals(2, ((ListView) loader.findViewById(R.id.loader_view_apps_list)).getCount());
        // Nothing opened yet: no recent strip.
        assertEquals(View.GONE, loader.findViewById(R.id.loader_recent_apps_scroll).getVisibility());

        // Opening the project adds it to the recent projects. A new loader with KEY_SELECT_PROJECT
        // and the same code then shows a strip with one entry.
        openedHarbour();
        Intent select = new Intent().putExtra("KEY_SELECT_PROJECT", true);
        loader = OpenProject.start(Loader.class, select.getExtras());
        step();
        LoaderTest.enterCode(loader, "ALLEVENTS");
        ViewGroup holder = loader.findViewById(R.id.loader_recent_apps_holder);
        assertEquals(1, holder.getChildCount());
        View recent = holder.getChildAt(0);
        assertEquals("Harbour Expo 2025", ((TextView) recent.findViewById(R.id.recent_name)).getText().toString());
        // The request count is noted so that pathsSince lists only what the tap on the recent
        // entry sends.
        int sent = EventServer.received().size();
        recent.performClick();
        step();
        // Opening from the recent strip starts with the Project/ApiAddressLegacy request.
        assertTrue(OpenProject.pathsSince(sent).startsWith("Project/ApiAddressLegacy"));
        assertEquals(state(loader), PhoneMain.class.getName(), startedClass(loader));
    }

    @Test
    public void scannedAccessCodeOpensItsProjectAndNoCameraShowsAMessage() throws Exception {
        // Camera refused: a message and the portal again, no scanner.
        Loader loader = OpenProject.launcher(null);
        loader.findViewById(R.id.loader_button_qr).performClick();
        step();
        // The QR button asks for the camera permission before any scanner starts.
        assertEquals(android.Manifest.permission.CAMERA, shadowOf(loader).getLastRequestedPermission().requestedPermissions[0]);
        // Answers request code 4 with -1, the value of PackageManager.PERMISSION_DENIED.
        loader.onRequestPermissionsResult(4, new String[] {android.Manifest.permission.CAMERA}, new int[] {-1});
        step();
        assertEquals(loader.getString(R.string.unable_strat_camera), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(loader.findViewById(R.id.loader_button_qr));

        // A scanned access code (no project id) opens its project.
        LoaderTest.scan(loader, "sp-HARBOUR");
        step();
        assertEquals(state(loader), PhoneMain.class.getName(), startedClass(loader));
        assertEquals(OpenProject.HARBOUR, AppUtils.getProjectId(loader));
    }

    @Test
    public void invalidCodeMessageTapShowsThePortalAgain() throws Exception {
        // Portal type 1 (not a known type): the default portal's buttons.
        Loader loader = portal(1);
        LoaderTest.enterCode(loader, "NOSUCHCODE");
        step();
        // The unknown code shows the invalid-code title in the large message.
        assertEquals(loader.getString(R.string.invalid_code), messageTitle(loader));
        // Requests counted here so the final check sees only what the tap sends.
        int sent = EventServer.received().size();
        loader.findViewById(R.id.def_large_message).performClick();
        step();
        // Tapping the message removes it and puts the code button back.
        assertNull(loader.findViewById(R.id.def_large_message));
        assertNotNull(loader.findViewById(R.id.loader_button_code));
        // The build settings already fetched are used again.
        assertEquals("", OpenProject.pathsSince(sent));
    }

    @Test
    public void networkErrorMessageTapLoadsTheProjectsOnceTheServerAnswers() throws Exception {
        // With the server marked down, the launcher shows the network error message.
        EventServer.down = true;
        Loader loader = OpenProject.launcher(null);
        assertEquals(loader.getString(R.string.unable_to_connect_network), ((TextView) loader.findViewById(R.id.portal_large_msg_message)).getText().toString());
        EventServer.down = false;
        int sent = EventServer.received().size();
        loader.findViewById(R.id.def_large_message).performClick();
        step();
        // After the tap, Build/Details is fetched first, and both projects then end up in
        // loader.events.
        assertEquals("Build/Details", OpenProject.pathsSince(sent).split(" ")[0]);
        assertEquals(2, loader.events.size());
        assertNotNull(loader.findViewById(R.id.loader_button_code));
    }

    @Test
    public void projectPasswordGateOpensOnTheRightPassword() throws Exception {
        Loader loader = OpenProject.launcher(null);
        // TALKS opens a login dialog that asks for the project password.
        LoaderTest.enterCode(loader, "TALKS");
        LoginDialog login = (LoginDialog) ShadowDialog.getLatestDialog();
        EditText code = login.findViewById(R.id.login_code);
        code.setText("wrong");
        login.findViewById(R.id.login_ok).performClick();
        step();
        // A wrong password neither starts the home nor grants password access, and the dialog asks
        // again.
        assertNull(shadowOf(loader).getNextStartedActivity());
        assertFalse(ProjectRecord.hasPasswordAccess(loader));
        assertEquals("Please check the password and try again", ((TextView) login.findViewById(R.id.login_subheader)).getText().toString());

        code.setText("openday");
        login.findViewById(R.id.login_ok).performClick();
        // After the right password the dialog shows a confirmation, and a second OK opens the
        // project.
        step();
        assertEquals("Your password was accepted", ((TextView) login.findViewById(R.id.login_details)).getText().toString());
        login.findViewById(R.id.login_ok).performClick();
        step();
        assertEquals(PhoneMain.class.getName(), startedClass(loader));
        assertTrue(ProjectRecord.hasPasswordAccess(loader));

        // Once given, the password is not asked again.
        loader = OpenProject.launcher(null);
        // The second launcher starts the home without any dialog.
        assertEquals(PhoneMain.class.getName(), startedClass(loader));
    }

    @Test
    public void signInGateOpensOnlyAfterSigningIn() throws Exception {
        Loader loader = OpenProject.launcher(null);
        // Dismissing the HARBOURSIGNIN sign-in dialog without signing in leaves the portal in
        // place.
        LoaderTest.enterCode(loader, "HARBOURSIGNIN");
        // Closed without signing in: the portal again.
        ShadowDialog.getLatestDialog().dismiss();
        step();
        assertNull(shadowOf(loader).getNextStartedActivity());
        assertNotNull(loader.findViewById(R.id.loader_button_code));

        loader = OpenProject.launcher(null);
        // The new launcher's latest dialog must hold the sign-in web view.
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.webview_popup_webview);
        String html = AccountAndMyListsTest.submitLogin(web, "ana.ruiz@example.com", "4821");
        // The submitted page passes its result to JSON.stringify. The text between that call and
        // ");</script>" is taken, and 15 is the length of "JSON.stringify(". It is sent as a
        // callback: URL through the web view client.
        String callback = "callback:" + html.substring(html.indexOf("JSON.stringify(") + 15, html.indexOf(");</script>"));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
        // Dismissing the dialog after the callback lets the loader go on to the home.
        ShadowDialog.getLatestDialog().dismiss();
        step();
        assertEquals(PhoneMain.class.getName(), startedClass(loader));
    }

    @Test
    public void languageChosenFromTheHomeMenuTranslatesTheProject() throws Exception {
        openedHarbour();
        // An empty bundle starts the home with no push or target.
        PhoneMain home = OpenProject.start(PhoneMain.class, new android.os.Bundle());
        home.findViewById(R.id.pm_settings_language).performClick();
        Intent language = shadowOf(home).getNextStartedActivity();
        assertTrue(language.getBooleanExtra("KEY_LANGUAGE", false));

        int sent = EventServer.received().size();
        Loader loader = OpenProject.start(Loader.class, language.getExtras());
        // Starting the loader for a language choice sends only Language/All.
        assertEquals("Language/All", OpenProject.pathsSince(sent));
        ShadowDialog dialogShadow = shadowOf(ShadowDialog.getLatestDialog());
        RecyclerView rows = ShadowDialog.getLatestDialog().findViewById(R.id.recycler_view);
        // Measured and laid out by hand so the recycler view creates its rows before they are
        // searched by text.
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 1200);
        assertEquals(2, rows.getAdapter().getItemCount());
        ArrayList<View> french = new ArrayList<>();
        rows.findViewsWithText(french, "Français", View.FIND_VIEWS_WITH_TEXT);
        ((View) french.get(0).getParent()).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.done_button).performClick();
        step();
        assertTrue(dialogShadow.hasBeenDismissed());
        String update = null;
        for (EventServer.Request r : EventServer.received().subList(sent, EventServer.received().size()))
            if (r.path.endsWith("Update/Minor")) update = r.body;
        assertEquals("FR", new org.json.JSONObject(update).getString("languageCode"));
        assertEquals(PhoneMain.class.getName(), startedClass(loader));
        ProjectRecord record = new ProjectRecord();
        record.load(loader, OpenProject.HARBOUR);
        // The stored project record must also hold FR afterwards.
        assertEquals("FR", record.languageCode);

        home = OpenProject.start(PhoneMain.class, new android.os.Bundle());
        ArrayList<View> rowsFound = new ArrayList<>();
        // Menu captions are matched by content description. The English caption is gone and the
        // French one is shown once.
        home.getWindow().getDecorView().findViewsWithText(rowsFound, "Schedule", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(0, rowsFound.size());
        home.getWindow().getDecorView().findViewsWithText(rowsFound, "Intervenants", View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        assertEquals(1, rowsFound.size());
    }

    @Test
    public void changeProjectFromTheHomeMenuShowsThePortal() throws Exception {
        openedHarbour();
        PhoneMain home = OpenProject.start(PhoneMain.class, new android.os.Bundle());
        // The change button starts the loader with KEY_SELECT_PROJECT.
        home.findViewById(R.id.pm_settings_change).performClick();
        Intent select = shadowOf(home).getNextStartedActivity();
        assertTrue(select.getBooleanExtra("KEY_SELECT_PROJECT", false));

        int sent = EventServer.received().size();
        Loader loader = OpenProject.start(Loader.class, select.getExtras());
        // The loader fetches Build/Details first and shows the portal rather than reopening the
        // stored project.
        assertEquals("Build/Details", OpenProject.pathsSince(sent).split(" ")[0]);
        assertNotNull(loader.findViewById(R.id.loader_button_code));
        assertNull(shadowOf(loader).getNextStartedActivity());
    }

    @Test
    public void pushTokenIsRegisteredOnceAndAPushOpensItsTargetFromTheHome() throws Exception {
        // A package named like Google Play services is installed before the launcher starts; the
        // push registration is checked afterwards.
        PackageInfo services = new PackageInfo();
        services.packageName = "com.google.android.gms";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(services);
        int sent = EventServer.received().size();
        Loader loader = OpenProject.launcher(null);
        EventServer.Request register = null;
        for (EventServer.Request r : EventServer.received().subList(sent, EventServer.received().size()))
            if (r.path.endsWith("Notification/Register")) register = r;
        assertNotNull(register);
        String token = AppUtils.getStringPref(loader, "KEY_PUSH_ID");
        // The token stored under KEY_PUSH_ID must be the pushId that was sent.
        assertEquals(token, new org.json.JSONObject(register.body).getString("pushId"));

        openedHarbour();
        sent = EventServer.received().size();
        // Extras laid out as a push delivers them: type, message, template 100 and module 1.
        Intent push = new Intent().putExtra("Type", "1").putExtra("Message", "Doors open at 9").putExtra("TemplateId", 100).putExtra("ModuleId", 1);
        loader = OpenProject.start(Loader.class, push.getExtras());
        // The token was already sent, so this launcher makes no second registration.
        assertFalse(OpenProject.pathsSince(sent).contains("Notification/Register"));
        Intent next = shadowOf(loader).getNextStartedActivity();
        // The loader passes the push's message, template and module on to the home.
        assertEquals(PhoneMain.class.getName(), next.getComponent().getClassName());
        assertEquals("Doors open at 9", next.getStringExtra("Message"));
        assertEquals(100, next.getIntExtra("TemplateId", 0));
        assertEquals(1, next.getIntExtra("ModuleId", 0));

        // The home shows the push once its menu is in place; OK opens the push's target.
        PhoneMain home = OpenProject.start(PhoneMain.class, next.getExtras());
        // The home shows the push as a notification dialog titled with its message.
        NotificationDialog dialog = (NotificationDialog) ShadowDialog.getLatestDialog();
        assertEquals("Doors open at 9", ((TextView) dialog.findViewById(R.id.notification_title)).getText().toString());
        dialog.findViewById(R.id.notification_ok).performClick();
        OpenProject.settle();
        assertFalse(dialog.isShowing());
        // OK opened the page of template 100 and module 1 as the top fragment.
        ActionHandler page = (ActionHandler) home.getTopFragment();
        assertEquals(100, page.getTemplateId());
        assertEquals(1, page.getModuleId());
    }
}

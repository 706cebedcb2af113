/*
 * Robolectric tests that open the harbour sample project from home and drive the account page,
 * personal lists, calendar and notes. They check what is shown and what reaches EventServer. The
 * sign-in helpers skip the page script: submitLogin posts the login form itself to the URL the
 * popup's WebView last loaded. signIn cuts out the JSON the reply would pass to the app and hands
 * it, as a callback URL, to the popup's registered web client. EventServer.received().size() read
 * before an action marks where that action's requests start.
 */
package au.com.welvavan.evie;

import static au.com.welvavan.evie.OpenProject.find;
import static au.com.welvavan.evie.OpenProject.home;
import static au.com.welvavan.evie.OpenProject.shown;
import static au.com.welvavan.evie.OpenProject.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.drawable.Drawable;
import android.provider.CalendarContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Core.Base.HostActivity;
import au.com.welvavan.evie.Core.Base.PageFrameTest;
import au.com.welvavan.evie.Models.CalendarHelper;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.NotesHelper;
import au.com.welvavan.evie.Models.PreferenceData.AttendanceStore;
import au.com.welvavan.evie.Models.PreferenceData.ItemLookup;
import au.com.welvavan.evie.Models.ProjectRecord;
import au.com.welvavan.evie.Models.SectionListAdapter;
import au.com.welvavan.rodean.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.EventServer;

/** Account, profile and personal data from the home menu of the sample project. */
@RunWith(RobolectricTestRunner.class)
public class AccountAndMyListsTest {

    static View dialogView() {
        // Returns the newest dialog's decor view, so the finders can reach popup and confirmation
        // contents.
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    /** Opens the account page as the home menu's "My account" row (6,9 -> 60,1) does. */
    static Fragment account(HostActivity host) throws Exception {
        // settle lets the page be placed before the top fragment is read.
        host.openModule(60, 1, 0, null);
        OpenProject.settle();
        return host.getTopFragment();
    }

    /** Posts the sign-in form of the login page the dialog shows; returns the page the stand-in sends back. */
    static String submitLogin(WebView web, String email, String code) throws Exception {
        // The shadowed WebView does not run pages, so the form is posted directly over HTTP with
        // the URL-encoded body a browser would send.
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(("email=" + email + "&code=" + code).getBytes(StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    /** Signs in on the account page as Ana; the page's callback goes through the dialog's WebViewClient. */
    static Fragment signIn(HostActivity host) throws Exception {
        Fragment page = account(host);
        tap(page.getView(), "Sign in");
        WebView web = dialogView().findViewById(R.id.webview_popup_webview);
        String html = submitLogin(web, "ana.ruiz@example.com", "4821");
        // The reply embeds the result as JSON.stringify(...) inside a script. 15 is the length of
        // "JSON.stringify(", so the cut keeps only the argument, which is then given the callback
        // prefix.
        String callback = "callback:" + html.substring(html.indexOf("JSON.stringify(") + 15, html.indexOf(");</script>"));
        // Going through the registered client exercises the app's own callback handling.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
        // The dialog is dismissed by hand, and the page refreshes before the top fragment is
        // returned.
        ShadowDialog.getLatestDialog().dismiss();
        OpenProject.settle();
        return host.getTopFragment();
    }

    @Test
    public void signInThroughTheAccountPageThenSignOut() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        Fragment page = account(host);
        tap(page.getView(), "Sign in");
        WebView web = dialogView().findViewById(R.id.webview_popup_webview);
        // The login URL must carry the project id; the URL itself is the failure message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("Profile/Login?projectId=" + OpenProject.HARBOUR));
        // A wrong access code gives the form again, with no callback for the app.
        assertFalse(submitLogin(web, "ana.ruiz@example.com", "0000").contains("loggedIn"));
        ShadowDialog.getLatestDialog().dismiss();
        OpenProject.settle();
        // Closing the popup without signing in leaves the page signed out.
        assertNotNull(find(page.getView(), "Sign in"));

        page = signIn(host);
        // After sign-in, the page shows the account's name and the delegate id is stored for the
        // project.
        assertNotNull(shown(page.getView()), find(page.getView(), "Ana Ruiz"));
        assertEquals("c1a0e7b2-4d3f-4c8a-9e61-7f2b5d9a0c11", ProjectRecord.getDelegateIdFor(host, OpenProject.HARBOUR));

        int from = EventServer.received().size();
        // Sign out asks for confirmation first. The second tap hits the dialog's button, and the
        // request it sends is the first one after from and carries the delegate id.
        tap(page.getView(), "Sign out");
        assertNotNull(find(dialogView(), "You can sign in again at any time."));
        tap(dialogView(), "Sign out");
        assertTrue(OpenProject.pathsSince(from).startsWith("Profile/Logout"));
        assertTrue(EventServer.received().get(from).body.contains("c1a0e7b2-4d3f-4c8a-9e61-7f2b5d9a0c11"));
        assertNotNull(shown(page.getView()), find(page.getView(), "Sign in"));
        // Once signed out, the stored id is the empty string.
        assertEquals("", ProjectRecord.getDelegateIdFor(host, OpenProject.HARBOUR));
    }

    @Test
    public void emailMyNotesNeedsAnAddressAndReportsTheSend() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        Fragment page = signIn(host);
        tap(page.getView(), "E-mail my notes");
        EditText email = dialogView().findViewById(R.id.login_code);
        // The field is prefilled with the signed-in account's address.
        assertEquals("ana.ruiz@example.com", email.getText().toString());
        int from = EventServer.received().size();
        email.setText("not an address");
        tap(dialogView(), "OK");
        // An invalid address sends no request at all.
        assertEquals("", OpenProject.pathsSince(from));

        email.setText("ana@example.org");
        tap(dialogView(), "OK");
        // Only the notes request is sent, with the typed address in its body.
        assertEquals("Email/Notes", OpenProject.pathsSince(from));
        assertTrue(EventServer.received().get(from).body.contains("ana@example.org"));
        assertNotNull(shown(dialogView()), find(dialogView(), "Your notes are on their way"));
    }

    @Test
    public void notificationCategoriesOpenTheSignedInEditor() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        Fragment page = signIn(host);
        tap(page.getView(), "Notification categories");
        WebView web = find(host.getTopFragment().getView(), WebView.class);
        // The editor URL must end with the signed-in profile id.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl()
                .matches(".*Profile/EditNotificationCategories\\?projectId=.*&profileId=c1a0e7b2-4d3f-4c8a-9e61-7f2b5d9a0c11"));
    }

    @Test
    public void bookmarkedSessionsAreListedByDateInMyLists() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        // The sessions are marked in reverse order to show that the list sorts by date rather than
        // by the order of marking.
        AttendanceStore.setAttending(host, new ContentItem(5, 22), true);
        AttendanceStore.setAttending(host, new ContentItem(1, 22), true);
        Fragment page = account(host);
        tap(page.getView(), "My sessions");
        ListView list = find(host.getTopFragment().getView(), ListView.class);
        StringBuilder rows = new StringBuilder();
        SectionListAdapter sections = (SectionListAdapter) list.getAdapter();
        // Each position's section header and row text are concatenated, so the list can be
        // compared as one string.
        for (int i = 0; i < sections.getCount(); i++) {
            rows.append(shown(sections.getHeaderView(i, null)));
            rows.append(shown(sections.getView(i, null)));
        }
        assertTrue(rows.toString(), rows.toString().startsWith("Wed 10 September|Keynote: A harbour at work|"));
    }

    @Test
    public void sessionGoesIntoTheDeviceCalendar() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        CalendarHelper.addToCalendar(host, 22, 5);
        // Reads the first insert made through the content resolver.
        ContentValues event = shadowOf(host.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("Knot tying", event.getAsString(CalendarContract.Events.TITLE));
        assertEquals("Australia/Sydney", event.getAsString(CalendarContract.Events.EVENT_TIMEZONE));
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(event.getAsLong(CalendarContract.Events.DTSTART));
        // The start is compared in local time at minute precision.
        assertEquals("2025-09-11 14:00", String.format("%tF %<tR", start));
        // Both times keep the seconds of "now" from two Calendar.getInstance calls, so compare whole minutes.
        assertEquals(60, (event.getAsLong(CalendarContract.Events.DTEND) - event.getAsLong(CalendarContract.Events.DTSTART)) / 60000);
    }

    @Test
    public void aNoteOnAnItemIsKeptShownAgainAndMailedWithTheNotes() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        BasePage page = (BasePage) PageFrameTest.open(host, 22, 5);
        // The first child of the action button is the icon that a saved note swaps.
        ImageView icon = (ImageView) page.actionButton.getChildAt(0);
        Drawable before = icon.getDrawable();
        tap(page.getView(), "My notes");
        find(dialogView(), EditText.class).setText("Bring rope");
        tap(dialogView(), "OK");
        // The note is read back through ItemLookup under the key built from the item's numbers.
        assertEquals("Bring rope", new ItemLookup(host).getEntry("nn-22-5", 2).value);
        assertNotSame(before, icon.getDrawable());

        // Reopening the item must prefill the dialog with the saved note, and the notes document
        // must include it.
        page = (BasePage) PageFrameTest.open(host, 22, 5);
        tap(page.getView(), "My notes");
        assertEquals("Bring rope", find(dialogView(), EditText.class).getText().toString());
        assertTrue(NotesHelper.buildNotesDocument(host, null).toString().contains("Bring rope"));
    }
}

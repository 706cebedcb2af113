/*
 * Drives the sample project's home menu through profile and "my details" flows, mostly as a
 * signed-in user: a members page that first asks for missing profile fields, another person's
 * profile that can be followed and annotated, the platform page for editing one's own details, and
 * a schedule session's bookmark icon. The helpers combine in one order: signIn returns to the home
 * menu, fromMenu opens a module from there, and post submits forms that the app only shows in a
 * web view. Each test notes EventServer.received().size() before an action, so
 * OpenProject.pathsSince can list just the requests that action made. OpenProject.settle() follows
 * each navigation so that pending work finishes before views are read.
 */
package au.com.welvavan.evie;

import static au.com.welvavan.evie.AccountAndMyListsTest.account;
import static au.com.welvavan.evie.AccountAndMyListsTest.dialogView;
import static au.com.welvavan.evie.AccountAndMyListsTest.submitLogin;
import static au.com.welvavan.evie.OpenProject.find;
import static au.com.welvavan.evie.OpenProject.home;
import static au.com.welvavan.evie.OpenProject.shown;
import static au.com.welvavan.evie.OpenProject.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.Base.HostActivity;
import au.com.welvavan.evie.Core.Page.ProfilePage;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleLoader;
import au.com.welvavan.evie.Models.PreferenceData.AttendanceStore;
import au.com.welvavan.evie.Models.PreferenceData.ItemLookup;
import au.com.welvavan.rodean.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import com.squareup.picasso.Picasso;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.EventServer;

/** Profile pages, my details, bookmarks, follows and notes from the home menu of the sample project. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesAndMyDetailsTest {

    /**
     * Profile id of the person tapped in the people list; the request body, the follow state and
     * the note's storage key are all checked against it.
     */
    static final String TOM = "b8e4d3e2-0c9f-4a7b-9d6e-2f3a4b5c6d72";

    /** Signs in on the account page with the platform's login page, then goes back to the home menu. */
    static void signIn(HostActivity host, String email, String code) throws Exception {
        // The login page opens in a dialog, so its web view is found through dialogView rather
        // than the top fragment.
        tap(account(host).getView(), "Sign in");
        WebView web = dialogView().findViewById(R.id.webview_popup_webview);
        String html = submitLogin(web, email, code);
        // Takes the text inside JSON.stringify( … ) of the returned page; 15 is the length of
        // "JSON.stringify(", so the cut starts just after the parenthesis. For a page ending in
        // JSON.stringify({"a":1});</script> the URL becomes callback:{"a":1}.
        String callback = "callback:" + html.substring(html.indexOf("JSON.stringify(") + 15, html.indexOf(");</script>"));
        // Hands that URL to the app's own WebViewClient as though the page had navigated, which is
        // how the app receives the login result.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback);
        ShadowDialog.getLatestDialog().dismiss();
        // The dialog is dismissed first, so this back press leaves the account page rather than
        // the dialog.
        host.onBackPressed();
        OpenProject.settle();
    }

    /** Opens a module as its home menu row (template 6 target) does. */
    static Fragment fromMenu(HostActivity host, int template, int module) throws Exception {
        // The opened page becomes the top fragment only after settle, so the return value is read
        // last.
        host.openModule(template, module, 0, null);
        OpenProject.settle();
        return host.getTopFragment();
    }

    /** Posts a form to a page the app shows in a web view; returns the page the stand-in sends back. */
    static String post(String url, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        // Setting doOutput makes HttpURLConnection send a POST once the output stream is written.
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        // Reading the response is what completes the request; an error status makes getInputStream
        // throw, so callers get an exception rather than an error page.
        return new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }

    @Test
    public void membersAreaAsksForTheMissingProfileDetailsFirst() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        signIn(host, "lee.park@example.com", "1960");
        // Requests counted before opening the module, so pathsSince below covers only the module's
        // own calls.
        int from = EventServer.received().size();
        fromMenu(host, 140, 1);
        // The profile check must be the only request: the members page is not fetched while the
        // profile is incomplete.
        assertEquals("Profile/IsValid", OpenProject.pathsSince(from));
        WebView web = dialogView().findViewById(R.id.webview_popup_webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // The popup loads the form for unfilled fields, aimed at the signed-in user's profile id.
        assertTrue(url, url.contains("Profile/Unfilled?projectId=") && url.endsWith("profileId=e3c2a9d4-6f5b-4eac-9083-9b4d7f1c2e33"));
        // Cancelling the page closes it and the members page stays closed.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url.replaceFirst("\\?.*", "?cancelled=1"));
        OpenProject.settle();
        // The latest dialog is the profile popup, which the cancel URL must close.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(shown(host.getTopFragment().getView()).contains("Members only"));

        fromMenu(host, 140, 1);
        web = dialogView().findViewById(R.id.webview_popup_webview);
        url = shadowOf(web).getLastLoadedUrl();
        // Submits the missing organisation field directly to the page's form target.
        String saved = post(url, "profileId=e3c2a9d4-6f5b-4eac-9083-9b4d7f1c2e33&organisation=Harbour+College");
        // The saved page names its next address between its first and last single quote; that
        // address replaces "Unfilled?…" in the form's URL. For a reply containing 'Done?ok=1' and
        // a URL ending in Profile/Unfilled?projectId=…, the result ends in Profile/Done?ok=1.
        String next = url.replaceFirst("Unfilled\\?.*", saved.substring(saved.indexOf("'") + 1, saved.lastIndexOf("'")));
        // Navigating to that address is what tells the app the form was completed, after which it
        // opens the members page.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, next);
        OpenProject.settle();
        assertTrue(shown(host.getTopFragment().getView()), shown(host.getTopFragment().getView()).contains("Members only"));

        // Now complete, the profile opens the page at once.
        host.onBackPressed();
        OpenProject.settle();
        from = EventServer.received().size();
        fromMenu(host, 140, 1);
        // The profile is still checked each time, but with all fields filled no form is loaded.
        assertTrue(OpenProject.pathsSince(from), OpenProject.pathsSince(from).startsWith("Profile/IsValid"));
        assertFalse(OpenProject.pathsSince(from).contains("Unfilled"));
        assertTrue(shown(host.getTopFragment().getView()).contains("Members only"));
    }

    @Test
    public void peopleOpensAProfileToFollowAndAnnotate() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        signIn(host, "ana.ruiz@example.com", "4821");
        // The people list is kept so the test can tap a row on it.
        Fragment people = fromMenu(host, 410, 400);
        int from = EventServer.received().size();
        Picasso.get().invalidate(ApiEndpoints.achievementIconsUrl + "badge_steps.png"); // an earlier test may have it in memory
        tap(people.getView(), "Tom Nguyen");
        // The page asks for the profile, then loads its row icons and the achievement's badge.
        assertTrue(OpenProject.pathsSince(from), OpenProject.pathsSince(from).matches("Profile/Details .*/assets/icons/achievements/badge_steps.png"));
        // The first request after the tap is the profile details call, and its body names the
        // tapped person's id.
        assertTrue(EventServer.received().get(from).body.contains(TOM));
        Fragment page = host.getTopFragment();
        assertTrue(String.valueOf(page), page instanceof ProfilePage);
        String shown = shown(page.getView());
        // Title, position, organisation, interests, the message action and the achievement figures
        // must all appear in the page's shown text.
        for (String part : new String[] {"Mr Tom Nguyen", "Engineer", "Pier Works", "Interests", "Bridges, tides", "Send a message", "2nd", "90", "1/2"})
            assertTrue(part + " in " + shown, shown.contains(part));
        // Its statuses are the feed's own: not the comment on module 380.
        assertTrue(shown, shown.contains("Great turnout this morning.") && !shown.contains("Found one at our stand"));

        // Following the profile (E8) adds the connections row to my lists.
        assertFalse(ModuleLoader.isNotifyEnabled(host, TOM));
        // The favourites button on the profile's action bar is what follows it.
        page.getView().findViewById(R.id.action_bar_favourites).performClick();
        assertTrue(ModuleLoader.isNotifyEnabled(host, TOM));

        // A note on the profile (E3) is kept under its public id with the shown name.
        page.getView().findViewById(R.id.action_bar_notes).performClick();
        // Tapping the notes button opens an alert dialog with a single text field.
        AlertDialog notes = ShadowAlertDialog.getLatestAlertDialog();
        find(notes.getWindow().getDecorView(), EditText.class).setText("Ask about the tide gauge");
        notes.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        OpenProject.settle();
        // The note is stored as JSON holding the profile's shown title and the typed text, under
        // "prfn-" plus the profile id.
        assertEquals("{\"title\":\"Mr Tom Nguyen\",\"notes\":\"Ask about the tide gauge\"}",
                new ItemLookup(host).getEntry("prfn-" + TOM, 7).value);

        // Back to the people list, which toggleFollowing expects on top.
        host.onBackPressed();
        OpenProject.settle();
        // The Connections row (E4) lists exactly the people followed; unfollowing one drops it.
        assertEquals("|Tom Nguyen|Lee Park|", toggleFollowing(host, "Lee Park"));
        assertEquals("|Tom Nguyen|", toggleFollowing(host, "Lee Park"));
    }

    /** Follows or unfollows name from the list on top, and returns what Connections then lists. */
    private static String toggleFollowing(HostActivity host, String name) throws Exception {
        // Opens the named person's profile from the list on top.
        tap(host.getTopFragment().getView(), name);
        // The favourites button toggles: it follows an unfollowed profile and unfollows a followed
        // one, so a second call undoes the first.
        host.getTopFragment().getView().findViewById(R.id.action_bar_favourites).performClick();
        host.onBackPressed();
        // Two back presses leave the profile and then the list, reaching the home menu the account
        // page is opened from.
        host.onBackPressed();
        OpenProject.settle();
        tap(account(host).getView(), "Connections");
        // The assertions read the shown text as names between bars, in the order Connections lists
        // them.
        return shown(host.getTopFragment().getView());
    }

    @Test
    public void myDetailsAreEditedOnThePlatformPage() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        signIn(host, "tom.nguyen@example.com", "7305");
        tap(account(host).getView(), "Settings");
        // Settings shows the platform page inside the fragment, not in a dialog.
        WebView web = find(host.getTopFragment().getView(), WebView.class);
        String url = shadowOf(web).getLastLoadedUrl();
        // The edit page is loaded for the signed-in user's own profile id.
        assertTrue(url, url.contains("Profile/Edit?") && url.endsWith("profileId=d2b1f8c3-5e4a-4d9b-8f72-8a3c6e0b1d22"));
        // Posting the form directly stands for the user saving it on the page.
        assertTrue(post(url, "profileId=d2b1f8c3-5e4a-4d9b-8f72-8a3c6e0b1d22&position=Lead+engineer&organisation=Pier+Works")
                .contains("Your details are saved"));

        // The profile module row opens template 70 for the signed-in user.
        host.onBackPressed();
        OpenProject.settle();
        tap(account(host).getView(), "Messages");
        web = find(host.getTopFragment().getView(), WebView.class);
        // The messages page is addressed by the same profile id as the edit page.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("profileId=d2b1f8c3-5e4a-4d9b-8f72-8a3c6e0b1d22"));
    }

    @Test
    public void scheduleBookmarkIconBookmarksAndUnbookmarks() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        // No sign-in is needed: bookmarking is tested without an account.
        Fragment schedule = fromMenu(host, 20, 1);
        View title = find(schedule.getView(), "Keynote: A harbour at work");
        assertNotNull(shown(schedule.getView()), title);
        while (title.findViewById(R.id.session_cell_bookmark_view) == null) title = (View) title.getParent();
        View bookmark = title.findViewById(R.id.session_cell_bookmark_view);
        // The keynote's content item, used to query the attendance store directly.
        ContentItem keynote = new ContentItem(1, 22);
        bookmark.performClick();
        assertTrue(AttendanceStore.isAttending(host, keynote));
        // Once a session is bookmarked, the account page lists "My sessions".
        assertTrue(shown(account(host).getView()).contains("My sessions"));
        host.onBackPressed();
        OpenProject.settle();
        // The same icon view is clicked again, so a second click must remove the bookmark.
        bookmark.performClick();
        assertFalse(AttendanceStore.isAttending(host, keynote));
    }
}

/*
 * Robolectric tests for the pages the home menu opens: notifications, notices, passcode-gated
 * pages, messaging web pages, about, documents, videos, web and contact links, LinkedIn lookups
 * and page statistics. open() taps a home grid label when some grid page shows it, and otherwise
 * routes straight to the page's template and module ids, as the menu entry would. Server effects
 * are checked through EventServer.received(): a test records the request count before an action,
 * and sent(from, path) searches only the requests made after that point, newest first. For
 * web-based pages the tests read the HTML the WebView loaded and pass its callback: links back to
 * the WebView client, as the page's script would.
 */
package au.com.welvavan.evie;

import static au.com.welvavan.evie.OpenProject.find;
import static au.com.welvavan.evie.OpenProject.home;
import static au.com.welvavan.evie.OpenProject.shown;
import static au.com.welvavan.evie.OpenProject.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Core.Base.HostActivity;
import au.com.welvavan.evie.Core.Page.AboutPage;
import au.com.welvavan.evie.Core.Page.NotificationsPage;
import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Fragments.DetailFragment;
import au.com.welvavan.evie.Fragments.WebLinkFragment;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DatabaseVersions;
import au.com.welvavan.evie.Models.LinkLauncher;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemStateStore;
import au.com.welvavan.evie.SharedUI.VideoPlayerActivity;
import au.com.welvavan.evie.Views.LoginDialog;
import au.com.welvavan.evie.Views.NotificationDialog;
import au.com.welvavan.rodean.R;

import java.io.File;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.EventServer;

/** Notifications, notices, passcode, messages, about, documents, media, links and stats from the home menu. */
@RunWith(RobolectricTestRunner.class)
public class InboxAndDocumentsTest {

    /**
     * Taps the home menu entry with this label, turning the menu's pages until it shows; while the
     * menu shows no labels, opens the entry's target (t,m) through the router as the entry does.
     */
    static void open(HostActivity host, String label, int t, int m) throws Exception {
        ViewPager pager = host.findViewById(R.id.pm_pager);
        // The loop starts at page 1 because page 0 is already showing. It stops as soon as the
        // label is found or the adapter's pages run out.
        for (int i = 1; i < pager.getAdapter().getCount() && find(pager, label) == null; i++) {
            pager.setCurrentItem(i);
            OpenProject.settle();
        }
        if (find(pager, label) != null) {
            tap(pager, label);
        } else {
            // The direct route passes null and zeros for the remaining arguments; settle() then
            // lets the page open before callers read getTopFragment().
            PageRouter.openTemplate(host, host, t, m, null, 0, 0);
            OpenProject.settle();
        }
    }

    /** The body of the last request to path (e.g. "Stat/Add") since index from, or null. */
    static JSONObject sent(int from, String path) throws Exception {
        // The request list is read once, so requests added while the loop runs are not searched.
        java.util.List<EventServer.Request> all = EventServer.received();
        // Walking backwards means the newest request to this path wins; stopping at from ignores
        // requests made before the action. Paths are compared with the "/api/" prefix added.
        for (int i = all.size() - 1; i >= from; i--)
            if (all.get(i).path.equals("/api/" + path)) return new JSONObject(all.get(i).body);
        return null;
    }

    static Intent nextStarted() {
        // The application's shadow is read, so starts from any activity or context are seen; it
        // returns null when nothing is pending, as the web link test relies on.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static WebView webViewOf(Fragment page) {
        // The main looper is idled 300 ms first, so a delayed page load has run before the WebView
        // is looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return find(page.getView(), WebView.class);
    }

    /** The page the stand-in serves links each person by a callback: runs the first as the page would, and returns it. */
    static String runFirstCallback(WebView web) throws Exception {
        // The "\\A" delimiter makes next() return the whole response body in one token.
        String html = new Scanner(new URL(shadowOf(web).getLastLoadedUrl()).openStream(), "UTF-8").useDelimiter("\\A").next();
        // Only the first single-quoted href that starts with callback: is taken.
        Matcher link = Pattern.compile("href='(callback:[^']*)'").matcher(html);
        assertTrue(html, link.find());
        // The page escapes apostrophes as &#39;, so they are restored to make the URL the page
        // would actually navigate to.
        String callback = link.group(1).replace("&#39;", "'");
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, callback));
        OpenProject.settle();
        return callback;
    }

    // ---- I: notifications and messages

    @Test
    public void inboxListsNotificationsAndReadingOneOpensItsTarget() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        int from = EventServer.received().size();
        open(host, "Alerts", 45, 1);
        Fragment inbox = host.getTopFragment();
        assertTrue(inbox instanceof NotificationsPage);
        assertNotNull(sent(from, "Notification/All"));
        // The inbox lists both notifications after fetching Notification/All.
        assertTrue(shown(inbox.getView()).contains("Doors open at 8:30|"));
        assertTrue(shown(inbox.getView()).contains("New floor map|"));

        tap(inbox.getView(), "Doors open at 8:30");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NotificationDialog);
        assertEquals("Registration opens at 8:30 in the Pier 2 foyer.", ((TextView) dialog.findViewById(R.id.notification_body)).getText().toString());
        // Opening a notification sends a RecordView request with its id, sets the read flag for
        // that id alone (502 stays unread) and stores its send time as the latest seen.
        assertEquals("501", sent(from, "Notification/RecordView").getString("notificationId"));
        assertTrue(AppUtils.getFlag(host, "KEY_READ_NOTIFICATION_501"));
        assertFalse(AppUtils.getFlag(host, "KEY_READ_NOTIFICATION_502"));
        assertEquals("2025-09-10 21:30:00", AppUtils.getStringPref(host, "KEY_LATEST_NOTIFICATION_" + OpenProject.HARBOUR));

        // OK opens the notification's target, the schedule (20,1)
        from = EventServer.received().size();
        dialog.findViewById(R.id.notification_ok).performClick();
        OpenProject.settle();
        assertFalse(dialog.isShowing());
        // A Stat/Add request for template 20 shows that OK opened the notification's target page.
        assertEquals(20, sent(from, "Stat/Add").getInt("templateId"));
    }

    @Test
    public void imageNotificationShowsItsPicture() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        open(host, "Alerts", 45, 1);
        tap(host.getTopFragment().getView(), "New floor map");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog.findViewById(R.id.notification_image));
        // The image layout has an image view and no body text view, but it still has an OK button.
        assertNull(dialog.findViewById(R.id.notification_body));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.notification_ok).getVisibility());
        // a later notification moves the latest send time on
        assertEquals("2025-09-11 01:15:00", AppUtils.getStringPref(host, "KEY_LATEST_NOTIFICATION_" + OpenProject.HARBOUR));
    }

    @Test
    public void noticeShowsOnceSeenAndOpensItsTarget() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        // (216,1) has a picture: image popup
        open(host, "Notice board", 216, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof NotificationDialog);
        assertEquals("Welcome back", ((TextView) dialog.findViewById(R.id.notification_title)).getText().toString());
        assertNotNull(dialog.findViewById(R.id.notification_image));
        // The notice is marked seen as soon as it is shown.
        assertTrue(ItemStateStore.getState(host, new ContentItem(1, 216)).seen);
        dialog.dismiss();

        // (900,1) links the text notice (216,2), whose OK opens the schedule
        open(host, "Welcome", 100, 1);
        tap(host.getTopFragment().getView(), "Notice");
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Lunch is served in the Main Hall from 12:30.", ((TextView) dialog.findViewById(R.id.notification_body)).getText().toString());
        // The request count is taken just before OK, so sent() finds only the Stat/Add that OK
        // caused.
        int from = EventServer.received().size();
        dialog.findViewById(R.id.notification_ok).performClick();
        OpenProject.settle();
        assertEquals(20, sent(from, "Stat/Add").getInt("templateId"));
    }

    @Test
    public void passcodeNoticeKeepsThePageClosedUntilTheExactCode() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        Fragment menu = host.getTopFragment();
        open(host, "Crew notes", 100, 700);
        LoginDialog dialog = (LoginDialog) ShadowDialog.getLatestDialog();
        assertEquals("Enter the crew code from your badge", ((TextView) dialog.findViewById(R.id.login_subheader)).getText().toString());

        // the code is case-sensitive ((216,700,3) = "1")
        ((EditText) dialog.findViewById(R.id.login_code)).setText("pier2");
        dialog.findViewById(R.id.login_ok).performClick();
        OpenProject.settle();
        assertTrue(dialog.isShowing());
        // After a wrong code the dialog stays open and the menu is still the top page.
        assertTrue(host.getTopFragment() == menu);

        ((EditText) dialog.findViewById(R.id.login_code)).setText("Pier2");
        dialog.findViewById(R.id.login_ok).performClick();
        OpenProject.settle();
        assertFalse(dialog.isShowing());
        assertTrue(shown(host.getTopFragment().getView()).contains("Load-in starts at 6:00 at the east doors."));
        // The correct code opens the page and stores the notice as accepted.
        assertTrue(ItemStateStore.getState(host, new ContentItem(700, 216)).accepted);

        // accepted once: no code is asked next time
        host.onBackPressed();
        OpenProject.settle();
        open(host, "Crew notes", 100, 700);
        int prompts = 0;
        // Every LoginDialog shown during the test is counted, so a total of 1 proves that the
        // second open skipped the prompt.
        for (Dialog shown : ShadowDialog.getShownDialogs()) if (shown instanceof LoginDialog) prompts++;
        assertEquals(1, prompts);
        assertTrue(shown(host.getTopFragment().getView()).contains("Load-in starts at 6:00 at the east doors."));
    }

    @Test
    public void conversationCallbackOpensTheConversation() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        open(host, "Messages", 70, 1);
        Fragment page = host.getTopFragment();
        WebView web = webViewOf(page);
        String url = shadowOf(web).getLastLoadedUrl();
        // The conversations page loads a URL that carries the project id.
        assertTrue(url, url.startsWith(ApiEndpoints.getConversationsUrl() + "projectId=" + OpenProject.HARBOUR));

        // substring(9) drops the 9-character "callback:" prefix, which leaves JSON whose data
        // field is the receiver id.
        String receiver = new JSONObject(runFirstCallback(web).substring(9)).getString("data");
        Fragment chat = host.getTopFragment();
        assertTrue(chat instanceof DetailFragment);
        String chatUrl = shadowOf(webViewOf(chat)).getLastLoadedUrl();
        assertTrue(chatUrl, chatUrl.startsWith(ApiEndpoints.getBaseUrl() + "Message/All?receiverId=" + receiver + "&useNativeSend=true&projectId="));
    }

    @Test
    public void inboxMessagesOpenAConversationOrAnActionPage() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        // feature 4017 turns the messages page into the inbox
        DatabaseVersions.executeSqlCommands(host, new JSONArray().put("INSERT INTO res_string VALUES (1,1,4017,'1')"));
        open(host, "Messages", 70, 1);
        Fragment page = host.getTopFragment();
        WebView web = webViewOf(page);
        String url = shadowOf(web).getLastLoadedUrl();
        assertTrue(url, url.startsWith(ApiEndpoints.getMessagingConversationsUrl() + "projectId=" + OpenProject.HARBOUR));
        String callback = runFirstCallback(web);
        String chatUrl = shadowOf(webViewOf(host.getTopFragment())).getLastLoadedUrl();
        // In the inbox form, the first callback opens a Messaging/Chat page for the same receiver
        // id.
        assertTrue(chatUrl, chatUrl.startsWith(ApiEndpoints.getBaseUrl() + "Messaging/Chat?receiverId=" + new JSONObject(callback.substring(9)).getString("data") + "&projectId="));

        host.onBackPressed();
        OpenProject.settle();
        // An ActionPage callback opens the page named by its action, passing topicId as a query
        // parameter.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "callback:{\"type\":\"ActionPage\",\"topicId\":\"103\",\"action\":\"Topic/Page\"}");
        OpenProject.settle();
        String topicUrl = shadowOf(webViewOf(host.getTopFragment())).getLastLoadedUrl();
        assertTrue(topicUrl, topicUrl.startsWith(ApiEndpoints.getBaseUrl() + "Topic/Page?topicId=103&projectId="));
        // The topic page's HTML is fetched to check that it holds the topic's messages.
        String topic = new Scanner(new URL(topicUrl).openStream(), "UTF-8").useDelimiter("\\A").next();
        assertTrue(topic, topic.contains("Our stand is by the east windows") && topic.contains("Tom Nguyen: See you there at lunch."));
    }

    @Test
    public void badCallbacksAreRefusedOrIgnored() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        open(host, "Messages", 70, 1);
        Fragment page = host.getTopFragment();
        WebView web = webViewOf(page);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "callback:{not json");
        OpenProject.settle();
        // A callback whose JSON does not parse shows a toast instead of throwing.
        assertEquals("This message could not be opened", ShadowToast.getTextOfLatestToast());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "callback:{\"type\":\"close\"}");
        OpenProject.settle();
        // A close callback leaves the messages page in place.
        assertTrue(host.getTopFragment() == page);
    }

    // ---- K: about, documents, media, links, stats

    @Test
    public void aboutShowsTheProjectTextAndTenTapsShowDebugInfo() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        host.findViewById(R.id.pm_settings).performClick();
        OpenProject.settle();
        // Opening the settings bar shows the Refresh row's label.
        assertEquals("Refresh", ((TextView) host.findViewById(R.id.refresh_content_text)).getText().toString());
        host.findViewById(R.id.pm_settings_about).performClick();
        OpenProject.settle();
        Fragment about = host.getTopFragment();
        assertTrue(about instanceof AboutPage);
        String text = shown(about.getView());
        assertTrue(text, text.contains("Harbour Expo brings makers, museums and engineers to Pier 2 for three days.") && !text.contains("<p>"));
        // The build row's text is built from the sourceVersion integer resource, so it matches
        // whatever version the build carries.
        String build = "Build v" + host.getResources().getInteger(R.integer.sourceVersion);
        assertFalse(text.contains("ProjectId:"));
        // Ten taps on the build row reveal debug lines, including the project id.
        for (int i = 0; i < 10; i++) tap(about.getView(), build);
        assertTrue(shown(about.getView()).contains("ProjectId:  " + OpenProject.HARBOUR));
    }

    @Test
    public void documentActionDownloadsThePdfWithItsChecksumName() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        open(host, "Programme PDF", 10, 1);
        Dialog confirm = ShadowDialog.getLatestDialog();
        int from = EventServer.received().size();
        // On this confirm dialog, alert_cancel is the choice that downloads.
        confirm.findViewById(R.id.alert_cancel).performClick();
        // The download runs asynchronously, so the test settles for up to 100 rounds until some
        // request appears, then once more so the file write completes.
        for (int i = 0; i < 100 && OpenProject.pathsSince(from).isEmpty(); i++) OpenProject.settle();
        OpenProject.settle();
        assertTrue(OpenProject.pathsSince(from), OpenProject.pathsSince(from).contains("/assets/documents/programme-2025.pdf"));
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).listFiles();
        assertEquals(1, saved.length);
        // The saved name is the PDF's base name, a dash, six word characters and .pdf.
        assertTrue(saved[0].getName(), saved[0].getName().matches("programme-2025-\\w{6}\\.pdf"));
        // (The viewer intent goes through FileProvider, whose file_paths roots Robolectric's
        // PackageManager.getXml doesn't hand over, so it isn't checked here.)
    }

    @Test
    public void pdfWithoutStoragePermissionAsksForItAndDownloadsNothing() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        open(host, "Programme PDF", 10, 1);
        int from = EventServer.received().size();
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_cancel).performClick();
        OpenProject.settle();
        assertEquals("", OpenProject.pathsSince(from));
        // Without storage permission nothing is requested from the server, and the page asks for
        // the permission with request code 17.
        assertEquals(17, shadowOf(host).getLastRequestedPermission().requestCode);
    }

    @Test
    public void documentIsEmailedToTheAddressGiven() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        // One address without '@' and one with it; both are sent to the server, and only the toast
        // differs.
        for (String email : new String[] {"nobody", "me@example.com"}) {
            open(host, "Programme PDF", 10, 1);
            // alert_ok on the confirm dialog opens an input dialog for the address.
            ShadowDialog.getLatestDialog().findViewById(R.id.alert_ok).performClick();
            AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
            EditText input = (EditText) shadowOf(ask).getView();
            input.setText(email);
            int from = EventServer.received().size();
            ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            OpenProject.settle();
            JSONObject body = sent(from, "Email/Document");
            assertEquals(email, body.getString("email"));
            // The request carries the address exactly as typed, along with the document's module
            // id 1.
            assertEquals(1, body.getInt("documentModuleId"));
            // the stand-in refuses an address without '@'
            assertEquals(email.contains("@") ? "It was sent to your e-mail" : "It could not be sent. Please check the address and try again.", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void videosOpenInThePlayerOrTheBrowser() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        open(host, "Tour video", 10, 4);
        Intent video = nextStarted();
        assertEquals(VideoPlayerActivity.class.getName(), video.getComponent().getClassName());
        // A video module opens VideoPlayerActivity, with an address built from defaultAssetHost.
        assertEquals(ApiEndpoints.defaultAssetHost + "documents/tour.mp4", video.getStringExtra("videoAddress"));

        open(host, "Welcome", 100, 1);
        tap(host.getTopFragment().getView(), "Watch last year");
        Intent watch = nextStarted();
        assertEquals(Intent.ACTION_VIEW, watch.getAction());
        // A video link in page text goes to ACTION_VIEW for another app instead of the player.
        assertEquals("https://www.youtube.com/watch?v=M7lc1UVf-VE", watch.getDataString());
    }

    @Test
    public void webLinkOpensInsideTheApp() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        open(host, "Expo website", 16, 1);
        Fragment page = host.getTopFragment();
        assertTrue(page instanceof WebLinkFragment);
        assertEquals(ApiEndpoints.defaultAssetHost + "documents/expo.html", shadowOf(webViewOf(page)).getLastLoadedUrl());
        // The web link loads inside WebLinkFragment, and no activity is started.
        assertNull(nextStarted());
    }

    @Test
    public void contactLinksHandTheAddressToAnotherApp() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        open(host, "Welcome", 100, 1);
        tap(host.getTopFragment().getView(), "E-mail the organisers");
        Intent chooser = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getScheme());
        assertEquals("hello@harbour-expo.example", mail.getData().getSchemeSpecificPart());
    }

    @Test
    public void linkedInIdComesFromTheLinkOrTheLookup() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        LinkLauncher.openLinkedIn(host, "linkedin.com/profile/view?id=4321&trk=x");
        // When the link already holds an id, the profile URL keeps only that id parameter and
        // drops trk.
        assertEquals("http://www.linkedin.com/profile/view?id=4321", nextStarted().getDataString());

        int from = EventServer.received().size();
        // A name instead of a link triggers a server lookup; the test settles for up to 40 rounds
        // until the request appears.
        LinkLauncher.openLinkedIn(host, "Ana Ruiz");
        for (int i = 0; i < 40 && sent(from, "SocialMedia/LinkedInId") == null; i++) OpenProject.settle();
        OpenProject.settle();
        // The name is sent lower-cased as "supplied", and the returned profile URL is opened.
        assertEquals("ana ruiz", sent(from, "SocialMedia/LinkedInId").getString("supplied"));
        assertEquals("https://www.linkedin.com/in/ana-ruiz", nextStarted().getDataString());
    }

    @Test
    public void everyOpenedPageIsCounted() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        int from = EventServer.received().size();
        open(host, "Alerts", 45, 1);
        // Opening any page sends Stat/Add with its template id, module id and project id.
        JSONObject stat = sent(from, "Stat/Add");
        assertEquals(45, stat.getInt("templateId"));
        assertEquals(1, stat.getInt("moduleId"));
        assertEquals(OpenProject.HARBOUR, stat.getString("projectId"));
    }
}

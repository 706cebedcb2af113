/*
 * Robolectric tests that force a page type onto a sample layout of the harbour project, then check
 * that the router opens the matching page class and that the page shows the expected data. open()
 * reads the layout from the stub server's assets, rewrites its first pageType value and writes the
 * result into the app's cache directory under the same file name before routing. The opened
 * fragment goes into the static field top, which later steps of a test use to reach the page, its
 * view and its activity. Several tests go on to tap rows, drive pickers and dialogs, or read the
 * requests EventServer received.
 */
package au.com.welvavan.evie.Core.Page;

import static au.com.welvavan.evie.OpenProject.find;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import au.com.welvavan.evie.Core.Base.HostActivity;
import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.OpenProject;
import au.com.welvavan.evie.StatusAndFeedbackTest;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemStateStore;
import au.com.welvavan.evie.Views.CameraScanDialog;
import au.com.welvavan.rodean.R;
import stubs.server.EventServer;

/**
 * Pages the router opens by page type, each with a sample module of the harbour project: the
 * sample layout is given the page type under test.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTypesTest {

    /** Opens (templateId, moduleId) with its layout set to pageType; returns the text shown. */
    static Fragment top;

    /**
     * This form routes with null data; it is the five-argument form with nothing extra.
     */
    static String open(int templateId, int moduleId, int pageType, Class<?> expected) throws Exception {
        return open(templateId, moduleId, pageType, expected, null);
    }

    static String open(int templateId, int moduleId, int pageType, Class<?> expected, Object data) throws Exception {
        // A host is obtained on every call. A test that calls open() twice works with the second
        // call's host, which it reaches through top.
        HostActivity host = OpenProject.home(OpenProject.HARBOUR);
        // The path is relative, so it resolves against the working directory, and the tests must
        // run where stubs/server is found.
        String layout = new String(Files.readAllBytes(Paths.get("stubs/server/data/assets/layouts/" + templateId + ".elf")), "UTF-8");
        try (FileOutputStream out = new FileOutputStream(new File(AppUtils.getCacheDir(host), templateId + ".elf"))) {
            // replaceFirst rewrites only the first "pageType": number pair and allows any spaces
            // after the colon. For example, "pageType": 100 becomes "pageType": 503 for pageType
            // 503. If nothing matches, the copy is written unchanged.
            out.write(layout.replaceFirst("\"pageType\": *\\d+", "\"pageType\": " + pageType).getBytes("UTF-8"));
        }
        // data goes through to the page unchanged. DataPage's test uses it to hand over an item in
        // place of the module.
        PageRouter.openTemplate(host, host, templateId, moduleId, data, 0, 0);
        OpenProject.settle();
        top = host.getTopFragment();
        // isInstance also accepts subclasses of the expected class.
        assertTrue(String.valueOf(top), expected.isInstance(top));
        return OpenProject.text(top.getView());
    }

    @Test
    public void guideListShowsTheChildItems() throws Exception {
        String shown = open(235, 1, 503, GuideListPage.class);
        assertTrue(shown, shown.contains("First steps") && shown.contains("Night owl"));
    }

    @Test
    public void basicPageShowsTheModule() throws Exception {
        String shown = open(236, 1, 513, BasicPage.class);
        assertTrue(shown, shown.contains("First steps"));
    }

    @Test
    public void textCloudShowsTheChildTitles() throws Exception {
        String shown = open(235, 1, 511, TextCloudPage.class);
        assertTrue(shown, shown.contains("First steps") && shown.contains("Night owl"));
    }

    @Test
    public void itemListShowsEveryChildItem() throws Exception {
        String shown = open(27, 1, 101, ItemListPage.class);
        assertTrue(shown, shown.contains("Ana Ruiz") && shown.contains("Mia Brooks"));
    }

    @Test
    public void calendarShowsTheItemsFromTodayOn() throws Exception {
        String shown = open(40, 1, 303, DatePageFragment.class);
        // Two items must show and one must not, which matches the test's claim that items before
        // today are left out.
        assertTrue(shown, shown.contains("Sunset ferry cruise") && shown.contains("Lantern walk") && !shown.contains("Harbour night market"));
    }

    @Test
    public void dayPagesShowEachDaysEntriesAndThePickerMovesToADay() throws Exception {
        HostActivity host = au.com.welvavan.evie.Core.Base.PageFrameTest.host();
        // The day pages are reached through the home menu row named "Day by day" rather than
        // through open().
        OpenProject.tapMenuRow(host, "Day by day");
        DatePageFragment page = (DatePageFragment) host.getTopFragment();
        String shown = OpenProject.text(page.getView());
        assertTrue(shown, shown.contains("Pier walk with the harbour master") && !shown.contains("Behind the scenes at the archive"));
        // The floating button opens the date picker. Idling the main looper lets its fragment be
        // added so it can be found by the tag "datePicker".
        page.dateFab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) page.getFragmentManager().findFragmentByTag("datePicker");
        Calendar day = Calendar.getInstance();
        // The picked day is seven days after the real current date, and the pager must then show
        // item 7. Pages are therefore indexed by days from today.
        day.add(Calendar.DAY_OF_MONTH, 7);
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        // onDayOfMonthSelected only sets the day inside the picker. notifyOnDateListener is what
        // hands the date to the page's listener.
        picker.notifyOnDateListener();
        OpenProject.settle();
        shown = OpenProject.text(page.getView());
        assertTrue(shown, page.pager.getCurrentItem() == 7 && shown.contains("Behind the scenes at the archive"));
    }

    @Test
    public void datedListShowsTheArticlesOfTheModulesFeed() throws Exception {
        // Module 300 of template 13 supplies the feed. Its first article is then opened by tapping
        // the article's title.
        String shown = open(13, 300, 519, DatedListFragment.class);
        assertTrue(shown, shown.contains("Stands are taking shape") && shown.contains("By Mia Brooks") && shown.contains("Ferry timetable for the expo"));
        OpenProject.tap(top.getView(), "Stands are taking shape");
        // The tapped article must be on the host's top as an HtmlContentPage2 that holds the same
        // item.
        HtmlContentPage2 article = (HtmlContentPage2) ((HostActivity) top.getActivity()).getTopFragment();
        assertTrue(article.item.getTitle(), article.item.getTitle().equals("Stands are taking shape"));
    }

    @Test
    public void newsShowsTheProjectsNewsFromTheServer() throws Exception {
        String shown = open(13, 1, 500, NewsPage.class);
        assertTrue(shown, shown.contains("Ferry timetable extended") && shown.contains("Night market moves indoors"));
    }

    @Test
    public void eventsListShowsEachEventWithItsDates() throws Exception {
        String shown = open(308, 301, 604, au.com.welvavan.evie.Core.Interactive.InteractiveEventFragment.class);
        // The date range is checked word for word, so both the page's date format and the sample's
        // dates take part in this test.
        assertTrue(shown, shown.contains("Harbour Expo 2025") && shown.contains("Wed Sep 10, 2025 - Fri Sep 12, 2025") && shown.contains("Open Talks Day"));
    }

    @Test
    public void cachedPageShowsTheRemotePage() throws Exception {
        String shown = open(14, 1, 522, CachedPage.class);
        // Surrounding newlines require "Schedule" to appear as a line of its own, not only inside
        // longer text.
        assertTrue(shown, shown.contains("Today at Harbour Expo") && shown.contains("\nSchedule\n"));
    }

    @Test
    public void pagedPageShowsAPagePerChild() throws Exception {
        String shown = open(20, 1, 517, PagedPage.class);
        assertTrue(shown, shown.contains("Keynote: A harbour at work"));
    }

    @Test
    public void magazineListsTheDocumentActions() throws Exception {
        String shown = open(13, 1, 529, au.com.welvavan.evie.Modules.MagazineListFragment.class);
        // The second check makes sure another entry of the module is left out of the list.
        assertTrue(shown, shown.contains("Programme 2025") && !shown.contains("Ticket desk"));
    }

    @Test
    public void leafletAndMediaPagesOpen() throws Exception {
        // Here only the page class must match. The second page is then inspected through top.
        open(120, 1, 531, LeafletPage.class);
        open(13, 380, 512, au.com.welvavan.evie.Modules.MediaListFragment.class);
        // the module's pictured comment shows as its picture; a tap opens the full image
        View picture = ((CommentListPage) top).contentLayout.getChildAt(0);
        picture.performClick();
        // The full image opens as a started activity whose imageUrl extra ends with the comment's
        // media path.
        assertTrue(picture instanceof android.widget.ImageView
                && shadowOf(top.getActivity()).getNextStartedActivity().getStringExtra("imageUrl").endsWith("/comment_media/stand.png"));
    }

    @Test
    public void rosterGridShowsEveryProfile() throws Exception {
        String shown = open(236, 1, 300, RosterGridPage.class);
        // Each first name is followed by a space, so the check matches the start of each shown
        // full name.
        assertTrue(shown, shown.contains("Ana ") && shown.contains("Tom ") && shown.contains("Lee "));
    }

    @Test
    public void dataPageShowsThePassedItemInPlaceOfItsModule() throws Exception {
        // With ContentItem's arguments taken as module then template, the passed item is module 2
        // of template 236. Only its text may show, not module 1's.
        String shown = open(236, 1, 450, DataPage.class, new ContentItem(2, 236));
        assertTrue(shown, shown.contains("Stayed for the night market") && !shown.contains("Visited three stands"));
    }

    @Test
    public void headerImagePageLoadsTheProfileEditor() throws Exception {
        open(236, 1, 526, HeaderImageFragment.class);
        WebView web = find(top.getView(), WebView.class);
        // Only the fragment Profile/Edit? is checked, so the rest of the URL may vary.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("Profile/Edit?"));
    }

    /** Tom, linked to session (22,2), scans Ana's badge; Ana's schedule then has that session captured. */
    @Test
    public void badgeScanMarksTheScannersSessionAttendedForTheScannedProfile() throws Exception {
        open(236, 1, 530, au.com.welvavan.evie.Modules.BarcodeScannerFragment.class);
        HostActivity host = (HostActivity) top.getActivity();
        // signIn(1) before the scan and signIn(0) before the schedule check mean the scan and the
        // later check run under different sign-ins. The request count is taken after signing in,
        // so sign-in requests are not counted.
        StatusAndFeedbackTest.signIn(1);
        int sent = EventServer.received().size();
        find(top.getView(), Button.class).performClick();
        // The button's click leaves a CameraScanDialog as the latest dialog. onCodeScanned feeds
        // it a code in place of a camera read.
        CameraScanDialog dialog = (CameraScanDialog) ShadowDialog.getLatestDialog();
        dialog.onCodeScanned(dialog, "HX-1001");
        OpenProject.settle();
        assertTrue(OpenProject.pathsSince(sent), OpenProject.pathsSince(sent).contains("Tracking/AddProfileScan"));
        // An unknown badge: the profile page shows the no-data message of a failed load.
        host.onBackPressed();
        OpenProject.settle();
        find(top.getView(), Button.class).performClick();
        dialog = (CameraScanDialog) ShadowDialog.getLatestDialog();
        dialog.onCodeScanned(dialog, "HX-0000");
        OpenProject.settle();
        // The no-data image sits inside the last child of the profile page's root layout. It is
        // identified by the resource id its drawable was created from.
        android.widget.RelativeLayout root = ((ProfilePage) host.getTopFragment()).rootLayout;
        assertTrue(shadowOf(find(root.getChildAt(root.getChildCount() - 1), android.widget.ImageView.class).getDrawable()).getCreatedFromResId() == R.drawable.no_data);
        StatusAndFeedbackTest.signIn(0);
        au.com.welvavan.evie.Core.Base.PageFrameTest.open(host, 20, 1);
        // ContentItem(2, 22) is module 2 of template 22, the session written (22,2) above. Module
        // 1 of the same template must stay uncaptured. The schedule is opened first, before
        // ItemStateStore is read.
        assertTrue(ItemStateStore.getState(host, new ContentItem(2, 22)).captured && !ItemStateStore.getState(host, new ContentItem(1, 22)).captured);
    }

    @Test
    public void filterKeepsTheItemsLinkedToThePickedCategory() throws Exception {
        String shown = open(27, 1, 509, FilterableListFragment.class);
        assertTrue(shown, shown.contains("Ana Ruiz") && shown.contains("Tom Nguyen"));
        ((FilterableListFragment) top).headerLayout.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView rows = dialog.findViewById(R.id.recycler_view);
        // The dialog's list is measured and laid out by hand at 600 by 1200, so that its rows have
        // positions for the touch events.
        rows.measure(0, 0);
        rows.layout(0, 0, 600, 1200);
        ArrayList<View> found = new ArrayList<>();
        rows.findViewsWithText(found, "Engineering", View.FIND_VIEWS_WITH_TEXT);
        View row = rows.findContainingItemView(found.get(0));
        // The touch point is 5 pixels inside the row's right edge at its vertical middle, in the
        // list's own coordinates. For example, a row from y 100 to 160 that is 600 wide is touched
        // at (595, 130).
        float x = row.getRight() - 5, y = row.getY() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms apart at the same point make a tap on that row.
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        rows.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The filter button applies the pick. Afterwards only the speaker linked to the picked
        // category may remain.
        dialog.findViewById(R.id.filter).performClick();
        String text = OpenProject.text(top.getView());
        assertTrue(text, text.contains("Tom Nguyen") && !text.contains("Ana Ruiz"));
        // The speaker's page shows the speaker's text once.
        OpenProject.tap(top.getView(), "Tom Nguyen");
        text = OpenProject.text(((HostActivity) top.getActivity()).getTopFragment().getView());
        assertTrue(text, text.contains("Tom builds") && text.indexOf("Tom builds") == text.lastIndexOf("Tom builds"));
    }

    /** Module 2 of page type 510 is the session list; the question page (601) asks about the module it opens. */
    @Test
    public void sessionListAndQuestionPageOpenForTheirModules() throws Exception {
        // The session list only has to open as SessionListFragment. The question page is then
        // opened for module 2 of template 236.
        open(60, 2, 510, SessionListFragment.class);
        open(236, 2, 601, au.com.welvavan.evie.Core.Interactive.InteractiveQuestionFragment.class);
        ((AskQuestionPage) top).questionInput.setText("Is there a prize?");
        int sent = EventServer.received().size();
        ((AskQuestionPage) top).submitButton.performClick();
        OpenProject.settle();
        // The first request received after the count is read here. The paths must begin with
        // Question/Add, and the body must carry moduleid 2, the module the question page was
        // opened for.
        String body = EventServer.received().get(sent).body;
        assertTrue(body, OpenProject.pathsSince(sent).startsWith("Question/Add") && body.contains("\"moduleid\":2"));
    }

    @Test
    public void moduleCommentsShowTheModulesThread() throws Exception {
        String shown = open(13, 380, 514, au.com.welvavan.evie.Modules.CommentsFragment.class);
        // One comment must show and another must not, so the page lists only module 380's thread.
        assertTrue(shown, shown.contains("Lost a blue scarf near the ferry steps.") && !shown.contains("Great turnout this morning."));
    }
}

package au.com.welvavan.evie.Core.Page;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import au.com.welvavan.evie.Core.Base.HostActivity;
import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.OpenProject;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Views.CameraScanDialog;
import stubs.server.EventServer;

/**
 * Pages the router opens by page type, each with a sample module of the harbour project: the
 * sample layout is given the page type under test.
 */
@RunWith(RobolectricTestRunner.class)
public class PageTypesTest {

    /** Opens (templateId, moduleId) with its layout set to pageType; returns the text shown. */
    static Fragment top;

    static String open(int templateId, int moduleId, int pageType, Class<?> expected) throws Exception {
        return open(templateId, moduleId, pageType, expected, null);
    }

    static String open(int templateId, int moduleId, int pageType, Class<?> expected, Object data) throws Exception {
        Loader loader = OpenProject.launcher(OpenProject.HARBOUR);
        Intent next = shadowOf(loader).getNextStartedActivity();
        HostActivity host = (HostActivity) Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        OpenProject.settle();
        String layout = new String(Files.readAllBytes(Paths.get("stubs/server/data/assets/layouts/" + templateId + ".elf")), "UTF-8");
        try (FileOutputStream out = new FileOutputStream(new File(AppUtils.getCacheDir(host), templateId + ".elf"))) {
            out.write(layout.replaceFirst("\"pageType\": *\\d+", "\"pageType\": " + pageType).getBytes("UTF-8"));
        }
        PageRouter.openTemplate(host, host, templateId, moduleId, data, 0, 0);
        OpenProject.settle();
        top = host.getTopFragment();
        assertTrue(String.valueOf(top), expected.isInstance(top));
        StringBuilder text = new StringBuilder();
        collectText(top.getView(), text);
        return text.toString();
    }

    static void collectText(View view, StringBuilder text) {
        if (view instanceof TextView) text.append(((TextView) view).getText()).append('\n');
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectText(((ViewGroup) view).getChildAt(i), text);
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
        assertTrue(shown, shown.contains("Sunset ferry cruise") && shown.contains("Lantern walk") && !shown.contains("Harbour night market"));
    }

    @Test
    public void dayPagesShowEachDaysEntriesAndThePickerMovesToADay() throws Exception {
        HostActivity host = au.com.welvavan.evie.Core.Base.PageFrameTest.host();
        OpenProject.tapMenuRow(host, "Day by day");
        DatePageFragment page = (DatePageFragment) host.getTopFragment();
        String shown = JobsCTest.text(page.getView());
        assertTrue(shown, shown.contains("Pier walk with the harbour master") && !shown.contains("Behind the scenes at the archive"));
        page.dateFab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DatePickerDialog picker = (DatePickerDialog) page.getFragmentManager().findFragmentByTag("datePicker");
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 7);
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.notifyOnDateListener();
        OpenProject.settle();
        shown = JobsCTest.text(page.getView());
        assertTrue(shown, page.pager.getCurrentItem() == 7 && shown.contains("Behind the scenes at the archive"));
    }

    @Test
    public void datedListShowsTheArticlesOfTheModulesFeed() throws Exception {
        String shown = open(13, 300, 519, DatedListFragment.class);
        assertTrue(shown, shown.contains("Stands are taking shape") && shown.contains("By Mia Brooks") && shown.contains("Ferry timetable for the expo"));
    }

    @Test
    public void newsShowsTheProjectsNewsFromTheServer() throws Exception {
        String shown = open(13, 1, 500, NewsPage.class);
        assertTrue(shown, shown.contains("Ferry timetable extended") && shown.contains("Night market moves indoors"));
    }

    @Test
    public void eventsListShowsEachEventWithItsDates() throws Exception {
        String shown = open(308, 301, 604, au.com.welvavan.evie.Core.Interactive.InteractiveEventFragment.class);
        assertTrue(shown, shown.contains("Harbour Expo 2025") && shown.contains("Wed Sep 10, 2025 - Fri Sep 12, 2025") && shown.contains("Open Talks Day"));
    }

    @Test
    public void cachedPageShowsTheRemotePage() throws Exception {
        String shown = open(14, 1, 522, CachedPage.class);
        assertTrue(shown, shown.contains("Today at Harbour Expo"));
    }

    @Test
    public void pagedPageShowsAPagePerChild() throws Exception {
        String shown = open(20, 1, 517, PagedPage.class);
        assertTrue(shown, shown.contains("Keynote: A harbour at work"));
    }

    @Test
    public void magazineListsTheDocumentActions() throws Exception {
        String shown = open(13, 1, 529, au.com.welvavan.evie.Modules.MagazineListFragment.class);
        assertTrue(shown, shown.contains("Programme 2025") && !shown.contains("Ticket desk"));
    }

    @Test
    public void leafletAndMediaPagesOpen() throws Exception {
        open(120, 1, 531, LeafletPage.class);
        open(13, 1, 512, au.com.welvavan.evie.Modules.MediaListFragment.class);
    }

    @Test
    public void rosterGridShowsEveryProfile() throws Exception {
        String shown = open(236, 1, 300, RosterGridPage.class);
        assertTrue(shown, shown.contains("Ana ") && shown.contains("Tom ") && shown.contains("Lee "));
    }

    @Test
    public void dataPageShowsThePassedItemInPlaceOfItsModule() throws Exception {
        String shown = open(236, 1, 450, DataPage.class, new ContentItem(2, 236));
        assertTrue(shown, shown.contains("Stayed for the night market") && !shown.contains("Visited three stands"));
    }

    @Test
    public void headerImagePageLoadsTheProfileEditor() throws Exception {
        open(236, 1, 526, HeaderImageFragment.class);
        WebView web = find(top.getView(), WebView.class);
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("Profile/Edit?"));
    }

    @Test
    public void barcodeScanSendsTheBadgeToTheServer() throws Exception {
        open(236, 1, 530, au.com.welvavan.evie.Modules.BarcodeScannerFragment.class);
        int sent = EventServer.received().size();
        find(top.getView(), Button.class).performClick();
        CameraScanDialog dialog = (CameraScanDialog) ShadowDialog.getLatestDialog();
        dialog.onCodeScanned(dialog, "BADGE-42");
        OpenProject.settle();
        assertTrue(OpenProject.pathsSince(sent), OpenProject.pathsSince(sent).contains("Tracking/AddProfileScan"));
    }

    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        return null;
    }
}

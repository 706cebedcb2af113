/*
 * Robolectric tests that drive the harbour project's content modules through its home menu and the
 * PageFrameTest helpers, covering weather, cached, external-link, web, action and schedule pages.
 * Several tests count EventServer.received() before an action and pass that count to
 * OpenProject.pathsSince, so only the requests made by that action are checked. The schedule tests
 * call ScheduleFragment.filterItems directly and print what remains with kept(). Expected strings
 * therefore follow kept()'s day-then-session order.
 */
package au.com.welvavan.evie.Core.Page;

import static au.com.welvavan.evie.Core.Base.PageFrameTest.host;
import static au.com.welvavan.evie.Core.Base.PageFrameTest.open;
import static au.com.welvavan.evie.OpenProject.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import au.com.welvavan.evie.Core.Base.BaseFragment;
import au.com.welvavan.evie.Core.Base.HostActivity;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ModuleData.MenuEntry;
import au.com.welvavan.evie.OpenProject;
import au.com.welvavan.evie.Views.MessageDialog;
import stubs.server.EventServer;

/**
 * Content pages from the start: the harbour project opened by the launcher, its
 * home menu, and the modules opened through the router.
 */
@RunWith(RobolectricTestRunner.class)
public class ContentPagesTest {

    /** The first view tagged with tag (the page's buttons carry their row as tag). */
    static View button(View view, Object tag) {
        // The search is depth-first: a view is tested before its children, and children in index
        // order, so the first match in layout order wins. Tags are compared with equals, so the
        // autoboxed Integer 0 a caller passes matches an Integer tag 0. If nothing matches, null
        // comes back and the caller's performClick throws.
        if (tag.equals(view.getTag())) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = button(((ViewGroup) view).getChildAt(i), tag);
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void weatherMenuRowShowsAForecastPerPlaceAndItsDays() throws Exception {
        HostActivity host = host();
        BaseFragment menu = (BaseFragment) host.getSupportFragmentManager().findFragmentByTag("MenuFragment");
        MenuEntry weather = null;
        // The loop keeps the last row whose template is 12, not the first. If no row matches,
        // weather stays null and openModule's argument line throws NullPointerException.
        for (MenuEntry entry : menu.menuEntries)
            if (entry.target.getTemplateId() == 12) weather = entry;
        // Requests already received are counted here so that pathsSince reports only what opening
        // the weather page sends.
        int from = EventServer.received().size();
        menu.openModule(weather.target.getTemplateId(), weather.target.getModuleId());
        OpenProject.settle();
        WeatherPage page = (WeatherPage) host.getTopFragment();
        String shown = text(page.getView());
        assertTrue(shown, shown.contains("Sydney") && shown.contains("Melbourne") && shown.contains("light rain"));
        // The forecast path appears twice in the expected text, so the page has to send at least
        // two forecast requests for this to match.
        assertTrue(OpenProject.pathsSince(from), OpenProject.pathsSince(from).contains("Weather/Forecast Weather/Forecast"));

        // The first place's button carries tag 0. Clicking it should push a new page that lists
        // that place's days.
        button(page.getView(), 0).performClick();
        OpenProject.settle();
        String days = text(host.getTopFragment().getView());
        // A split on "day\n" gives one more part than there are matches when text follows the last
        // match. Seven parts therefore need at least six lines ending in "day".
        assertTrue(days, host.getTopFragment() != page && days.contains("Min:") && days.split("day\n").length >= 7);
    }

    @Test
    public void weatherOfAPlaceWithoutCoordinatesShowsNoData() throws Exception {
        String shown = text(open(host(), 12, 2).getView());
        assertTrue(shown, shown.contains("No weather data"));
    }

    @Test
    public void cachedPageFallsBackToTheSavedCopyWhenTheServerHasNone() throws Exception {
        HostActivity host = host();
        // On this first pass module 2 has no saved copy, so its page must not show the text that
        // module 1's page shows.
        assertTrue(text(open(host, 14, 2).getView()), !text(host.getTopFragment().getView()).contains("Today at Harbour Expo"));

        // Opening module 1 fills KEY_CACHE_PAGE_14_1. Copying that value to module 2's key is what
        // makes the reopened module 2 page show it.
        open(host, 14, 1);
        AppUtils.putStringPref(host, "KEY_CACHE_PAGE_14_2", AppUtils.getStringPref(host, "KEY_CACHE_PAGE_14_1"));
        String shown = text(open(host, 14, 2).getView());
        assertTrue(shown, shown.contains("Today at Harbour Expo"));
    }

    @Test
    public void externalVideoAndRedirectModulesOpenTheirTargets() throws Exception {
        HostActivity host = host();
        open(host, 15, 1);
        // getNextStartedActivity consumes the intent, so each later open is checked against its
        // own intent.
        Intent view = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString(), view.getDataString().endsWith("documents/expo.html"));

        open(host, 17, 1);
        assertEquals("https://www.youtube.com/watch?v=M7lc1UVf-VE", shadowOf(host).getNextStartedActivity().getDataString());

        // Template 19 is expected to stay inside the app, with a CachedPage on top rather than an
        // external activity.
        assertTrue(String.valueOf(open(host, 19, 1)), host.getTopFragment() instanceof CachedPage);
    }

    @Test
    public void linkWebPageAndFullScreenModulesOpenTheirPages() throws Exception {
        HostActivity host = host();
        Fragment link = open(host, 16, 1);
        assertTrue(String.valueOf(link), link instanceof au.com.welvavan.evie.Fragments.WebLinkFragment);
        // The page's webView field is read directly. Only the end of the URL is checked, so the
        // part before documents/ may vary.
        String loaded = shadowOf(((au.com.welvavan.evie.Fragments.WebLinkFragment) link).webView).getLastLoadedUrl();
        assertTrue(loaded, loaded.endsWith("documents/expo.html"));

        open(host, 18, 1);
        // peek is used only to build the failure message. get then consumes the same intent for
        // the check itself.
        assertTrue(shadowOf(host).peekNextStartedActivity().getDataString(), shadowOf(host).getNextStartedActivity().getDataString().endsWith("documents/sponsors.html"));

        open(host, 25, 1);
        Intent full = shadowOf(host).getNextStartedActivity();
        assertEquals(CorePageFullscreenWebviewActivity.class.getName(), full.getComponent().getClassName());
        // The captured intent is replayed into a built activity so its page can be inspected.
        // get(0) relies on the page being the activity's first fragment.
        CorePageFullscreenWebviewActivity activity = Robolectric.buildActivity(CorePageFullscreenWebviewActivity.class, full).setup().get();
        FullScreenWebPage page = (FullScreenWebPage) activity.getSupportFragmentManager().getFragments().get(0);
        assertTrue(shadowOf(page.webView).getLastLoadedUrl(), shadowOf(page.webView).getLastLoadedUrl().endsWith("documents/tour.html"));
        // Clicking the page's back arrow must finish its activity.
        page.backArrow.performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void actionModulesOpenTheirModuleOrConfirmTheirLink() throws Exception {
        HostActivity host = host();
        Fragment page = open(host, 10, 3);
        // Module 3 of template 10 opens another module, and that module's content page must
        // include the ferry text.
        assertTrue(String.valueOf(page), page instanceof ContentBlockPage && text(page.getView()).contains("By ferry"));

        open(host, 10, 2);
        // Module 2 of the same template is checked only for showing a MessageDialog.
        assertTrue(String.valueOf(ShadowDialog.getLatestDialog()), ShadowDialog.getLatestDialog() instanceof MessageDialog);
    }

    /** The sessions the schedule keeps, day by day: "template,module" (a group by its first session). */
    static String kept(ScheduleFragment schedule) {
        // The loop walks filteredGroups day by day, then each day's children. A child that has
        // children of its own is printed with its template id and its first child's module id. For
        // example, a plain item of template 23, module 5 adds "23,5 ", and trim drops the final
        // space.
        StringBuilder kept = new StringBuilder();
        for (au.com.welvavan.evie.Models.ModuleData.ContentItem day : schedule.filteredGroups)
            for (au.com.welvavan.evie.Models.ModuleData.ContentItem item : day.children)
                kept.append(item.getTemplateId()).append(',').append(item.children == null || item.children.isEmpty() ? item.getModuleId() : item.children.get(0).getModuleId()).append(' ');
        return kept.toString().trim();
    }

    static ArrayList<Integer> ids(Integer... ids) {
        // This builds a mutable ArrayList from the varargs. ids() with no arguments gives the
        // empty list the tests pass for facets they leave unset.
        return new ArrayList<Integer>(java.util.Arrays.asList(ids));
    }

    @Test
    public void scheduleSearchKeepsOnlyMatchingSessions() throws Exception {
        ScheduleFragment schedule = (ScheduleFragment) open(host(), 20, 1);
        // Empty id lists leave every facet open, so only the query "KNOT" narrows the schedule,
        // down to 23,5.
        schedule.filterItems(ids(), ids(), ids(), ids(), "KNOT");
        assertEquals("23,5", kept(schedule));
    }

    @Test
    public void scheduleFacetsCombineAndTheBookmarkFilterKeepsBookmarkedSessions() throws Exception {
        HostActivity host = host();
        // ContentItem(4, 22) appears in kept() as "22,4", so its arguments come in the reverse
        // order of kept()'s output. It is marked attended before the schedule opens, which gives
        // the bookmark filter below one session to keep.
        au.com.welvavan.evie.Models.PreferenceData.AttendanceStore.setAttending(host, new au.com.welvavan.evie.Models.ModuleData.ContentItem(4, 22), true);
        ScheduleFragment schedule = (ScheduleFragment) open(host, 20, 1);
        // Stream 2 (505) and room B (97): any listed id within a facet, every facet at once.
        schedule.filterItems(ids(2), ids(), ids(), ids(3), "");
        assertEquals("22,2 23,5", kept(schedule));
        // Adding id 2 to the third list drops 22,2 and keeps 23,5. Each added facet can only
        // narrow the result.
        schedule.filterItems(ids(2), ids(), ids(2), ids(3), "");
        assertEquals("23,5", kept(schedule));

        // With filterFlags set to bookmarkFlag and every facet and the query empty, only the
        // attended session 22,4 remains.
        schedule.filterFlags = schedule.bookmarkFlag;
        schedule.filterItems(ids(), ids(), ids(), ids(), "");
        assertEquals("22,4", kept(schedule));
    }
}

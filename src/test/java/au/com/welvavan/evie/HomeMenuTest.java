/*
 * Robolectric tests for each home menu variant and what its rows, settings bar, banner and alert
 * badge open. The variant comes from the project and the screen: HARBOUR gives PhoneMain with a
 * paged grid under the default qualifiers and TabletRootView under a tablet qualifier, while
 * LIST_MENU and MAIN_MENU are projects whose data select the list menu and the main menu. menu()
 * finds the menu fragment by its tag, and top() flattens the text of the host's top page.
 * Qualifiers changed with RuntimeEnvironment.setQualifiers only affect activities built
 * afterwards, so the tests call home() again after changing them.
 */
package au.com.welvavan.evie;

import static au.com.welvavan.evie.OpenProject.find;
import static au.com.welvavan.evie.OpenProject.follow;
import static au.com.welvavan.evie.OpenProject.home;
import static au.com.welvavan.evie.OpenProject.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import au.com.welvavan.evie.Core.Base.ActionHandler;
import au.com.welvavan.evie.Core.Base.HostActivity;
import au.com.welvavan.evie.Core.Page.ContentBlockPage;
import au.com.welvavan.evie.Core.Page.ItemListPage;
import au.com.welvavan.evie.Core.Page.ScheduleFragment;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.PhoneUI.MenuFragment;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.PhoneUI.PhoneMenuFragment;
import au.com.welvavan.evie.SharedUI.InteractiveSessionMenuFragment;
import au.com.welvavan.evie.SharedUI.MainMenuFragment;
import au.com.welvavan.evie.TabletUI.TabletMenuFragment;
import au.com.welvavan.evie.TabletUI.TabletRootView;
import au.com.welvavan.rodean.R;

import stubs.server.EventServer;

/** The home menu in its variants, its settings bar, refresh, banner, badges, back navigation and in-text links. */
@RunWith(RobolectricTestRunner.class)
public class HomeMenuTest {

    /**
     * Project ids passed to home() in the same way as OpenProject.HARBOUR; their sample data
     * select the list menu and the main menu.
     */
    static final String LIST_MENU = "b1e0c100-4a2b-4c3d-8e4f-5a6b7c8d9e01", MAIN_MENU = "b1e0c101-4a2b-4c3d-8e4f-5a6b7c8d9e02";

    static Fragment menu(HostActivity host) {
        // Returns null when no fragment has the "MenuFragment" tag; tests wrap the result in
        // String.valueOf so that a null shows up in the failure message.
        return host.getSupportFragmentManager().findFragmentByTag("MenuFragment");
    }

    static String top(HostActivity host) {
        Fragment top = host.getTopFragment();
        // An empty string instead of null, when no page is open, lets callers call contains() and
        // use the result as the assertion message.
        return top == null ? "" : text(top.getView());
    }

    @Test
    public void phoneGridMenuOpensItsItemsOnEveryPage() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        assertTrue(host instanceof PhoneMain);
        assertTrue(String.valueOf(menu(host)), menu(host) instanceof PhoneMenuFragment);
        androidx.viewpager.widget.ViewPager pager = host.findViewById(R.id.pm_pager);
        // The menu modules fill more than one page of 3x3.
        assertTrue(pager.getAdapter().getCount() > 1);
        OpenProject.tapMenuRow(host, "Speakers");
        assertTrue(host.getTopFragment() instanceof ItemListPage);
        assertTrue(top(host), top(host).contains("Ana Ruiz"));
        // Back closes the Speakers page; settle() lets the menu return before the pager is
        // changed.
        host.onBackPressed();
        OpenProject.settle();
        ((androidx.viewpager.widget.ViewPager) host.findViewById(R.id.pm_pager)).setCurrentItem(1);
        OpenProject.settle();
        OpenProject.tapMenuRow(host, "News");
        assertTrue(top(host), top(host).contains("Ferry timetable extended"));
    }

    @Test
    public void tabletMenuOpensColumnsAndBackClosesThemOneByOne() throws Exception {
        // A 600dp-wide landscape qualifier makes home() build TabletRootView with the tablet menu.
        RuntimeEnvironment.setQualifiers("sw600dp-w1024dp-h768dp-land");
        HostActivity host = home(OpenProject.HARBOUR);
        assertTrue(host instanceof TabletRootView);
        assertTrue(menu(host) instanceof TabletMenuFragment);
        OpenProject.tap(menu(host).getView(), "Welcome");
        Fragment welcome = host.getTopFragment();
        assertTrue(welcome instanceof ContentBlockPage);
        // An in-text link of the welcome page opens its page in a second column.
        OpenProject.tap(welcome.getView(), "Getting here");
        assertTrue(top(host), top(host).contains("By ferry"));
        assertEquals(1002, ((ActionHandler) host.getTopFragment()).pageLevel);
        // Back pops the columns in reverse order: the linked page first, then the welcome page,
        // leaving no page while the activity stays open.
        host.onBackPressed();
        assertEquals(welcome, host.getTopFragment());
        host.onBackPressed();
        assertNull(host.getTopFragment());
        assertFalse(host.isFinishing());
        // A menu row opens a new first column again; the stack starts over.
        OpenProject.tap(menu(host).getView(), "Exhibitors");
        assertTrue(top(host), top(host).contains("Harbour Museum"));
        host.onBackPressed();
        // With one column open, the first back closes it and the second back finishes the
        // activity.
        host.onBackPressed();
        assertTrue(host.isFinishing());
    }

    @Test
    public void listMenuShowsRowsWeatherLineAndOpensRows() throws Exception {
        HostActivity host = home(LIST_MENU);
        assertTrue(String.valueOf(menu(host)), menu(host) instanceof MenuFragment);
        View view = menu(host).getView();
        // The weather line comes from the weather service for the project's place (11,1,120/121): 292.6 K.
        assertEquals("Sydney today: 18\u00b0C - light breeze", ((TextView) view.findViewById(R.id.bcec_menu_weather_text)).getText().toString());
        // The failure message lists every request path received since index 0.
        assertTrue(OpenProject.pathsSince(0), EventServer.received().toString().contains("/weather/data/2.5/weather?appid="));
        OpenProject.tap(view, "Exhibitors");
        assertTrue(top(host), top(host).contains("Harbour Museum"));
        host.onBackPressed();
        // settle() lets the menu's view return before its rows are looked up again.
        OpenProject.settle();
        OpenProject.tap(menu(host).getView(), "Welcome");
        assertTrue(top(host), top(host).contains("Welcome to Harbour Expo"));
    }

    @Test
    public void mainMenuListsRowsOnPhoneAndTablet() throws Exception {
        HostActivity host = home(MAIN_MENU);
        assertTrue(String.valueOf(menu(host)), menu(host) instanceof MainMenuFragment);
        OpenProject.tap(menu(host).getView(), "Speakers");
        assertTrue(top(host), top(host).contains("Tom Nguyen"));

        // The same project also gets MainMenuFragment on a tablet, so this menu choice follows the
        // project and not the screen size.
        RuntimeEnvironment.setQualifiers("sw600dp-w1024dp-h768dp-land");
        host = home(MAIN_MENU);
        assertTrue(host instanceof TabletRootView);
        assertTrue(menu(host) instanceof MainMenuFragment);
        OpenProject.tap(menu(host).getView(), "Welcome");
        assertTrue(top(host), top(host).contains("Welcome to Harbour Expo"));
    }

    @Test
    public void interactiveSessionMenuIsTheHomeOfAnInteractiveProject() throws Exception {
        // The project's password gate comes first.
        HostActivity host = InteractiveSessionHomeTest.home(InteractiveSessionHomeTest.TALKS);
        assertTrue(String.valueOf(menu(host)), menu(host) instanceof InteractiveSessionMenuFragment);
        String shown = text(menu(host).getView());
        assertTrue(shown, shown.contains("Open Talks Day") && shown.contains("Ask, vote and discuss live"));
    }

    @Test
    public void settingsBarTogglesAndItsItemsStartTheirJobs() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        View bar = host.findViewById(R.id.pm_settings_bar);
        // The settings bar starts hidden; the settings button shows it and cancel hides it again.
        assertTrue(bar.getVisibility() != View.VISIBLE);
        host.findViewById(R.id.pm_settings).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        host.findViewById(R.id.pm_cancel).performClick();
        assertTrue(bar.getVisibility() != View.VISIBLE);
        // Language shows because feature 4 is on; Change starts the launcher's project choice.
        assertEquals(View.VISIBLE, host.findViewById(R.id.pm_settings_language).getVisibility());
        host.findViewById(R.id.pm_settings).performClick();
        host.findViewById(R.id.pm_settings_change).performClick();
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(Loader.class.getName(), next.getComponent().getClassName());
        // Change starts Loader with KEY_SELECT_PROJECT set to true.
        assertTrue(next.getBooleanExtra("KEY_SELECT_PROJECT", false));
    }

    @Test
    public void refreshSyncsTheProjectAgainAndReturnsToAFreshMenu() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        host.findViewById(R.id.pm_settings).performClick();
        host.findViewById(R.id.pm_settings_refresh).performClick();
        // Refresh finishes the home activity and starts Loader.
        assertTrue(host.isFinishing());
        Intent next = shadowOf(host).getNextStartedActivity();
        assertEquals(Loader.class.getName(), next.getComponent().getClassName());
        // The request count is taken before Loader runs, so pathsSince(from) holds only the
        // requests that this sync made.
        int from = EventServer.received().size();
        Loader loader = Robolectric.buildActivity(Loader.class, next).setup().get();
        OpenProject.settle();
        assertTrue(OpenProject.pathsSince(from), OpenProject.pathsSince(from).contains("Update/M"));
        // follow() moves from the loader to the activity it starts, which must again be the phone
        // home.
        assertTrue(follow(loader) instanceof PhoneMain);
    }

    @Test
    public void sponsorBannerOpensWhatItsModuleNames() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        // The phone and tablet layouts use different banner views, def_banner and
        // tablet_menu_banner, and both open the welcome page.
        host.findViewById(R.id.def_banner).performClick();
        OpenProject.settle();
        assertTrue(top(host), top(host).contains("Welcome to Harbour Expo"));

        RuntimeEnvironment.setQualifiers("sw600dp-w1024dp-h768dp-land");
        host = home(OpenProject.HARBOUR);
        host.findViewById(R.id.tablet_menu_banner).performClick();
        OpenProject.settle();
        assertTrue(top(host), top(host).contains("Welcome to Harbour Expo"));
    }

    @Test
    public void alertBadgeShowsUntilTheNewestNotificationIsOpened() throws Exception {
        HostActivity host = home(OpenProject.HARBOUR);
        // The badge is visible on a fresh home because the stored latest-seen time is older than
        // the newest notification.
        assertEquals(View.VISIBLE, host.findViewById(R.id.def_new_alerts).getVisibility());
        // Another page opened and closed leaves it shown.
        OpenProject.tapMenuRow(host, "Speakers");
        host.onBackPressed();
        OpenProject.settle();
        assertEquals(View.VISIBLE, host.findViewById(R.id.def_new_alerts).getVisibility());
        OpenProject.tapMenuRow(host, "Alerts");
        // Opening the newest notification and closing its dialog and the inbox is what hides the
        // badge.
        OpenProject.tap(host.getTopFragment().getView(), "New floor map");
        ShadowDialog.getLatestDialog().dismiss();
        host.onBackPressed();
        OpenProject.settle();
        assertTrue(host.findViewById(R.id.def_new_alerts).getVisibility() != View.VISIBLE);
        // A fresh menu asks the server again: nothing is newer than what was seen.
        host = home(OpenProject.HARBOUR);
        assertTrue(host.findViewById(R.id.def_new_alerts).getVisibility() != View.VISIBLE);
    }

    @Test
    public void alertBadgeOfListAndTabletMenusFollowsTheLatestSeenNotification() throws Exception {
        HostActivity host = home(LIST_MENU);
        View alerts = find(menu(host).getView(), "Alerts");
        // The Alerts row's parent holds 2 children, while the Messages row's parent holds 1.
        assertEquals(2, ((ViewGroup) alerts.getParent()).getChildCount());
        assertEquals(1, ((ViewGroup) find(menu(host).getView(), "Messages").getParent()).getChildCount());

        // The latest-seen preference is set to the newest notification's send time before the
        // tablet home is built.
        AppUtils.putStringPref(host, "KEY_LATEST_NOTIFICATION_" + OpenProject.HARBOUR, "2025-09-11 01:15:00");
        RuntimeEnvironment.setQualifiers("sw600dp-w1024dp-h768dp-land");
        host = home(OpenProject.HARBOUR);
        assertEquals(2, ((ViewGroup) find(menu(host).getView(), "Alerts").getParent()).getChildCount());
        AppUtils.putStringPref(host, "KEY_LATEST_NOTIFICATION_" + OpenProject.HARBOUR, "2025-09-11 01:14:59");
        host = home(OpenProject.HARBOUR);
        // One second earlier than the newest send time, the Alerts row's parent holds 3 children
        // instead of 2.
        assertEquals(3, ((ViewGroup) find(menu(host).getView(), "Alerts").getParent()).getChildCount());
    }

    @Test
    public void itemRowsAndInTextLinksOpenTheirTargets() throws Exception {
        HostActivity host = home(LIST_MENU);
        OpenProject.tap(menu(host).getView(), "Who is speaking");
        String shown = top(host);
        // ~mlink rows in cell 300: session title, its speaker and room.
        assertTrue(shown, shown.contains("Keynote: A harbour at work") && shown.contains("Ana Ruiz") && shown.contains("Tom Nguyen\nRoom B"));
        OpenProject.tap(host.getTopFragment().getView(), "Tides and bridges");
        assertTrue(top(host), top(host).contains("Building in moving water."));
        // Once the link's page has opened, no ProgressDialog is left showing.
        assertFalse(ShadowDialog.getLatestDialog() instanceof android.app.ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
        host.onBackPressed();
        OpenProject.settle();
        OpenProject.tap(host.getTopFragment().getView(), "Full schedule");
        // A Full schedule link inside a page opens ScheduleFragment.
        assertTrue(String.valueOf(host.getTopFragment()), host.getTopFragment() instanceof ScheduleFragment);
        host.onBackPressed();
        OpenProject.settle();
        OpenProject.tap(host.getTopFragment().getView(), "Broken link");
        // A link whose target cannot be opened shows a toast instead.
        assertEquals("This link could not be opened", ShadowToast.getTextOfLatestToast());
        host.onBackPressed();
        OpenProject.settle();
        OpenProject.tap(menu(host).getView(), "Welcome");
        OpenProject.tap(host.getTopFragment().getView(), "E-mail the organisers");
        // The e-mail link starts a chooser; the mail intent it wraps is read from EXTRA_INTENT.
        Intent mail = shadowOf(host).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("hello@harbour-expo.example", mail.getData().getSchemeSpecificPart());
    }
}

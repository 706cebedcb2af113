/*
 * Robolectric tests that open the harbour project's home host, route pages by template and module
 * id, and check the page class, the text shown, the menu's back navigation and how content markup
 * turns into views. host() and open() are public static helpers that the other page tests reuse.
 * host() supplies the home activity. open() routes one template and module pair and returns the
 * fragment on top once OpenProject.settle() has run.
 */
package au.com.welvavan.evie.Core.Base;

import static au.com.welvavan.evie.OpenProject.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import au.com.welvavan.evie.Core.Page.ContentBlockPage;
import au.com.welvavan.evie.Core.Page.HtmlContentPage;
import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Core.SectionContentBuilder;
import au.com.welvavan.evie.Models.ModuleData.MenuEntry;
import au.com.welvavan.evie.OpenProject;

/**
 * The page frame as the app joins it: the harbour project opened by the launcher, its host with
 * the home menu, and pages opened through the router.
 */
@RunWith(RobolectricTestRunner.class)
public class PageFrameTest {

    public static HostActivity host() throws Exception {
        return OpenProject.home(OpenProject.HARBOUR);
    }

    public static Fragment open(HostActivity host, int templateId, int moduleId) throws Exception {
        // The host is passed in both of the first two positions, and the remaining arguments are
        // fixed here as null, 0 and 0. settle() runs before getTopFragment() so that the routed
        // page, not the previous top, is what gets returned.
        PageRouter.openTemplate(host, host, templateId, moduleId, null, 0, 0);
        OpenProject.settle();
        return host.getTopFragment();
    }

    @Test
    public void pageShowsTheStringsOfItsTemplateAndModule() throws Exception {
        Fragment page = open(host(), 100, 1);
        assertTrue(String.valueOf(page), page instanceof ContentBlockPage);
        String shown = text(page.getView());
        // The title bar and the content groups of layout 100 read module 1's strings 1, 5 and 7; its
        // element of type 103 shows the app's UI string 2 (getModuleString), not the module's own.
        assertTrue(shown, shown.contains("Welcome to Harbour Expo") && shown.contains("Three days by the water") && shown.contains("Register at the foyer desk.")
                && !shown.contains("10-12 September, Pier 2 Hall"));
        // The body shows once.
        assertEquals(shown, shown.indexOf("Three days by the water"), shown.lastIndexOf("Three days by the water"));
    }

    @Test
    public void routerPicksThePageClassOfTheLayoutsPageType() throws Exception {
        Fragment page = open(host(), 120, 1);
        assertTrue(String.valueOf(page), page instanceof HtmlContentPage);
        // The cast to ActionHandler throws ClassCastException rather than failing the assertion if
        // HtmlContentPage stops being one. pageLevel is read directly and must be 1 for a page
        // routed straight from the host.
        assertEquals(1, ((ActionHandler) page).pageLevel);
    }

    @Test
    public void menuRowsOpenTheirTargetsAndBackReturnsToTheMenu() throws Exception {
        HostActivity host = host();
        // The menu is found by its fragment tag. A different tag leaves menu null, and the next
        // line then throws.
        BaseFragment menu = (BaseFragment) host.getSupportFragmentManager().findFragmentByTag("MenuFragment");
        MenuEntry first = menu.menuEntries.get(0);
        assertEquals(100, first.target.getTemplateId());
        assertEquals(1, first.target.getModuleId());
        // This opens through the menu fragment's own openModule rather than PageRouter. Back must
        // then leave a BaseFragment on top again.
        menu.openModule(first.target.getTemplateId(), first.target.getModuleId());
        OpenProject.settle();
        assertTrue(String.valueOf(host.getTopFragment()), host.getTopFragment() instanceof ContentBlockPage);
        host.onBackPressed();
        OpenProject.settle();
        assertTrue(String.valueOf(host.getTopFragment()), host.getTopFragment() instanceof BaseFragment);
    }

    @Test
    public void contentMarkupBecomesViews() throws Exception {
        HostActivity host = host();
        ActionHandler page = (ActionHandler) open(host, 100, 1);
        LinearLayout column = new LinearLayout(host);
        SectionContentBuilder builder = new SectionContentBuilder(host, column);
        // The builder is used in the order begin, parseContent, commit, and the column is read
        // only after commit().
        builder.begin();
        // The markup has four newline-separated lines, three of them starting with a marker (=1=,
        // * and ----). The checks below need only the worded lines' text and at least four
        // children in the column.
        builder.parseContent(page, "=1=Getting here\n*Ferry from Circular Quay\n----\nDoors open at 8.");
        builder.commit();
        String shown = text(column);
        assertTrue(shown, shown.contains("Getting here") && shown.contains("Ferry from Circular Quay") && shown.contains("Doors open at 8."));
        assertTrue(String.valueOf(column.getChildCount()), column.getChildCount() >= 4);
    }
}

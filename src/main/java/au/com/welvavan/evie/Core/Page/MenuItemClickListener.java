/*
 * Turns a tap on a module link into a new page one stack level below the menu; the tapped view's
 * tag carries the module code, and that code picks which fragment is built.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Core.Base.ActionHandler;

class MenuItemClickListener implements View.OnClickListener {
    final MenuPage page;

    MenuItemClickListener(MenuPage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The tag must be a non-null Integer, or this cast throws.
        int moduleCode = (int)v.getTag();
        ActionHandler handler;
        // Code 22 is the single link buildMenu makes for modules 22, 101 and 24, and 125 is the
        // notifications link; any other code opens a list page for that module, e.g. code 30 gives
        // setLayout(template, 30).
        if (moduleCode == 22) {
            MenuPage thisPage = page;
            SessionListFragment sessionList = new SessionListFragment();
            sessionList.setLayout(thisPage.template, 0);
            sessionList.setStackLevel(thisPage.pageLevel + 1);
            handler = sessionList;
        } else if (moduleCode == 125) {
            MenuPage thisPage = page;
            ScheduleFormatter menuList = new ScheduleFormatter();
            menuList.setLayout(thisPage.template, 0);
            menuList.setStackLevel(thisPage.pageLevel + 1);
            handler = menuList;
        } else {
            MenuPage thisPage = page;
            ListViewPage listPage = new ListViewPage();
            listPage.setLayout(thisPage.template, moduleCode);
            listPage.setStackLevel(thisPage.pageLevel + 1);
            handler = listPage;
        }
        // The fragment is placed at the menu's own level, though it was given level+1 as its stack
        // level.
        page.getNavigator()
                .replaceFragment(handler, page.pageLevel, true);
    }
}

/*
 * Opens a new HeaderImageFragment one stack level below the AboutPage when the view is clicked.
 * The new page gets a fresh default layout and is pushed through the page's navigator at the
 * deeper level.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Core.PageTemplate;

class AddItemClickListener implements View.OnClickListener {
    final AboutPage fragment;

    /**
     * Keeps the page so the click can read its stack level and navigator.
     */
    AddItemClickListener(AboutPage fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        PageTemplate layout = PageRouter.newDefaultLayout();
        HeaderImageFragment about = new HeaderImageFragment();
        about.setLayout(layout, 0);
        about.setStackLevel(fragment.pageLevel + 1);

        fragment.getNavigator().replaceFragment(about, fragment.pageLevel + 1, true);
    }
}

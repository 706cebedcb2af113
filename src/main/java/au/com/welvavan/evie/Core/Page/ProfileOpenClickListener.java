/*
 * On click, builds a new ProfilePage with a default layout and module 0, gives it the public id
 * and badge reference this listener holds, and pushes it at the owner's level plus one.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Core.Base.ActionHandler;
import au.com.welvavan.evie.Core.PageRouter;

/**
 * Opens the profile page for a public id or a scanned badge reference, one level above the page.
 */
public class ProfileOpenClickListener implements View.OnClickListener {
    final ActionHandler owner;
    final String publicId;
    final String badgeReference;

    /**
     * Either reference may be null; RosterGridPage passes a public id and a null badge reference.
     */
    public ProfileOpenClickListener(ActionHandler owner, String publicId, String badgeReference) {
        this.owner = owner;
        this.publicId = publicId;
        this.badgeReference = badgeReference;
    }

    @Override
    public void onClick(View view) {
        ProfilePage page = new ProfilePage();
        page.setLayout(PageRouter.newDefaultLayout(), 0);
        page.setStackLevel(owner.pageLevel + 1);
        page.setPublicId(publicId);
        page.setBadgeReference(badgeReference);
        owner.getNavigator().replaceFragment(page, owner.pageLevel, true);
    }
}

/*
 * Opens a ContactFragment for the profile's public id at the stack level below the profile. It
 * replaces the fragment at the page's current level through the page's navigator.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import au.com.welvavan.evie.Fragments.ContactFragment;

/**
 * Opens the conversation with this profile one level deeper.
 */
class ContactClickListener implements View.OnClickListener {
    final ProfilePage page;

    ContactClickListener(ProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        ContactFragment contactFragment = new ContactFragment();
        contactFragment.setData(page.publicId);
        contactFragment.setStackLevel(page.pageLevel + 1);
        page.getNavigator().replaceFragment(contactFragment, page.pageLevel, true);
    }
}

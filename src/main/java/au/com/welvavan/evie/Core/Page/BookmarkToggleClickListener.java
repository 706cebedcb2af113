/*
 * Flips the bookmark on the profile a ProfilePage shows. It reads the stored flag for the
 * profile's public id, writes back the opposite, and then redraws the first child of the
 * favourites view: tinted with config colour 11 when set, plain when cleared.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ModuleLoader;
import au.com.welvavan.rodean.R;

/**
 * Bookmarks or un-bookmarks someone else's profile and tints the button to match.
 */
class BookmarkToggleClickListener implements View.OnClickListener {
    final ProfilePage page;

    BookmarkToggleClickListener(ProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The new state is always the opposite of the stored one, so repeated taps alternate.
        boolean bookmarked = !ModuleLoader.isNotifyEnabled(page.getActivity(), page.publicId);
        ModuleLoader.setNotifyEnabled(page.getActivity(), page.publicId, bookmarked);
        ImageView icon = (ImageView) page.favouritesView.getChildAt(0);
        if (bookmarked) {
            icon.setImageBitmap(ImageLoader.tintResource(page.getActivity(), R.drawable.actionbar_bookmark, AppConfig.getInstance(page.getActivity()).getColor(11)));
        } else {
            icon.setImageResource(R.drawable.actionbar_bookmark);
        }
    }
}

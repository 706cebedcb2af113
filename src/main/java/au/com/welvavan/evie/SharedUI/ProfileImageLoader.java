/*
 * Loads the session header background once, on its first pre-draw. It removes itself from the
 * observer, then loads the configured header image from the images URL into the view with a
 * centre-crop transform built from that view. It returns false to cancel the current draw pass.
 */
package au.com.welvavan.evie.SharedUI;

import android.view.ViewTreeObserver;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.CenterCropTransform;

import com.squareup.picasso.Picasso;

class ProfileImageLoader implements ViewTreeObserver.OnPreDrawListener {

    final InteractiveSessionMenuFragment menu;

    ProfileImageLoader(InteractiveSessionMenuFragment menu) {
        this.menu = menu;
    }

    @Override
    public boolean onPreDraw() {

        menu.headerBackground.getViewTreeObserver().removeOnPreDrawListener(this);
        String imagePath = menu.settings.getImage(2, 1, 120);
        Picasso.get().load(ApiEndpoints.imagesUrl + imagePath).transform(new CenterCropTransform(menu.headerBackground)).into(menu.headerBackground);

        return false;
    }
}

/*
 * Gives help pages a parallax effect while the pager scrolls: each page's title, body and image
 * shift sideways by their own fraction of the page width, and all three fade as the page leaves
 * the centre.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.rodean.R;

/**
 * Slides a page's title, body and image in at different speeds and fades them with the distance
 * from the centre.
 */
class HelpPageTransformer implements ViewPager.PageTransformer {
    final HelpScreenActivity activity;

    HelpPageTransformer(HelpScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void transformPage(View page, float position) {
        // Position 0 is centred and ±1 is a full page away, so 0.25 gives alpha 0.75; beyond one
        // page it clamps to 0.
        float alpha = Math.max(0f, 1f - Math.abs(position));
        slide(page.findViewById(R.id.title_text), page, position, 0.5f, alpha);
        slide(page.findViewById(R.id.body_text), page, position, 0.8f, alpha);
        slide(page.findViewById(R.id.image_view), page, position, 0.3f, alpha);
    }

    private static void slide(View view, View page, float position, float factor, float alpha) {
        // A page without one of these views just skips it.
        if (view == null)
            return;
        view.setTranslationX(position * page.getWidth() * factor);
        view.setAlpha(alpha);
    }
}

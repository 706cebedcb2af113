/*
 * Rotates the full image by another 90 degrees on each tap and reloads it through Picasso at 800
 * by 800 with the new angle.
 */
package au.com.welvavan.evie.Views;

import android.view.View;

import au.com.welvavan.rodean.R;

class FullImageRotateListener implements View.OnClickListener {

    final FullImageView owner;

    FullImageRotateListener(FullImageView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {

        // Cycles 90, 180, 270, 360, then back to 90.
        owner.rotationAngle = owner.rotationAngle < 360 ? owner.rotationAngle + 90 : 90;

        com.squareup.picasso.Picasso.get().load(owner.imageUri).resize(800, 800).rotate(owner.rotationAngle).placeholder(R.drawable.blank_thumbnail).into(owner.fullImage);

    }
}

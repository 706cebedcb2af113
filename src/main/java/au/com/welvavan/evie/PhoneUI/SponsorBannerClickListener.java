/*
 * Click listener attached to the sponsor banner image; it forwards each click to the owning
 * fragment's onBannerClick.
 */
package au.com.welvavan.evie.PhoneUI;

import android.view.View;

class SponsorBannerClickListener implements View.OnClickListener
{
    final PhoneMenuFragment owner;
    SponsorBannerClickListener(PhoneMenuFragment owner) { this.owner = owner; }
    @Override
    public void onClick(View v)
    {
        this.owner.onBannerClick();
    }
}

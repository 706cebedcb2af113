package au.com.welvavan.evie.PhoneUI;

import androidx.viewpager.widget.ViewPager;

/**
 * While swiping, shrinks the pager and scales it back up.
 */
class ScalePageChangeListener implements ViewPager.OnPageChangeListener
{
    final PhoneMenuFragment owner;
    ScalePageChangeListener(PhoneMenuFragment owner) { this.owner = owner; }
    
    @Override
    public void onPageSelected(int position)
    {
        //no implementation
    }
    
    /**
     * With percent=0.5, curve=1 and scale=0.9. At percent 0 or 1, scale is 1.
     */
    @Override
    public void onPageScrolled(int pos, float percent, int offset)
    {
        //curve is 0 at either end of the scroll and peaks at 1 halfway through
        float curve = (float) -Math.pow(percent * 2.0f - 1.0f, 2.0) + 1.0f;
        
        //shrink the pager by up to 10% following the curve
        float scale = 1.0f - curve * 0.1f;
        owner.pager.setScaleX(scale);
        owner.pager.setScaleY(scale);
    }

    @Override
    public void onPageScrollStateChanged(int pos)
    {
    	
    }
}

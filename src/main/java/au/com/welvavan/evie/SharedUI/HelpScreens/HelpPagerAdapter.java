/*
 * Supplies the help pager with one fragment per entry of the activity's helpScreens list. It reads
 * that list on every call, so the list must be set before the adapter is attached.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

class HelpPagerAdapter extends FragmentPagerAdapter {
    final HelpScreenActivity activity;

    public HelpPagerAdapter(HelpScreenActivity activity, FragmentManager fm) {
        super(fm);
        this.activity = activity;
    }

    @Override
    public Fragment getItem(int position) {
        return HelpScreenFragment.newInstance(activity.helpScreens.get(position));
    }

    @Override
    public int getCount() {
        return activity.helpScreens.size();
    }

}

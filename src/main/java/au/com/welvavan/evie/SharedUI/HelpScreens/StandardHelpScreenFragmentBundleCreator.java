/*
 * Rebuilds StandardHelpScreenFragmentBundle objects for Android's Parcelable mechanism.
 * createFromParcel and newArray, the two methods the framework calls, simply forward to
 * createBundle and newBundleArray. These call the bundle's Parcel constructor or allocate an empty
 * array of the requested size.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.os.Parcel;
import android.os.Parcelable;

class StandardHelpScreenFragmentBundleCreator implements Parcelable.Creator<HelpScreenFragment.StandardHelpScreenFragmentBundle> {

    public HelpScreenFragment.StandardHelpScreenFragmentBundle createBundle(Parcel in) {
        return new HelpScreenFragment.StandardHelpScreenFragmentBundle(in);
    }

    public HelpScreenFragment.StandardHelpScreenFragmentBundle[] newBundleArray(int size) {
        return new HelpScreenFragment.StandardHelpScreenFragmentBundle[size];
    }

    @Override
    public HelpScreenFragment.StandardHelpScreenFragmentBundle createFromParcel(Parcel source) {
        return createBundle(source);
    }

    @Override
    public HelpScreenFragment.StandardHelpScreenFragmentBundle[] newArray(int size) {
        return newBundleArray(size);
    }

}

/*
 * Hosts the phone layout that has a slide-out left drawer. onCreate inflates the drawer layout,
 * adds a menu fragment to the main holder, and adds a TabletMenuFragment to the left drawer. Later
 * navigation goes through replaceFragment, which swaps the main holder's content and closes the
 * drawer if it is open. Back requests from fragments use the standard activity back handling, and
 * the drawer is never reported as locked.
 */
package au.com.welvavan.evie.PhoneUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import au.com.welvavan.evie.Core.Base.BaseFragment;
import au.com.welvavan.evie.Core.Base.HostActivity;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.TabletUI.TabletMenuFragment;
import au.com.welvavan.rodean.R;

public class PhoneDrawer extends HostActivity {

    /**
     * replaceFragment reads both drawer views, and onCreate sets them after the content view is
     * inflated.
     */
    private DrawerLayout drawerLayout;
    private View leftDrawer;
    private long lastTimestamp = 0;
    private static final Boolean slideTransitions = false;

    @Override
    public void replaceFragment(Fragment newFragment,int orientation, Boolean addToBackStack) {
        try {
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                // The four animations apply, in order, to the entering and exiting fragment on
                // commit, then to the re-entering and leaving fragment when this entry is popped.
                t.setCustomAnimations(R.anim.anim_in, R.anim.fragment_add, R.anim.anim_in_back, R.anim.anim_out);
                t.replace(R.id.fragment_holder, newFragment);
                if (addToBackStack) {
                    // A null name adds an unnamed entry, so one back press reverses just this
                    // replace.
                    t.addToBackStack((String) null);
                }
                t.commit();
                // Closing only when open means a replace started from the drawer menu also hides
                // the drawer, while one started from the main content leaves it as it is.
                if (drawerLayout.isDrawerOpen(leftDrawer)) {

                    drawerLayout.closeDrawers();

                }


        }catch(Exception e)
        {
            // Any failure is only logged at info level, and the holder keeps its previous
            // fragment.
            Log.i("WELVAVAN","Msg" + e.getMessage());
        }

    }
@Override
public void onTitleChanged(String title, int orientation) {

    }

    @Override
    public void backFromFragment(Fragment fragment) {
        // A fragment's request to go back takes the normal back path: it pops the back stack, or
        // finishes the activity when the stack is empty.
        onBackPressed();
    }

@Override
    public void onFragmentsChanged() {

    }

    @Override
    public boolean isDrawerLocked() {
        // Returns false in every case.
        return false;
    }


    @Override

    public void popNonMenuFragments() {
// clear sub fragments
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        // One popBackStack is queued for each listed fragment that is not a BaseFragment. For
        // example, a menu BaseFragment plus two plain fragments queue two pops.
        for(Fragment f : fragments ){

            if(f instanceof BaseFragment == false)
            {
                getSupportFragmentManager().popBackStack();
            }
        }
    }


@Override
    public Context getContext() {
        // The host activity itself serves as the Context its fragments use.
        return this;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    @SuppressLint("InlinedApi")
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature has to be requested before the content view is set, so this comes
        // first.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // a recreated activity starts over from the loader
        if(savedInstanceState != null){
            // finish() does not return from onCreate, so the layout and fragments below are still
            // built on this instance while it closes.
            Intent intent = new Intent( this, Loader.class );
            startActivity( intent );
            this.finish();
        }
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.phone_drawer);
        this.drawerLayout = (DrawerLayout)this.findViewById(R.id.drawer_layout);
        this.leftDrawer = this.findViewById(R.id.left_drawer);
        Fragment fragment;
        AppConfig settings = AppConfig.getInstance(this);

        // remember to check the menu type...
        if(settings.getInt(1, 1, 6) == 100)
        {

            // A configured value of 100 picks MenuFragment, and any other value picks
            // PhoneMenuFragment.
            fragment = new MenuFragment();
        }else
        {
            fragment = new PhoneMenuFragment();

        }
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        // The "MenuFragment" tag lets this fragment be looked up later with findFragmentByTag.
        t.add(R.id.fragment_holder, fragment,"MenuFragment");
        t.commit();
        // From here on the window has no background drawable, so only the layout's own backgrounds
        // are drawn.
        this.getWindow().setBackgroundDrawable(null);
        fragment = new TabletMenuFragment();
        t = getSupportFragmentManager().beginTransaction();
        // The drawer always holds TabletMenuFragment, tagged "DRAW", whichever menu fills the main
        // holder.
        t.add(R.id.left_drawer, fragment, "DRAW");
        t.commit();

        // Sets the inherited flag once both menu transactions are committed; commits are
        // asynchronous, so the fragments may not be attached yet.
        this.menuLoaded = true;
    }
    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // The marker goes in before the superclass saves fragment state. onCreate only checks that
        // the bundle is non-null and never reads this value.
        savedInstanceState.putString("OUT", "SAVED OUT STATE");
        super.onSaveInstanceState(savedInstanceState);
    }

}

/*
 * Hosts the phone layout with a single fragment holder. onCreate either restores the activity in
 * place, restarts it through Loader, or picks a first menu fragment from AppConfig and adds it.
 * replaceFragment then swaps the holder's content and tells ActionHandler fragments before they
 * are hidden or shown. While the listener is registered, each back-stack change recomputes the
 * inherited ready state from the visible Readiness fragments. A back press goes first to the
 * inherited handleBackPress and falls through to the default behaviour only when that returns
 * false.
 */
package au.com.welvavan.evie.PhoneUI;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import java.util.List;

import au.com.welvavan.evie.Core.Base.ActionHandler;
import au.com.welvavan.evie.Core.Base.BaseFragment;
import au.com.welvavan.evie.Core.Base.HostActivity;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ContentElement;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.Readiness;
import au.com.welvavan.evie.SharedUI.InteractiveSessionMenuFragment;
import au.com.welvavan.evie.SharedUI.MainMenuFragment;
import au.com.welvavan.rodean.R;

/**
 * Phone host with a single fragment holder and no drawer. It is registered with its own fragment
 * manager so onBackStackChanged runs when the fragments change.
 */
public class PhoneMain extends HostActivity implements androidx.fragment.app.FragmentManager.OnBackStackChangedListener {

    /**
     * Read only in onCreate. Because it is true, a fresh start on KitKat or later requests a
     * translucent status bar.
     */
    private static final Boolean translucentStatus = true;

    @Override
    public void replaceFragment(Fragment newFragment,int orientation, Boolean addToBackStack) {
        try {


            // The inherited change time is recorded first, so it is set even if the transaction
            // below throws.
            lastChangeTime = System.currentTimeMillis();
                FragmentTransaction t = getSupportFragmentManager().beginTransaction();
                // The current top fragment gets beforeHide and the incoming one gets beforeShow,
                // both before the transaction is committed.
                Fragment mContent = this.getTopFragment();
                if (mContent != null) {
                    if (mContent instanceof ActionHandler) {

                        ((ActionHandler) mContent).beforeHide();
                    }
                }
                if (newFragment instanceof ActionHandler) {

                    ((ActionHandler) newFragment).beforeShow();
                }
                // Fragments enter without animation and exiting ones fade out, both on replace and
                // when the entry is popped.
                t.setCustomAnimations(0, R.anim.phone_fade_out, 0, R.anim.phone_fade_out);
                t.replace(R.id.fragment_holder, newFragment);

                if (addToBackStack) {
                    // An unnamed entry, so one pop undoes exactly this replace.
                    t.addToBackStack((String) null);
                }
                t.commit();
        }catch(Exception e)
        {
            // Failures are only logged. By then lastChangeTime is updated and the hide/show hooks
            // may have run even though no replace happened.
            Log.i("WELVAVAN","ChangeFragment: " + e.getMessage());
        }
    }

    @Override
    public void popBackStack(){

        // Only queues the pop; it is applied on a later pass of the main thread.
        getSupportFragmentManager().popBackStack();

    }

   @Override
    public void backFromFragment(Fragment fragment) {
       // With an empty back stack nothing happens, so the root menu fragment is never removed this
       // way.
       int count = getSupportFragmentManager().getBackStackEntryCount();
       if(count > 0) {
           // The pop is queued from runOnCommit of an empty transaction. It therefore runs only
           // after earlier committed transactions, such as a pending replace, have been applied.
           getSupportFragmentManager().beginTransaction().runOnCommit(() -> popBackStack()).commit();
       }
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
        // One popBackStack is queued per listed fragment that is not a BaseFragment. For example,
        // two plain fragments beside the menu queue two pops.
        for(Fragment f : fragments ){

            if(f instanceof BaseFragment == false)
            {
                getSupportFragmentManager().popBackStack();
            }
        }

    }


    @Override
    public Context getContext() {
        // The activity itself is the Context handed to fragments.
        return this;
    }


/**
 * Ready state is true when at least one listed fragment passes the isVisible() check and reports
 * isReady(). With an empty list it is false. On an exception no state is set.
 */
@Override
public void onBackStackChanged()
{
try {

    List<Fragment> ffrList = getSupportFragmentManager().getFragments();
    boolean active = false;
    // Example: a hidden menu fragment plus a visible Readiness fragment whose isReady is true
    // gives active = true. If that visible fragment is not a Readiness, active stays false. The
    // loop stops at the first match.
    for (Fragment f : ffrList) {
        if (f != null)
            if (f.isVisible() == true) {
                if (f instanceof Readiness) {
                    if (((Readiness) f).isReady()) {
                        active = true;
                        break;
                    }
                }
            }
    }

    setReadyState(active);
}catch(Exception e)
{

}
}

    @Override
    public void onBackPressed() {
        // A true result from handleBackPress ends the press here. Only false falls through to the
        // default pop or finish.
        if(handleBackPress() == false)
        {

            super.onBackPressed();

        }

    }

    @SuppressLint("InlinedApi")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must precede any setContentView call in the branches below.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        if(savedInstanceState != null){
            // In mode 2 the activity is rebuilt in place. The saved bundle goes to the superclass
            // so the fragment manager restores its fragments, no new menu is added, and the
            // translucent status flag is not applied.
            if(AppConfig.getInstance(this).mode == 2){
                EvieLog.logIfNotEmpty("Selected?");
                super.onCreate(savedInstanceState);
                this.setContentView(R.layout.fragment_holder);
                this.getSupportFragmentManager().addOnBackStackChangedListener(this);
            }else {
                // a recreated activity starts over from the loader, passing the launch extras on
                EvieLog.logIfNotEmpty("Saved State");
                // Passing null keeps the fragment manager from restoring old fragments into an
                // activity that is about to finish.
                super.onCreate(null);
                Intent intent = new Intent(this, Loader.class);

                try {
                    Intent prev = this.getIntent();
                    // Missing string extras carry over as null, and the two int extras default to
                    // 0.
                    intent.putExtra("Type", prev.getStringExtra("Type"));
                    intent.putExtra("Data", prev.getStringExtra("Data"));
                    intent.putExtra("Message", prev.getStringExtra("Message"));
                    intent.putExtra("TemplateId", prev.getIntExtra("TemplateId", 0));
                    intent.putExtra("ModuleId", prev.getIntExtra("ModuleId", 0));
                } catch (Exception e) {

                }
                // If reading the old intent throws, the loader still starts with whatever extras
                // were copied before the failure.
                startActivity(intent);
                this.finish();

            }
        }else {
            // The content cache is set up only on a fresh start, before any menu fragment is
            // created.
            ContentElement.Cache.init(this);
            super.onCreate(null);
            this.setContentView(R.layout.fragment_holder);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT)
            {


                if(translucentStatus == true) {
                    Window w = getWindow();
                    w.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

                }
            }

                this.getWindow().setBackgroundDrawable(null);
            Fragment fragment;
            final AppConfig config = AppConfig.getInstance(this);
            // Flag 64 without flag 2 overrides the menu type and starts
            // InteractiveSessionMenuFragment. Otherwise the configured menu type decides.
            if(!config.hasFlag(2) && config.hasFlag(64)) {
                fragment = new InteractiveSessionMenuFragment();
            }else {
                int menuType = AppConfig.getInstance(this).getInt(1, 1, 6);

                // Example: 101 gives MainMenuFragment, 100 gives MenuFragment, and any other value
                // falls to PhoneMenuFragment.
                switch (menuType){
                    case 100:
                        fragment = new MenuFragment();
                        break;
                    case 101:
                        fragment = new MainMenuFragment();
                        break;
                    default:
                        fragment = new PhoneMenuFragment();
                }
            }
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            // The "MenuFragment" tag lets this root menu be found later with findFragmentByTag.
            t.add(R.id.fragment_holder, fragment,"MenuFragment");
            t.commit();
            this.menuLoaded = true;
            // The listener is registered here and on the mode 2 path, but never on the restart
            // path, since that instance finishes at once.
            this.getSupportFragmentManager().addOnBackStackChangedListener(this);
        }


    }

    @Override
    protected void onSaveInstanceState(Bundle savedInstanceState) {
        // Defers to the superclass, which saves the fragment state that the mode 2 path later
        // restores.
        super.onSaveInstanceState(savedInstanceState);
    }
}

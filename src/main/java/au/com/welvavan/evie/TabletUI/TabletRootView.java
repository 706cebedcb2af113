/*
 * Hosts the tablet two-pane screen: a fixed-width menu pane and a FragmentStackView detail area
 * that stacks pushed fragments. buildLayout picks the menu fragment from configuration, commits it
 * into the menu container and registers it as the stack's empty listener. replaceFragment is the
 * route for opening details: it pauses the current top fragment, swaps in the new one, pushes it
 * onto the column stack and resumes the new top. When the activity is recreated with saved state,
 * it hands off to Loader instead of restoring.
 */
package au.com.welvavan.evie.TabletUI;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import au.com.welvavan.evie.Core.Base.ActionHandler;
import au.com.welvavan.evie.Core.Base.BaseFragment;
import au.com.welvavan.evie.Core.Base.HostActivity;
import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ContentElement;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.PhoneUI.MenuFragment;
import au.com.welvavan.evie.SharedUI.InteractiveSessionMenuFragment;
import au.com.welvavan.evie.SharedUI.MainMenuFragment;
import au.com.welvavan.evie.Views.FragmentStackView;
import au.com.welvavan.evie.Views.StackEmptyListener;
import au.com.welvavan.rodean.R;

@TargetApi(13)
public class TabletRootView extends HostActivity {

    /**
     * Created in buildLayout, so every navigation method needs buildLayout to have run first.
     */
    private FragmentStackView columnView ;

    private long lastTapTime = 0L ;
    
    
    /**
     * Builds the whole view tree in code. The menu width is computed once here from the display
     * size and also passed to the column view.
     */
    private void buildLayout() {
        
        
        AppConfig appConfig = AppConfig.getInstance(getApplication()) ;
        
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);        
        
        // build a layout so we have a container to add the menu
        // fragment into
        FrameLayout root = new FrameLayout(this.getApplicationContext()) ;
        FrameLayout.LayoutParams rootLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.MATCH_PARENT) ;
        root.setBackgroundColor(appConfig.getColor(1)) ;
   
        FrameLayout menuHolder = new FrameLayout(this.getApplicationContext()) ;
        int w = 0 ;
        int orientation = this.getResources().getConfiguration().orientation ;
        // Landscape uses the display's x size and portrait its y size, and the menu takes 30% of
        // that value.
        if(orientation == Configuration.ORIENTATION_LANDSCAPE) {
            w = size.x ;            
        }
        else {
            w = size.y ;
        }
        // The compound assignment truncates to int: a 1280 px width gives 1280 * 0.30 = 384 px.
        w *= 0.30 ;
        FrameLayout.LayoutParams menuLayout = new FrameLayout.LayoutParams(w,FrameLayout.LayoutParams.MATCH_PARENT) ;
        menuHolder.setLayoutParams(menuLayout) ;
        menuHolder.setId(R.id.def_tablet_list);
        
        
        // pick the menu fragment
        
        BaseFragment fragment ;
        // The interactive session menu is used when flag 64 is set without flag 2. Otherwise
        // config value 6 chooses among three menu fragments, with TabletMenuFragment as the
        // default.
        if(appConfig.hasFlag(2) == false && appConfig.hasFlag(64)) {
            fragment = new InteractiveSessionMenuFragment();
            setContentView(root,rootLayout) ;
            layoutPending = false ;
        }
        else {
            int menuType = AppConfig.getInstance(this).getInt(1, 1, 6) ;
            switch(menuType) {
                case 100:
                    fragment = new MenuFragment(); 
                    break ;
                case 101:
                    fragment = new MainMenuFragment();
                    break ;
                default:
                    fragment = new TabletMenuFragment(); 
                    break ;                   
            }   
        }        
        
        // add the first menu screen
        
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The tag MenuFragment lets the fragment manager find this menu again.
        ft.add(R.id.def_tablet_list,fragment,"MenuFragment");
        ft.commit();   
        
        FrameLayout detailsHolder = new FrameLayout(this.getApplicationContext()) ;
        FrameLayout.LayoutParams detailsParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) ;
        detailsHolder.setLayoutParams(detailsParams);
        detailsHolder.setId(R.id.def_tablet_details);
        
        this.columnView = new FragmentStackView(this.getApplicationContext(),getSupportFragmentManager(),w) ;
        FrameLayout.LayoutParams el = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT) ;
        this.columnView.setLayoutParams(el);
        // The cast requires the chosen menu fragment to implement StackEmptyListener, otherwise it
        // throws ClassCastException.
        this.columnView.setStackColumnViewListener((StackEmptyListener)fragment);
        
        detailsHolder.addView(this.columnView) ;
        
        
        // The menu is added before the details, so the FrameLayout draws the detail area on top
        // wherever the two overlap.
        root.addView(menuHolder);
        root.addView(detailsHolder);
        
        setContentView(root,rootLayout) ;
        layoutPending = false ;
    }
    

    
    @Override
    public void replaceFragment(Fragment fragment, int resID, Boolean addToStack) {
        
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction(); 
        
        
        // pause the current top fragment before it is replaced
        Fragment currentFragment = this.getTopFragment() ;
        // Only fragments that implement ActionHandler are paused or resumed; any others are
        // skipped.
        if(currentFragment != null) {
            if(currentFragment instanceof ActionHandler) {
                ActionHandler h = (ActionHandler)currentFragment ;
                h.pauseContent();
            }
        }
        
        ft.replace(resID, fragment);
        ft.commit();
        
        // The second argument is true only when resID is 1000, the id the About action passes.
        this.columnView.pushFragment(fragment, resID == 1000) ;
        
        // The top is read again after pushFragment, so the resume goes to whatever the column now
        // reports as its top.
        currentFragment = this.getTopFragment() ;
        if(currentFragment != null) {
            if(currentFragment instanceof ActionHandler) {
                ActionHandler h = (ActionHandler)currentFragment ;
                h.resumeContent();
            }
        }

        
    }

    @Override
    public void closeDetail (Fragment fragment){
        // Pops the column stack back to the given fragment.
        this.columnView.popTo(fragment);
    }

    @Override
    public boolean isTablet() {
        return true ;
    }

    @Override
    public void clearDetails() {
        // Removes all views from the column but commits no fragment transaction.
        this.columnView.removeAllViews() ;
    }

    @Override
    public Context getContext() {
        return(this) ;
    }

    @Override
    public Fragment getTopFragment() {
        // The top comes from the column stack, not from the fragment manager's back stack.
        return this.columnView.getTopView() ;
    }

    @Override
    public void onStackEmpty() {    
    }

    @Override
    public void onBackPressed() {
        // handleBackPress decides first, and the default back handling runs only when it returns
        // false.
        if (handleBackPress()) {
            return ;
        }
        super.onBackPressed();
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {

        if(savedInstanceState != null)
        {
        	EvieLog.log("Saved State") ;

        	// re-create the intent for the Loader activity and let it do the handling;
        	// null savedInstanceState so the previous state is not restored
        	
        	super.onCreate(null) ;
        	
        	// Integer extras default to 0 when missing, and a failure while copying extras is
        	// ignored so Loader still starts.
        	Intent load = new Intent(this, Loader.class);	
			try {
				Intent prevIntent = getIntent() ;
        		load.putExtra("Type", prevIntent.getStringExtra("Type")) ;
        		load.putExtra("Data", prevIntent.getStringExtra("Data")) ;
				load.putExtra("Message", prevIntent.getStringExtra("Message")) ;
        		load.putExtra("TemplateId", prevIntent.getIntExtra("TemplateId",0)) ;
				load.putExtra("ModuleId", prevIntent.getIntExtra("ModuleId",0)) ;
			} 
        	catch (Exception e) 
			{		
			}

        	startActivity(load);

        	// Finishing here leaves only the flow started by Loader.
        	finish();
        	
            return;
            
        }
        
        // ContentElement setup runs before super.onCreate, and null is passed so no saved
        // fragments are restored.
        ContentElement.Setup.init(this) ;
        super.onCreate(null) ;

        buildLayout() ;
    }
    
    
}

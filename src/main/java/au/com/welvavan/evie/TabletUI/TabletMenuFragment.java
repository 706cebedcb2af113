/*
 * Builds the tablet side menu: one clickable row per menu entry with an icon and label, an
 * optional header and banner image, and a settings bar with gear, cancel, project, about, language
 * and refresh buttons. onCreateView loads the entries, inflates the rows and wires the settings
 * listeners, and a row tap highlights that row and opens its target module. Each row's tag is its
 * index into menuEntries, so row order and list order must stay aligned, and onClick,
 * onActiveChanged and onSetIconVisible all depend on that.
 */
package au.com.welvavan.evie.TabletUI;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.Base.BaseFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.MenuEntry;
import au.com.welvavan.evie.Views.StackEmptyListener;
import au.com.welvavan.rodean.R;

public class TabletMenuFragment extends BaseFragment implements View.OnClickListener, StackEmptyListener {
	
	/**
	 * Assigned in setupSettings, which must run before toggleSettings is used.
	 */
	private RelativeLayout settingsBar ;
	private ImageView settingsButton ;
	private LinearLayout menuHolder  ;
	/**
	 * Kept from onCreateView so reloadMenu can inflate the rows again later.
	 */
	private LayoutInflater inflater ;

    /**
     * Inflates one row per menu entry in list order and tags each row with its index, so onClick
     * can map a tapped row back to menuEntries.
     */
    private void addMenuIcons(LinearLayout holder, LayoutInflater inflater) {
        
        AppConfig appConfig = AppConfig.getInstance(this.getActivity()) ;
        
        // Tinting is on only when this config string is non-empty; otherwise iconTint stays 0 and
        // ordinary rows keep their original colours.
        boolean tint = !TextUtils.isEmpty(appConfig.getString(3, 1, 17)) ;
        int iconTint = tint ? appConfig.getColor(17) : 0 ;
        
        int x = appConfig.getColor(15);
        
        int counter = 0 ;
        for(MenuEntry me : menuEntries) {
            
            RelativeLayout rowView = (RelativeLayout)inflater.inflate(R.layout.main_tablet_menu_icon, null);
            
            ImageView tempImage = (ImageView)rowView.findViewById(R.id.menu_icon) ;
            
            String menuUrl = appConfig.getString(me.item.getTemplateId(), me.item.getModuleId(), 130) ;
            
            // The icon falls back in order: first the bitmap from the configured URL, then the
            // bundled mi_default drawable when the URL is empty or loading it returns null.
            Bitmap b = null ;
            if(menuUrl != null && menuUrl.length() > 0) {
                b = ImageLoader.getBitmap(getActivity(), menuUrl) ;
            }
            if(b == null) {
                b = BitmapFactory.decodeResource(this.getResources(), R.drawable.mi_default);
            }
            
            TextView ttv = (TextView)rowView.findViewById(R.id.menu_text) ;
            
            ttv.setTextColor(x) ;
            
            // The entry with template 9 and module 2 gets the profile label and prefers a profile
            // image, keeping the earlier icon when that image cannot be loaded. Its icon is tinted
            // whenever a profile URL is set.
            if(me.item.getTemplateId() == 9 && me.item.getModuleId() == 2) {
                ttv.setText(this.getProfileLabel());
                menuUrl = appConfig.getString(1, 1, 8) ;
                if(!TextUtils.isEmpty(menuUrl)) {
                    Bitmap profile = ImageLoader.getBitmap(getActivity(), menuUrl) ;
                    if(profile != null) b = profile ;
                    b = ImageLoader.tintBitmap(b, iconTint);
                }
            }
            else {
                ttv.setText(appConfig.getString(me.item, 1));
                if(iconTint != 0) b = ImageLoader.tintBitmap(b, iconTint);
            }

            tempImage.setImageBitmap(b) ; 
 
            // Example: three entries get tags 0, 1 and 2, matching their positions in menuEntries.
            rowView.setTag(counter++) ;
            rowView.setOnClickListener(this);
            
            holder.addView(rowView);
        }
    }
	
	
	/**
	 * Handles taps on menu rows: it clears every highlight, paints the tapped row, then opens the
	 * target module of the entry at the row's tag index.
	 */
	@Override
	public void onClick(View view) {
	    
	    AppConfig appConfig = AppConfig.getInstance(this.getActivity()) ;
		
		clearHighlights() ;
		view.setBackgroundColor(appConfig.getColor(13));

		// The tag must be the Integer index set in addMenuIcons.
		int pos = (Integer) view.getTag() ;
	
  		MenuEntry me = menuEntries.get(pos) ;

  		openModule(me.target.getTemplateId(),me.target.getModuleId()) ;
	
	}

	/**
	 * Resets every menu row to a transparent background. It runs before a new highlight is drawn,
	 * after the About page opens, and when the detail stack empties.
	 */
	final void clearHighlights() {
		for(int q=0;q<menuHolder.getChildCount();++q) {
			View vt = menuHolder.getChildAt(q) ;
			// An alpha of 0x00 makes the colour fully transparent whatever its RGB part.
			vt.setBackgroundColor(0x00ffffff) ;
		}	
	}
	
	
	/**
	 * Finds the settings-bar views inside vt and attaches one listener per button. Buttons for
	 * unavailable options are set to GONE so they take up no space.
	 */
	private void setupSettings(View vt) {
	    
	    AppConfig appConfig = AppConfig.getInstance(this.getActivity()) ;

	    settingsBar = (RelativeLayout)vt.findViewById(R.id.tm_settings_bar);
		settingsButton = (ImageView)vt.findViewById(R.id.tm_settings) ;
		
		// The gear drawable is tinted to the configured colour before it is shown.
		Bitmap b = ImageLoader.tintResource(this.getActivity(), R.drawable.ml_settings, appConfig.getColor(16));		
		settingsButton.setImageBitmap(b);		
		settingsButton.setOnClickListener(new SettingsClickListener(this)) ;
		
		ImageView cancel = (ImageView)vt.findViewById(R.id.tm_cancel) ;
		cancel.setOnClickListener(new CancelClickListener(this)) ;
		
		
		ImageButton change = (ImageButton)vt.findViewById(R.id.tm_settings_change);
		// When the stored build-type preference equals 1, the project-change button is removed;
		// any other value wires it up.
		if(AppUtils.getIntPrefOrZero(this.getActivity(), "KEY_BUILD_TYPE") == 1) {
			change.setVisibility(View.GONE);
		}
		else {
		    change.setOnClickListener(new SelectProjectClickListener(this));
		}
		  

		ImageButton about = (ImageButton)vt.findViewById(R.id.tm_settings_about);
		about.setOnClickListener(new AboutClickListener(this));
		
		ImageButton language = (ImageButton)vt.findViewById(R.id.tm_settings_language);
		
		// The language button gets a listener only when feature 4 is on; otherwise it is hidden.
		if(appConfig.isFeatureOn(4)) {
			language.setOnClickListener(new LanguageClickListener(this));
		}
		else {
			language.setVisibility(View.GONE);					
		}
		
		
		ImageButton refresh = (ImageButton)vt.findViewById(R.id.tm_settings_refresh);
		refresh.setOnClickListener(new RefreshClickListener(this));
		
	}	

	@Override
	public void onResume() {
	    super.onResume() ;
        // Notifications are re-checked each time the menu returns to the foreground.
        checkNotifications(true,false);  	 	    
	}
	
	/**
	 * Order matters here: entries are loaded before rows are built from them, and setupSettings
	 * runs after all views exist but before onMenuCreated.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
	    
        loadMenuEntries();
        AppConfig appConfig = AppConfig.getInstance(this.getActivity()) ;

        this.inflater = inflater ;
        
        RelativeLayout baseHolder = (RelativeLayout)inflater.inflate(R.layout.tablet_menu, null,false);
        baseHolder.setBackgroundColor(appConfig.getColor(14)) ;
		
        menuHolder = (LinearLayout)baseHolder.findViewById(R.id.tablet_menu_scroll_holder) ;
        
        addMenuIcons(menuHolder, inflater) ;
		
		ScalableImageView phoneMenuImageView = (ScalableImageView)baseHolder.findViewById(R.id.tablet_menu_header) ;
		// The header image falls back from key 103 to key 101 when the first is empty, and
		// whatever results is passed to displayImageOptional.
		String url = appConfig.getImage(3, 1, 103) ;		    
		if(TextUtils.isEmpty(url)) {
		    url = appConfig.getImage(3, 1, 101) ;
		}		
		ImageLoader.displayImageOptional(this.getActivity(),phoneMenuImageView, url, true) ;
		
		
		
        // A banner appears only for a positive moduleId that has a non-empty template-6 image.
        if(this.moduleId > 0) {
            url = appConfig.getImage(6, this.moduleId, 1) ;
            if(url != null && url.length() > 0) {                
                int w = 6 ;
                ScalableImageView im = (ScalableImageView)baseHolder.findViewById(R.id.tablet_menu_banner) ;
                im.aspectRatio = 0.1388889F ;
                im.setTag(w) ;
                im.setVisibility(View.VISIBLE) ;
                im.setOnClickListener(new BannerClickListener(this));
                ImageLoader.displayImageOptional(this.getActivity(), im, url, true);    
                
                boolean useShadows = appConfig.isStringTrue(3, 1, 18) ;
                if(useShadows) {
                    // shadow above the banner
                    int shadowHeight = AppUtils.dpToPx(10, this.getActivity()) ;
                    View overlayShadowTop = new View(this.getActivity()) ;            
                    // The shadow is a third of 10dp in pixels, so if dpToPx returns 30 the height
                    // is 10; the view sits directly above the banner.
                    RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, shadowHeight/3) ;
                    lp.addRule(RelativeLayout.ABOVE,R.id.tablet_menu_banner);
                    overlayShadowTop.setLayoutParams(lp);
                    overlayShadowTop.setBackgroundResource(R.drawable.above_shadow);            
                    baseHolder.addView(overlayShadowTop);
                }
            }
        }
        
        setupSettings(baseHolder) ;
        onMenuCreated() ;			
		
		return baseHolder;
	}

	
	/**
	 * Called back by the detail stack when it empties, so the row highlight is dropped.
	 */
	@Override
	public void onStackEmpty() {
		clearHighlights() ;
	}


	/**
	 * Flips the bar's visibility, plays slide_up when hiding or slide_down when showing, and spins
	 * the gear on every call.
	 */
	public void toggleSettings() {

	    Animation slideDown = null ;
		if(settingsBar.getVisibility() == View.VISIBLE) {
			slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
			settingsBar.setVisibility(View.INVISIBLE) ;
		}
		else {
			slideDown = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);			
			settingsBar.setVisibility(View.VISIBLE) ;
		}

		settingsBar.startAnimation(slideDown);					
     	Animation rotateAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.settings_spin);			
		settingsButton.startAnimation(rotateAnimation);
	}
	   

    /**
     * For rows whose target has template 70, adds a 20dp badge on the right when active and
     * removes it when inactive. A row has two children without the badge and three with it, so the
     * child-count checks stop repeated calls from adding or removing twice.
     */
    @Override
    protected void onActiveChanged(boolean active) {
        try {
            int cc = menuHolder.getChildCount();
            for(int q = 0; q < cc; q++) {
                RelativeLayout row = (RelativeLayout)this.menuHolder.getChildAt(q);
                // Relies on row q matching menuEntries index q.
                MenuEntry phoneMenuImageView = menuEntries.get(q);
                if(phoneMenuImageView.target.getTemplateId() == 70) {
                    if(row.getChildCount() == 2 && active) {
                        int iconSize = AppUtils.dpToPx(20, this.getActivity());
                        ImageView menuIcon = new ImageView(this.getActivity());
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iconSize, iconSize);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.addRule(RelativeLayout.CENTER_VERTICAL);
                        menuIcon.setLayoutParams(lp);
                        menuIcon.setImageResource(R.drawable.new_alerts_icon);
                        row.addView(menuIcon);
                    }
                    else if(row.getChildCount() == 3 && !active) {
                        // Index 2 is the badge added above, and the row's two original children
                        // remain.
                        row.removeViewAt(2);
                    }
                }
            }
        }
        catch(Exception e) {
        }
    }
    

    /**
     * Uses the same badge logic as onActiveChanged, but for entries whose target template is 45 or
     * 46, driven by the visible flag.
     */
    @Override
    protected void onSetIconVisible(boolean visible) {
        try {
            int cc = this.menuHolder.getChildCount();
            for(int q = 0; q < cc; q++) {
                RelativeLayout row = (RelativeLayout)this.menuHolder.getChildAt(q);
                ContentItem phoneMenuImageView = menuEntries.get(q).target;
                if(phoneMenuImageView.getTemplateId() == 46 || phoneMenuImageView.getTemplateId() == 45) {
                    if(visible && row.getChildCount() == 2) {
                        int iconSize = AppUtils.dpToPx(20, this.getActivity());
                        ImageView menuIcon = new ImageView(this.getActivity());
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iconSize, iconSize);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.addRule(RelativeLayout.CENTER_VERTICAL);
                        menuIcon.setLayoutParams(lp);
                        menuIcon.setImageResource(R.drawable.new_alerts_icon);
                        row.addView(menuIcon);
                    }
                    else if(row.getChildCount() == 3 && !visible) {
                        // Removing index 2 takes away only the badge and leaves the two original
                        // children.
                        row.removeViewAt(2);
                    }
                }
            }
        }
        catch(Exception e) {
        }
    }
    
    
    @Override
    // rebuild the menu rows from the current menu entries
    protected void reloadMenu() {
        super.reloadMenu();
        // All old rows are removed first, so the tags restart at 0 and stay aligned with
        // menuEntries.
        menuHolder.removeAllViews();
        addMenuIcons(menuHolder, inflater) ;    
    }
    
}

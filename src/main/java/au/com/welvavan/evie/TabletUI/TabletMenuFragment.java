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

import au.com.welvavan.evie.Core.ui.BaseFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.menu.ContentItem;
import au.com.welvavan.evie.Models.menu.MenuEntry;
import au.com.welvavan.evie.Views.StackEmptyListener;
import au.com.welvavan.rodean.R;

/**
 * Tablet side menu: one row per menu entry, plus a sliding settings bar and an optional template
 * banner.
 */
public class TabletMenuFragment extends BaseFragment implements View.OnClickListener, StackEmptyListener {
	
	private RelativeLayout settingsBar ;
	private ImageView settingsButton ;
	private LinearLayout menuHolder  ;
	private LayoutInflater inflater ;

    /**
     * Each row's tag is its position in menuEntries; onClick and the alert methods rely on the row
     * order matching the entry order.
     */
    private void addMenuIcons(LinearLayout holder, LayoutInflater inflater) {
        
        AppConfig appConfig = AppConfig.getInstance(this.q()) ;
        
        // Icons are tinted only when config string (3,1,17) is set; otherwise iconTint stays 0 and
        // tinting is skipped.
        boolean tint = !TextUtils.isEmpty(appConfig.getString(3, 1, 17)) ;
        int iconTint = tint ? appConfig.getColour(17) : 0 ;
        
        int x = appConfig.getColour(15);
        
        int counter = 0 ;
        for(MenuEntry me : menuEntries) {
            
            RelativeLayout rowView = (RelativeLayout)inflater.inflate(R.layout.main_tablet_menu_icon, null);
            
            ImageView tempImage = (ImageView)rowView.findViewById(R.id.menu_icon) ;
            
            String menuUrl = appConfig.getString(me.item.getObjectType(), me.item.getObjectSubType(), 130) ;
            
            Bitmap b = null ;
            if(menuUrl != null && menuUrl.length() > 0) {
                b = ImageLoader.getBitmap(q(), menuUrl) ;
            }
            // Falls back to the bundled default icon when the URL is empty or the image fails to
            // load.
            if(b == null) {
                b = BitmapFactory.decodeResource(this.getResources(), R.drawable.mi_default);
            }
            
            TextView ttv = (TextView)rowView.findViewById(R.id.menu_text) ;
            
            ttv.setTextColor(x) ;
            
            // Entries of type 9, subtype 2 show the group list title and take their icon from
            // config (1,1,8); that icon is always tinted, even when iconTint is 0.
            if(me.item.getObjectType() == 9 && me.item.getObjectSubType() == 2) {
                ttv.setText(this.getGroupListTitle());
                menuUrl = appConfig.getString(1, 1, 8) ;
                if(!TextUtils.isEmpty(menuUrl)) {
                    b = ImageLoader.getBitmap(q(), menuUrl) ;
                    b = ImageLoader.tintBitmap(b, iconTint);
                }
            }
            else {
                ttv.setText(appConfig.getTitle(me.item, 1));
                if(iconTint != 0) b = ImageLoader.tintBitmap(b, iconTint);
            }

            tempImage.setImageBitmap(b) ; 
 
            rowView.setTag(counter++) ;
            rowView.setOnClickListener(this);
            
            holder.addView(rowView);
        }
    }
	
	
	@Override
	public void onClick(View paramView) {
	    
	    AppConfig appConfig = AppConfig.getInstance(this.q()) ;
		
		clearHighlights() ;
		paramView.setBackgroundColor(appConfig.getColour(13));

		// The tag was set from the row counter when the row was built.
		int pos = (Integer) paramView.getTag() ;
	
  		MenuEntry me = menuEntries.get(pos) ;

  		openModule(me.target.getObjectType(),me.target.getObjectSubType()) ;
	
	}

	/**
	 * Resets every row to a transparent background, dropping the selection highlight.
	 */
	final void clearHighlights() {
		for(int q=0;q<menuHolder.getChildCount();++q) {
			View vt = menuHolder.getChildAt(q) ;
			vt.setBackgroundColor(0x00ffffff) ;
		}	
	}
	
	
	private void setupSettings(View vt) {
	    
	    AppConfig appConfig = AppConfig.getInstance(this.q()) ;

	    settingsBar = (RelativeLayout)vt.findViewById(R.id.tm_settings_bar);
		settingsButton = (ImageView)vt.findViewById(R.id.tm_settings) ;
		
		Bitmap b = ImageLoader.tintResource(this.q(), R.drawable.ml_settings, appConfig.getColour(16));		
		settingsButton.setImageBitmap(b);		
		settingsButton.setOnClickListener(new SettingsClickListener(this)) ;
		
		ImageView cancel = (ImageView)vt.findViewById(R.id.tm_cancel) ;
		cancel.setOnClickListener(new CancelClickListener(this)) ;
		
		
		ImageButton change = (ImageButton)vt.findViewById(R.id.tm_settings_change);
		if(AppUtils.getIntPrefOrZero(this.q(), "KEY_BUILD_TYPE") == 1) {
			change.setVisibility(View.GONE);
		}
		else {
		    change.setOnClickListener(new SelectProjectClickListener(this));
		}
		  

		ImageButton about = (ImageButton)vt.findViewById(R.id.tm_settings_about);
		about.setOnClickListener(new AboutClickListener(this));
		
		ImageButton language = (ImageButton)vt.findViewById(R.id.tm_settings_language);
		
		if(appConfig.isEnabled(4)) {
			language.setOnClickListener(new LanguageClickListener(this));
		}
		else {
			language.setVisibility(View.GONE);					
		}
		
		
		ImageButton refresh = (ImageButton)vt.findViewById(R.id.tm_settings_refresh);
		refresh.setOnClickListener(new RefreshClickListener(this));
		
	}	

	@Override
	public void C() {
	    // Alerts are refreshed every time this callback runs, so the badges follow the latest
	    // state.
	    super.C() ;
        updateAlerts(true,false);  	 	    
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
	    
        // The menu must be loaded before addMenuIcons reads menuEntries.
        loadMenu();
        AppConfig appConfig = AppConfig.getInstance(this.q()) ;

        this.inflater = inflater ;
        
        RelativeLayout baseHolder = (RelativeLayout)inflater.inflate(R.layout.tablet_menu, null,false);
        baseHolder.setBackgroundColor(appConfig.getColour(14)) ;
		
        menuHolder = (LinearLayout)baseHolder.findViewById(R.id.tablet_menu_scroll_holder) ;
        
        addMenuIcons(menuHolder, inflater) ;
		
		ScalableImageView phoneMenuImageView = (ScalableImageView)baseHolder.findViewById(R.id.tablet_menu_header) ;
		// The header image uses config (3,1,103) first and falls back to (3,1,101) when it is
		// empty.
		String url = appConfig.getImagePath(3, 1, 103) ;		    
		if(TextUtils.isEmpty(url)) {
		    url = appConfig.getImagePath(3, 1, 101) ;
		}		
		ImageLoader.displayImageOptional(this.q(),phoneMenuImageView, url, true) ;
		
		
		
        // The banner is shown only for a positive template id that has an image path.
        if(this.templateId > 0) {
            url = appConfig.getImagePath(6, this.templateId, 1) ;
            if(url != null && url.length() > 0) {                
                int w = 6 ;
                ScalableImageView im = (ScalableImageView)baseHolder.findViewById(R.id.tablet_menu_banner) ;
                // A height-to-width ratio of about 0.139: a 720 px wide banner is 100 px tall.
                im.aspectRatio = 0.1388889F ;
                im.setTag(w) ;
                im.setVisibility(View.VISIBLE) ;
                im.setOnClickListener(new BannerClickListener(this));
                ImageLoader.displayImageOptional(this.q(), im, url, true);    
                
                boolean useShadows = appConfig.getBoolean(3, 1, 18) ;
                if(useShadows) {
                    // shadow above the banner
                    int shadowHeight = AppUtils.dpToPx(10, this.q()) ;
                    View overlayShadowTop = new View(this.q()) ;            
                    // The shadow is a third of 10 dp; integer division gives 10 px at 1x density.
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

	
	@Override
	public void onStackEmpty() {
		clearHighlights() ;
	}


	public void toggleSettings() {

	    Animation slideDown = null ;
		// Each call flips the bar, sliding up if visible and down if hidden; the settings icon
		// spins either way.
		if(settingsBar.getVisibility() == View.VISIBLE) {
			slideDown = AnimationUtils.loadAnimation(q(), R.anim.slide_up);
			settingsBar.setVisibility(View.INVISIBLE) ;
		}
		else {
			slideDown = AnimationUtils.loadAnimation(q(), R.anim.slide_down);			
			settingsBar.setVisibility(View.VISIBLE) ;
		}

		settingsBar.startAnimation(slideDown);					
     	Animation rotateAnimation = AnimationUtils.loadAnimation(q(), R.anim.settings_spin);			
		settingsButton.startAnimation(rotateAnimation);
	}
	   

    @Override
    protected void setNewsAlerts(boolean paramBoolean) {
        // A row with 2 children has no badge, and the third child is the badge; this count check
        // keeps repeated calls from adding a second badge.
        try {
            int cc = menuHolder.getChildCount();
            for(int q = 0; q < cc; q++) {
                RelativeLayout paramView = (RelativeLayout)this.menuHolder.getChildAt(q);
                MenuEntry phoneMenuImageView = menuEntries.get(q);
                // News alerts apply only to rows whose target type is 70.
                if(phoneMenuImageView.target.getObjectType() == 70) {
                    if(paramView.getChildCount() == 2 && paramBoolean) {
                        int iconSize = AppUtils.dpToPx(20, this.q());
                        ImageView menuIcon = new ImageView(this.q());
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iconSize, iconSize);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.addRule(RelativeLayout.CENTER_VERTICAL);
                        menuIcon.setLayoutParams(lp);
                        menuIcon.setImageResource(R.drawable.new_alerts_icon);
                        paramView.addView(menuIcon);
                    }
                    else if(paramView.getChildCount() == 3 && !paramBoolean) {
                        paramView.removeViewAt(2);
                    }
                }
            }
        }
        catch(Exception e) {
        }
    }
    

    @Override
    protected void setCategoryAlerts(boolean paramBoolean) {
        try {
            int cc = this.menuHolder.getChildCount();
            for(int q = 0; q < cc; q++) {
                RelativeLayout paramView = (RelativeLayout)this.menuHolder.getChildAt(q);
                ContentItem phoneMenuImageView = menuEntries.get(q).target;
                // Category alerts apply to target types 45 and 46.
                if(phoneMenuImageView.getObjectType() == 46 || phoneMenuImageView.getObjectType() == 45) {
                    if(paramBoolean && paramView.getChildCount() == 2) {
                        int iconSize = AppUtils.dpToPx(20, this.q());
                        ImageView menuIcon = new ImageView(this.q());
                        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(iconSize, iconSize);
                        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                        lp.addRule(RelativeLayout.CENTER_VERTICAL);
                        menuIcon.setLayoutParams(lp);
                        menuIcon.setImageResource(R.drawable.new_alerts_icon);
                        paramView.addView(menuIcon);
                    }
                    else if(paramView.getChildCount() == 3 && !paramBoolean) {
                        paramView.removeViewAt(2);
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
        // The rows are cleared before rebuilding, so the tags match the new entry order.
        menuHolder.removeAllViews();
        addMenuIcons(menuHolder, inflater) ;    
    }
    
}

/*
 * Builds the phone home menu: a ViewPager of nine-item grids, a circle page indicator, an optional
 * sponsor banner and a settings bar that slides in and out. onCreateView builds the view tree once
 * and caches it in root, so later calls only recheck notifications and return the same view. The
 * pager adapter reads menuEntries through this fragment, and the small listener classes call back
 * into toggleSettings, fadeIn and the navigator. Badge changes from the base class hooks go to the
 * current adapter, and reloadMenu swaps in a new adapter.
 */
package au.com.welvavan.evie.PhoneUI;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Core.Base.BaseFragment;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.rodean.R;

import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class PhoneMenuFragment extends BaseFragment
{
    /**
     * Package-visible so the adapter and the scale listener can reach it; it is null until the
     * first onCreateView builds the tree.
     */
    ViewPager pager;
    private RelativeLayout settingsBar;
    private RelativeLayout root;
    private ImageView settingsButton;

    /**
     * Cleared by prepareFadeIn, so the fade is scheduled at most once for each instance.
     */
    private boolean animateOnShow = true;
	
	@SuppressLint("NewApi")
	private void prepareFadeIn()
	{
		this.animateOnShow = false;
		// The pager stays fully transparent for the 500 ms delay, until FadeInRunnable calls
		// fadeIn; the Handler posts to the looper of the calling thread, which is the UI thread in
		// onCreateView.
		this.pager.setAlpha(0f);
		
		Handler handler = new Handler();
		handler.postDelayed(new FadeInRunnable(this), 500);
	}
	
	final void fadeIn()
	{
    	// Alpha is restored before the animation loads, so if loading or starting it throws, the
    	// swallowed exception leaves the pager visible but unanimated.
    	try
    	{
    		this.pager.setAlpha(1);
        	Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
        	this.pager.startAnimation(anim);
    	}
    	catch(Exception e)
    	{
    	}
	}
    
    /**
     * Finds the settings views inside v, tints and labels the settings button, and attaches one
     * listener per item; an item hidden by build type or feature flag gets no listener.
     */
    private void bindSettingsViews(View v)
    {
        AppConfig settings = AppConfig.getInstance(getActivity());
    	this.settingsBar = (RelativeLayout)v.findViewById(R.id.pm_settings_bar);
    	this.settingsButton = (ImageView)v.findViewById(R.id.pm_settings);
    	settingsButton.setContentDescription(settings.getModuleString(40));
        settingsButton.setImageBitmap(ImageLoader.tintResource(getActivity(), R.drawable.ml_settings, settings.getColor(5)));
    	settingsButton.setOnClickListener(new SettingsClickListener(this));
    	
    	ImageView cancelButton = (ImageView)v.findViewById(R.id.pm_cancel);
    	cancelButton.setOnClickListener(new CancelClickListener2(this));
    	
    	//add a top margin to the settings and cancel buttons
        if (AppUtils.isApiAtLeast19())
        {
        	RelativeLayout.LayoutParams params;
        	params = (RelativeLayout.LayoutParams)settingsButton.getLayoutParams();
        	// The params object is changed in place and then set back, so the new
        	// status-bar-height top margin takes effect.
        	params.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
        	settingsButton.setLayoutParams(params);
        	
        	params = (RelativeLayout.LayoutParams)cancelButton.getLayoutParams();
        	params.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
        	cancelButton.setLayoutParams(params);
        }
        
        LinearLayout settingsItem1 = (LinearLayout)v.findViewById(R.id.pm_settings_change);
		// Only build type 1 hides the project item; any other value keeps it visible and attaches
		// the project selector.
		if (AppUtils.getIntPrefOrZero(getActivity(), "KEY_BUILD_TYPE") == 1)
		{
			//hide the project change button for this build type
		    settingsItem1.setVisibility(View.GONE);
		}
		else
		{
	    	settingsItem1.setOnClickListener(new SelectProjectClickListener2(this));
		}
    	
    	LinearLayout settingsItem2 = (LinearLayout)v.findViewById(R.id.pm_settings_about);
    	settingsItem2.setOnClickListener(new NewPageClickListener(this));
    	
		LinearLayout settingsItem3 = (LinearLayout)v.findViewById(R.id.pm_settings_language);
		// With feature 4 off, the language item is hidden and gets no click listener.
		if (settings.isFeatureOn(4))
		{
			settingsItem3.setOnClickListener(new ChangeLanguageClickListener(this));
		}   
		else
		{
			//hide language button
			settingsItem3.setVisibility(View.GONE);
		}
    	
    	LinearLayout settingsItem4 = (LinearLayout)v.findViewById(R.id.pm_settings_refresh);
    	settingsItem4.setOnClickListener(new RefreshClickListener2(this));
    	
    	TextView refreshLabel = (TextView)v.findViewById(R.id.refresh_content_text);
    	refreshLabel.setText(settings.getModuleString(EvieLog.code527));
    } 
    
    @SuppressLint("NewApi")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
    {        
    	// A cached root means the tree was already built, so the pager, banner, indicator and
    	// listeners are not rebuilt; the same root is returned.
    	if (this.root != null) 
    	{
    	    checkNotifications(false, false);
    	} 
    	else 
    	{
    	    // Menu items must be loaded before the adapter is set, because getCount reads
    	    // menuEntries.
    	    loadMenuEntries();
        
        	// 10 dp in pixels, used as the indicator padding and, divided by three, as the shadow
        	// strip height.
        	int pagerPageMargin = AppUtils.dpToPx(10, getActivity());
        	
        	this.root = (RelativeLayout) inflater.inflate(R.layout.phone_menu_background, null, false);
        	AppConfig settings = AppConfig.getInstance(getActivity());
        	
        	this.pager = (ViewPager)root.findViewById(R.id.pm_pager);
        	this.pager.setAdapter(new PhoneMenuPagerAdapter(this));
        	// Keeps one grid on each side of the current page alive, so swiping to a neighbour
        	// does not rebuild it.
        	this.pager.setOffscreenPageLimit(1);
        	
        	TextView aboutLabel = (TextView)this.root.findViewById(R.id.about_app_text);
        	aboutLabel.setText(settings.getModuleString(27));
        	
        	TextView changeLabel = (TextView)this.root.findViewById(R.id.change_event_text);
        	changeLabel.setText(settings.getModuleString(28));
        	
        	TextView refreshLabel = (TextView)this.root.findViewById(R.id.refresh_content_text);
        	refreshLabel.setText(settings.getModuleString(EvieLog.code527));
        	
        	TextView langLabel = (TextView)this.root.findViewById(R.id.change_lang_button);
        	langLabel.setText(settings.getModuleString(29));
        	
        	// Stays 0 when no banner is added; the layout code below treats 0 as no banner when it
        	// chooses anchors.
        	int bannerId = 0;
        	if (this.moduleId > 0)
        	{
        		String bannerUrl = settings.getString(6, this.moduleId, 1);
        		
        		if ((bannerUrl != null) && (bannerUrl.length() > 0))
        		{
        			//setup banner image view
                	ScalableImageView bannerImage = new ScalableImageView(getActivity());

                	RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
                	layout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                	bannerImage.setLayoutParams(layout);
                	// The blank drawable shows until Picasso finishes; the same drawable is also
                	// the placeholder during loading.
                	bannerImage.setImageResource(R.drawable.sponsor_banner_blank);
                	// A fixed id lets the indicator, shadow and pager anchor ABOVE the banner.
                	bannerImage.setId(R.id.def_banner);
            	    bannerId = bannerImage.getId();
            	    bannerImage.setOnClickListener(new SponsorBannerClickListener(this));
            	    this.root.addView(bannerImage);

            	    // The URL is imagesUrl plus the configured path; Picasso loads it
            	    // asynchronously into the banner view.
            	    Picasso.get().load(ApiEndpoints.imagesUrl + bannerUrl).placeholder(R.drawable.sponsor_banner_blank).into(bannerImage);
        		}
        	}

        	CirclePageIndicator pageIndicator = new CirclePageIndicator(getActivity());
        	pageIndicator.setFillColor(settings.getColor(7));
        	pageIndicator.setStrokeColor(settings.getColor(6));

        	RelativeLayout.LayoutParams prams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        	// The indicator sits directly above the banner when there is one, otherwise at the
        	// bottom edge, giving the stack banner, indicator, pager from the bottom up.
        	if (bannerId != 0)
        	{
        	    prams.addRule(RelativeLayout.ABOVE, bannerId);
        	}
    	    else
    	    {
        	    prams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	    }
        	
        	pageIndicator.setId(R.id.def_page_indicator);
        	int pageIndicatorId = pageIndicator.getId();
        	pageIndicator.setLayoutParams(prams);
        	pageIndicator.setPadding(pagerPageMargin, pagerPageMargin, pagerPageMargin, pagerPageMargin);
        	// The indicator attaches itself to the pager here, and the scale listener is then set
        	// on the indicator, which passes page events on to it.
        	pageIndicator.setViewPager(this.pager);
        	
            //show animation on pageIndicator scroll
        	if (AppUtils.isScaleAnimationEnabled())
        	{
        		pageIndicator.setOnPageChangeListener(new ScalePageChangeListener(this));
        	}
    	    this.root.addView(pageIndicator);

    	    // The inflated pager's own params are reused and given an ABOVE rule, so the pager
    	    // ends above the indicator instead of overlapping it.
    	    RelativeLayout.LayoutParams pp = (RelativeLayout.LayoutParams)this.pager.getLayoutParams();
    	    if (pageIndicatorId != 0)
    	    {
    	        pp.addRule(RelativeLayout.ABOVE, pageIndicatorId);
    	    }
    	    else if (bannerId != 0)
    	    {
    	        pp.addRule(RelativeLayout.ABOVE, bannerId);
    	    }
    	    else
    	    {
    	        pp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
    	    }
    	    
    	    
        	this.pager.setLayoutParams(pp);
        	
        	// Needs both a banner and config flag 12 set; the strip is pagerPageMargin / 3 tall,
        	// so at 20 px it is 6 px after integer division.
        	if ((bannerId != 0) && (settings.isStringTrue(3, 1, 12)))
        	{
        		View shadowView = new View(getActivity());
            	RelativeLayout.LayoutParams par;
            	par = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, pagerPageMargin / 3);
            	par.addRule(RelativeLayout.ABOVE, bannerId);
            	shadowView.setLayoutParams(par);
            	shadowView.setBackgroundResource(R.drawable.above_shadow);
            	this.root.addView(shadowView);
        	}

        	this.bindSettingsViews(this.root);
        	
        	this.checkNotifications(true, false);
        	
        	// The fade runs only on the first build and only from SDK 11, where View.setAlpha
        	// exists.
        	if (this.animateOnShow && (Build.VERSION.SDK_INT >= 11))
        	{
        		this.prepareFadeIn();
        	}
        	
        	// Called last, once root, pager, indicator and settings views are all in place.
        	onMenuCreated();
    	}
    	
        return this.root;
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		EvieLog.logIfNotEmpty("New Fragment");
	}
	
	@Override
	protected void onSetIconVisible(boolean visible)
	{
		// Precondition: onCreateView has already built the pager, since pager is null before that.
		PhoneMenuPagerAdapter adapter = (PhoneMenuPagerAdapter)pager.getAdapter();
		adapter.setNewAlertsVisible(visible);
	}
	
	@Override
	protected void onActiveChanged(boolean visible) {
		PhoneMenuPagerAdapter adapter = (PhoneMenuPagerAdapter)pager.getAdapter();
		adapter.setNewMessagesVisible(visible);
	}
    
	/**
	 * Visibility changes before the slide starts; a view with a running animation is still drawn,
	 * so slide_up plays and the bar then stays hidden. The button spins on every call.
	 */
	public void toggleSettings()
	{
		Animation anim;
		
		if (this.settingsBar.getVisibility() == View.VISIBLE)
		{
			anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
			this.settingsBar.setVisibility(View.INVISIBLE);
		}
		else
		{
			anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
			this.settingsBar.setVisibility(View.VISIBLE);
		}
		
		this.settingsBar.startAnimation(anim);
		
	    Animation buttonAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.settings_spin);
	    
		this.settingsButton.startAnimation(buttonAnim);
	}
	
	@Override
	protected void reloadMenu()
	{
		// super.reloadMenu runs first so menuEntries is refreshed before the new adapter counts
		// pages; the new adapter starts with both badge flags false.
		super.reloadMenu();
		// A new adapter drops the cached page views, so every grid is rebuilt from the reloaded
		// menuEntries.
		this.pager.setAdapter(new PhoneMenuPagerAdapter(this));
		this.pager.invalidate();
	}
	
	@Override
	public void onLowMemory()
	{
	    super.onLowMemory();
	}
}

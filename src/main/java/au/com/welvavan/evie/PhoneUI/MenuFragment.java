/*
 * Builds the main menu screen: a rotating banner header, a weather strip, a scrollable list of
 * menu rows and a slide-down settings bar. onCreateView looks up the views, then builds the rows
 * from menuEntries, starts the weather lookup and starts the banner rotation. The small listener
 * classes and WeatherRequest call back into this fragment's public methods and package fields.
 * Each row carries its ContentItem as a view tag, which onClick uses to open a module and the icon
 * methods use to find rows to badge. The banner cycle reposts itself on one Handler and is
 * cancelled in onPause.
 */
package au.com.welvavan.evie.PhoneUI;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import au.com.welvavan.evie.Core.Base.BaseFragment;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.MenuEntry;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Views.StackEmptyListener;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;
import java.util.Locale;

public class MenuFragment extends BaseFragment implements View.OnClickListener, StackEmptyListener {
	private ImageView settingsButton;
	private View settingsBar;

	private ViewSwitcher bannerSwitcher;
	private ScalableImageView header;
	private ScalableImageView header2;
	private LinearLayout scrollContent;
	private ScrollView scrollView;
	private ScalableImageView banner;
    /**
     * Written directly by WeatherRequest when its response arrives.
     */
    TextView weatherText;
    /**
     * Formatted weather line saved after a successful request; loadWeather shows it instead of
     * fetching again while this fragment instance lives.
     */
    String weatherSummary;

	/**
	 * Banner image URLs, one per non-empty config line, shown in order by showNextBanner.
	 */
	private ArrayList<String> bannerUrls;
	/**
	 * Index of the next URL to show; showNextBanner wraps it to 0 once it reaches the list size.
	 */
	private int bannerIndex = 0;
	private final Handler handler = new Handler();
	/**
	 * Reused so onPause() can cancel the pending rotation with removeCallbacks on the same instance.
	 */
	private final Runnable bannerRunnable = new BannerRunnable(this);

    /**
     * Holds only the clickable rows, not the divider views, so resetItemBackgrounds restyles rows
     * alone.
     */
    private ArrayList<View> menuItems;


	/**
	 * A missing config string leaves the list empty and the rotation unstarted; if every line is
	 * blank, showNextBanner runs once and stops at once.
	 */
	private void loadBanners() {
		bannerUrls = new ArrayList<String>();
		String urls = AppConfig.getInstance(getActivity()).getString(11, 1, 2);
		if (urls == null) {
			return;
		}
		// Splits on LF or CRLF; a blank line between URLs gives an empty entry, which is skipped
		// below.
		String[] splits = urls.split("\\r?\\n");
		if (splits == null || splits.length == 0) {
			return;
		}
		for (String s : splits) {
			if (!TextUtils.isEmpty(s)) {
				bannerUrls.add(s);
			}
		}
		showNextBanner();
	}

	/**
	 * Creates one clickable row per menu entry, plus a 1dp divider with 15dp side margins between
	 * rows. Needs menuEntries loaded and scrollContent found, which onCreateView does first.
	 */
	private void buildMenu() {
		menuItems = new ArrayList<>();
		int padding = AppUtils.dpToPx(15, getActivity());
		int lineHeight = AppUtils.dpToPx(1, getActivity());
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
		params.setMargins(padding, 0, padding, 0);
		AppConfig appSettings = AppConfig.getInstance(getActivity());
		int index = 0;
		int textColor = appSettings.getColor(3);

		for (MenuEntry entry : menuEntries) {
			RelativeLayout l = new RelativeLayout(getActivity());
			l.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			l.setClickable(true);
			l.setBackgroundResource(R.drawable.list_selector);
			// Read back as a ContentItem by onClick and by the badge methods.
			l.setTag(entry.target);
			l.setOnClickListener(this);

			TextView tv = new TextView(getActivity());
			tv.setPadding(padding, padding, padding, padding);
			// This template/module pair shows getProfileLabel() text instead of its configured
			// title.
			if (entry.item.getTemplateId() == 9 && entry.item.getModuleId() == 2) {
				tv.setText(getProfileLabel());
			}
			else {
				tv.setText(appSettings.getString(entry.item, 1));
			}
			tv.setTextColor(textColor);
			tv.setTextSize(22.0f);
			l.addView(tv);
			menuItems.add(l);

			scrollContent.addView(l);
			// index counts rows added so far; with 3 entries, dividers follow rows 1 and 2 only.
			index++;

			// check if it's the last item (no line)
			if (index < menuEntries.size()) {
				View v = new View(getActivity());
				v.setLayoutParams(params);
				v.setBackgroundColor(-8420731);
				scrollContent.addView(v);
			}
		}

		// add the animation
		LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
		scrollContent.setLayoutAnimation(controller);
	}

    /**
     * Reuses the saved summary if there is one. Otherwise it fills the latitude and longitude
     * query values from config and starts a WeatherRequest, which later sets weatherText.
     */
    private void loadWeather() {
        if (weatherSummary != null) {
            weatherText.setText(weatherSummary);
            return;
        }

        AppConfig appSettings = AppConfig.getInstance(getActivity());
        String url = String.format(Locale.ENGLISH, ApiEndpoints.weatherUrl + "?appid=YOUR_OPENWEATHERMAP_APP_ID&lat=%s&lon=%s", appSettings.getString(11, 1, 120), appSettings.getString(11, 1, 121));
        new WeatherRequest(this, url).execute();
    }

	/**
	 * Wires the settings bar: the settings and cancel buttons toggle it, and the change-project,
	 * about, language and refresh rows get their listeners. A row turned off by build type or
	 * feature flag is hidden and gets no listener.
	 */
	private void setupSettings(View layout) {
		AppConfig appSettings = AppConfig.getInstance(getActivity());
		settingsBar = (RelativeLayout) layout.findViewById(R.id.pm_settings_bar);
		settingsButton = (ImageView) layout.findViewById(R.id.pm_settings);
		settingsButton.setContentDescription(appSettings.getModuleString(40));
		settingsButton.setImageBitmap(ImageLoader.tintResource(getActivity(), R.drawable.ml_settings, appSettings.getColor(5)));
		settingsButton.setOnClickListener(new ToggleSettingsListener(this));
		ImageView cancelButton = (ImageView) layout.findViewById(R.id.pm_cancel);
		cancelButton.setOnClickListener(new CancelClickListener(this));

		if (AppUtils.isApiAtLeast19()) {
			// offset the buttons below the status bar
			RelativeLayout.LayoutParams settingsParams = (RelativeLayout.LayoutParams) settingsButton.getLayoutParams();
			settingsParams.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
			settingsButton.setLayoutParams(settingsParams);

			RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
			cancelParams.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
			cancelButton.setLayoutParams(cancelParams);
		}

		LinearLayout changeEviePortal = (LinearLayout) layout.findViewById(R.id.pm_settings_change);
		if (AppUtils.getIntPrefOrZero(getActivity(), "KEY_BUILD_TYPE") == 1) {
			changeEviePortal.setVisibility(View.GONE);
		}
		else {
			changeEviePortal.setOnClickListener(new SelectProjectClickListener(this));
		}
		LinearLayout about = (LinearLayout) layout.findViewById(R.id.pm_settings_about);
		about.setOnClickListener(new AboutClickListener(this));

		LinearLayout language = (LinearLayout) layout.findViewById(R.id.pm_settings_language);
		if (appSettings.isFeatureOn(4)) {
			language .setOnClickListener(new LanguageClickListener(this));
		}
		else {
			language.setVisibility(View.GONE);
		}

		LinearLayout refresh = (LinearLayout) layout.findViewById(R.id.pm_settings_refresh);
		refresh.setOnClickListener(new RefreshClickListener(this));
		// refresh text
		TextView refreshText = (TextView) layout.findViewById(R.id.refresh_content_text);
		refreshText.setText(appSettings.getModuleString(EvieLog.code527));
	}

	/**
	 * Order matters: loadMenuEntries fills menuEntries before buildMenu, and all findViewById
	 * lookups run before the helpers below read those fields. weatherText shows a placeholder
	 * module string until the request answers.
	 */
	@Override
	@SuppressLint("NewApi")
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		loadMenuEntries();
		AppConfig appSettings = AppConfig.getInstance(getActivity());
		View layout = inflater.inflate(R.layout.menu_bcec, null);

		bannerSwitcher = (ViewSwitcher) layout.findViewById(R.id.bcec_menu_switcher);
		header = (ScalableImageView) layout.findViewById(R.id.bcec_menu_header);
		header2 = (ScalableImageView) layout.findViewById(R.id.bcec_menu_header2);
		scrollContent = (LinearLayout) layout.findViewById(R.id.bcec_menu_scroll_content);
		scrollView = (ScrollView) layout.findViewById(R.id.bcec_menu_scroll);
		banner = (ScalableImageView) layout.findViewById(R.id.bcec_menu_banner);
        weatherText = (TextView) layout.findViewById(R.id.bcec_menu_weather_text);
        weatherText.setBackgroundColor(appSettings.getColor(14));
        weatherText.setTextColor(appSettings.getColor(15));
        weatherText.setText(appSettings.getModuleString(EvieLog.code7));
		scrollView.setBackgroundColor(appSettings.getColor(6));

		header.aspectRatio = 0.615384f;
		header.useRatio = true;
		header2.aspectRatio = 0.615384f;
		header2.useRatio = true;

		// banner image
		if (moduleId > 0) {
			String bannerUrl = appSettings.getImage(6, moduleId, 1);
			banner.aspectRatio = 0.1388889f;
			banner.setScaleType(ImageView.ScaleType.FIT_XY);
			if (bannerUrl != null && bannerUrl.length() > 0) {
				ImageLoader.displayImageOptional(getActivity(), banner, bannerUrl, true);
			}
		}

        setupSettings(layout);

	    buildMenu();
        loadWeather();
		loadBanners();
		// enable new alerts...
		checkNotifications(true, false);

		return layout;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Cancels any rotation posted by showNextBanner so it does not fire while the fragment is
		// paused.
		handler.removeCallbacks(bannerRunnable);
	}

	@Override
	protected void reloadMenu() {
		super.reloadMenu();
		// buildMenu only appends, so without this clear every row and divider would appear twice.
		scrollContent.removeAllViews();
		buildMenu();
	}

	/**
	 * Shows or hides an animated badge on rows whose template id is 45 or 46. A row with two
	 * children already has its badge, since child 0 is the text, so only its visibility changes.
	 * Without one, a badge is added only when showing, and the method returns after adding the
	 * first. Dividers are skipped because they are not RelativeLayouts, and any per-row exception
	 * is logged before the loop goes on.
	 */
	@Override
	protected void onSetIconVisible(boolean show) {
		AppConfig appSettings = AppConfig.getInstance(getActivity());
		for (int i = 0; i < scrollContent.getChildCount(); i++) {
			try {
				View v = scrollContent.getChildAt(i);
				if (v instanceof RelativeLayout) {
					RelativeLayout layout = (RelativeLayout) v;
					ContentItem ci = (ContentItem) layout.getTag();
					int moduleId = ci.getTemplateId();
					if (moduleId == 45 || moduleId == 46) {
						// found the new alerts
						if (layout.getChildCount() == 2) {
							// show or hide the existing icon
							layout.getChildAt(1).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
						}
						else {
							if (show) {
								int px = AppUtils.dpToPx(30, getActivity());
								ImageView newIcon = new ImageView(getActivity());
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(px, px);
								params.rightMargin = AppUtils.dpToPx(14, getActivity());
								params.addRule(RelativeLayout.CENTER_VERTICAL);
								params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								newIcon.setImageResource(R.drawable.new_alerts_icon);
								newIcon.setLayoutParams(params);
								layout.addView(newIcon);

								// animate it
								Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
								newIcon.startAnimation(an);
								return;
							}
						}
					}
				}
			}
			catch (Exception ex) {
				EvieLog.logIfNotEmpty(ex.getMessage());
			}
		}
	}

	/**
	 * Same badge logic as onSetIconVisible, but for rows whose template id is 70.
	 */
	@Override
	protected void onActiveChanged(boolean show) {
		AppConfig appSettings = AppConfig.getInstance(getActivity());
		for (int i = 0; i < scrollContent.getChildCount(); i++) {
			try {
				View v = scrollContent.getChildAt(i);
				if (v instanceof RelativeLayout) {
					RelativeLayout layout = (RelativeLayout) v;
					ContentItem ci = (ContentItem) layout.getTag();
					int moduleId = ci.getTemplateId();
					if (moduleId == 70) {
						if (layout.getChildCount() == 2) {
							// show or hide the existing icon
							layout.getChildAt(1).setVisibility(show ? View.VISIBLE : View.INVISIBLE);
						}
						else {
							if (show) {
								int px = AppUtils.dpToPx(30, getActivity());
								ImageView newIcon = new ImageView(getActivity());
								RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(px, px);
								params.rightMargin = AppUtils.dpToPx(14, getActivity());
								params.addRule(RelativeLayout.CENTER_VERTICAL);
								params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
								newIcon.setImageResource(R.drawable.new_alerts_icon);
								newIcon.setLayoutParams(params);
								layout.addView(newIcon);

								// animate it
								Animation an = AnimationUtils.loadAnimation(getActivity(), R.anim.rail);
								newIcon.startAnimation(an);
								return;
							}
						}
					}
				}
			}
			catch (Exception ex) {
				EvieLog.logIfNotEmpty(ex.getMessage());
			}
		}
	}

	/**
	 * Flips the bar's visibility at once, plays slide_up when hiding or slide_down when showing,
	 * and spins the settings button either way.
	 */
	public void toggleSettingsBar() {
		Animation animation;
		if (settingsBar.getVisibility() == View.VISIBLE) {
			animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
			settingsBar.setVisibility(View.INVISIBLE);
		}
		else {
			animation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
			settingsBar.setVisibility(View.VISIBLE);
		}
		settingsBar.startAnimation(animation);
		Animation settingsAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.settings_spin);
		settingsButton.startAnimation(settingsAnim);
	}

	/**
	 * Loads the next URL into the switcher child that is off screen, flips to it and reposts
	 * itself for 5000 ms later. With URLs a, b, c the order is a, b, c, a, because the index wraps
	 * from 3 to 0.
	 */
	public void showNextBanner() {
		if (bannerIndex >= bannerUrls.size()) {
			bannerIndex = 0;
		}
		try {
			// With an empty list, get(0) throws and the catch returns before reposting, so the
			// rotation ends.
			String imageUrl = bannerUrls.get(bannerIndex);
			// Child 0 showing means header2 is hidden, so header2 takes the image before showNext;
			// otherwise header does before showPrevious.
			if (bannerSwitcher.getDisplayedChild() == 0) {
				ImageLoader.displayImageOptional(getActivity(), header2, imageUrl, false);
				bannerSwitcher.showNext();
			}
			else {
				ImageLoader.displayImageOptional(getActivity(), header, imageUrl, false);
				bannerSwitcher.showPrevious();
			}
			bannerIndex++;
		}
		catch(Exception ex) {
			// nothing to do
			return;
		}

		handler.postDelayed(bannerRunnable, 5000);
	}

	/**
	 * Runs when the navigation stack empties and clears any tablet row highlight.
	 */
	@Override
	public void onStackEmpty() {
		resetItemBackgrounds();
	}

    /**
     * Restores the selector background on every row, undoing the colour onClick sets.
     */
    public void resetItemBackgrounds() {
        for (View v : menuItems) {
			v.setBackgroundResource(R.drawable.list_selector);
        }
    }

	/**
	 * Only rows carry a ContentItem tag, so other views do nothing here. On tablets the tapped row
	 * keeps a config colour after the others are reset, then the module opens by the item's
	 * template and module ids.
	 */
	@Override
	public void onClick(View view) {
		Object tag = view.getTag();
		if (tag != null && tag instanceof ContentItem) {
            // highlight the selected item on tablets
            if (getResources().getBoolean(R.bool.is_tablet)) {
                resetItemBackgrounds();
                view.setBackgroundColor(AppConfig.getInstance(getActivity()).getColor(7));
            }
			ContentItem ci = (ContentItem) tag;
			AppConfig.getInstance(getActivity());
			ci.getTemplateId();
			openModule(ci.getTemplateId(), ci.getModuleId());
		}
	}
}

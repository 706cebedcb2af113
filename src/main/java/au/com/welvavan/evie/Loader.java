/*
 * Drives the app's launcher screen: it starts up, loads the project list and its configuration,
 * and builds a portal from which the user opens a project. onCreate binds the views and either
 * handles an intent request (language list, project picker, direct project) or registers for push
 * and asks ProjectLoader for projects. loadConfig turns the config JSON into events and
 * eventsById, stores design, sorts, and downloads any missing required assets before
 * buildPortalView picks a portal by the design's portalType. Overlays such as enter code, all
 * apps, the portal and messages are added to baseLayout under fixed ids, and are found and removed
 * by those ids. hideView sets animating while a view fades out, and onClick and onBackPressed
 * ignore input until it clears. The navigation portal keeps a stack of screen ids that actions
 * push onto and back pops, and proceed ends the flow by checking access and starting the phone or
 * tablet root activity.
 */
package au.com.welvavan.evie;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import au.com.welvavan.evie.Models.ANLoadingView;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DatabaseVersions;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ImageCallback;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.LocatedItem;
import au.com.welvavan.evie.Models.LocationHelper;
import au.com.welvavan.evie.Models.ProjectListLoader;
import au.com.welvavan.evie.Models.ProjectLoader;
import au.com.welvavan.evie.Models.ProjectRecord;
import au.com.welvavan.evie.Models.portal.Action;
import au.com.welvavan.evie.Models.portal.Screen;
import au.com.welvavan.evie.Models.network.DownloadTask;
import au.com.welvavan.evie.Models.network.PushRegisterTask;
import au.com.welvavan.evie.PhoneUI.PhoneMain;
import au.com.welvavan.evie.SharedUI.PortalViews;
import au.com.welvavan.evie.TabletUI.TabletRootView;
import au.com.welvavan.evie.Views.LanguageDialog;
import au.com.welvavan.evie.Views.LoginDialog;
import au.com.welvavan.evie.Views.CameraScanDialog;
import au.com.welvavan.rodean.R;

import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * Loader, responsible for managing all aspects of dynamically building the UI
 * from network data, querying GPS and reacting to user interaction
 */
public class Loader extends Activity implements OnClickListener, ImageCallback {

	/*
	 * Loading indicators
	 */
	private TextView loadingText;
	/**
	 * Started and stopped together with loadingText by showLoading, onError and hideLoading, so
	 * the spinner and status text always change state as a pair.
	 */
	private ANLoadingView loadingView;
	
	/*
	 * The cached build settings from the network
	 */
	JSONObject buildSettings;
	
	/*
	 * The total collected list of "apps" available for the client
	 */
	public ArrayList<LocatedItem> events;
	
	/*
	 * The results output for the current filter/search filter applied to events
	 */
	ArrayList<LocatedItem> filteredEvents;
	
	/*
	 * The hashmap of the above events, indexed by Id
	 */
	private HashMap<String, LocatedItem> eventsById;
	
	/*
	 * The base layout (overlayed by loading indicator etc)
	 */
	RelativeLayout baseLayout;
	
	/*
	 * The design section of the build settings detailing how the portal is presented
	 */
	private JSONObject design;
	
	/*
	 * Quick lookup for all screens in current design, applicable to Navigation portal
	 */
	private HashMap<String, Screen> screens;
	
	/*
	 * Current navigation order
	 */
	private Stack<String> screenStack;
	
	/*
	 * The cell style for list portal style
	 */
	int cellStyle = 1;
	
	/*
	 *  The sort mode to be applied for list and all apps screen
	 */
	int sortMode = 1;
	
	/*
	 * Flag for whether a transition animation exists
	 */
	boolean animating = false;
	
	/*
	 * Flag for when this Loader is created in "App Picker" mode
	 */
	boolean selectProjectMode = false;
	
	/*
	 * Event code that opens the list of all apps
	 */
	private String allProjectsCode;
	
	/*
	 * Flag explaining if the events loaded are sorted by distance
	 */
	boolean locationFiltered = false;
	
	/*
	 * OnClick listener for portal screen buttons 
	 */
	private OnClickListener screenClickListener;
	
	/**
	 * Removes an overlay from baseLayout. From API 11 it first fades it out and shrinks it to 75%
	 * over 300 ms. The click listener is cleared first so the fading view cannot be tapped again.
	 * animating stays true until the animation ends, and during that time onClick and
	 * onBackPressed return early. Below API 11 the view is removed at once and animating is left
	 * unchanged.
	 */
	@SuppressLint("NewApi")
	private void hideView(final View v) {
		if (Build.VERSION.SDK_INT < 11) {
			removeView(v);
		} else {
			animating = true;
			v.setOnClickListener(null);
			v.animate()
			.alpha(0)
			.scaleX(0.75f)
			.scaleY(0.75f)
			.setDuration(300)
			.setListener(new AnimatorListenerAdapter() {
				public void onAnimationEnd(Animator animation) {
					removeView(v);
					animating = false;
				}
			})
			.start();
		}
	}

	/*
	 * Load and populate recently visited apps
	 */
	private void populateRecentApps(ViewGroup ui) {
		// Recent apps come from the locally stored project list rather than from the events just
		// loaded from the network.
		ArrayList<LocatedItem> appList = ProjectListLoader.loadProjectList(this);
		LayoutInflater inflater = getLayoutInflater();

		// With no recent apps the header and scroll strip are hidden, but the details bar is still
		// given its design colour so it looks the same as in the populated case.
		if (appList == null || appList.size() == 0) {
			View header = ui.findViewById(R.id.loader_recently_viewed);
			header.setVisibility(View.GONE);
			View scroll = ui.findViewById(R.id.loader_recent_apps_scroll);
			scroll.setVisibility(View.GONE);
			ui.findViewById(R.id.loader_recent_apps_details).setBackgroundColor(this.getDesignColour("colourDetailsBar"));
		} else {
			ViewGroup holder = (ViewGroup)ui.findViewById(R.id.loader_recent_apps_holder);
			TextView recentLabel = (TextView)ui.findViewById(R.id.loader_recently_viewed);
			recentLabel.setBackgroundColor(this.getDesignColour("colourCellBackground"));
			recentLabel.setTextColor(this.getDesignColour("colourRecentlyViewed"));
			ui.findViewById(R.id.loader_recent_apps_scroll).setBackgroundColor(this.getDesignColour("colourCellBackground"));
			View headerBox = ui.findViewById(R.id.loader_recent_apps_details);
			headerBox.setBackgroundColor(this.getDesignColour("colourDetailsBar"));
			
			int nameColour = this.getDesignColour("colourCellHeader");

			for (final LocatedItem ap : appList) {
				View box = inflater.inflate(R.layout.recent_app, null);
				ImageView icon = (ImageView)box.findViewById(R.id.recent_image);
				// The icon from the live events map is preferred when the same id is present
				// there, and the stored icon is used otherwise, so a changed icon on the server
				// shows here too.
				String iconPath;
				if (eventsById.containsKey(ap.id))
					iconPath = eventsById.get(ap.id).icon;
				else
					iconPath = ap.icon;
				// Picasso is only asked to load when a path exists; otherwise the image inflated
				// from recent_app stays in place.
				if (!TextUtils.isEmpty(iconPath))
					Picasso.get().load(ApiEndpoints.projectIconsUrl + iconPath).placeholder(R.drawable.blank_thumbnail).into(icon);
				box.setTag(ap);
				TextView label = (TextView)box.findViewById(R.id.recent_name);
				label.setText(ap.name);
				label.setTextColor(nameColour);
				
				box.setOnClickListener(new OnClickListener() {
					public void onClick(View clicked) {
						// Taps on the reserved coming-soon id do nothing here, whereas openProject
						// shows a message for the same id.
						if (ap.id.equals("00000000-0000-0000-0000-000000000001"))
							return;
						// Overlays are hidden before loading. The second argument to loadProject
						// is 1 wherever a project id is passed and 0 for a typed code, as in
						// checkAccessCode and openByCode.
						hideOverlays();
						(new ProjectLoader(clicked.getContext(), Loader.this)).loadProject(ap.id, 1);
					}
				});
				
				holder.addView(box);
			}
		}
	}

	/*
	 * Handle navigation portal action dispatch
	 */
	private void handleAction(Action action) {
		// Action types follow the inline labels, and an unknown type does nothing. Types 3, 4 and
		// 5 hide the current portal screen before opening their own overlay. Type 2 leaves the
		// hiding to loadCurrentScreen.
		switch (action.type) {
		case 1: // open project
			openProject(action.target);
			break;
		case 2: // go to screen
			// An empty target is ignored, so the stack never holds an empty screen id.
			if (!TextUtils.isEmpty(action.target)) {
				screenStack.push(action.target);
				loadCurrentScreen();
			}
			break;
		case 3: // enter code
			hidePortalUi();
			showEnterCode();
			break;
		case 4: // scan code
			hidePortalUi();
			openQrScanner();
			break;
		case 5: // all apps
			hidePortalUi();
			showAllApps();
			break;
		case 6: // back
			// Back goes through onBackPressed, so after its overlay checks it pops to the previous
			// screen when more than one is stacked, and otherwise lets the activity handle back.
			onBackPressed();
			break;
		case 7: // coming soon
			try {
				hideOverlays();
				// A comingSoonTerm in the design replaces the built-in message text; any failure
				// here is swallowed and no message appears.
				String comingSoon = design.has("comingSoonTerm") ? design.getString("comingSoonTerm") : getString(R.string.content_currently_unavail);
				onItemChosen(getString(R.string.coming_soon), comingSoon, R.drawable.loader_icon_unavailable, false);
			} catch (Exception ex) {}
			break;
		}
	}

	/*
	 * Parse app config: store events and design, download missing assets
	 */
	void loadConfig(JSONObject config) {
		// Both completion paths build the portal, so a cancelled or failed asset download still
		// ends in buildPortalView.
		DownloadTask downloads = new DownloadTask(this) {
			
			@Override
			protected void onDone() {
				Loader.this.buildPortalView();
			}
			
			@Override
			protected void onCancelled() {
				Loader.this.buildPortalView();
			}
			
			@Override
			protected void onSuccess(String assetName, boolean fromCache) {}
			
		};
		
		// Any exception while parsing skips the remaining steps and is only logged. The events
		// added so far are kept and the portal is still built below. design may still be null at
		// that point, which buildPortalView treats as portal type 1.
		try {

			// Populate app list
			JSONArray events = config.getJSONArray("availableEvents");
			// Dates must be plain yyyy-MM-dd. A block with a missing field or an unparsable date
			// aborts the whole loop through the outer catch, and the events before it stay in
			// place.
			SimpleDateFormat isoDate = new SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH);
			
			for (int i = 0; i < events.length(); i++) {
				JSONObject block = events.getJSONObject(i);
				LocatedItem event = new LocatedItem();
				// ProjectId is preferred, falling back to EventId. The id also keys eventsById, so
				// for a duplicate id the later event replaces the earlier one in the map while
				// both stay in events.
				event.id = block.has("ProjectId") ? block.getString("ProjectId") : block.getString("EventId");
				event.name = block.getString("Name");
				event.shortName = block.getString("ShortName");
				event.shortDescription = block.getString("ShortDescription");
				event.location = block.getString("Location");
				event.latitude = block.getDouble("Latitude");
				event.longitude = block.getDouble("Longitude");
				event.startDate = isoDate.parse(block.getString("StartDate"));
				event.endDate = isoDate.parse(block.getString("EndDate"));
				event.type = block.getInt("Type");
				event.icon = block.getString("Icon");
				this.events.add(event);
				eventsById.put(event.id, event);
			}
			
			// Parse design
			
			if (config.has("design")) {

				design = config.getJSONObject("design");
				// setupScreens reads design, so it must run after design is assigned.
				this.setupScreens();
				
			} else {
				// An empty design keeps the later has checks working; every colour then falls back
				// to magenta in getDesignColour.
				design = new JSONObject();
			}
			
			// Store build exit term
			
			if (design.has("buildExitTerm")) {
				AppUtils.putStringPref(this, "KEY_BUILD_EXIT_TERM", design.getString("buildExitTerm"));
			}
			
			if (design.has("sort")) {
				// location selects sortMode 2 and date selects 3, ignoring case. Any other value,
				// or no sort key, leaves the default 1, which sortEvents treats as name order.
				String sort = design.getString("sort");
				if (sort.equalsIgnoreCase("location"))
					sortMode = 2;
				else if (sort.equalsIgnoreCase("date"))
					sortMode = 3;
			}
			
			if (design.has("cellStyle")) {
				cellStyle = design.getInt("cellStyle");
			}
			
			// Perform actual sort
			
			this.sortEvents();
			
			if (design.has("requiredAssets")) {
			
				AssetManager assets = this.getAssets();
				// Missing assets are fetched from the build's URL, formed by putting the buildId
				// string resource into buildsUrlFormat.
				String endpoint = String.format(Locale.ENGLISH, ApiEndpoints.buildsUrlFormat, this.getString(R.string.buildId));
				List<String> existingAssets;
				
				try {
					// Lists the file names at the root of the bundled assets. If the listing fails
					// the list is empty, so every required asset that is not in the image cache
					// gets queued.
					existingAssets = Arrays.asList(assets.list(""));
				} catch (IOException e) {
					existingAssets = new ArrayList<String>();
				}
				
				// Kick off download tasks
				JSONArray requiredAssets = design.getJSONArray("requiredAssets");
				
				for (int i = 0; i < requiredAssets.length(); i++) {
					String fn = requiredAssets.getString(i);
					// An asset is downloaded only when it is neither bundled nor already cached.
					if (!existingAssets.contains(fn) && !ImageLoader.isCached(fn, this))
						downloads.queue(endpoint, fn);
				}
			}
			
			// Check if "open all apps" is defined:
			if (design.has("allProjectsCode")) {
				allProjectsCode = design.getString("allProjectsCode");
			}
			
		} catch (Exception ex) {
			EvieLog.logIfNotEmpty(ex.getMessage());
		}
		
		// With nothing queued the portal is built straight away; otherwise buildPortalView runs
		// from the task's onDone or onCancelled.
		if (downloads.getCount() > 0)
			downloads.startDownloads();
		else
			buildPortalView();	
	}

	/*
	 * Remove given view from base layout
	 */
	private void removeView(View v) {
		baseLayout.removeView(v);
	}

	/*
	 * Fetch build details from network
	 */
	private void fetchBuildSettings() {
		// onError here only shows the loading text with a status message; it does not report a
		// failure.
		onError(getString(R.string.get_build_settings));
		
		JSONObject json = new JSONObject();
		
		try {
			json.put("buildId", this.getString(R.string.buildId));
		} catch (JSONException jex) {
			// If the request body cannot be built, the fatal error message is shown and nothing is
			// sent.
			this.showFatalError();
			return;
		}
		
		EvieLog.logIfNotEmpty(json.toString());
		
		SelectionDialog loader = new SelectionDialog(this, ApiEndpoints.getBuildDetailsUrl());
		loader.execute(json);
	}
	
	/*
	 * Parse and index Navigation Portal screen data 
	 */
	private void setupScreens() {
		// Only portal type 6 builds the screen map, the stack and the click listener. Other types
		// leave screens, screenStack and screenClickListener as they were.
		try {
			int type = design.getInt("portalType");
			if (type == 6) {
				screens = new HashMap<String, Screen>();
				this.screenStack = new Stack<String>();
				JSONArray blocks = design.getJSONArray("screens");
				for (int i = 0; i < blocks.length(); i++)	{
					Screen s = new Screen();
					s.parse(blocks.getJSONObject(i));
					// Screens without an id are dropped, and for a duplicate id the first screen
					// parsed is kept.
					if (!TextUtils.isEmpty(s.id) && !screens.containsKey(s.id))
						screens.put(s.id, s);
				}
				// The stack starts at main when that screen exists. Without it the stack stays
				// empty, so peek in loadCurrentScreen throws, and its catch falls back to the
				// default portal.
				if (screens.containsKey("main")) {
					screenStack.push("main");
				}
				// Screen buttons carry their Action as the view tag. Types 1 to 7 are passed to
				// handleAction, and any other type is ignored.
				screenClickListener = new OnClickListener() {
					public void onClick(View v) {
						Action action = (Action)v.getTag();
						switch (action.type) {
						case 1:
							Loader.this.handleAction(action);
							break;
						case 2:
						case 3:
						case 4:
						case 5:
						case 6:
						case 7:
							Loader.this.handleAction(action);
							break;
						default:
							break;
						}
					}
				};
			}
		} catch (Exception ex) {
			// A parse failure replaces design with an empty object and clears the stack. The
			// default portal is then built, and back no longer walks screens.
			EvieLog.logIfNotEmpty(ex.getMessage());
			design = new JSONObject();
			screenStack = null;
		}
	}
	
	/*
	 * Show loading indicator, with a given message
	 */
	private void showLoading(String message) {
		loadingText.setVisibility(View.VISIBLE);
		loadingText.setText(message);
		loadingView.setRunning(true);
	}

	/*
	 * Verify code and load project
	 */
	final void checkAccessCode(String code) {
		// The code entry overlay is removed whatever the outcome of the check.
		final View v = findViewById(R.id.def_enter_code);
		if (v != null) {
			this.hideView(v);
		}

		// A null code or one shorter than 4 characters is rejected without loading anything; for
		// example "ab1" shows the invalid code message.
		if (code == null || code.length() < 4) {
			this.onItemChosen(getString(R.string.invalid_code), getString(R.string.access_code_invalid), R.drawable.loader_icon_code, false);
			return;
		}
		
		// A code equal to the design's allProjectsCode opens the all apps list instead of loading
		// a project.
		if (!TextUtils.isEmpty(this.allProjectsCode) && this.allProjectsCode.equals(code)) {
			showAllApps();
			return;
		}

		ProjectLoader det = new ProjectLoader(this, this);
		det.loadProject(code, 0);
	}
	
	/*
	 * Sort the global list of projects, based on current sort
	 * @return success status 
	 */
	private boolean sortEvents() {
		// Sorts events in place. It returns false only when the location sort cannot run; the name
		// and date sorts always report success.
		switch (this.sortMode) {
		case 2:
			double[] loc = new double[2];
			// The location sort needs the permission (asked for with request 7), a location provider
			// and a current fix. Otherwise events keep their earlier order and locationFiltered stays false.
			if (LocationHelper.requestLocationPermission(this, null) && LocationHelper.isAvailable(this) && LocationHelper.fetchLocation(this, loc)) {
				LocatedItem.sortByDistance(events, loc[0], loc[1]);
				this.locationFiltered = true;
				return true;
			}
			return false;
		case 3:
			LocatedItem.sortByDate(events);
			return true;
		default:
			LocatedItem.sortByName(events);
			return true;
		}
	}
	
	/*
	 * Hide the entire Navigation Portal User Interface dialog
	 */
	final void hidePortalUi() {
		// Searches only baseLayout, where every portal view is added under the def_portal_ui id.
		final View v = this.baseLayout.findViewById(R.id.def_portal_ui);
		if (v != null) {
			this.hideView(v);
		}
	}

	/*
	 * Display the current Navigation Portal screen, as per the screen stack
	 */
	final void showPortalScreen() {
		try {
			// Every overlay and the loading indicator are cleared before the new screen is added.
			this.hideOverlays();
			this.hideLoading();
			// Shows the screen whose id is on top of the stack. An empty stack or a failure while
			// building the view drops the navigation design, nulls the stack and shows the fatal
			// error.
			Screen s = screens.get(screenStack.peek());
			View portal = PortalViews.buildScreenView(this, screenClickListener, s, isTablet());
			// This id lets hidePortalUi and hideOverlays find the screen and remove it later.
			portal.setId(R.id.def_portal_ui);
			baseLayout.addView(portal);
		} catch (Exception ex) {
			design = new JSONObject();
			screenStack = null;
			showFatalError();
		}
	}

	/*
	 * Check all required image assets for the current screen are downloaded, show screen
	 */
	final void loadCurrentScreen() {
		try {
			// Hide last screen's UI
			this.hidePortalUi();
			
			Screen s = screens.get(screenStack.peek());
			
			DownloadTask downloads = new DownloadTask(this) {
				
				@Override
				protected void onDone() {
					Loader.this.showPortalScreen();
				}
				
				@Override
				protected void onCancelled() {
					Loader.this.showPortalScreen();
				}
				
				@Override
				protected void onSuccess(String assetName, boolean fromCache) {}
				
			};
			
			AssetManager assets = this.getAssets();
			String endpoint = String.format(Locale.ENGLISH, ApiEndpoints.buildsUrlFormat, this.getString(R.string.buildId));
			List<String> existingAssets;
			
			try {
				existingAssets = Arrays.asList(assets.list(""));
			} catch (IOException e) {
				existingAssets = new ArrayList<String>();
			}
			
			for (Action a : s.actions) {
				if (!TextUtils.isEmpty(a.image) && !existingAssets.contains(a.image) && !ImageLoader.isCached(a.image, this))
					downloads.queue(endpoint, a.image);
			}
			
			if (downloads.getCount() > 0)
				downloads.startDownloads();
			else
				showPortalScreen();
			
		} catch (Exception ex) {
			// On any failure, including a null stack or an unknown screen, the navigation design
			// is dropped. buildPortalView then builds the default portal, because the empty design
			// has no portalType.
			design = new JSONObject();
			screenStack = null;
			buildPortalView();
		}
	}

	/*
	 * Modal dialog to display "all apps" and recently visited apps
	 */
	private void showAllApps() {
		final ViewGroup ui = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.portal_all_apps_ui, null);
		// On tablets the panel is 500 dp wide and centred; on phones it fills the width.
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(isTablet() ? AppUtils.dpToPx(500, this) : LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		if (Build.VERSION.SDK_INT < 19)
			ui.setPadding(0, 0, 0, 0);
		ui.setLayoutParams(lp);
		ui.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.table_layout));
		ui.setId(R.id.def_all_apps);
		
		TextView title = (TextView)ui.findViewById(R.id.loader_recently_viewed);
		title.setText(this.getString(R.string.recently_viewed));
		
		final View headerStrip = ui.findViewById(R.id.loader_recently_viewed);
		final View scrollView = ui.findViewById(R.id.loader_recent_apps_scroll);
		
		// Runs after eventsById is filled by loadConfig, so recent apps can pick up current icons.
		populateRecentApps(ui);
		
		final ListView listview = (ListView)ui.findViewById(R.id.loader_view_apps_list);
		listview.setDivider(this.getResources().getDrawable(R.drawable.list_seperator_inset_short));
		listview.setDividerHeight(AppUtils.dpToPx(4, this));
		listview.setBackgroundColor(this.getDesignColour("colourCellBackground"));
		listview.setAdapter(new EventListAdapter(this));
		listview.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> view, View v, int index,
					long arg) {
				LocatedItem recent;
				// When the current search has matches, the tapped position indexes filteredEvents;
				// otherwise it indexes the full events list.
				if (Loader.this.filteredEvents.size() > 0)
					recent = Loader.this.filteredEvents.get(index);
				else
					recent = Loader.this.events.get(index);
				// Taps on the reserved coming-soon id are ignored here.
				if (recent.id.equals("00000000-0000-0000-0000-000000000001"))
					return;
				hideOverlays();
				ProjectLoader det = new ProjectLoader(view.getContext(), Loader.this);
				det.loadProject(recent.id, 1);
			}
		});
		
		EditText search = (EditText)ui.findViewById(R.id.loader_all_apps_search);
		search.addTextChangedListener(new TextWatcher() {
			
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			// Every edit re-filters the list. A non-empty query hides the recent apps strip and
			// its header, and clearing the query brings them back.
			public void afterTextChanged(Editable s) {
				Loader.this.filterEvents(s, listview);
				
				if (s.length() > 0) {
					headerStrip.setVisibility(View.GONE);
					scrollView.setVisibility(View.GONE);
				} else {
					headerStrip.setVisibility(View.VISIBLE);
					scrollView.setVisibility(View.VISIBLE);
				}
			}
		});
		
		baseLayout.addView(ui);
	}

	/*
	 * Hide any active overlay (all apps, enter code, portal)
	 */
	private void hideOverlays() {
		// Each overlay is looked up by its fixed id and animated away if present. Absent overlays
		// are skipped, so a call with nothing open does nothing.
		final View a = findViewById(R.id.def_all_apps);
		if (a != null) {
			this.hideView(a);
		}
		final View v = findViewById(R.id.def_enter_code);
		if (v != null) {
			this.hideView(v);
		}
		final View p = findViewById(R.id.def_portal_ui);
		if (p != null) {
			this.hideView(p);
		}
	}

	/*
	 * Display a "Unable to connect to network" message
	 */
	final void showNetworkError() {
		// autoClose is false, so the message stays until it is tapped; onClick then removes it and
		// reloads the projects.
		onItemChosen(getString(R.string.error), getString(R.string.unable_to_connect_network), R.drawable.loader_icon_network, false);
	}

	/*
	 * Display a "FATAL" error message
	 */
	final void showFatalError() {
		onItemChosen(getString(R.string.error), getString(R.string.fatal_err), R.drawable.loader_icon_fatal, false);
	}

	/*
	 * Hide loading indicator
	 */
	@SuppressLint("NewApi")
	final void hideLoading() {
		// INVISIBLE rather than GONE keeps the layout space, and it is the state onError checks
		// before it fades the text back in.
		loadingText.setVisibility(View.INVISIBLE);
		loadingView.setRunning(false);
	}

	/*
	 * Fetch all available languages based on build parameters
	 */
	private void fetchLanguages() {
		onError("Getting available languages");
		// The request body is the default JSON that AppConfig builds for this app.
		JSONObject requestData = AppConfig.buildDefaultJson(this);
		LanguageListTask loader = new LanguageListTask(this, ApiEndpoints.getAllLanguagesUrl());
		loader.execute(requestData);
	}

	/*
	 * Display the QR Code camera
	 */
	private void openQrScanner() {
		// Without camera permission the scanner is not opened. Either a rationale dialog is shown,
		// or permission is requested with code 4, and onRequestPermissionsResult reopens the
		// scanner when that request is granted.
		if (ActivityCompat.checkSelfPermission(Loader.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
			if (ActivityCompat.shouldShowRequestPermissionRationale(Loader.this, Manifest.permission.CAMERA)) {
				new AlertDialog.Builder(this)
						.setTitle(getString(R.string.permission_denied))
						.setMessage(getString(R.string.permission_scanner))
						.setPositiveButton(R.string.permission_yes, new CameraPermissionAllowListener(this))
						.setNegativeButton(R.string.permission_no, new CameraPermissionDenyListener(this)).create().show();
			} else {
				ActivityCompat.requestPermissions(Loader.this, new String[] { Manifest.permission.CAMERA }, 4);
			}
			return;
		}

		CameraScanDialog cd = new QrScannerDialog(this, this, isTablet());
		cd.setCanceledOnTouchOutside(true);
		cd.setCancelable(true);
		// The portal was hidden before the scanner opened, so cancelling returns to it through
		// loadCurrentScreen.
		cd.setOnCancelListener(new DialogInterface.OnCancelListener() {
			public void onCancel(DialogInterface di) {
				Loader.this.loadCurrentScreen();
			}
		});
		cd.show();
	}
	
	/*
	 * Determine whether we are running on a tablet
	 */
	private boolean isTablet() {
		// A resource flag chooses between the tablet and phone orientation, panel widths, view
		// builders and root activity.
		return this.getResources().getBoolean(R.bool.is_tablet);
	}

	/*
	 * Display form to enter event code
	 */
	final void showEnterCode() {
		final ViewGroup ecCell = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.portal_enter_code_ui, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		ecCell.setLayoutParams(lp);
		ecCell.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.table_layout));
		ecCell.setId(R.id.def_enter_code);

		final EditText input = (EditText)ecCell.findViewById(R.id.loader_enter_code);
		input.setHint(this.getString(R.string.enter_code_elps));
		// A design enterCodeTerm overrides the default hint; if it cannot be read the default hint
		// stays.
		if (design != null && design.has("enterCodeTerm")) {
			try {
				input.setHint(design.getString("enterCodeTerm"));
			} catch (Exception ex) {}
		}
		input.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				// Only the Enter key-down submits, so the matching key-up does not trigger a
				// second check.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					Loader.this.checkAccessCode(input.getText().toString());
					return true;
				}
				return false;
			}
		});
		// Focus and the soft keyboard are requested after 100 ms, by which time the addView below
		// has attached the input.
		Handler h = new Handler();
		h.postDelayed(new Runnable() {
			
			public void run() {
				input.requestFocus();
				InputMethodManager imm = (InputMethodManager)input.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(input, 0);
			}
		}, 100);
		baseLayout.addView(ecCell);
	}
	
	/*
	 * Handler when startup checks are complete and custom build requirements are met.
	 * If access control policy requires login, show login dialog here, and open portal.
	 */
	final void proceed() {
		hideLoading();
		AppConfig config = AppConfig.getInstance(this);
		// The value returned by config.getInt(1, 1, 2) selects the access check. For 2, the
		// current project's record needs a valid delegate id. For 1, stored password access is
		// required. Any other value launches directly.
		switch (config.getInt(1, 1, 2)) {
		case 2:
			ProjectRecord r = new ProjectRecord();
			r.load(this, config.projectId);
			if (!r.hasValidDelegateId()) {
				// DelegateIdPrompt takes over from here, and launchRootActivity is not reached in
				// this call.
				new DelegateIdPrompt(this, this);
				return;			
			}
			break;
		case 1:
			if (!ProjectRecord.hasPasswordAccess(this)) {
				// The outcome of the login is handled by LoginResultListener; this call returns
				// without launching.
				LoginResultListener listener = new LoginResultListener(this);
				LoginDialog login = new LoginDialog(this, 1);
				login.setListener(listener);
				login.show();
				return;
			}			
		}
		launchRootActivity();
	}

	/*
	 * Start new activity (optimised for device size) with all forwarded extras
	 */
	private void launchRootActivity() {
		AppConfig.getInstance(this);
		
		Intent incoming = this.getIntent();
		Intent nextIntent = new Intent(this, isTablet() ? TabletRootView.class :  PhoneMain.class);
		
		/*
		 * Forward inbound push values
		 */
		
		nextIntent.putExtra("Type", incoming.getStringExtra("Type"));
		// Push payload extras are copied across. A missing string extra is passed on as null and a
		// missing int as 0.
		nextIntent.putExtra("Data", incoming.getStringExtra("Data"));
		nextIntent.putExtra("Message", incoming.getStringExtra("Message"));
		nextIntent.putExtra("TemplateId", incoming.getIntExtra("TemplateId", 0));
		nextIntent.putExtra("ModuleId", incoming.getIntExtra("ModuleId", 0));
		
		this.startActivity(nextIntent);
		// Finishing removes the loader from the back stack, so back from the root activity does
		// not come back here.
		this.finish();
	}

	/*
	 * Get given design colour from the design settings,
	 * return Magenta as error fallback
	 * @param colour name
	 */
	protected int getDesignColour(String colourName) {
		try {
			// Accepts any form Color.parseColor takes, such as #RRGGBB or #AARRGGBB. A null
			// design, a missing key or a bad value all give magenta.
			return Color.parseColor(design.getString(colourName));
		} catch (Exception jex) {
			return Color.MAGENTA;
		}
	}

	/*
	 * Refresh feature flags and reload project list
	 */
	protected void reloadProjects() {
		AppConfig.refreshFeatureFlag(this);
		ProjectLoader config = new ProjectLoader(this, this);
		config.loadProjects();
	}

	/*
	 * Filter event list based on given constraint
	 */
	protected void filterEvents(CharSequence currCons, ListView list) {
		// Matching is a case-insensitive substring test on name, short description and location.
		// For example, "hall" matches an event whose location is "Town Hall".
		String cons = currCons.toString().toLowerCase();
		// filteredEvents is cleared first, so an empty query leaves it empty and the adapter is
		// told to show the unfiltered list.
		filteredEvents.clear();
		EventListAdapter adapter;
		boolean show;
		if (cons.length() == 0) {
			adapter = (EventListAdapter)list.getAdapter();
			show = false;
		} else {
			for (LocatedItem le : Loader.this.events) {
				if (le.name.toLowerCase().contains(cons) ||
					le.shortDescription.toLowerCase().contains(cons) ||
					le.location.toLowerCase().contains(cons)) {
					Loader.this.filteredEvents.add(le);
				}
			}
			adapter = (EventListAdapter)list.getAdapter();
			show = true;
		}
		adapter.setFiltered(show);
	}

	/*
	 * Show a "message" dialog, with given title, content and image
	 */
	@Override
	public void onItemChosen(String itemName, String message, int imageRes, boolean autoClose) {
		// Builds a full-screen message overlay that onClick later recognises by its
		// def_large_message id.
		hideLoading();
		final ViewGroup ui = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.portal_large_message_ui, null);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		ui.setLayoutParams(lp);
		ui.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(this, R.anim.table_layout));
		
		TextView lblTitle = (TextView)ui.findViewById(R.id.portal_large_msg_title);
		lblTitle.setText(itemName);
		
		TextView lblMessage = (TextView)ui.findViewById(R.id.portal_large_msg_message);
		lblMessage.setText(message);
		
		ImageView picture = (ImageView)ui.findViewById(R.id.portal_large_msg_image);
		picture.setImageResource(imageRes);
		
		ui.setId(R.id.def_large_message);
		
		// An auto-closing message is hidden after 3 seconds but stays in baseLayout. Other
		// messages stay until tapped, when onClick removes them and reloads the projects.
		if (autoClose) {
			Handler h = new Handler();
			h.postDelayed(new Runnable() {
				
				public void run() {
					ui.setVisibility(View.GONE);
				}
			}, 3000L);
		} else {
			ui.setOnClickListener(this);
		}
		
		baseLayout.addView(ui);
	}
	
	/*
	 * Handler for return of all available languages (from fetchLanguages)
	 */
	@Override
	public void onJsonLoaded(JSONArray languages) {
		hideLoading();
		new LanguageDialog(this, languages, new LanguageSelectListener(this)).show();
	}
	
	/*
	 * Parse portal configuration, and display the configured portal type
	 */
	protected void buildPortalView() {
		hideLoading();
		
		int portalType;
		// A null design, or a missing or unreadable portalType, gives type 1, which no case
		// handles, so the default portal is built.
		if (design != null) {
			try {
				portalType = design.getInt("portalType");
			} catch (Exception ex) {
				portalType = 1;
			}
		} else {
			portalType = 1;
		}
		
		View ui = null;
		
		// Types 2, 3 and 5 build their view directly, and any exception leaves ui null so the
		// default portal is used. Type 6 hands over to loadCurrentScreen and returns without
		// adding a view here.
		switch (portalType) {
		case 2:
			try {
				ui = PortalViews.buildButtonPortal(this, this, design, isTablet());
			} catch (Exception ex) {
				ui = null;
			}
			break;
		case 3:
			try {
				ui = PortalViews.buildListPortal(this, design, isTablet());
				final ListView listview = (ListView)ui.findViewById(R.id.portal_list_list);
				listview.setDivider(this.getResources().getDrawable(R.drawable.list_seperator_inset_short));
				listview.setDividerHeight(AppUtils.dpToPx(4, this));
				listview.setBackgroundColor(this.getDesignColour("colourCellBackground"));
				listview.setAdapter(new EventListAdapter(this));
				listview.setOnItemClickListener(new OnItemClickListener() {
					public void onItemClick(AdapterView<?> view, View v, int index, long arg) {
						LocatedItem recent;
						// As in the all apps list, a search with matches indexes filteredEvents
						// and otherwise the full events list.
						if (Loader.this.filteredEvents.size() > 0)
							recent = Loader.this.filteredEvents.get(index);
						else
							recent = Loader.this.events.get(index);
						if (recent.id.equals("00000000-0000-0000-0000-000000000001"))
							return;
						ProjectLoader det = new ProjectLoader(v.getContext(), Loader.this);
						det.loadProject(recent.id, 1);
					}
				});
				
				
				ui.findViewById(R.id.portal_list_details).setBackgroundColor(this.getDesignColour("colourDetailsBar"));
				
				EditText search = (EditText)ui.findViewById(R.id.portal_list_details_search);
				final View hh = ui.findViewById(R.id.portal_list_header);
				
				search.addTextChangedListener(new TextWatcher() {
					
					public void onTextChanged(CharSequence s, int start, int before, int count) {}
					
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
					
					public void afterTextChanged(Editable s) {
						// A non-empty query hides the list header, and clearing the query shows it
						// again.
						Loader.this.filterEvents(s, listview);
						
						if (s.length() > 0) {
							hh.setVisibility(View.GONE);
						} else {
							hh.setVisibility(View.VISIBLE);
						}
					}
				});
			} catch (Exception ex) {
				ui = null;
			}
			break;
		case 5:
			try {
				ui = PortalViews.buildProjectGridPortal(this, new OnClickListener() {

					public void onClick(View v) {
						// Grid cells carry their LocatedItem as the tag; cells with any other tag
						// are ignored.
						if (v.getTag() instanceof LocatedItem)
							Loader.this.openProject(((LocatedItem)v.getTag()).id);
					}
				}, design, isTablet());
			} catch (Exception ex) {
				ui = null;
			}
			break;
		case 6:
			try {
				this.loadCurrentScreen();
				return;
			} catch (Exception ex) {
				ui = null;
			}
			break;
		}
		
		// Fall back to the default portal
		if (ui == null)
			ui = PortalViews.buildDefaultPortal(this, this, design, isTablet());
		
		// This id lets hidePortalUi and hideOverlays remove the portal when an overlay opens.
		ui.setId(R.id.def_portal_ui);
		
		baseLayout.addView(ui);
	}

	/*
	 * Start up processing for given application (project or event Id)
	 * 
	 * @param eventId
	 */
	protected void openProject(String eventId) {
		if (eventId.equals("00000000-0000-0000-0000-000000000000")) {
			// Blank item
		} else if (eventId.equals("00000000-0000-0000-0000-000000000001")) {
			// Reserved item: content not yet available
			hideOverlays();
			onItemChosen(getString(R.string.coming_soon), getString(R.string.content_currently_unavail), R.drawable.loader_icon_unavailable, false);
		} else {
			// Open overlays are cleared before the project starts loading.
			hideOverlays();
			ProjectLoader det = new ProjectLoader(this, this);
			det.loadProject(eventId, 1);
		}
	}
	
	/*
	 * Handler for after app list loaded
	 */
	@Override
	public void onCancelled() {
		// Build settings are fetched while none are held; otherwise the portal is rebuilt from the
		// current design.
		if (buildSettings == null) {
			this.fetchBuildSettings();
		}else {
			this.buildPortalView();
		}
	}
	
	/*
	 * Handler for once a configuration or data retrieval operation completes:
	 * decide if we are ready to proceed or not.
	 */
	@Override
	public void onDone() {
		this.proceed();
	}

	/*
	 * Handler for when the loading status or UI should be updated:
	 * Show or update loading text
	 * 
	 * @param errorText text to display
	 */
	@Override
	@SuppressLint("NewApi")
	public void onError(String errorText) {
		if (Build.VERSION.SDK_INT < 11) {
			this.showLoading(errorText);
		} else {
			// The text only slides in when it is hidden. While it is already visible only the
			// wording changes, so repeated status updates do not restart the animation.
			if (loadingText.getVisibility() == View.INVISIBLE) {
				// The text starts 25 dp lower and fully transparent, then rises and fades in over
				// 200 ms.
				int defOffset = AppUtils.dpToPx(25, this);
				loadingText.setVisibility(View.VISIBLE);
				loadingText.setAlpha(0);
				loadingText.setTranslationY(defOffset);
				loadingText.animate()
				.alpha(1)
				.translationY(0)
				.setDuration(200)
				.start();
			}
			loadingText.setText(errorText);
			loadingView.setRunning(true);
		}
	}

	/*
	 * Store the chosen language on the current project record, reset translations and reload.
	 * 
	 * @param projectId language code to apply
	 */
	protected void selectProject(String projectId) {
		ProjectRecord r = new ProjectRecord();
		// The record loaded is the current project's, so the language change applies to that
		// project only. Language translations are reset before the projects reload.
		r.load(this, AppUtils.getProjectId(this));
		r.languageCode = projectId;
		r.save(this);
		DatabaseVersions.resetLanguageTranslations(this);
		reloadProjects();
	}
	
	/*
	 * Open project, based on given code or URI scheme
	 */
	protected void openByCode(String projectId) {
		// Only codes with one of three 3-character prefixes are accepted, and the prefix is cut
		// off. A 36-character remainder, the length of a UUID string, is loaded as an id with mode
		// 1; anything else is loaded as a code with mode 0. For example, "sp-ABCD" loads the code
		// "ABCD".
		if (projectId.startsWith("sp~") || projectId.startsWith("sp-") || projectId.startsWith("an-")) {
			projectId = projectId.substring(3);
			if (projectId.length() == 36) {
				this.hideOverlays();
				ProjectLoader det = new ProjectLoader(this, this);
				det.loadProject(projectId, 1);
			} else {
				this.hideOverlays();
				ProjectLoader det = new ProjectLoader(this, this);
				det.loadProject(projectId, 0);
			}
		} else {
			onItemChosen(getString(R.string.invalid_code), getString(R.string.invalid_event_code_try_again), R.drawable.loader_icon_code, false);
		}
	}
	
	/*
	 * Handler for device "back" button
	 */
	@Override
	public void onBackPressed() {
		// Back is ignored while a hide animation runs.
		if (this.animating)
			return;
		
		// The order matters: the code entry overlay, then all apps, then language selection are
		// closed first. Only after that does back pop a navigation screen, and with one screen or
		// no stack the activity closes.
		View ecCell = findViewById(R.id.def_enter_code);
		if (ecCell != null) {
			this.hideView(ecCell);
			// A fresh portal is built here because the portal view was removed when this overlay
			// opened.
			buildPortalView();
		} else {
			View v = findViewById(R.id.def_all_apps);
			if (v != null) {
				this.hideView(v);
				buildPortalView();
			} else {
				View push = findViewById(R.id.def_language_select);
				if (push != null) {
					this.hideView(push);
					this.reloadProjects();
				} else {
					if (this.screenStack != null && this.screenStack.size() > 1) {
						this.screenStack.pop();
						this.loadCurrentScreen();
					} else {
						super.onBackPressed();
					}
				}
			}
		}
	}

	/*
	 * Catch-all handler for UI interaction
	 */
	@Override
	public void onClick(View arg) {
		if (this.animating)
			return;
		
		// Buttons are told apart by view id. The large message case removes the message and
		// reloads the projects.
		switch (arg.getId()) {
		case R.id.loader_button_qr:
			this.hidePortalUi();
			openQrScanner();
			break;
		case R.id.loader_button_code:
			this.hidePortalUi();
			showEnterCode();
			break;
		case R.id.loader_button_all:
			this.hidePortalUi();
			showAllApps();
			break;
		case R.id.def_large_message:
			View large = findViewById(R.id.def_large_message);
			if (large != null) {
				this.hideView(large);
			}
			this.reloadProjects();
			break;
		}
		// Apart from the id switch, any clicked view whose tag is a valid UUID string opens that
		// project.
		Object tag = arg.getTag();
		if (tag != null && tag instanceof String) {
			String projectId = (String)tag;
			if (AppUtils.isValidUuid(projectId)) {
				openProject(projectId);
			}
		}
	}

	/*
	 * Standard onCreate (called on startup and between orientation change)
	 * This method handled startup processing up to the point of portal config:
	 * 1. Bind view references
	 * 2. Handle language selection and project selection requests
	 * 3. Register for push notifications
	 * 4. Load the project list
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Orientation is fixed: landscape on tablets and portrait on phones.
		this.setRequestedOrientation(this.isTablet() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		
		this.setContentView(R.layout.event_loader);

		/*
		 * First item is to set splash image, this reduces white flicker on startup
		 */
		ImageView mysplash = (ImageView)findViewById(R.id.loader_splash);
		
		int splash=R.drawable.splash_phone;
		
		if (this.isTablet()) {
			splash=R.drawable.splash_tablet;
		} else {
			// Use the large splash image on wide screens
			int denisty=AppUtils.getScreenSize(this)[0];
			if (denisty >= 1080)
				splash=R.drawable.splash_phone_large;
		}
		
		mysplash.setImageResource(splash);
		
		/*
		 * Presentation
		 */

		loadingText = (TextView)findViewById(R.id.loader_loading_text);
		baseLayout = (RelativeLayout)findViewById(R.id.loader_base);
		loadingView = (ANLoadingView)findViewById(R.id.loader_loading_view);
		RelativeLayout.LayoutParams lParams;
		/*
		 * Adjust for 4.4 and status bar at the top
		 */
		if (Build.VERSION.SDK_INT >= 19) {
			// From API 19 the status bar is translucent and content draws beneath it. The loading
			// text is therefore pushed down by the system status bar height, or by 0 if that
			// dimension is not found.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			lParams = (RelativeLayout.LayoutParams)loadingText.getLayoutParams();
 			int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
 			lParams.topMargin = resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 0;
		} else {
			lParams = (RelativeLayout.LayoutParams)loadingText.getLayoutParams();
			lParams.topMargin = 0;
		}
		loadingText.setLayoutParams(lParams);

		/*
		 * Initialise the map file; show a fatal error if this fails
		 */

		if (!AppUtils.initMapFile(this)) {
			// Startup stops here, before the event lists are created, so only the error message is
			// shown.
			showFatalError();
			return;
		}
		
		// Initialise our arrays for storing events
		this.events = new ArrayList<LocatedItem>();
		this.eventsById = new HashMap<String, LocatedItem>();
		this.filteredEvents = new ArrayList<LocatedItem>();

		Intent myintent = this.getIntent();

		/*
		 * Check for "language selection" request
		 */
		if (myintent.getBooleanExtra("KEY_LANGUAGE", false)) {
			// Language selection mode only shows the language list; it skips project loading and
			// push registration.
			this.fetchLanguages();
			return;
		}

		/*
		 * Switch project request
		 */
		if (myintent.getBooleanExtra("KEY_SELECT_PROJECT", false)) {
			selectProjectMode = true;
			// Picker mode goes through onCancelled, which fetches build settings because none are
			// held yet at startup.
			this.onCancelled();
			return;
		}
		
		String projectId = myintent.getStringExtra("KEY_GO_TO_PROJECT");
		// A valid project id in KEY_GO_TO_PROJECT loads that project straight away and skips the
		// portal.
		if (AppUtils.isValidUuid(projectId)) {
			ProjectLoader det = new ProjectLoader(this, this);
			det.loadProject(projectId, 1);
			return;
		}
		
		selectProjectMode = false;

		/*
		 *  Register for push notifications
		 */
		if (ApiEndpoints.enabled && AppUtils.isGooglePlayServicesAvailable(this)) {
			// Push registration runs only when the endpoints are enabled and Google Play services
			// are present, and only if no registration exists yet.
			PushRegisterTask push = new PushRegisterTask(this);
			if (!push.isRegistered()) {
				EvieLog.logMessage("Executing Push Register");
				push.execute();
			} else {
				EvieLog.logMessage("Push Id Available");
			}
		}
		
		/*
		 * Refresh feature flags
		 */
		AppConfig.refreshFeatureFlag(this);
		
		// Load the project list
		ProjectLoader config = new ProjectLoader(this, this);
		config.loadProjects();

	}

	/**
	 * The new intent is not passed to setIntent, so getIntent keeps returning the intent that
	 * created the activity.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
	}

	/*
	 * Handler for permission grant responses
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		// Request 4 comes from openQrScanner. A grant reopens the scanner; a denial shows a toast
		// and returns to the portal through loadCurrentScreen.
		switch (requestCode) {
			case 4:
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					this.openQrScanner();
				} else {
					Toast.makeText(this, R.string.unable_strat_camera, Toast.LENGTH_LONG).show();
					this.loadCurrentScreen();
				}
				return;
			case 6:
				// Request 6 refreshes the feature flags and reloads the projects whatever the
				// result.
				AppConfig.refreshFeatureFlag(this);
				new ProjectLoader(this, this).loadProjects();
				return;
			case 7:
				 // On a grant for request 7, the events are sorted again.
				 if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					 // Redo sort
					 this.sortEvents();
				 }
				 return;
		}
	}

}

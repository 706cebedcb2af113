/*
 * Shows a person's profile page, built from one JSON profile object held in profileJson.
 * onLayoutCreated either requests that object through fetchProfile or, when it is already held,
 * calls render. render runs a fixed order of builders: header, field rows, contact buttons,
 * achievement summary and carousel, activity feed, then the header image. Each builder reads
 * profileJson and appends views to one SectionContentBuilder between begin and commit. Builders
 * set hasSections when they add something, so render can show a no-content view when none did.
 * createHeader makes the name, position and organisation TextViews that addHeader later fills.
 */
package au.com.welvavan.evie.Core.Page;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Core.SectionContentBuilder;
import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Models.Achievement;
import au.com.welvavan.evie.Models.ActionClickListener;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BlurImageTask;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ModuleLoader;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.PreferenceData.CacheEntry;
import au.com.welvavan.evie.Models.PreferenceData.ItemLookup;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.evie.Models.Feed.StatusItem;
import au.com.welvavan.rodean.R;

import com.squareup.picasso.Picasso;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfilePage extends BasePage {
	/**
	 * Config singleton fetched in onCreate; supplies the colours, option flags and module strings
	 * used by every builder.
	 */
	AppConfig theme;
	
	private TextView positionView;
	private TextView organisationView;
	
	/**
	 * 16dp in pixels, set in onCreate and reused as margin, padding and blank-row height.
	 */
	int gap;
	
	/**
	 * Profile key sent by fetchProfile when badgeReference is empty; also forms the cache keys
	 * read in createActionBar.
	 */
	String publicId;
	/**
	 * When non-empty, fetchProfile uses it instead of publicId, and createActionBar builds the bar
	 * even with both options off.
	 */
	String badgeReference;
	
	/**
	 * Null means not loaded yet, so onLayoutCreated fetches instead of rendering; the builders
	 * read required keys with getString or getJSONArray, which throw JSONException when a key is
	 * absent.
	 */
	JSONObject profileJson;
	TextView nameView;
	
	/**
	 * When true, render shows only the name and a message instead of the full profile.
	 */
	boolean refreshPending = false;
	
	/**
	 * Built by addAchievementRows with one blank entry at the end, then handed to the carousel.
	 */
	List<Achievement> achievements;
	RecyclerView recyclerView;
	
	String displayName = "";
	
	/**
	 * Set from "me" inside addHeader, which render calls before addContactRows, so the message
	 * button check there sees the loaded value.
	 */
	private boolean isOwnProfile = false;
	
	/**
	 * Reset by nothing in this class; each builder that adds content sets it, and render checks it
	 * after all builders run.
	 */
	boolean hasSections = false;
	
	@Override
	public void onCreate(Bundle params) {
		super.onCreate(params);
		
		theme = AppConfig.getInstance(getContext());
		
		gap = AppUtils.dpToPx(16, getContext());
	}

	/**
	 * The layout exists at this point, so the header views from createHeader can be filled.
	 */
	@Override
	public void onLayoutCreated(RelativeLayout parentView) {
		super.onLayoutCreated(parentView);
		
		// An already held profile is rendered directly without a new request.
		if (profileJson == null) {
			fetchProfile();
		} else {
			render();
		}
	}
	
	/**
	 * Loads the module's configured header image into the header view, with a generic placeholder
	 * while it loads.
	 */
	@Override
	protected void setupHeader(RelativeLayout parentView, ScalableImageView view, int height) {
		view.aspectRatio = AppConfig.getInstance(getActivity()).getAspectRatio();
		String url = PageRepository.getHeaderImagePath(getActivity(), getTemplateId(), moduleId);
		// Paths of three characters or fewer, including empty ones, are treated as no image.
		if (url != null && url.length() > 3) {
			Picasso.get()
				.load(ApiEndpoints.imagesUrl + url)
				.placeholder(R.drawable.header_generic_2)
				.into(view);
		}
	}
	
	/**
	 * Builds the full page from profileJson; the builder order sets the order of sections on
	 * screen.
	 */
	public void render() {
		if (refreshPending) {
			showHeaderOnly();
			return;
		}
		
		contentLayout.setBackgroundColor(getResources().getColor(R.color.actionBarBackground));
		SectionContentBuilder scb = new SectionContentBuilder(getActivity(), contentLayout); 
		scb.begin();
		
		// A JSONException in any builder skips all later builders, but commit below still runs, so
		// the sections added so far are shown.
		try {
			addHeader(scb, false);
			addFieldRows(scb);
			addContactRows(scb);
			addAchievementsSection(scb);
			addAchievementRows(scb);
			addActivityFeed(scb);
			loadImage();

			if (!hasSections) {
				showNoContent((ViewGroup)contentLayout);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		scb.commit();
	}
	
	/**
	 * Variant used while a refresh is pending: addHeader with partial set fills only the name,
	 * followed by a fixed message with a magnifying-glass icon.
	 */
	public void showHeaderOnly() {
		SectionContentBuilder scb = new SectionContentBuilder(getActivity(), contentLayout);
		scb.begin();
		
		try {
			addHeader(scb, true);
			
			showMessage(null, AppConfig.getInstance(getContext()).getModuleString(EvieLog.code793), R.drawable.icon_magnifying_glass);
			
			loadImage();
		} catch (Exception e) {
		}
	}
	
	/**
	 * Acts only when headerImage is an ImageView; prefers the person's own image, blurred by
	 * BlurImageTask, and otherwise falls back to the module header image, loaded as setupHeader
	 * does.
	 */
	public void loadImage() throws JSONException {
		if (headerImage instanceof ImageView) {
			if (profileJson.has("image") && !TextUtils.isEmpty(profileJson.getString("image"))) {
				// THREAD_POOL_EXECUTOR lets the blur task run in parallel instead of queuing
				// behind other AsyncTasks on the default serial executor.
				new BlurImageTask(getActivity(), theme.getProjectUrl(), profileJson.getString("image"), (ImageView)headerImage, false).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} else {
				if (headerImage instanceof ScalableImageView) {
					((ScalableImageView)headerImage).aspectRatio = AppConfig.getInstance(getActivity()).getAspectRatio();
					String url = PageRepository.getHeaderImagePath(getActivity(), getTemplateId(), moduleId);
					if (url != null && url.length() > 3) {
						Picasso.get()
							.load(ApiEndpoints.imagesUrl + url)
							.placeholder(R.drawable.header_generic_2)
							.into((ScalableImageView)headerImage);
					}					
				}
			}
		}
	}
	
	/**
	 * Renders fields of types -1 to 3 as a heading with its value below; types 4 to 8 become
	 * buttons in addContactRows, and other types are skipped in both places.
	 */
	public void addFieldRows(SectionContentBuilder scb) throws JSONException {
		if (!profileJson.has("fields") || profileJson.getJSONArray("fields").length() == 0) {
			return;
		}
		
		JSONArray fields = profileJson.getJSONArray("fields");
		
		EvieLog.logIfNotEmpty(fields.toString());
		
		for (int i = 0; i < fields.length(); i++) {
			JSONObject field = fields.getJSONObject(i);
			
			int type = field.getInt("type");
			
			if (type == -1 || type == 0 || type == 1 || type == 2 || type == 3) {
				hasSections = true;
				scb.addStyledHeading(field.getString("name"), false, false, gap, -1);
				scb.addSizedText(field.getString("value"), new int[]{ gap, 0, 0, 0 }, gap, -1);
			}
		}
		
		// The closing white row is added only when the fields array is non-empty, even if no field
		// had a displayable type.
		View blankRow = new View(getContext());
		blankRow.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, gap));
		blankRow.setBackgroundColor(Color.WHITE);
		scb.addContentView(blankRow);
	}
	
	/**
	 * Fills the header views; with partial set, only the name is filled.
	 */
	public void addHeader(SectionContentBuilder scb, boolean partial) throws JSONException {
		String title = profileJson.getString("title");
		String firstname = profileJson.getString("firstName");
		String lastname = profileJson.getString("lastName");
		// Example: title "Dr", firstName "A", lastName "B" gives "Dr A B"; an empty title gives "A
		// B" with no leading space.
		displayName = String.format(Locale.ENGLISH, "%s%s %s", !TextUtils.isEmpty(title) ? title + " " : "", firstname, lastname);

		nameView.setText(displayName);
		
		// Returning here leaves the position and organisation views GONE and adds no action bar.
		if (partial) return;
		
		String position = profileJson.getString("position");
		if (!partial && !TextUtils.isEmpty(position)) {
			positionView.setVisibility(View.VISIBLE);
			positionView.setText(position);
		} else {
			((ViewGroup)positionView.getParent()).removeView(positionView);
		}
		
		String organisation = profileJson.getString("organisation");
		if (!partial && !TextUtils.isEmpty(organisation)) {
			organisationView.setVisibility(View.VISIBLE);
			organisationView.setText(organisation);
		} else {
			((ViewGroup)organisationView.getParent()).removeView(organisationView);
		}
		
		// The listener runs before the content layout's next draw.
		contentLayout.getViewTreeObserver().addOnPreDrawListener(new PreDrawLayoutListener(this));
		
		// Must be set before createActionBar below, which decides the bar's layout from it;
		// getBoolean throws if "me" is absent.
		isOwnProfile = profileJson.getBoolean("me");
		
		View ab = createActionBar();
		if (!partial && ab != null) {
			scb.addContentView(ab);
		}
	}
	
	/**
	 * Builds a vertical sub-header with name, position and organisation, placed below the current
	 * headerId, then makes its own id the new headerId.
	 */
	@Override
	protected void createHeader() {
		int m = AppUtils.dpToPx(10, getActivity());
		
		headerLayout = new LinearLayout(getActivity());

		RelativeLayout.LayoutParams lpLL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Anchors this block under whatever header existed before this call.
		lpLL.addRule(RelativeLayout.BELOW, headerId);
        headerLayout.setLayoutParams(lpLL);
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setPadding(m, m, m, m);
        headerLayout.setBackgroundColor(theme.getColor(8));
        headerLayout.setId(R.id.def_subheader);

		nameView = new TextView(getActivity());
		LinearLayout.LayoutParams lpt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		nameView.setLayoutParams(lpt);
		nameView.setTextColor(theme.getColor(9));
		nameView.setTextSize(20);
		// Placeholder until addHeader sets the display name.
		nameView.setText("Loading...");
		headerLayout.addView(nameView);

		positionView = new TextView(getActivity());
		LinearLayout.LayoutParams lpd = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		positionView.setLayoutParams(lpd);
		positionView.setTextColor(theme.getColor(9));
        positionView.setTextSize(18);
		positionView.setText(" ");
		// Stays hidden unless addHeader finds a non-empty position; the same holds for
		// organisation below.
		positionView.setVisibility(View.GONE);
		headerLayout.addView(positionView);
		
		organisationView = new TextView(getActivity());
		LinearLayout.LayoutParams lpo = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		organisationView.setLayoutParams(lpo);
		organisationView.setTextColor(theme.getColor(9));
        organisationView.setTextSize(15);
		organisationView.setText(" ");
		organisationView.setVisibility(View.GONE);
		headerLayout.addView(organisationView);
		
		contentLayout.addView(headerLayout);
		
		// Views later positioned BELOW headerId now go under this sub-header.
		headerId = headerLayout.getId();
	}
	
	/**
	 * Returns null when notes and favourites are both off, there is no badge reference, and the
	 * profile is not the user's own. Otherwise it inflates the shared action bar and drops its
	 * tracking and comments buttons.
	 */
	@Override
	public View createActionBar() {
		boolean notes = theme.isOptionOn(3);
		boolean fave = theme.isOptionOn(2);
		
		if (!fave && !notes && TextUtils.isEmpty(badgeReference) && !isOwnProfile) {
			return null;
		}
		
		ViewGroup ab = (ViewGroup)getActivity().getLayoutInflater().inflate(R.layout.action_bar, null);
		notesView = (ViewGroup)ab.findViewById(R.id.action_bar_notes);
		favouritesView = (ViewGroup)ab.findViewById(R.id.action_bar_favourites);
		ab.removeView(ab.findViewById(R.id.action_bar_tracking));
		ab.removeView(ab.findViewById(R.id.action_bar_comments));
		
		// For another person's profile: share is removed, favourites shows connection or bookmark
		// state, and notes appears only when enabled.
		if (!isOwnProfile) {
			ab.removeView(shareView);
			
			if (fave) {
				// A cached value of "1" under "pc-" plus publicId marks the person as connected.
				CacheEntry cacheItem = (new ItemLookup(getContext()).getEntry("pc-" + publicId, 6));
				boolean isFriend = (cacheItem != null && cacheItem.value.equals("1"));
				// A connected button gets the tinted connected icon and the label "Connected", and
				// no click listener is attached in this branch.
				if (isFriend) {
					((ImageView)favouritesView.getChildAt(0)).setImageBitmap(ImageLoader.tintResource(getActivity(), R.drawable.actionbar_connected, theme.getColor(11)));
					((TextView)favouritesView.getChildAt(1)).setText("Connected");
				} else {
					// The bookmark icon is tinted only when notifications are enabled for this
					// publicId.
					if (ModuleLoader.isNotifyEnabled(getActivity(), publicId)) {
						((ImageView)favouritesView.getChildAt(0)).setImageBitmap(ImageLoader.tintResource(getActivity(), R.drawable.actionbar_bookmark, theme.getColor(11)));
					}
					favouritesView.setOnClickListener(new BookmarkToggleClickListener(this));
				}
			}
			if (notes) {
				// Cached notes are stored as JSON with a "notes" key; any parse failure in the try
				// below leaves notesText empty, so the icon stays untinted.
				CacheEntry cacheItem = (new ItemLookup(getContext()).getEntry("prfn-" + publicId, 7));
				String notesText = "";
				try {
					notesText = new JSONObject(cacheItem.value).getString("notes");
				} catch (Exception e) {}
				if (cacheItem != null && !TextUtils.isEmpty(notesText)) {
					((ImageView)notesView.getChildAt(0)).setImageBitmap(ImageLoader.tintResource(getActivity(), R.drawable.actionbar_notes, AppConfig.getInstance(getActivity()).getColor(11)));
				}
				((TextView)ab.findViewById(R.id.action_bar_notes_text)).setText(theme.getModuleString(14));
				notesView.setOnClickListener(new ProfileNotesClickListener(this));
			} else {
				ab.removeView(notesView);
			}
		} else {
			((ImageView)ab.findViewById(R.id.action_bar_favourites_icon)).setImageResource(R.drawable.edit_profile_icon);
			
			((TextView)ab.findViewById(R.id.action_bar_favourites_text)).setText(theme.getModuleString(12));
			ab.removeView(notesView);
			
			favouritesView.setOnClickListener(new OpenImageClickListener(this));
		}
		
		return ab;
	}
		
	@SuppressLint("StaticFieldLeak")
	public void fetchProfile() {
		// With neither key there is nothing to request, so an empty message is shown instead.
		if (TextUtils.isEmpty(publicId) && TextUtils.isEmpty(badgeReference)) {
			showMessage(null, "", R.drawable.no_data);
			return;
		}
		
		// Loading view is shown before the request is started.
		showLoading();

		JSONObject jsonData = AppConfig.buildRequestJson(getActivity(), 4);
		try {
			// A badge reference wins over publicId when both are set.
			if (!TextUtils.isEmpty(badgeReference)) {
				// a badge lookup sends an empty public id
				jsonData.put("badgeReference", badgeReference);
				jsonData.put("publicId", "00000000-0000-0000-0000-000000000000");
			} else if (!TextUtils.isEmpty(publicId)) {
				jsonData.put("publicId", publicId);
			}
		} catch (Exception e) {
			
		}
		
		new ProfileLoadCallback(this, ApiEndpoints.getProfileDetailsUrl()).execute(jsonData);
	}
	
	/**
	 * Adds the points, place and achievement count card, only when the configured flag string
	 * equals "1".
	 */
	public void addAchievementsSection(SectionContentBuilder scb) throws JSONException {
		String ap = theme.getString(235, 1, 3);
		if (!ap.equals("1")) {
			return;
		}
		
		hasSections = true;
		
		LayoutInflater li = getActivity().getLayoutInflater();
		
		scb.addSectionTitle(theme.getModuleString(203), true);
		
		View spacer = new View(getContext());
		spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(8, getContext())));
		scb.addContentView(spacer);
		
		ViewGroup achSection = (ViewGroup)li.inflate(R.layout.profile_achievement_section, null);
		achSection.setBackgroundColor(getResources().getColor(R.color.button_text_color));
		
		((TextView)achSection.findViewById(R.id.profile_achievements_points_text_2)).setText(theme.getModuleString(EvieLog.code517));
		
		if (AppUtils.isApiAtLeast21()) {
			achSection.setElevation(AppUtils.dpToPx(3, getContext()));
		}
		
		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.setMargins(gap, 0, gap, gap);
		achSection.setLayoutParams(llp);
		
		GradientDrawable gd = new GradientDrawable();
		gd.setShape(GradientDrawable.RECTANGLE);
		// The 48dp radius on all eight values (x and y for each corner) rounds the small icon
		// backgrounds fully.
		int radius = AppUtils.dpToPx(48, getContext());
		gd.setCornerRadii(new float[] { radius, radius, radius, radius, radius, radius, radius, radius });
		gd.setColor(theme.getColor(11));
		
		// One GradientDrawable instance backs all three icons, so a change to gd shows on all
		// three.
		achSection.findViewById(R.id.profile_achievements_points_icon_background).setBackgroundDrawable(gd);
		achSection.findViewById(R.id.profile_achievements_place_icon_background).setBackgroundDrawable(gd);
		achSection.findViewById(R.id.profile_achievements_achievements_icon_background).setBackgroundDrawable(gd);
		
		((TextView)achSection.findViewById(R.id.profile_achievements_place_text_2)).setText(theme.getModuleString(EvieLog.code729));
				
		// An empty or "-1" leaderboard position shows "Unranked"; otherwise the number is followed
		// by the suffix from AppUtils.ordinalSuffix.
		if (!TextUtils.isEmpty(profileJson.getString("LeaderboardPosition")) && !profileJson.getString("LeaderboardPosition").equals("-1")) {
			String suffix = AppUtils.ordinalSuffix(profileJson.getInt("LeaderboardPosition"));
			((TextView)achSection.findViewById(R.id.profile_achievements_place_text_1)).setText(profileJson.getString("LeaderboardPosition") + suffix);
		} else {
			((TextView)achSection.findViewById(R.id.profile_achievements_place_text_1)).setText("Unranked");
		}
		
		// Groups digits by thousands, e.g. 1234567 becomes "1,234,567" in an English locale.
		DecimalFormat formatter=new DecimalFormat("#,###,###,###");
		
		((TextView)achSection.findViewById(R.id.profile_achievements_points_text_1)).setText(formatter.format(profileJson.getInt("LeaderboardPoints")));
		
		((TextView)achSection.findViewById(R.id.profile_achievements_achievements_text_1)).setText(profileJson.getJSONArray("AchievementList").length() + "/" + PageRepository.loadItems(getContext(), 235, 1, 236).size());
		
		((TextView)achSection.findViewById(R.id.profile_achievements_achievements_text_2)).setText(theme.getModuleString(201));
		
		scb.addContentView(achSection);
	}
	
	/**
	 * Maps each achievement id in AchievementList to its configured title and detail, e.g. ids [3,
	 * 7] give three carousel entries including the trailing blank one.
	 */
	public void addAchievementRows(SectionContentBuilder scb) throws JSONException {
		if (!profileJson.has("AchievementList") || profileJson.getJSONArray("AchievementList").length() == 0) {
			return;
		}
		
		hasSections = true;
		
		scb.addSectionTitle(theme.getModuleString(201), true);
			
		JSONArray achList = profileJson.getJSONArray("AchievementList");
		
		achievements = new ArrayList<Achievement>();
		for (int i=0; i < achList.length(); i++) {
			int achID = achList.getInt(i);
			Achievement newAch = new Achievement();
			newAch.title = theme.getString(236, achID, 5);
			newAch.detail = theme.getString(236, achID, 6);
			newAch.isBlank = false;
			achievements.add(newAch);
		}
		// trailing blank entry
		Achievement blank = new Achievement();
		blank.title = "";
		blank.detail = "";
		blank.isBlank = true;
		achievements.add(blank);
		// The returned RecyclerView is kept in recyclerView.
		recyclerView = scb.addCarousel(achievements);
	}
	
	/**
	 * Adds phone, email and message buttons, then one action button for each field of types 4 to
	 * 8.
	 */
	public void addContactRows(SectionContentBuilder scb) throws JSONException {
		LayoutInflater li = getActivity().getLayoutInflater();
		
		if (profileJson.has("contactNumber") && !TextUtils.isEmpty(profileJson.getString("contactNumber"))) {
			hasSections = true;
			scb.addButton(li, profileJson.getString("contactNumber"), "", "bi_7.png", -1, new CallClickListener(this));
		}
		
		if (profileJson.has("email") && !TextUtils.isEmpty(profileJson.getString("email"))) {
			hasSections = true;
			scb.addButton(li, profileJson.getString("email"), "", "bi_6.png", -1, new EmailClickListener(this));
		}
		
		// For the user's own profile, the && stops before allowMessages is read, so that key is
		// only required for other people's profiles.
		if (!isOwnProfile && profileJson.getBoolean("allowMessages") && theme.isOptionOn(4011)) {
			hasSections = true;
			scb.addButton(li, theme.getModuleString(41), 0, "bi_33.png", -1, new ContactClickListener(this));
		}
		
		// optJSONArray returns null when "fields" is absent, so the rest of render still runs,
		// as with addFieldRows which checks has first.
		JSONArray fields = profileJson.optJSONArray("fields");
		if (fields != null) {
			for (int i=0; i < fields.length(); i++) {
				JSONObject fi = fields.getJSONObject(i);
				
				String val = "";
				int type = fi.getInt("type");
				
				// Types outside 4 to 8 fall through with no button.
				switch (type) {
				case 4:
					hasSections = true;
					val = theme.getModuleString(47);
					scb.addButton(li, val, 114, "bi_1.png", -1, new ActionClickListener(4, fi.getString("value")));
					break;
				case 5:
					hasSections = true;
					val = fi.getString("value");
					// Example: "name" becomes "@name", while "@name" is left as is; the listener
					// receives the prefixed value.
					if (!val.startsWith("@")) {
						val = "@" + val;
					}
					scb.addButton(li, val, 0, "bi_3.png", -1, new ActionClickListener(5, val));
					break;
				case 6:
					hasSections = true;
					val = theme.getModuleString(48);
					scb.addButton(li, val, 116, "bi_2.png", -1, new ActionClickListener(6, fi.getString("value")));
					break;
				case 7:
					hasSections = true;
					val = theme.getModuleString(EvieLog.code529);
					scb.addButton(li, val, 116, "bi_68.png", -1, new ActionClickListener(7, fi.getString("value")));
					break;
				case 8:
					hasSections = true;
					val = fi.getString("value");
					scb.addButton(li, fi.getString("value"), 0, "bi_5.png", -1, new ActionClickListener(8, fi.getString("value")));
					break;
				}
			}
		}
	}
	
	/**
	 * Adds one inflated row per status, with name, subtitle, optional thumbnail, post image and
	 * text, and a tappable reply count.
	 */
	public void addActivityFeed(SectionContentBuilder scb) throws ParseException, JSONException  {
		if (!profileJson.has("statuses") || profileJson.getJSONArray("statuses").length() <= 0) {
			return;
		}
		
		hasSections = true;
		
		scb.addSectionTitle("Activity", true);
		
		//small spacer
		View spacer = new View(getContext());
		spacer.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(8, getContext())));
		scb.addContentView(spacer);
		
		LayoutInflater li = getActivity().getLayoutInflater();
		
		//try to parse the json into the status objects
		final JSONArray statuses = profileJson.getJSONArray("statuses");
		
		// Status timestamps are read as GMT in a fixed English pattern, independent of the device
		// locale.
		SimpleDateFormat pastDateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
		pastDateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		// Both base URLs are built from the project id; the thumbnails below use the same file
		// name with a "t_" prefix.
		String picUrl = String.format(Locale.ENGLISH, ApiEndpoints.delegatesUrlFormat, theme.projectId);
		String imageUrl = String.format(Locale.ENGLISH, ApiEndpoints.commentMediaUrlFormat, theme.projectId);
		
		int length = statuses.length();
		if (length > 0) {
			final TagActionClickListener tacl = new TagActionClickListener(this);
			final TagOpenClickListener openListener = new TagOpenClickListener(this);
			
			for (int i=0; i<length; i++) {
				ViewGroup statusView = (ViewGroup)li.inflate(R.layout.activity_feed_single, null);
				
				LinearLayout root = (LinearLayout)statusView.findViewById(R.id.activity_feed_single_layout);
				
				LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				llp.setMargins(0, 0, 0, AppUtils.dpToPx(8, getContext()));
				root.setPadding(gap, gap, gap, 0);
				root.setLayoutParams(llp);
				
				JSONObject json = statuses.getJSONObject(i);
				JSONObject status = json.getJSONObject("status");
				
				// StatusItem.parse fills the fields read below from the status object, using the
				// formatter above.
				StatusItem cc = new StatusItem();
				cc.parse(status, pastDateFormatter);
				
				if (!TextUtils.isEmpty(cc.photo)) {
					Picasso.get()
						.load(picUrl + "t_" + cc.photo)
						.placeholder(R.drawable.blank_thumbnail)
						.into((ImageView)statusView.findViewById(R.id.list_image));
				}
				
				((TextView)statusView.findViewById(R.id.list_title)).setText(cc.name);
				

				((TextView)statusView.findViewById(R.id.list_subtitle)).setText(cc.subtitle);
				
				// Posts without an image hide the image view, so no empty space is left for it.
				if (TextUtils.isEmpty(cc.image)) {
					statusView.findViewById(R.id.list_image_post).setVisibility(View.GONE);
				} else {
					ScalableImageView picImage = (ScalableImageView)statusView.findViewById(R.id.list_image_post);
					// Width-to-height ratio of 1 to 2.4 for the post image.
					picImage.aspectRatio = 1.0f/2.4f;
					picImage.setOnClickListener(tacl);
					picImage.setClickable(true);
					// The tag holds the full-size URL, without "t_", for the tap listener, while
					// the view itself shows the thumbnail.
					picImage.setTag(imageUrl + cc.image);
					Picasso.get()
						.load(imageUrl + "t_" + cc.image)
						.placeholder(R.drawable.blank_thumbnail)
						.into(picImage);
				}
				
				if (TextUtils.isEmpty(cc.text)) {
					statusView.findViewById(R.id.list_text).setVisibility(View.GONE);
				} else {
					((TextView)statusView.findViewById(R.id.list_text)).setText(cc.text);
				}
				
				AppConfig at = AppConfig.getInstance(getContext());
				int repCount = json.getInt("replies");
				
				// Picks the zero, one or many reply string; for 5 replies, "{count}" in the many
				// form becomes "5".
				String repText = at.getModuleString(repCount == 0 ? EvieLog.code735 : repCount == 1 ? EvieLog.code741 : EvieLog.code740);
				
				try {
					repText = repText.replace("{count}", Integer.toString(repCount));
				} catch (Exception ig) {}
				
				TextView reps = (TextView)statusView.findViewById(R.id.list_previous);
				reps.setText(repText);
				reps.setClickable(true);
				// The comment id in the tag tells openListener which thread to open.
				reps.setTag(status.getString("commentId"));
				reps.setOnClickListener(openListener);
				
				scb.addContentView(statusView);
	
				// Spacers go only between rows, so 3 statuses get 2 spacers.
				if (i < length - 1) {
					scb.addSpacer();
				}
			}
		}
	}

	/**
	 * Needs to be set before onLayoutCreated runs fetchProfile.
	 */
	public void setPublicId(String publicId) {
		this.publicId = publicId;
	}

	/**
	 * Needs to be set before fetchProfile runs; a non-empty value overrides publicId in the
	 * request.
	 */
	public void setBadgeReference(String badgeReference) {
		this.badgeReference = badgeReference;
	}
	
}

/*
 * Builds the launcher's portal screens in code from an optional design JSON object that supplies
 * labels and colours. Each public builder makes a padded vertical column or a grid and fills it
 * with buttons, tiles or list parts. These carry the caller's click listener and view ids or tags.
 * Most builders then wrap the result in a full-size scroll view. Private helpers share the
 * padding, scroll wrapping, label lookup, colour parsing and image loading; a null design gives
 * default labels and leaves colours unset.
 */
package au.com.welvavan.evie.SharedUI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.welvavan.evie.Loader;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.LocatedItem;
import au.com.welvavan.evie.Models.portal.Action;
import au.com.welvavan.evie.Models.portal.Screen;
import au.com.welvavan.rodean.R;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

/**
 * Builds the portal views of the launcher from the build's design settings.
 */
public final class PortalViews {

	/**
	 * Only static builders; never instantiated.
	 */
	private PortalViews() {}

	/**
	 * One image button per action of a navigation screen, tagged with its action.
	 */
	public static View buildScreenView(Context context, View.OnClickListener listener, Screen screen, boolean isTablet) {
		LinearLayout column = column(context, isTablet);
		// Buttons follow the screen's action order, and the tag lets the one shared listener tell
		// which action was tapped.
		for (Action action : screen.actions) {
			ImageView button = new ImageView(context);
			button.setAdjustViewBounds(true);
			// An action with no image name gets a button with no picture.
			if (!TextUtils.isEmpty(action.image))
				button.setImageBitmap(loadImage(context, action.image));
			button.setTag(action);
			button.setOnClickListener(listener);
			column.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		// No design is passed, so the scroll view keeps its default background.
		return scroll(context, column, null);
	}

	/**
	 * Buttons to scan a code, enter a code and list all projects.
	 */
	public static View buildButtonPortal(Context context, View.OnClickListener listener, JSONObject design, boolean isTablet) {
		LinearLayout column = column(context, isTablet);
		column.setGravity(Gravity.CENTER);
		// The ids let the listener tell the three buttons apart; labels fall back to the defaults
		// when the design lacks a term.
		addButton(column, listener, R.id.loader_button_qr, term(design, "scanCodeTerm", "Scan QR code"));
		addButton(column, listener, R.id.loader_button_code, term(design, "enterCodeTerm", "Enter code"));
		addButton(column, listener, R.id.loader_button_all, term(design, "allProjectsTerm", "All projects"));
		return scroll(context, column, design);
	}

	/**
	 * Header, search bar and project list; the loader fills the list and handles the search.
	 */
	public static View buildListPortal(Context context, JSONObject design, boolean isTablet) {
		LinearLayout column = column(context, isTablet);
		// Fills the parent so the weighted list further down can take the height that is left.
		column.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		colour(column, design, "colourBackground");
		TextView header = new TextView(context);
		header.setId(R.id.portal_list_header);
		header.setText(term(design, "title", ""));
		header.setTextSize(20);
		header.setGravity(Gravity.CENTER);
		column.addView(header);
		LinearLayout details = new LinearLayout(context);
		details.setId(R.id.portal_list_details);
		EditText search = new EditText(context);
		search.setId(R.id.portal_list_details_search);
		search.setSingleLine(true);
		search.setHint(term(design, "searchTerm", "Search"));
		// Zero width with weight 1 lets the search field take the whole row.
		details.addView(search, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		column.addView(details);
		// These ids are how the loader later finds the header, search field and list to fill and
		// wire.
		ListView list = new ListView(context);
		list.setId(R.id.portal_list_list);
		// Zero height with weight 1 gives the list all the height left after the header and search
		// row.
		column.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
		return column;
	}

	/**
	 * A grid of project tiles, each tagged with its project.
	 */
	public static View buildProjectGridPortal(Context context, View.OnClickListener listener, JSONObject design, boolean isTablet) {
		GridLayout grid = new GridLayout(context);
		grid.setColumnCount(isTablet ? 4 : 3);
		// Tiles are square, the screen width over the column count: a 1080 px wide phone with 3
		// columns gives 360 px tiles with 180 px icons.
		int size = context.getResources().getDisplayMetrics().widthPixels / grid.getColumnCount();
		// The context must be the Loader activity; its events are the projects shown, in order,
		// and any other context throws ClassCastException here.
		for (LocatedItem item : ((Loader) context).events) {
			LinearLayout tile = new LinearLayout(context);
			tile.setOrientation(LinearLayout.VERTICAL);
			tile.setGravity(Gravity.CENTER);
			ImageView icon = new ImageView(context);
			// The blank thumbnail stays when the item has no icon, and otherwise shows until
			// Picasso loads the icon from the project icons URL.
			icon.setImageResource(R.drawable.blank_thumbnail);
			if (!TextUtils.isEmpty(item.icon))
				Picasso.get().load(ApiEndpoints.projectIconsUrl + item.icon).placeholder(R.drawable.blank_thumbnail).into(icon);
			tile.addView(icon, new LinearLayout.LayoutParams(size / 2, size / 2));
			TextView name = new TextView(context);
			name.setText(item.name);
			name.setGravity(Gravity.CENTER);
			// Since name is a TextView, this design colour sets its text colour.
			colour(name, design, "colourCellHeader");
			tile.addView(name);
			// The tag hands the project to the click listener.
			tile.setTag(item);
			tile.setOnClickListener(listener);
			grid.addView(tile, new GridLayout.LayoutParams(new ViewGroup.LayoutParams(size, size)));
		}
		return scroll(context, grid, design);
	}

	/**
	 * The portal shown when the design names no other or its own failed to build.
	 */
	public static View buildDefaultPortal(Context context, View.OnClickListener listener, JSONObject design, boolean isTablet) {
		// Same as the button portal.
		return buildButtonPortal(context, listener, design, isTablet);
	}

	private static LinearLayout column(Context context, boolean isTablet) {
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		// Padding is 48 dp on tablets and 16 dp on phones, converted to pixels for this display.
		int pad = AppUtils.dpToPx(isTablet ? 48 : 16, context);
		column.setPadding(pad, pad, pad, pad);
		return column;
	}

	private static View scroll(Context context, View content, JSONObject design) {
		ScrollView scroll = new ScrollView(context);
		// Stretches short content to the viewport height so its background covers the screen.
		scroll.setFillViewport(true);
		scroll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		colour(scroll, design, "colourBackground");
		scroll.addView(content);
		return scroll;
	}

	private static void addButton(LinearLayout column, View.OnClickListener listener, int id, String label) {
		Button button = new Button(column.getContext());
		button.setId(id);
		button.setText(label);
		button.setOnClickListener(listener);
		column.addView(button, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private static String term(JSONObject design, String key, String fallback) {
		// A null design or a missing key yields the fallback.
		return design == null ? fallback : design.optString(key, fallback);
	}

	/**
	 * Text views take the design colour as text colour, other views as background.
	 */
	private static void colour(View view, JSONObject design, String key) {
		// A null design, a missing key or an unparseable colour string is caught here and leaves
		// the view's colour unchanged.
		try {
			int c = Color.parseColor(design.getString(key));
			if (view instanceof TextView)
				((TextView) view).setTextColor(c);
			else
				view.setBackgroundColor(c);
		} catch (Exception ex) {
		}
	}

	/**
	 * Action images are downloaded into the cache unless bundled in the assets.
	 */
	private static Bitmap loadImage(Context context, String name) {
		// The cached file is tried first; only when it yields nothing is the name opened from the
		// app's assets, and a failure there returns null.
		Bitmap b = ImageLoader.loadFileBitmap(context, name);
		if (b == null) {
			try {
				b = BitmapFactory.decodeStream(context.getAssets().open(name));
			} catch (Exception ex) {
			}
		}
		return b;
	}
}

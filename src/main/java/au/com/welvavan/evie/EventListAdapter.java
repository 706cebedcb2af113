/*
 * Adapts the loader's project lists to list rows: filtered picks the search results or the full
 * list, and setFiltered redraws the list. Each row is built fresh from the loader's design colours
 * and cell style. It shows the name, then a detail text with one line per optional field.
 */
package au.com.welvavan.evie;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.LocatedItem;
import au.com.welvavan.rodean.R;

import com.squareup.picasso.Picasso;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Rows of the portal's project list: the search matches while filtered, else every project.
 * Cell style 1 shows the project icon; the distance shows once the list is sorted by location.
 */
class EventListAdapter extends BaseAdapter {
	final Loader loader;
	/**
	 * Chooses the list that every adapter method reads, so the count and rows always come from the
	 * same list.
	 */
	boolean filtered = false;

	EventListAdapter(Loader loader) {
		this.loader = loader;
	}

	void setFiltered(boolean filtered) {
		this.filtered = filtered;
		// Redraws the list so the switched list shows at once.
		notifyDataSetChanged();
	}

	private List<LocatedItem> items() {
		return filtered ? loader.filteredEvents : loader.events;
	}

	public int getCount() {
		return items().size();
	}

	public Object getItem(int position) {
		return items().get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id; it holds only while the chosen list stays the same.
		return position;
	}

	/**
	 * A new row is built on every call; convertView is not used.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		LocatedItem item = items().get(position);
		int pad = AppUtils.dpToPx(8, loader);
		LinearLayout row = new LinearLayout(loader);
		row.setGravity(Gravity.CENTER_VERTICAL);
		row.setPadding(pad, pad, pad, pad);
		row.setBackgroundColor(loader.getDesignColour("colourCellBackground"));
		if (loader.cellStyle == 1) {
			ImageView icon = new ImageView(loader);
			int size = AppUtils.dpToPx(48, loader);
			row.addView(icon, new LinearLayout.LayoutParams(size, size));
			// The blank thumbnail shows first, and stays when the item has no icon name. Picasso
			// then loads the icon file name appended to the project icons URL.
			icon.setImageResource(R.drawable.blank_thumbnail);
			if (item.icon != null && item.icon.length() > 0)
				Picasso.get().load(ApiEndpoints.projectIconsUrl + item.icon).placeholder(R.drawable.blank_thumbnail).into(icon);
		}
		LinearLayout text = new LinearLayout(loader);
		text.setOrientation(LinearLayout.VERTICAL);
		text.setPadding(pad, 0, pad, 0);
		TextView name = new TextView(loader);
		name.setText(item.name);
		name.setTextSize(17);
		name.setTextColor(loader.getDesignColour("colourCellHeader"));
		text.addView(name);
		// Detail lines are appended in order: description, location if non-empty, date range only
		// when both dates exist, then distance.
		String details = item.shortDescription;
		if (item.location != null && item.location.length() > 0)
			details += "\n" + item.location;
		if (item.startDate != null && item.endDate != null)
			details += "\n" + item.formatDateRange(new SimpleDateFormat("d MMM yyyy", Locale.getDefault()));
		if (loader.locationFiltered)
			details += "\n" + String.format(Locale.getDefault(), "%.1f km", item.distance / 1000f);
		TextView detailView = new TextView(loader);
		detailView.setText(details);
		text.addView(detailView);
		// Zero width with weight 1 lets the text fill whatever width the icon leaves.
		row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
		return row;
	}
}

/*
 * Feeds a list of Achievement items into a RecyclerView. Every position except the last is
 * inflated from the achievement_tab layout and bound with its title, an icon loaded by Picasso and
 * a configured background colour. The last position gets a bare 16dp-wide spacer view instead.
 * onCreateViewHolder and onBindViewHolder hand off to the public createHolder and bindItem, and
 * the 0 or 1 returned by getItemViewType picks the branch in createHolder.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Models.Achievement;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.rodean.R;

import com.squareup.picasso.Picasso;

import java.util.List;

public class AchievementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private List<Achievement> items;
    private Context context;
    private AppConfig settings;

    public AchievementAdapter(List<Achievement> items, Context context) {
        this.items = items;
        this.context = context;
        settings = AppConfig.getInstance(context);
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the last position is type 1. With a single item, position 0 is the spacer; with an
        // empty list, no position is ever requested.
        if (position != items.size() - 1) return 0;
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((AchievementViewHolder) holder, position);
    }

    public void bindItem(AchievementViewHolder holder, int position) {

        Achievement item = items.get(position);
        // Blank items keep whatever the holder already shows, and nothing below runs for them.
        if (item.isBlank) return;

        holder.titleView.setText(item.title);

        // The icon URL is the endpoint prefix with item.detail appended unchanged; Picasso loads
        // it asynchronously into the view.
        Picasso.get()
                .load(ApiEndpoints.achievementIconsUrl + item.detail)
                .into(holder.iconView);

        holder.iconView.setBackgroundColor(settings.getColor(11));
    }

    public AchievementViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = null;
        switch (viewType) {
            case 0: {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.achievement_tab, parent, false);
                break;
            }

            case 1: {
                view = new View(parent.getContext());
                // The spacer is 16dp wide, converted to pixels with the adapter's context, and its
                // height wraps content.
                view.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dpToPx(16, context), LinearLayout.LayoutParams.WRAP_CONTENT));
                break;
            }
        }
        return new AchievementViewHolder(view);
    }
}

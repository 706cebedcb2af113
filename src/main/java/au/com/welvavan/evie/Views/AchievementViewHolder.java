package au.com.welvavan.evie.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.rodean.R;

/**
 * Row of the achievements carousel; the trailing spacer has neither title nor icon.
 */
class AchievementViewHolder extends RecyclerView.ViewHolder {
    final TextView titleView;
    final ImageView iconView;

    AchievementViewHolder(View view) {
        super(view);
        // On the trailing spacer row these lookups find nothing, so both fields may be null.
        titleView = (TextView) view.findViewById(R.id.achievement_title);
        iconView = (ImageView) view.findViewById(R.id.achievement_icon);
    }
}

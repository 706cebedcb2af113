/*
 * Holds one category row's view and its title, checkbox and arrow children, found once when the
 * holder is created so binding needs no lookups.
 */
package au.com.welvavan.evie.Views;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.rodean.R;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    final CategoryAdapter adapter;

    View rowView;
    TextView titleText;
    ImageView checkbox;
    ImageView collapseArrow;

    public CategoryViewHolder(CategoryAdapter adapter, View rowView) {
        super(rowView);

        this.adapter = adapter;
        this.rowView = rowView;

        titleText = (TextView) rowView.findViewById(R.id.title);
        checkbox = (ImageView)rowView.findViewById(R.id.checkbox);
        collapseArrow = (ImageView)rowView.findViewById(R.id.collapse);
    }

}

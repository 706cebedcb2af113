/*
 * Binds the dialog's flat list of category rows to a RecyclerView, one item per row, in the order
 * the dialog built them. Each bind first checks the ancestor chain to decide whether the row
 * shrinks to zero size. It then sets the arrow angle, title, indent, tinted checkbox and arrow
 * visibility from the row's own fields. The touch listener changes those fields and refreshes the
 * whole list, so binding keeps no state of its own.
 */
package au.com.welvavan.evie.Views;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;
import java.util.Locale;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    final CategoryFilterDialog dialog;

    /**
     * Same list object the dialog passes in, so row changes made by the touch listener show on the
     * next bind.
     */
    private ArrayList<CategoryRow> rows;

    private AppConfig strings;

    public CategoryAdapter(CategoryFilterDialog dialog, ArrayList rows) {
        this.dialog = dialog;
        strings = AppConfig.getInstance(dialog.getContext());

        this.rows = rows;
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createRow(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindRow((CategoryViewHolder) holder, position);
    }

    /**
     * Example: a row whose parent is not flagged but whose grandparent is gets hidden. The walk
     * stops at the first flagged ancestor, or when findRow returns null past the top.
     */
    public void bindRow(CategoryViewHolder holder, int position) {
        final CategoryRow row = rows.get(position);

        // Walks upward through parent categories; a row is hidden when any ancestor row has
        // expanded set.
        CategoryRow prow = row.findRow(row.category.parent);
        boolean hide = false;

        while (prow != null && !hide) {
            if (prow.expanded) {
                hide = true;
            } else {
                prow = row.findRow(prow.category.parent);
            }
        }

        if (hide) {
            // Zero size hides the row without removing it, so adapter positions stay aligned with
            // dialog.rows.
            holder.rowView.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
        } else {
            if (!row.expanded) {
                holder.rowView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));

                // Duration 0 sets the arrow angle at once: 90 degrees when expanded is false, 0
                // when it is true.
                ViewPropertyAnimator va = holder.collapseArrow.animate();
                va
                    .rotation(90f)
                    .setDuration(0)
                    .start();
            } else {
                holder.rowView.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT));

                ViewPropertyAnimator va = holder.collapseArrow.animate();
                va
                    .rotation(0f)
                    .setDuration(0)
                    .start();
            }

            String title = "";

            // Id 0 gets the dialog title and no indent.
            if (row.id == 0) {
                title = dialog.title;
                holder.titleText.setText(title);
                holder.rowView.setPadding(0, 0, 0, 0);
            } else {
                // Other rows take their text from the config by id. An expanded row with children
                // adds the child count, e.g. "Title (3)".
                title = strings.getString(5, row.id, 1);

                if (row.expanded && row.category.children.size() > 0) {
                    title = String.format(Locale.ENGLISH, "%s (%s)", title, row.category.children.size());
                }

                holder.titleText.setText(title);
                // The indent is 16 dp per depth level, so a depth 2 row gets 32 dp of left
                // padding.
                int dp = AppUtils.dpToPx(16, dialog.getContext());

                holder.rowView.setPadding(row.depth * dp, 0, 0, 0);
            }

            // SELECTED, PARTIAL and any other state map to the checked, indeterminate and
            // unchecked drawables.
            if (row.state == SelectionState.SELECTED) {
                holder.checkbox.setBackground(dialog.getContext().getResources().getDrawable(R.drawable.checkbox_checked));
            } else if (row.state == SelectionState.PARTIAL) {
                holder.checkbox.setBackground(dialog.getContext().getResources().getDrawable(R.drawable.checkbox_indeterminate));
            } else {
                holder.checkbox.setBackground(dialog.getContext().getResources().getDrawable(R.drawable.checkbox_unchecked));
            }

            Drawable d = holder.checkbox.getBackground();

            // SRC_IN tints the checkbox's opaque pixels with the colour from config entry 8.
            int clr = AppConfig.getInstance(dialog.getContext()).getColor(8);
            d.setColorFilter(clr, PorterDuff.Mode.SRC_IN);

            holder.checkbox.setBackground(d);

            // Rows without children hide the arrow but keep its space, so titles stay aligned.
            if (row.category.children.size() == 0) {
                holder.collapseArrow.setVisibility(View.INVISIBLE);
            } else {
                holder.collapseArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Inflates one row layout without attaching it to the parent; the holder then looks up the
     * child views.
     */
    public CategoryViewHolder createRow(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.category_dialog_item, parent, false);

        // tagged so the touch listener can tell taps on the collapse arrow apart

        View collapse = v.findViewById(R.id.collapse);
        collapse.setTag("collapse");

        return new CategoryViewHolder(this, v);
    }

}

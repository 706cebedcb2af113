/*
 * Adapter that feeds ListViewPage's items into its list view, reading the items, spacing,
 * localizer and image loader straight from the page. Rows for module 76 use a bullet-point layout
 * with the item's first string and a fixed bullet letter in config colour 11. Rows for any other
 * module show a title, a subtitle and a thumbnail. getItem and getItemId return null and 0, so
 * clicks are resolved by position alone.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.rodean.R;

class ListItemAdapter extends BaseAdapter {
    final ListViewPage owner;

    ListItemAdapter(ListViewPage owner) {
        super();
        this.owner = owner;
    }

    @Override
    public int getCount() {
        return owner.items.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ContentItem item = owner.items.get(i);
        if (owner.moduleId == 76) {
            // A view is inflated only when none is recycled; every field below is set on each
            // call, so a reused row never keeps an earlier item's text.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) this.owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(R.layout.generic_bulletpoint, viewGroup, false);
            }

            TextView titleText = view.findViewById(R.id.generic_bulletpoint_right);
            titleText.setText(owner.localizer.getString(item.getTemplateId(), item.getModuleId(), 1));


            TextView bulletText = view.findViewById(R.id.generic_bulletpoint_left);
            bulletText.setText("Q");
            bulletText.setTextColor(owner.localizer.getColor(11));


            return view;
        }

        if (view == null) {
            LayoutInflater vi = (LayoutInflater) this.owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = vi.inflate(R.layout.list_t2l, null);
        }

        TextView titleText = view.findViewById(R.id.list_title);
        String title = owner.localizer.getString(item.getTemplateId(), item.getModuleId(), 1);
        titleText.setText(title);

        TextView subtitleText = view.findViewById(R.id.list_subtitle);
        String subtitle = owner.localizer.getString(item.getTemplateId(), item.getModuleId(), 2);
        subtitleText.setText(subtitle);

        // Rows without a subtitle hide it and use largeSpacing (16dp) top and bottom instead of
        // smallSpacing (8dp), while the sides stay at 8dp in both cases.
        if(subtitleText.getText().length() == 0)
        {
            view.setPadding(owner.smallSpacing, owner.largeSpacing, owner.smallSpacing, owner.largeSpacing);
            subtitleText.setVisibility(View.GONE);
        } else {
            view.setPadding(owner.smallSpacing, owner.smallSpacing, owner.smallSpacing, owner.smallSpacing);
            subtitleText.setVisibility(View.VISIBLE);
        }

        String imageReference = owner.localizer.getImage(item.getTemplateId(), item.getModuleId(), 1);
        ImageView imageView = view.findViewById(R.id.list_image);
        // The placeholder is set first, so a recycled row, or an item with no image reference,
        // never shows the previous item's picture; the loader gets the reference with a t_ prefix.
        imageView.setImageResource(R.drawable.blank_thumbnail);
        if(imageReference!=null && imageReference.length()>0){

            owner.imageLoader.loadImage("t_" + imageReference, imageView);
        }


        return view;
    }
}

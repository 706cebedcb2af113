/*
 * Supplies the owner's entries to its list, reading owner.entries live for the count and each row.
 * Each row reuses convertView, or inflates a layout with or without a thumbnail. It then fills the
 * title, the HTML-rendered description, an optional date and an optional thumbnail, all following
 * the owner's flags.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.rodean.R;

import java.util.Date;

class PageListAdapter extends BaseAdapter {
    final DatedListFragment owner;

    PageListAdapter(DatedListFragment fragment) {
        super();
        owner = fragment;
    }

    @Override
    public int getCount()
    {
        return owner.entries.size();
    }

    @Override
    public Object getItem(int index)
    {
        return (Object) owner.entries.get(index);
    }

    @Override
    public long getItemId(int index)
    {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public android.view.View getView(int index, android.view.View convertView, android.view.ViewGroup parent)
    {
        com.pkmmte.pkrss.Article entry = owner.entries.get(index);
        View view;
        if (convertView != null) {
            view = convertView;
        } else {

            LayoutInflater inflater = (LayoutInflater) owner.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout choice depends on showThumbnails, so only list_t3lr is expected to
            // contain list_image.
            view = inflater.inflate(owner.showThumbnails ? R.layout.list_t3lr : R.layout.list_3lr, parent, false);
        }

		/* Set the item details */
        TextView title = (TextView) view.findViewById(R.id.list_title);
        title.setText(entry.getTitle());

        TextView subtitle = (TextView) view.findViewById(R.id.list_subtitle);
        subtitle.setEllipsize(TextUtils.TruncateAt.END);

        CharSequence subText = null;

        String cleanDescription = entry.getDescription();

        // With subtitles, three lines hold "By" plus the author, a newline, then the description;
        // without them, two lines hold the description only. Text past the last line is
        // ellipsized.
        if (owner.showSubtitles) {
            subtitle.setLines(3);
            subtitle.setMaxLines(3);
            subText = "By " + entry.getAuthor() + "\n" + Html.fromHtml(cleanDescription);
        } else {
            subtitle.setLines(2);
            subtitle.setMaxLines(2);
            subText = Html.fromHtml(cleanDescription);
        }

        subtitle.setText(subText);

        TextView rightSide = (TextView) view.findViewById(R.id.list_right);
        // A date that fails to format is skipped silently; with dates off, the right-hand view is
        // hidden.
        if (owner.showDates) {
            try {
                Date postDate = new Date(entry.getDate());
                rightSide.setText(owner.dateFormat.format(postDate));
            } catch (Exception e) {
            }
        } else {
            rightSide.setVisibility(View.GONE);
        }

        if (owner.showThumbnails) {
            ImageView thumbnail = (ImageView) view.findViewById(R.id.list_image);
            // The thumbnail is reset to blank before loading, so a recycled row never shows its
            // previous image; a null image throws inside the try and the blank stays.
            thumbnail.setImageResource(R.drawable.blank_thumbnail);
            try {
                EvieLog.log(entry.getImage().toString());
                com.squareup.picasso.Picasso.get().load(entry.getImage().toString()).into(thumbnail);
            } catch (Exception e) {
            }
        }

        return view;
    }
}

/*
 * List adapter with section headers, built over a list of PageGroups. setSections flattens the
 * groups into itemPositions, one section and row pair per page, plus one header text per group.
 * getView, getHeaderView and the id methods all index through that flat list, so it must be
 * rebuilt whenever the sections change. Each row shows the page title and a subtitle that differs
 * between template 101 and the rest, with an image loaded through Picasso.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import au.com.welvavan.evie.Adapters.EvieBaseAdapter;
import au.com.welvavan.evie.Core.Page.SessionLabelType;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.evie.Views.TableCells.ScheduleCellBuilder;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;
import java.util.Locale;

public class SectionListAdapter extends EvieBaseAdapter {

    private Context context;
    private int sidePadding;
    private int topPadding;
    private LayoutInflater inflater;
    private AppConfig dataStore;
    /**
     * Read from option 7 in the constructor, it chooses which path buildImageUrl takes.
     */
    private boolean useCustomImages = false;

    ArrayList<String> headers = new ArrayList<>();
    /**
     * Maps each flat list position to a section index and a row within that section's pages.
     */
    ArrayList<ItemPosition> itemPositions = new ArrayList<>();
    ArrayList<PageGroup> sections;

    public SectionListAdapter(Context context, ArrayList<PageGroup> sections) {
        super(context);
        this.context = context;
        sidePadding = AppUtils.dpToPx(14, context);
        topPadding = AppUtils.dpToPx(20, context);
        inflater = LayoutInflater.from(context);
        dataStore = AppConfig.getInstance(context);
        useCustomImages = AppConfig.getInstance(this.getContext()).isOptionOn(7);
        setSections(sections);
    }

    @Override
    public long getHeaderId(int position) {
        // The header id is the section index, so consecutive rows of one section share a header.
        return itemPositions.get(position).section;
    }

    @Override
    public View getView(final int position, View view) {
        ItemPosition itemPosition = itemPositions.get(position);
        PageInfo page = sections.get(itemPosition.section).getPages().get(itemPosition.row);
        ContentItem p = page.getPage();

        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.list_t2l, null);
        }

        ImageView iv = (ImageView) view.findViewById(R.id.list_image);
        // Views are recycled, so any pending load for this ImageView is cancelled and the
        // placeholder reset first. Otherwise an earlier row's image could arrive in this row.
        com.squareup.picasso.Picasso.get().cancelRequest(iv);
        iv.setImageResource(R.drawable.blank_schedule);

        int catId = dataStore.getLinkId(p.getTemplateId(), p.getModuleId(), 26);

        ((TextView) view.findViewById(R.id.list_title)).setText(
                dataStore.getString(p.getTemplateId(), p.getModuleId(), 1));

        TextView subtitle = (TextView) view.findViewById(R.id.list_subtitle);

        // For template 101 the subtitle is field 2 plus a newline, followed by a date range only
        // when the start and end dates differ.
        if (p.getTemplateId() == 101) {
            String subtitleText = "" + dataStore.getString(p.getTemplateId(), p.getModuleId(), 2);
            if (subtitleText.length() > 0) {
                subtitleText += "\n";
            }
            String startDate = dataStore.getString(p.getTemplateId(), p.getModuleId(), 102);
            String endDate = dataStore.getString(p.getTemplateId(), p.getModuleId(), 103);
            if (!startDate.equals(endDate)) {
                subtitleText += CalendarDate.formatDateRange(startDate, endDate);
            }
            subtitle.setText(subtitleText);

        } else {

            // Other templates show the linked category's title when the link id is positive. Then
            // comes a time range built from the page's creation and publish values, then the
            // modified date on its own line.
            String schedTitle = "";
            if (catId > 0) {
                schedTitle = dataStore.getString(26, catId, 1) + "\n";
            }
            String imageUrl = buildImageUrl(p);

            // A length over 2 skips the case where the "t_" prefix was joined to an empty image
            // name.
            if (imageUrl != null && imageUrl.length() > 2) {
                iv.setTag(imageUrl);
                com.squareup.picasso.Picasso.get().load(String.format(Locale.ENGLISH, "%s%s", ApiEndpoints.imagesUrl, imageUrl))
                        .placeholder(R.drawable.blank_schedule)
                        .into(iv);
            }

            schedTitle += FormatUtils.formatTimeRange(page.getCreationDate(), page.getPublishDate());
            if (!TextUtils.isEmpty(page.getModifiedDate())) {
                schedTitle += "\n" + page.getModifiedDate();
            }
            subtitle.setText(schedTitle);
        }

        // A row with only a title hides the subtitle and gets 20dp top and bottom padding. A row
        // with a subtitle gets 14dp on all sides.
        if (subtitle.getText().length() == 0) {
            view.setPadding(sidePadding, topPadding, sidePadding, topPadding);
            subtitle.setVisibility(View.GONE);
        } else {
            view.setPadding(sidePadding, sidePadding, sidePadding, sidePadding);
            subtitle.setVisibility(View.VISIBLE);
        }
        return view;
    }

    /**
     * Without custom images, returns "t_" plus the image of the linked category. With them, it
     * passes ScheduleCellBuilder.resolveDisplayText the image and label type of the page linked
     * through template 20, or DEFAULT and "" when no such page exists.
     */
    private String buildImageUrl(ContentItem p) {
        if (!useCustomImages) {
            //  fall back to the image of the linked schedule category
            int catId = dataStore.getLinkId(p.getTemplateId(), p.getModuleId(), 26);
            return "t_" + dataStore.getImage(26, catId, 1);
        } else {
            ContentItem imgPage = PageRepository.getLinkedPage(this.getContext(), 20, p, 3);
            SessionLabelType labelType = SessionLabelType.DEFAULT;
            String dateString = "";
            if (imgPage != null) {
                dateString = dataStore.getImage(imgPage.getTemplateId(), imgPage.getModuleId(), 2);
                // The stored integer is used directly as an index into SessionLabelType.values().
                labelType = SessionLabelType.values()[dataStore.getInt(imgPage, 6)];
            }
            return ScheduleCellBuilder.resolveDisplayText(p, dataStore, labelType, dateString, "");
        }
    }

    /**
     * Rebuilds the headers and the flat position list from scratch. For example, groups of 2 and 3
     * pages give the pairs (0,0), (0,1), (1,0), (1,1) and (1,2). notifyDataSetInvalidated then
     * tells attached views to drop the old data.
     */
    public void setSections(ArrayList<PageGroup> sections) {
        this.sections = sections;
        headers = new ArrayList<String>();
        itemPositions = new ArrayList<ItemPosition>();

        int i = 0;
        for (PageGroup section : sections) {
            headers.add(section.getSortKey());

            int j = 0;
            for (PageInfo child : section.getPages()) {
                ItemPosition itemPosition = new ItemPosition(this);
                itemPosition.section = i;
                itemPosition.row = j;
                itemPositions.add(itemPosition);
                j++;
            }
            i++;
        }
        notifyDataSetInvalidated();
    }

    @Override
    public int getCount() {
        return itemPositions.size();
    }

    @Override
    public Object getItem(int position) {
        return itemPositions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Returns the section index, so all rows of one section share the same id.
        return itemPositions.get(position).section;
    }

    @Override
    public View getHeaderView(int position, View view) {
        if (view == null) {
            view = inflater.inflate(R.layout.header, null);
        }

        AppConfig dataStore = AppConfig.getInstance(context);
        TextView textView = (TextView) view.findViewById(R.id.text);

        textView.setText(headers.get(itemPositions.get(position).section));
        // The text colour comes from colour 9 and the background from colour 8, both read again on
        // every call.
        textView.setTextColor(dataStore.getColor(9));

        view.setBackgroundColor(dataStore.getColor(8));

        return view;
    }

}

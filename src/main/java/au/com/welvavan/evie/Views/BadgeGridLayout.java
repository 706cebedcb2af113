/*
 * Lays out one page of a menu as a grid with three columns, taking the entries of items from
 * startIndex (inclusive) up to itemCount (exclusive). onSizeChanged derives the cell size and gaps
 * from the new width and height and computes one Rect per page slot. It then discards all children
 * and rebuilds them through buildCells. onLayout places each cell, and any alert or message badge,
 * on the matching Rect. A click on a cell reaches onCellClicked through GridItemClickListener and
 * is passed to the pager adapter's openItem with the cell's absolute item index.
 */
package au.com.welvavan.evie.Views;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ModuleData.MenuEntry;
import au.com.welvavan.evie.PhoneUI.PhoneMenuPagerAdapter;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;

public class BadgeGridLayout extends ViewGroup {

    int topInset = 0, leftInset = 0;
    private ArrayList<Rect> cellRects;
    private ArrayList<View> cellViews;

    int cellWidth, cellHeight, cellPadding, cellGap, rowGap;
    PhoneMenuPagerAdapter navigator;
    ArrayList<MenuEntry> items;
    /**
     * These are page-relative slot indexes (0 is the cell at startIndex) of the entries that carry
     * the alert and message badges; -1 means the page has none.
     */
    int messageIndex = -1, alertIndex = -1;
    ImageView alertBadge, messageBadge;
    public boolean alertVisible = false, messageVisible = false;
    /**
     * itemCount is used as an end index into items, so a page holds itemCount - startIndex cells.
     */
    int itemCount, startIndex;

    public BadgeGridLayout(Context context, ArrayList<MenuEntry> items, int startIndex, int itemCount, PhoneMenuPagerAdapter navigator){
        super(context);
        this.itemCount = itemCount;
        this.startIndex = startIndex;
        this.items = items;
        this.navigator = navigator;
    }

    public void buildCells(){
        cellViews = new ArrayList<View>();
        AppConfig settings = AppConfig.getInstance(getContext());

        int bgColour = 0, textColour;
        // bgColour stays 0 when the string setting read here is empty. It is passed to
        // CaptionedImageView, which skips its ImageLoader.tintBitmap call when the value is 0.
        if (TextUtils.isEmpty(settings.getString(3, 1, 4))){
            bgColour = 0;
        }else{
            bgColour = settings.getColor(4);
        }
        textColour = settings.getColor(3);

        for(int i = startIndex; i < itemCount; i++) {
            MenuEntry item = items.get(i);
            View cell;
            if (item.item.getTemplateId() == 9 && item.item.getModuleId() == 2) {
                cell = new CaptionedImageView(getContext(), navigator.getTitle(), settings.getString(1, 1, 8), bgColour, textColour);
            } else {
                cell = new CaptionedImageView(getContext(), settings.getString(item.item, 1), settings.getString(item.item, 130), bgColour, textColour);
            }
            cell.setBackgroundResource(R.drawable.list_selector);
            // The tag holds the absolute index i, which GridItemClickListener passes back to
            // onCellClicked.
            cell.setTag(i);
            cellViews.add(cell);
            addView(cell);
            cell.setOnClickListener(new GridItemClickListener(this));


            if (item.target.getTemplateId() == 46 || item.target.getTemplateId() == 45){
                alertIndex = i - startIndex;
                // The alert badge is created once and reused across rebuilds. Because
                // onSizeChanged removes all views first, the badge is re-added whenever it is
                // detached. Its visibility comes from alertVisible only when it is created.
                if (alertBadge == null){
                    alertBadge = new ImageView(getContext());
                    alertBadge.setId(R.id.def_new_alerts);
                    alertBadge.setVisibility(alertVisible ? VISIBLE : INVISIBLE);
                    alertBadge.setImageResource(R.drawable.new_alerts);
                    alertBadge.setScaleType(ImageView.ScaleType.FIT_START);
                }
                if (alertBadge.getParent() == null){
                    addView(alertBadge);
                }
            }else if (item.target.getTemplateId() == 70){
                messageIndex = i - startIndex;
                // Unlike the alert badge, a new message badge is built and added on every rebuild.
                messageBadge = new ImageView(getContext());
                messageBadge.setId(R.id.def_new_messages);
                messageBadge.setVisibility(messageVisible ? VISIBLE : INVISIBLE);
                messageBadge.setImageResource(R.drawable.new_alerts);
                messageBadge.setScaleType(ImageView.ScaleType.FIT_START);
                addView(messageBadge);
            }


        }
    }

    public void onCellClicked(int index){
        navigator.openItem(index);
    }


    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // cellRects and cellViews are parallel lists indexed by page slot. onSizeChanged runs
        // inside layout() before onLayout, so both lists are filled by the time they are read
        // here.
        for(int c = 0; c < cellRects.size(); c++){
            View v = cellViews.get(c);
            Rect r = cellRects.get(c);
            v.layout(r.left, r.top, r.right, r.bottom);
        }
        // Each badge is laid out on the same Rect as its cell and is added after that cell, so it
        // draws on top of it.
        if (alertBadge != null && alertIndex > -1){
            Rect r = cellRects.get(alertIndex);
            alertBadge.layout(r.left, r.top, r.right, r.bottom);
        }
        if (messageBadge != null && messageIndex > -1){
            Rect r = cellRects.get(messageIndex);
            messageBadge.layout(r.left, r.top, r.right, r.bottom);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Because of integer division, this is true only when the width exceeds the height by at
        // least 2 pixels; a square view uses the portrait ratios.
        if ((h-w)/2 < 0){
            // landscape
            cellWidth = (int)((float)w * 0.22f);
            cellPadding = (int)((float)w * 0.10f);
            cellGap = (int)((float)w * 0.07f);

        }else{
            // portrait
            cellWidth = (int)((float)w * 0.24f);
            cellPadding = (int)((float)w * 0.10f);
            cellGap = (int)((float)w * 0.04f);
        }

        // Example, portrait 1080x1920: cellWidth 259, padding 108, gap 43, cellHeight 291 and
        // rowGap (1920-873)/4 = 261, so the columns start at x 108, 410 and 712.
        cellHeight = (int)(cellWidth * 1.125f);
        // The row gap assumes three rows: four equal gaps share the height left after three cell
        // heights, and the gap goes negative if three cells do not fit.
        rowGap = (h-(cellHeight*3))/4;


        // calc our cell rects
        int col = 0, row = 0;
        Rect cellRect;
        cellRects = new ArrayList<>();
        for(int i = 0; i < itemCount-startIndex; i++){
            int left = cellPadding + ((cellWidth+cellGap)*col);
            int top = (rowGap*1) + ((cellHeight+rowGap)*row);
            cellRect = new Rect(left, top, left+cellWidth, top+cellHeight);
            cellRects.add(cellRect);
            // Slots fill left to right in rows of three, wrapping to a new row after column 2.
            if (col == 2){
                col = 0;
                row++;
            }else{
                col++;
            }
        }

        // Every size change discards all children, badges included, and rebuilds the cells at the
        // new size.
        removeAllViews();
        buildCells();

    }

}

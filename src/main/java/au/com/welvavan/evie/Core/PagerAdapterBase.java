/*
 * Pager adapter that shows one ListView per content item, each list topped by an empty filler
 * header as tall as the shared header so rows start below it. Subclasses receive row selections
 * through onItemSelected and scroll offsets through onPageScrolled. Lists built before the header
 * height is known are remembered so onHeaderHeightChanged can resize their fillers; setPageConfigs
 * should be called before pages are built so row adapters receive the item states.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EmptyStateAdapter;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemState;
import au.com.welvavan.evie.Views.PaddedDividerDrawable;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class PagerAdapterBase extends PagerAdapter implements AbsListView.OnScrollListener, HeaderHeightListener
{
    private int headerHeight = 0;
    boolean animatePages = true;
    AppConfig strings;
    Context context;
    PageTemplate template;

    /**
     * One entry per page; getCount, titles and row contents all index this list by page position.
     */
    ArrayList<ContentItem> items;
    protected HashMap<Integer, ItemState> pageConfigs;
    /**
     * Holds only lists created while headerHeight was still 0; set to null once the height
     * arrives.
     */
    private ArrayList<ListView> listViews;

    public PagerAdapterBase(Context ctx, PageTemplate template, ArrayList<ContentItem> items)
    {
        this.items = items;
        context = ctx;
        this.template = template;
        strings = AppConfig.getInstance(context);
    }

    public abstract void onItemSelected(int listId, int itemId);
    public abstract void onPageScrolled(int headerHeight, int position);

    @Override
    public boolean isViewFromObject(View view, Object o)
    {
        return view == o;
    }

    @Override
    public int getCount()
    {
        return items.size();
    }

    @Override
    public void destroyItem(View container, int position, Object object)
    {
        ((ViewPager)container).removeView((View)object);
    }

    @Override
    public Object instantiateItem(View container, int position)
    {
        ListView lv = new ListView(context);
        lv.setDrawSelectorOnTop(true);
        lv.setOnScrollListener(this);
        // The tag carries the page index back to onScroll.
        lv.setTag(position);
        View filler = new View(context);
        filler.setLayoutParams(new ListView.LayoutParams(ListView.LayoutParams.MATCH_PARENT, headerHeight));
        lv.addHeaderView(filler);

        // A page with no children gets EmptyStateAdapter on a white background with no divider and
        // no click listener.
        if (items.get(position).children.size() == 0) {
            ListAdapter la = new EmptyStateAdapter();
            lv.setAdapter(la);
            ((ViewPager)container).addView(lv, 0);
            lv.setDivider(null);
            lv.setBackgroundResource(0);
            lv.setBackgroundColor(Color.WHITE);
        } else {
            // Dividers are 1 dp high, drawn by PaddedDividerDrawable built with 92 dp.
            lv.setDivider(new PaddedDividerDrawable(AppUtils.dpToPx(92, context)));
            lv.setDividerHeight(AppUtils.dpToPx(1, context));
            EntryListAdapter adapter = new EntryListAdapter(context, template, items.get(position).children);
            adapter.setItemStates(pageConfigs);
            lv.setAdapter(adapter);
            lv.setOnItemClickListener(new PageItemClickListener(this, position));
            ((ViewPager)container).addView(lv, 0);
        }

        if (headerHeight == 0) {
            if (listViews == null) {
                listViews = new ArrayList<ListView>();
            }
            listViews.add(lv);
        }

        // Only the first page built gets the layout animation; this class never resets the flag.
        if (animatePages) {
            lv.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.table_layout));
            animatePages = false;
        }

        return lv;
    }

    public void setPageConfigs(HashMap<Integer, ItemState> configs)
    {
        pageConfigs = configs;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
        return strings.getString(items.get(position).getTemplateId(), items.get(position).getModuleId(), 1);
    }

    @Override
    public void onHeaderHeightChanged(int height)
    {
        headerHeight = height;
        if (listViews != null) {
            Iterator<ListView> iter = listViews.iterator();
            while (iter.hasNext()) {
                ListView theList = iter.next();
                // Child 0 is taken as the filler header of each remembered list.
                View filler = theList.getChildAt(0);
                ViewGroup.LayoutParams params = filler.getLayoutParams();
                params.height = headerHeight;
                filler.setLayoutParams(params);
            }
            // After one resize the list is dropped, so later pages read headerHeight directly when
            // built.
            listViews.clear();
            listViews = null;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        if (view.getChildCount() == 0) return;

        int y;
        // Once the filler is out of view the header is reported fully scrolled off; otherwise the
        // filler's top gives the offset. With headerHeight 200 and the list moved up 50 px, child
        // 0's top is -50 and onPageScrolled(-50, page) is called; past the filler it is -200.
        if (firstVisibleItem > 0) {
            y = -headerHeight;
        } else {
            y = view.getChildAt(0).getTop();
        }
        onPageScrolled(y, (Integer)view.getTag());
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {
        //not gonna do anything
    }


}

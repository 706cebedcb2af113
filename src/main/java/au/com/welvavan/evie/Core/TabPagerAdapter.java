/*
 * Builds one ListView per tab, each topped by a blank header view whose height follows the page
 * header, and passes clicks and scroll offsets to a subclass. Lists created while the header
 * height is still unknown are kept in listViews. onHeaderHeightChanged then resizes their header
 * views and drops the list, so lists created afterwards take the stored height directly. Only the
 * first list instantiated gets the layout animation.
 */
package au.com.welvavan.evie.Core;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ListView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ListWithTitle;
import au.com.welvavan.evie.Views.PaddedDividerDrawable;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;

/**
 * Manages a view pager of list views with header padding. Item clicks and scroll positions are handled in a subclass
 */
public abstract class TabPagerAdapter extends PagerAdapter implements AbsListView.OnScrollListener, HeaderHeightListener
{

    boolean firstLoad = true;
    ArrayList<ListWithTitle> tabs;
    PageTemplate listener;
    Context context;
    AppConfig settings;
    /**
     * 0 until onHeaderHeightChanged runs; onScroll also uses it as the offset of a header that has
     * scrolled fully away.
     */
    private int headerHeight;
    private ArrayList<ListView> listViews;

    public TabPagerAdapter(Context ctx, PageTemplate pageTemplate, ArrayList<ListWithTitle> content)
    {
        headerHeight = 0;
        tabs = content;
        context = ctx;
        listener = pageTemplate;
        settings = AppConfig.getInstance(ctx);
    }

    @Override
    public Object instantiateItem(View view, int i)
    {
        ListView listView = new ListView(context);
        listView.setDivider(new PaddedDividerDrawable(AppUtils.dpToPx(92, context)));
        listView.setDividerHeight(AppUtils.dpToPx(1, context));
        listView.setBackgroundColor(-1);
        listView.setCacheColorHint(0);
        listView.setDrawSelectorOnTop(true);
        listView.setOnScrollListener(this);
        // The tag holds the tab index, so onScroll can report which tab scrolled.
        listView.setTag(Integer.valueOf(i));
        View headerPadding = new View(context);
        // Uses the current headerHeight, which is 0 if no height has arrived yet.
        headerPadding.setLayoutParams(new android.widget.AbsListView.LayoutParams(android.widget.AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
        listView.addHeaderView(headerPadding);
        listView.setAdapter(new EntryListAdapter(context, listener, (tabs.get(i)).items));
        listView.setOnItemClickListener(new TabItemClickListener(this, i));
        ((ViewPager)view).addView(listView, 0);
        // Lists built while the height is 0 get a zero-high header, so they are kept to be resized
        // later.
        if (headerHeight == 0)
        {
            if (listViews == null)
            {
                listViews = new ArrayList<ListView>();
            }
            listViews.add(listView);
        }
        if (firstLoad)
        {
            listView.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(context, R.anim.table_layout));
            firstLoad = false;
        }
        return listView;
    }

    @Override
    public void onHeaderHeightChanged(int i)
    {
        headerHeight = i;
        if (listViews != null)
        {
            for (ListView listView : listViews)
            {
                // Child 0 is taken to be the header padding view added in instantiateItem.
                View onelinerTitleView = listView.getChildAt(0);
                android.view.ViewGroup.LayoutParams layoutParams = onelinerTitleView.getLayoutParams();
                layoutParams.height = i;
                onelinerTitleView.setLayoutParams(layoutParams);
            }

            // After this, listViews is rebuilt only if a list is created while headerHeight is 0,
            // so later height changes do not resize existing headers.
            listViews.clear();
            listViews = null;
        }
    }

    public abstract void onItemClicked(int id, int action);

    public abstract void onListScrolled(int headerTopPos, int position);

    @Override
    public void destroyItem(View container, int i, Object view)
    {
        ((ViewPager)container).removeView((View)view);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj)
    {
        // Each page object is the ListView that instantiateItem returned.
        return view == obj;
    }

    @Override
    public int getCount()
    {
        return tabs.size();
    }

    @Override
    public CharSequence getPageTitle(int i)
    {
        return tabs.get(i).title;
    }

    public void onScrollStateChanged(AbsListView absListView, int i)
    {
    }

    public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        // A list with no laid-out children has nothing to measure yet.
        if (absListView.getChildCount() == 0)
        {
            return;
        }
        View onelinerTitleView = absListView.getChildAt(0);
        int headerTopPos = 0;
        // With headerHeight 200 and row 2 first visible, -200 is reported; at the top the header
        // view's real top is used, such as -50 after a 50 px scroll.
        if (firstVisibleItem > 0)
        {
            headerTopPos = -headerHeight;
        } else
        {
            headerTopPos = onelinerTitleView.getTop();
        }
        // The second argument is the tab index from the tag, not a row position.
        onListScrolled(headerTopPos, ((Integer)absListView.getTag()).intValue());
    }

}

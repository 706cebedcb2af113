package au.com.welvavan.evie.Core.Page;

import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import au.com.welvavan.evie.Core.Base.ActionHandler;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.PageGroup;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.SectionListAdapter;
import au.com.welvavan.evie.Widgets.StickyListView;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;

/**
 * Lists section pages; items is loaded off the main thread and drawn back on it.
 */
public class SessionListFragment extends ActionHandler {
    ArrayList<PageGroup> items;

    private StickyListView listView;

    @Override
    public void C() {
        super.C();

        // The first load comes from setupContent, so resume reloads only once items exist.
        if (items != null)
            loadData();

        EvieLog.logIfNotEmpty("On Resume");
    }

    @Override
    protected void setDefaultTitle() {
        setTitle(AppConfig.getInstance(q()).getModuleString(51));
    }

    private void loadData() {
        EvieLog.logIfNotEmpty("Loading data");
        // Loading runs on a new thread per call; results return through the main looper.
        new Thread(new DataLoadRunnable(this)).start();
    }

    @Override
    protected void setupHeaderView(RelativeLayout container, ScalableImageView headerView, int imageResId) {
        initHeaderView(container, headerView, imageResId, null);
    }

    @Override
    public void setupContent(RelativeLayout parent) {
        RelativeLayout.LayoutParams params;

        AppConfig.getInstance(q());

        listView = new StickyListView(q());
        listView.setAreHeadersSticky(true);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, headerViewId);

        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setCacheColorHint(0);

        if (footerViewId > 0)
            params.addRule(RelativeLayout.ABOVE, footerViewId);
        else
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        listView.setLayoutParams(params);
        listView.setDivider(s().getDrawable(R.drawable.list_seperator_inset_short));
        listView.setDividerHeight(AppUtils.dpToPx(4, q()));
        parent.addView(listView);

        loadData();
    }

    /**
     * A true update reuses the current SectionListAdapter, so the first load must pass false.
     */
    private void refreshList(boolean update) {
        if (items != null && items.size() != 0) {
            listView.setVisibility(View.VISIBLE);
            if (update) {
                EvieLog.logIfNotEmpty("Updated");
                ((SectionListAdapter)listView.getAdapter()).setSections(items);
            } else {
                listView.setAdapter(new SectionListAdapter(q(), items));
                listView.setOnItemClickListener(new ListItemClickListener(this));
            }
        } else {
            showEmptyView((ViewGroup)rootView);
            listView.setVisibility(View.GONE);
        }
    }
}

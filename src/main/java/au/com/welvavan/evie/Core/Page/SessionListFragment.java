/*
 * Shows grouped pages as a sticky-header list below the header and above the footer. Data loads on
 * a background thread through DataLoadRunnable: the first load starts when the layout is created,
 * and each later resume loads again. refreshList then either builds the adapter and click handler
 * or hands new sections to the existing adapter. When there is nothing to show, the list is hidden
 * and the no-content view is shown.
 */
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

public class SessionListFragment extends ActionHandler {
    /**
     * Written by DataLoadRunnable on its worker thread. It stays null until the first load
     * finishes.
     */
    ArrayList<PageGroup> items;

    private StickyListView listView;

    @Override
    public void onResume() {
        super.onResume();

        // Before the first load has finished, items is null, so the resume does not start a second
        // load alongside the one from onLayoutCreated.
        if (items != null)
            loadData();

        EvieLog.logIfNotEmpty("On Resume");
    }

    @Override
    protected void setupTitle() {
        setTitle(AppConfig.getInstance(getActivity()).getModuleString(51));
    }

    private void loadData() {
        EvieLog.logIfNotEmpty("Loading data");
        new Thread(new DataLoadRunnable(this)).start();
    }

    @Override
    protected void setupHeader(RelativeLayout container, ScalableImageView headerView, int imageResId) {
        bindCategoryWithLabel(container, headerView, imageResId, null);
    }

    @Override
    public void onLayoutCreated(RelativeLayout parent) {
        RelativeLayout.LayoutParams params;

        AppConfig.getInstance(getActivity());

        listView = new StickyListView(getActivity());
        listView.setAreHeadersSticky(true);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.BELOW, headerId);

        listView.setBackgroundColor(0xFFFFFFFF);
        listView.setCacheColorHint(0);

        // With a footer, the list stops above it. Otherwise it fills down to the parent's bottom.
        if (footerId > 0)
            params.addRule(RelativeLayout.ABOVE, footerId);
        else
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        listView.setLayoutParams(params);
        listView.setDivider(getResources().getDrawable(R.drawable.list_seperator_inset_short));
        listView.setDividerHeight(AppUtils.dpToPx(4, getActivity()));
        parent.addView(listView);

        // Starts the first load once the list exists, because refreshList needs listView.
        loadData();
    }

    void refreshList(boolean update) {
        // Both null and zero-size lists take the no-content branch.
        if (items != null && items.size() != 0) {
            listView.setVisibility(View.VISIBLE);
            // An update keeps the current adapter and scroll position and only swaps its sections.
            // A first load creates the adapter and the click listener.
            if (update) {
                EvieLog.logIfNotEmpty("Updated");
                ((SectionListAdapter)listView.getAdapter()).setSections(items);
            } else {
                listView.setAdapter(new SectionListAdapter(getActivity(), items));
                listView.setOnItemClickListener(new ListItemClickListener(this));
            }
        } else {
            showNoContent(rootLayout);
            listView.setVisibility(View.GONE);
        }
    }
}

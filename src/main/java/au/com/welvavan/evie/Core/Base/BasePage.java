package au.com.welvavan.evie.Core.Base;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Core.ActionClickListener2;
import au.com.welvavan.evie.Core.PageItemData;
import au.com.welvavan.evie.Core.SectionContentBuilder;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ItemClickListener;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.rodean.R;

/**
 * Standard native page: header image and title bar, then a scrolling contentLayout column that
 * the build hook fills, usually through a SectionContentBuilder.
 */
public abstract class BasePage extends ActionHandler {

    public LinearLayout contentLayout;
    public ScrollView scrollView;
    public float scrollOffset;
    public Fragment parentFragment;
    public boolean animateLayout = true;
    public ViewGroup notesView;
    public ViewGroup favouritesView;
    public View shareView;
    public ViewGroup actionButton;
    /**
     * Views keyed by the id their click reports.
     */
    private final SparseArray<View> registeredViews = new SparseArray<>();

    @Override
    protected View createView(LayoutInflater inflater) {
        // The column exists before the header is built, so a page may put its header in it.
        contentLayout = new LinearLayout(getActivity());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        return super.createView(inflater);
    }

    @Override
    public void onLayoutCreated(RelativeLayout layout) {
        prepareLayout(layout);
    }

    /**
     * Puts the content column, in its scroll view, below the header.
     */
    protected void prepareLayout(RelativeLayout layout) {
        scrollView = new ScrollView(getActivity());
        // The column wraps its content, so the scroll view scrolls once it outgrows the area below
        // the header.
        scrollView.addView(contentLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(scrollView, contentParams(RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    public void resetContent() {
        contentLayout.removeAllViews();
    }

    @Override
    public void onResume() {
        // Runs before super.onResume, so this preparation comes ahead of any refresh it triggers.
        onBeforeRefresh();
        super.onResume();
    }

    protected void onBeforeRefresh() {
    }

    protected boolean usesCustomLayout() {
        return false;
    }

    protected boolean isReadOnly() {
        return false;
    }

    protected boolean hasScrollContent() {
        return false;
    }

    /**
     * Action bar under the header: when the layout has notes (notesType), its notes button is the
     * actionButton that opens the item's note; else none.
     */
    public View createActionBar() {
        // No template, or a notesType of 0, means no bar.
        if (template == null || template.notesType == 0) {
            return null;
        }
        ViewGroup bar = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.action_bar, null);
        // Only the notes button stays in the bar.
        bar.removeView(bar.findViewById(R.id.action_bar_favourites));
        bar.removeView(bar.findViewById(R.id.action_bar_tracking));
        bar.removeView(bar.findViewById(R.id.action_bar_comments));
        ((TextView) bar.findViewById(R.id.action_bar_notes_text)).setText(AppConfig.getInstance(getActivity()).getModuleString(14));
        actionButton = (ViewGroup) bar.findViewById(R.id.action_bar_notes);
        actionButton.setOnClickListener(new NotesClickListener(this));
        return bar;
    }

    public void onPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * The view shown above the content blocks: the page's action bar, if it has one.
     */
    public View getHeaderView() {
        return createActionBar();
    }

    public void registerView(int id, ViewGroup view) {
        registeredViews.put(id, view);
        // A second view under the same id replaces the first in the lookup. The click listener
        // reports the id.
        view.setOnClickListener(new ItemClickListener(this, id));
    }

    public View getRegisteredView(int id) {
        return registeredViews.get(id);
    }

    public void addFallbackView(ViewGroup parent) {
        showNoContent(parent);
    }

    /**
     * The item's body (string 5), as content markup.
     */
    public void addContentBody(SectionContentBuilder builder, LayoutInflater inflater, AppConfig config, ContentItem item) {
        builder.parseContent(this, config.getString(item, 5));
    }

    public void addListHeader(SectionContentBuilder builder, PageItemData element, LayoutInflater inflater, ContentItem item) {
        builder.addUppercaseHeading(config(item, element), true, false);
    }

    /**
     * A social link: the element's string is the address, opened in the browser.
     */
    public void addSocialItem(SectionContentBuilder builder, LayoutInflater inflater, PageItemData element, AppConfig config, ContentItem item) {
        String url = config(item, element);
        builder.addDefaultButton(inflater, url, null, "bi_5.png", new ActionClickListener2(this, 4, url));
    }

    /**
     * The item's table: lines of "label,value" in string 6.
     */
    public void addTable(SectionContentBuilder builder, AppConfig config, LayoutInflater inflater, ContentItem item) {
        // Lines without a comma are skipped. Only the first comma splits, so "Fee,1,200" gives the
        // label "Fee" and the value "1,200".
        for (String line : config.getString(item, 6).split("\n")) {
            String[] cells = line.split(",", 2);
            if (cells.length == 2) {
                builder.addTwoLineItem(inflater, cells[0], cells[1], null, null);
            }
        }
    }

    public void addIframe(SectionContentBuilder builder, PageItemData element, AppConfig config, LayoutInflater inflater, ContentItem item) {
        WebView frame = new WebView(getActivity());
        frame.getSettings().setJavaScriptEnabled(true);
        // Fixed 250 dp height, since the frame's content height is not measured.
        frame.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(250, getActivity())));
        frame.loadUrl(config(item, element));
        builder.addContentView(frame);
    }

    public void addBlockquote(SectionContentBuilder builder, PageItemData element, AppConfig config, LayoutInflater inflater, ContentItem item) {
        builder.addQuote(config(item, element));
    }

    private String config(ContentItem item, PageItemData element) {
        return AppConfig.getInstance(getActivity()).getString(item, element.key);
    }
}

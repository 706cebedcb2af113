package au.com.welvavan.evie.Core.Base;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.Listeners.ScrollListener;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemHost;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Views.ParallaxHeader;
import au.com.welvavan.evie.Views.ScrollingWebView;
import au.com.welvavan.rodean.R;

/**
 * Base of every page pushed on the host's stack. It holds the page's template, module and stack
 * level, builds the frame (header image, title bar, then the content area handed to
 * onLayoutCreated) and opens other pages through PageRouter one level deeper.
 */
public abstract class ActionHandler extends Fragment implements ItemHost {

    public PageTemplate template;
    public int moduleId;
    public int pageLevel;
    public int sectionIndex;
    public ArrayList<ContentItem> items;
    public boolean initialising = true;

    public RelativeLayout rootLayout;
    public LinearLayout headerLayout;
    public ParallaxHeader parallaxHeader;
    public View headerImage;
    /**
     * Id of the lowest header view built so far. At 0, contentParams adds no BELOW rule, so
     * content starts at the top.
     */
    public int headerId;
    /**
     * Only a positive id makes contentParams anchor content above the footer.
     */
    public int footerId;
    public int bannerViewId;
    public int headerHeight;

    TextView titleView;
    LinearLayout subtitleLayout;
    View loadingView;
    /**
     * False until the first onResume after each view build.
     */
    private boolean refreshPending;

    public void setLayout(PageTemplate template, int moduleId) {
        setPageData(template, moduleId);
    }

    protected void setPageData(PageTemplate template, int moduleId) {
        this.template = template;
        this.moduleId = moduleId;
    }

    /**
     * Called by pages that preload once their template and module are known; nothing by default.
     */
    protected void loadAllPageData(int templateId, int moduleId) {
    }

    public void setStackLevel(int level) {
        this.pageLevel = level;
    }

    public void setModuleId(int moduleId) {
        this.moduleId = moduleId;
    }

    public void setSectionIndex(int index) {
        this.sectionIndex = index;
    }

    @Override
    public int getTemplateId() {
        // 0 stands for no template and is passed on as such to the repository lookups.
        return template == null ? 0 : template.templateId;
    }

    @Override
    public int getModuleId() {
        return moduleId;
    }

    public HostActivity getNavigator() {
        return (HostActivity) getActivity();
    }

    /**
     * Opens the target one level deeper than this page.
     */
    public void handleAction(int templateId, int moduleId, Object data) {
        // This page's own level is passed, which places the new page one level deeper.
        PageRouter.openTemplate(getActivity(), getNavigator(), templateId, moduleId, data, pageLevel, 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reset on every view build, so a view rebuilt on return from the back stack does not also
        // refresh on its first resume.
        refreshPending = false;
        View view = createView(inflater);
        // setupTitle needs titleView from createHeader, so it runs after the build and only when
        // the header exists.
        if (showsHeader()) {
            setupTitle();
        }
        return view;
    }

    /**
     * Builds the frame: header (when shown), then the build hook fills the root layout.
     */
    protected View createView(LayoutInflater inflater) {
        rootLayout = new RelativeLayout(getActivity());
        rootLayout.setBackgroundColor(Color.WHITE);
        if (showsHeader()) {
            initViews();
        }
        // The items are there before the build hook runs (DatePageFragment's calendar builds from them).
        loadPageData();
        onLayoutCreated(rootLayout);
        return rootLayout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows the build, so only later ones refresh.
        if (refreshPending) {
            refreshPage();
        }
        refreshPending = true;
    }

    protected boolean showsHeader() {
        // Without a template the header is shown; otherwise the template's fullPage flag decides.
        return template == null || template.fullPage;
    }

    protected boolean showsPageIndicator() {
        return false;
    }

    /**
     * Default header: the page image when the template has a header type, then the title bar.
     */
    protected void initViews() {
        // A headerType of 0 or below adds no image, but the title bar still follows.
        if (template != null && template.headerType > 0) {
            ScalableImageView image = new ScalableImageView(getActivity());
            // A generated id lets the title bar anchor BELOW the image.
            image.setId(View.generateViewId());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            rootLayout.addView(image, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
            headerImage = image;
            parallaxHeader = image;
            headerId = image.getId();
            setupHeader(rootLayout, image, template.headerType);
        }
        createHeader();
    }

    /**
     * Builds the title bar below headerId and makes it the new headerId.
     */
    protected void createHeader() {
        AppConfig config = AppConfig.getInstance(getActivity());
        int padding = AppUtils.dpToPx(10, getActivity());
        headerLayout = new LinearLayout(getActivity());
        headerLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.setId(View.generateViewId());
        headerLayout.setBackgroundColor(config.getColor(8));
        headerLayout.setPadding(padding, padding, padding, padding);
        titleView = new TextView(getActivity());
        titleView.setTextColor(config.getColor(9));
        titleView.setTextSize(20);
        headerLayout.addView(titleView);
        subtitleLayout = new LinearLayout(getActivity());
        subtitleLayout.setOrientation(LinearLayout.VERTICAL);
        headerLayout.addView(subtitleLayout);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A headerId of 0 means no image was added, so the bar sits at the top.
        if (headerId != 0) {
            params.addRule(RelativeLayout.BELOW, headerId);
        }
        rootLayout.addView(headerLayout, params);
        // From here on, contentParams places content below the title bar instead of the image, so
        // this must run after the image is added.
        headerId = headerLayout.getId();
    }

    /**
     * Header hook: fills the header image; by default with the page's own image.
     */
    protected void setupHeader(RelativeLayout header, ScalableImageView image, int headerType) {
        bindCategoryWithLabel(header, image, headerType, null);
    }

    /**
     * The default header image with an optional caption along its bottom edge.
     */
    protected void bindCategoryWithLabel(RelativeLayout header, ScalableImageView image, int headerType, String label) {
        // Set before the image loads, so the view sizes itself by the configured ratio.
        image.aspectRatio = AppConfig.getInstance(getActivity()).getAspectRatio();
        String url = PageRepository.getHeaderImagePath(getActivity(), getTemplateId(), getModuleId());
        // Paths of three characters or fewer mean no image of its own.
        if (url != null && url.length() > 3) {
            // The placeholder shows while the download runs.
            Picasso.get().load(ApiEndpoints.imagesUrl + url).placeholder(R.drawable.header_generic_2).into(image);
        } else {
            image.setImageResource(R.drawable.header_generic_2);
        }
        // A null or empty label adds no caption.
        if (!TextUtils.isEmpty(label)) {
            TextView caption = new TextView(getActivity());
            int padding = AppUtils.dpToPx(10, getActivity());
            caption.setPadding(padding, padding, padding, padding);
            caption.setTextColor(Color.WHITE);
            caption.setShadowLayer(2, 1, 1, Color.BLACK);
            caption.setText(label);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.ALIGN_BOTTOM, image.getId());
            header.addView(caption, params);
        }
    }

    /**
     * Title hook; by default the page's string 1.
     */
    protected void setupTitle() {
        setTitle(AppConfig.getInstance(getActivity()).getString(this, 1));
    }

    public void setTitle(String title) {
        // titleView is null on pages without a header, and the title is then dropped.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    /**
     * The title with one smaller line under it per entry.
     */
    public void setHeaderLines(String title, String[] lines) {
        setTitle(title);
        // Without a header there is nowhere to put the lines, so none are added.
        if (subtitleLayout == null) {
            return;
        }
        // Earlier lines are cleared first, so repeated calls replace the lines rather than append
        // to them.
        subtitleLayout.removeAllViews();
        for (String line : lines) {
            TextView lineView = new TextView(getActivity());
            lineView.setTextColor(titleView.getCurrentTextColor());
            lineView.setText(line);
            subtitleLayout.addView(lineView);
        }
    }

    /**
     * Build hook: fills the page's content area.
     */
    public void onLayoutCreated(RelativeLayout contentLayout) {
    }

    protected void loadPageData() {
        loadItems();
    }

    /**
     * The page's child items: the children of its template and module of the layout's child template.
     */
    protected void loadItems() {
        // With no template, 0 is used for both the template and the child template.
        items = PageRepository.loadItems(getActivity(), getTemplateId(), moduleId, template == null ? 0 : template.childTemplateId);
    }

    protected void refreshPage() {
    }

    /**
     * Params for a block that fills the content area below the header.
     */
    protected RelativeLayout.LayoutParams contentParams(int height) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height);
        if (headerId != 0) {
            params.addRule(RelativeLayout.BELOW, headerId);
        }
        // Only a positive footerId adds the ABOVE rule.
        if (footerId > 0) {
            params.addRule(RelativeLayout.ABOVE, footerId);
        }
        return params;
    }

    public void showLoading() {
        showLoading(null);
    }

    /**
     * A spinner, with the message under it when given, over the content area.
     */
    public void showLoading(String message) {
        // Keeps a single spinner: any earlier one is removed first.
        hideLoading();
        LinearLayout loading = new LinearLayout(getActivity());
        loading.setOrientation(LinearLayout.VERTICAL);
        loading.setGravity(Gravity.CENTER);
        loading.addView(new ProgressBar(getActivity()));
        if (message != null) {
            TextView text = new TextView(getActivity());
            text.setText(message);
            loading.addView(text);
        }
        loadingView = loading;
        // Before the view exists, the spinner is only remembered; hideLoading still clears it.
        if (rootLayout != null) {
            rootLayout.addView(loading, contentParams(RelativeLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void hideLoading() {
        // Removed from whichever parent holds it, so a spinner placed elsewhere is also cleared.
        if (loadingView != null && loadingView.getParent() != null) {
            ((ViewGroup) loadingView.getParent()).removeView(loadingView);
        }
        loadingView = null;
    }

    /**
     * Shows an icon and a message in parent, or over the page's content area when parent is null.
     */
    public RelativeLayout showMessage(ViewGroup parent, String message, int iconRes) {
        // A message replaces any spinner.
        hideLoading();
        RelativeLayout block = new RelativeLayout(getActivity());
        LinearLayout column = new LinearLayout(getActivity());
        column.setOrientation(LinearLayout.VERTICAL);
        column.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = AppUtils.dpToPx(16, getActivity());
        column.setPadding(padding, padding, padding, padding);
        ImageView icon = new ImageView(getActivity());
        icon.setImageResource(iconRes);
        column.addView(icon);
        TextView text = new TextView(getActivity());
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setText(message);
        column.addView(text);
        RelativeLayout.LayoutParams columnParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        columnParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        block.addView(column, columnParams);
        if (parent == null) {
            parent = rootLayout;
        }
        // RelativeLayout parents get the below-header and above-footer rules. Other groups get the
        // block at full width. With both parent and rootLayout null, the block is returned
        // unattached.
        if (parent instanceof RelativeLayout) {
            parent.addView(block, contentParams(RelativeLayout.LayoutParams.MATCH_PARENT));
        } else if (parent != null) {
            parent.addView(block, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return block;
    }

    /**
     * The standard no-content block.
     */
    public void showNoContent(ViewGroup parent) {
        showMessage(parent, AppConfig.getInstance(getActivity()).getModuleString(EvieLog.NO_DATA_MESSAGE), R.drawable.no_data);
    }

    public void attachWebView(WebView webView, ScrollListener listener) {
        // Only a ScrollingWebView takes a listener; other web views and a null listener are
        // ignored.
        if (listener != null && webView instanceof ScrollingWebView) {
            ((ScrollingWebView) webView).setScrollingListener(listener);
        }
    }

    public void onWebPageStarted() {
        showLoading();
    }

    public void onWebPageFinished() {
        hideLoading();
    }

    public void onWebPageError() {
        hideLoading();
    }

    /**
     * True when the page uses the touch itself, so the host's stack does not swipe.
     */
    public boolean consumesSwipe(MotionEvent event) {
        return false;
    }

    public void beforeHide() {
    }

    public void beforeShow() {
    }

    public void pauseContent() {
    }

    public void resumeContent() {
    }

    public void onRemovedFromStack() {
    }

    public void onReturnedToTop() {
        // Returning to the top redraws the page, just as a later resume does.
        refreshPage();
    }
}

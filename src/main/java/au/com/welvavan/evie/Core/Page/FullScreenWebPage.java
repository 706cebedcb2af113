/*
 * Shows a URL from config full screen with no header: it hides the system bars, can force an
 * orientation, and overlays a tinted back arrow that closes the activity. onLayoutCreated reads
 * the URL, colour, arrow corner and orientation from config keys 2, 4, 3 and 5 around the
 * superclass layout. createView builds the root, runs the layout, shows a toast naming the swipe
 * direction, and registers ArrowSlidePreDrawListener to push the arrow off screen before the first
 * draw. A swipe away from the arrow's edge slides it into view and a swipe toward that edge slides
 * it back off. onStop restores windowed mode and portrait orientation.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Locale;

import au.com.welvavan.evie.Core.Base.BaseHeaderFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.PageListener;
import au.com.welvavan.rodean.R;

public class FullScreenWebPage extends BaseHeaderFragment {

    /**
     * Codes for the arrow corner, read from config key 3 and applied by the switch in
     * onLayoutCreated: 0 is top left, 1 top right, 2 bottom left and 3 bottom right.
     */
    private final int defaultPosition = 0;
    private final int positionLeftTop = 1;
    private final int positionLeftBottom = 2;
    private final int positionRightBottom = 3;
    LinearLayout backArrow;
    PageListener listener;
    /**
     * Which side the arrow sits on; it sets the sign of every slide offset and decides which swipe
     * shows or hides the arrow.
     */
    boolean arrowOnLeft;
    /**
     * True while the arrow is slid onto the screen. It starts false because the pre-draw listener
     * has pushed the arrow off, and each slide method runs only from the opposite state, so
     * repeated swipes never stack offsets.
     */
    private boolean arrowHidden = false;
    private AppConfig strings;
    private String url;

    public FullScreenWebPage() {
        arrowOnLeft = true;
    }

    /**
     * Slides the arrow back past its edge over 300 ms and clears the flag. Example: a 100 px wide
     * left arrow, with 16dp at 32 px, moves by -132 px.
     */
    private void slideArrowOut() {
        if (!arrowHidden) {
            return;
        }
        int direction = arrowOnLeft ? -1 : 1;
        backArrow.animate()
                .translationXBy(direction * (backArrow.getWidth() + AppUtils.dpToPx(16, getActivity())))
                .setDuration(300)
                .start();
        arrowHidden = false;
    }

    /**
     * Moves the arrow inward by the same distance the pre-draw listener pushed it out, returning
     * it to its laid-out spot over 300 ms.
     */
    private void slideArrowIn() {
        if (arrowHidden) {
            return;
        }
        int direction = arrowOnLeft ? 1 : -1;
        backArrow.animate()
                .translationXBy(direction * (backArrow.getWidth() + AppUtils.dpToPx(16, getActivity())))
                .setDuration(300)
                .start();
        arrowHidden = true;
    }

    @Override
    public void onStop() {
        // Clears the fullscreen flag and forces portrait when the page stops, undoing
        // onLayoutCreated; an orientation chosen there is not restored afterwards.
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getActivity().getWindow().setAttributes(attrs);
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onStop();
    }

    @Override
    protected void onWebViewCreated(WebView webView) {
        super.onWebViewCreated(webView);
    }

    @Override
    public void onLayoutCreated(RelativeLayout contentLayout) {
        // Window fullscreen and immersive flags are set before the superclass builds the layout;
        // sticky immersive is added only on API 19 and up, where that flag exists.
        WindowManager.LayoutParams attrs = getActivity().getWindow().getAttributes();
        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
        getActivity().getWindow().setAttributes(attrs);
        int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_FULLSCREEN;
        if (AppUtils.isApiAtLeast19()) {
            flags |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }
        getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);

        strings = AppConfig.getInstance(getActivity());
        url  = strings.getString(getTemplateId(), getModuleId(), 2);
        super.onLayoutCreated(contentLayout);

        String colorString = strings.getString(getTemplateId(), getModuleId(), 4);

        // Config colours may lack a leading '#', which Color.parseColor requires; for example
        // "ff0000" becomes "#ff0000". An unparsable value makes parseColor throw
        // IllegalArgumentException.
        if (!colorString.startsWith("#")) {
            colorString = "#" + colorString;
        }

        int tintColor = Color.parseColor(colorString);
        int position = strings.getInt(getTemplateId(), getModuleId(), 3);

        backArrow = (LinearLayout)getLayoutInflater().inflate(R.layout.full_screen_webview_back_arrow, contentLayout, false);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        // A code outside 0 to 3 adds no alignment rules, so the arrow sits at the layout's default
        // top left and arrowOnLeft keeps its earlier value.
        switch (position) {
            case positionLeftTop:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                arrowOnLeft = false;
                break;
            case positionLeftBottom:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                arrowOnLeft = true;
                break;
            case positionRightBottom:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                arrowOnLeft = false;
                break;
            case defaultPosition:
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                arrowOnLeft = true;
                break;
        }

        final TextView backButtonText = (TextView)backArrow.findViewById(R.id.full_screen_back_text);
        final ImageView backButtonArrow = (ImageView)backArrow.findViewById(R.id.full_screen_back_arrow);
        backButtonText.setText(strings.getModuleString(4230));

        backButtonText.setTextColor(tintColor);
        backButtonArrow.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        backArrow.setLayoutParams(layoutParams);
        contentLayout.addView(backArrow);

        backArrow.setOnClickListener(new ArrowClickListener(this));

        strings = AppConfig.getInstance(getActivity());
        // Orientation code 0 follows the sensor in any direction, 1 uses sensor landscape and 2
        // locks portrait; other values leave the current request unchanged.
        int orientation = strings.getInt(getTemplateId(), getModuleId(), 5);

        switch(orientation) {
            case 0:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
                break;
            case 1:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case 2:
                getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }

        listener = new FullScreenPageListener(this, getActivity());
    }

    @Override
    protected boolean showsHeader() {
        return false;
    }

    @Override
    public void onSwipeLeft() {
        super.onSwipeLeft();
        if (!arrowOnLeft) {
            slideArrowIn();
        } else {
            slideArrowOut();
        }
    }

    @Override
    public void onSwipeRight() {
        super.onSwipeRight();
        if (arrowOnLeft) {
            slideArrowIn();
        } else {
            slideArrowOut();
        }
    }

    @Override
    protected View createView(LayoutInflater inflater) {
        mainLayout = new RelativeLayout(getActivity());
        mainLayout.setTag("");

        mainLayout.setBackgroundColor(Color.WHITE);
        mainLayout.setId(R.id.def_main_content);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        mainLayout.setLayoutParams(layoutParams);
        // Layout runs synchronously here, so arrowOnLeft is already set from config when the toast
        // direction is chosen below.
        onLayoutCreated(mainLayout);
        finishLayout();

        String direction;

        if (arrowOnLeft) {
            direction = AppConfig.getInstance(getContext()).getModuleString(EvieLog.code323);
        } else {
            direction = AppConfig.getInstance(getContext()).getModuleString(EvieLog.code324);
        }

        String message = String.format(Locale.ENGLISH, "Swipe %s to show the return button", direction);
        Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

        // The arrow is pushed off screen at the first pre-draw, after measurement, because its
        // width is still zero before layout.
        mainLayout.getViewTreeObserver().addOnPreDrawListener(new ArrowSlidePreDrawListener(this));
        return mainLayout;
    }

    @Override
    public void loadContent() {
        // Relies on onLayoutCreated having already stored the URL from config key 2.
        webView.loadUrl(url);
    }

    @Override
    public void unloadContent() {
        //Intentionally blank
    }
}

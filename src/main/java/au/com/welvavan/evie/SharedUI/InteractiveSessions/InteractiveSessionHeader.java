/*
 * Builds a non-scrolling header for interactive sessions. The constructor inflates the header
 * layout, applies the given layout params and colours from AppConfig, and keeps the title and
 * subtitle views for setTitle and setSubtitle. As a ParallaxHeader it returns its root view and
 * height but ignores offsets.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Views.ParallaxHeader;
import au.com.welvavan.rodean.R;

public class InteractiveSessionHeader implements ParallaxHeader {

    private TextView titleView, subtitleView;
    private RelativeLayout root;

    public InteractiveSessionHeader(Context context, RelativeLayout.LayoutParams params) {
        AppConfig config = AppConfig.getInstance(context);

        // Set up the layout
        LayoutInflater li = LayoutInflater.from(context);
        // Inflated without a parent, so the layout params have to be set explicitly just below.
        root = (RelativeLayout)li.inflate(R.layout.interactive_standalone_header, null);
        root.setBackgroundColor(config.getColor(8));
        root.setLayoutParams(params);

        // Load a reference to the views
        ScalableImageView siv = (ScalableImageView)root.findViewById(R.id.sh_blur);
        siv.aspectRatio = 0.5625f;
        titleView = (TextView)root.findViewById(R.id.sh_title);
        subtitleView = (TextView)root.findViewById(R.id.sh_subtitle);
        titleView.setTextColor(config.getColor(9));
        subtitleView.setTextColor(config.getColor(9));
    }

    /* Render properties */

    @Override
    public View getView() {
        return root;
    }

    @Override
    public int getHeight() {
        // Reports the laid-out height, which is 0 until the view has been laid out.
        return root.getHeight();
    }

    @Override
    public void setParallaxOffset(int offset) {
        // no-op for interactive session
    }

    @Override
    public int getParallaxOffset() {
        return 0;
    }

    /* Public methods */

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }
}

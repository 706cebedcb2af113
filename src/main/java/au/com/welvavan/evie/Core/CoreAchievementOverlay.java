/*
 * Activity for a single achievement. onCreate takes the module id from the intent, fills the title
 * and message from AppConfig and loads the icon from the achievement icons URL with Picasso. A
 * layout listener sizes the icons and then calls startAnimationDelayed. A DismissRunnable is
 * posted one second after onCreate, and overlay taps close the screen only while dismissible is
 * true.
 */
package au.com.welvavan.evie.Core;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import au.com.welvavan.evie.Models.AlertModuleLauncher;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.rodean.R;

/**
 * Handles the achievement overlay notices when you unlock achievements
 */
public class CoreAchievementOverlay extends Activity
{
    ImageView iconView, iconBackground, iconStars;
    AppConfig settings;
    AlertModuleLauncher tracker;
    /**
     * Starts false, so taps on the overlay are ignored until something sets it.
     */
    boolean dismissible = false;

    final void startAnimationDelayed() {
        // The reveal runs 300 ms after the layout listener has sized the views.
        new Handler().postDelayed(new AchievementAnimationRunnable(this), 300L);
    }

    final boolean isTablet() {
        return getResources().getBoolean(R.bool.is_tablet);
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);

        setContentView(R.layout.activity_core_page_achievement_overlay);
        settings = AppConfig.getInstance(this);

        iconView = (ImageView)findViewById(R.id.achievement_icon);
        iconBackground = (ImageView)findViewById(R.id.achievement_icon_background);
        iconStars = (ImageView)findViewById(R.id.achievement_icon_background_stars);
        TextView titleView = (TextView)findViewById(R.id.achievement_title);
        TextView msgView = (TextView)findViewById(R.id.achievement_message);
        RelativeLayout overlay = (RelativeLayout)findViewById(R.id.achievement_overlay);
        overlay.setOnClickListener(new CoreAchievementOverlayClickListener(this));

        iconView.getViewTreeObserver().addOnGlobalLayoutListener(new AchievementLayoutListener(this));

        // Any failure in these lookups is logged, and the overlay stays up with whatever text and
        // image were already set.
        try {
            int id = getIntent().getIntExtra("moduleId", 0);
            // A missing extra reads as 0 and starts closing the screen; execution still continues
            // through the lines below.
            if (id == 0) {
                onBackPressed();
            }
            titleView.setText(settings.getModuleString(202));
            msgView.setText(settings.getString(236, id, 1));
            String iconPath = settings.getString(236, id, 6);
            Picasso.get().load(ApiEndpoints.achievementIconsUrl + iconPath).into(iconView);

        } catch (Exception e)
        {
            EvieLog.logMessage(e.getMessage());
        }

        // Posted whether or not the content above loaded.
        new Handler().postDelayed(new DismissRunnable(this), 1000L);
        tracker = new AlertModuleLauncher(this);
    }
}

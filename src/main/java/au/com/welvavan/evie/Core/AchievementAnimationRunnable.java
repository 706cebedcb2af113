/*
 * Runs the achievement reveal once startAnimationDelayed posts it. Each of the three icon layers
 * is made opaque and given its own animation: the base animation for the background and icon, and
 * the stars animation for the stars. The achievement sound then plays if a config flag allows it.
 */
package au.com.welvavan.evie.Core;

import android.media.MediaPlayer;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.rodean.R;

class AchievementAnimationRunnable implements Runnable {
    final CoreAchievementOverlay overlay;

    AchievementAnimationRunnable(CoreAchievementOverlay coreachievementoverlay) {
        overlay = coreachievementoverlay;
    }

    @Override
    public void run()
    {
    	overlay.iconBackground.setAlpha(1.0F);
    	overlay.iconView.setAlpha(1.0F);
    	overlay.iconStars.setAlpha(1.0F);
        // The background and icon load separate Animation instances from the same resource, so
        // each carries its own interpolator and timing state.
        Animation animation = AnimationUtils.loadAnimation(overlay.getBaseContext(), R.anim.achievement_base);
        animation.setInterpolator(new OvershootInterpolator(10F));
        Animation animation1 = AnimationUtils.loadAnimation(overlay.getBaseContext(), R.anim.achievement_base);
        animation1.setInterpolator(new OvershootInterpolator(10F));
        Animation animation2 = AnimationUtils.loadAnimation(overlay.getBaseContext(), R.anim.achievement_stars);
        animation.setInterpolator(new DecelerateInterpolator());
        overlay.iconBackground.startAnimation(animation);
        overlay.iconView.startAnimation(animation1);
        overlay.iconStars.startAnimation(animation2);
        AppConfig appconfig = AppConfig.getInstance(overlay.getBaseContext());
        // The sound depends on a setting read from AppConfig; the animations above run either way.
        if (appconfig.isStringTrue(235, 1, 5))
        {
            MediaPlayer.create(overlay.getBaseContext(), R.raw.achievement).start();
        }
    }
}

package au.com.welvavan.evie.Models;

import android.animation.AnimatorListenerAdapter;

/**
 * Animator listener with empty callbacks; subclasses override only the ones they need.
 */
public abstract class ImageAnimatorListener extends AnimatorListenerAdapter {
}

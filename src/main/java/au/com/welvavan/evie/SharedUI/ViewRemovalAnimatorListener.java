/*
 * When an animation ends, removes the owner's preview layout from its parent and clears the field.
 * A later end callback then finds null and does nothing. Cancel, repeat and start are ignored, but
 * a cancelled animator still calls onAnimationEnd, so the removal happens then too.
 */
package au.com.welvavan.evie.SharedUI;

import android.animation.Animator;
import android.view.ViewGroup;

class ViewRemovalAnimatorListener implements Animator.AnimatorListener {

    final ImageSelectFragment owner;

    ViewRemovalAnimatorListener(ImageSelectFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationCancel(Animator animator) {

    }

    @Override
    public void onAnimationEnd(Animator animator) {
        if(owner.previewLayout == null) {
            return;
        }

        ((ViewGroup) owner.previewLayout.getParent()).removeView(owner.previewLayout);
        owner.previewLayout = null;
    }

    @Override
    public void onAnimationRepeat(Animator animator) {

    }

    @Override
    public void onAnimationStart(Animator animator) {

    }
}

package au.com.welvavan.evie.Models.Listeners;

import au.com.welvavan.evie.Views.ViewPositionListener;

/**
 * Scroll notifications for a page's web view.
 */
public interface ScrollListener extends ViewPositionListener {
}

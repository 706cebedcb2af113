/*
 * Notified by SegmentedClickListener after the group's selected index is updated.
 */
package au.com.welvavan.evie.Views;

public interface SelectionListener {
    void onSelectionChanged();
}

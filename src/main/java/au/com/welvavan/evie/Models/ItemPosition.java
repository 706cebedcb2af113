package au.com.welvavan.evie.Models;

/**
 * Address of a list row: group index and row within the group.
 */
public class ItemPosition {
    public int section;
    public int row;

    /**
     * The owner argument is not kept; section and row start at 0.
     */
    public ItemPosition(SectionListAdapter owner) {
    }
}

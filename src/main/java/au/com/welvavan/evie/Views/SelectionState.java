package au.com.welvavan.evie.Views;

/**
 * Check state of a category row; PARTIAL when only some of its children are selected.
 */
public enum SelectionState {
    /**
     * Three states so a parent row can show a mixed check.
     */
    UNSELECTED, SELECTED, PARTIAL
}

/*
 * Holds one entry of the filter dialog's category tree and keeps tri-state selection consistent
 * across the tree. A tap calls select or deselect. The category and all its descendants take the
 * new state, each ancestor is recomputed from its direct children, and then the all row is
 * recomputed from every row. Rows are found by category id in the dialog's flat list, and every
 * change is mirrored into the dialog's selectedCategories.
 */
package au.com.welvavan.evie.Views;

import au.com.welvavan.evie.Models.ModuleData;

public class CategoryRow {

    final CategoryFilterDialog dialog;

    public CategoryRow(CategoryFilterDialog dialog) {
        this.dialog = dialog;

        state = SelectionState.UNSELECTED;
        expanded = false;
    }

    public int id;
    public int depth;

    /**
     * Marked transient, so Java serialization of a row leaves out the category.
     */
    public transient ModuleData.FilterCategory category;
    public SelectionState state;
    public boolean expanded;

    /**
     * Linear search of dialog.rows by category id. Returns the first match, or null for a null
     * category or an id with no row.
     */
    final CategoryRow findRow(ModuleData.FilterCategory fc) {
        if (fc == null) {
            return null;
        }

        for (int i = 0; i < dialog.rows.size(); i++) {
            if (dialog.rows.get(i).id == fc.id) {
                return dialog.rows.get(i);
            }
        }

        return null;
    }

    /**
     * For an ordinary row the order is subtree, then ancestors, then the all row, since each step
     * reads states the step before wrote.
     */
    public void select() {
        if (id != 0) {
            applyState(category, SelectionState.SELECTED);
            updateParentState(category);
            refreshRootState();
        } else {
            // Id 0 selects each top-level category through that category's own row.
            for (int i = 0; i < dialog.categories.size(); i++) {
                CategoryRow r = findRow(dialog.categories.get(i));

                if (r != null) {
                    r.select();
                    if (!dialog.selectedCategories.contains(r.category)) {
                        dialog.selectedCategories.add(r.category);
                    }
                }
            }

            // Assigned after the loop; the nested select() calls end in refreshRootState, which
            // writes dialog.allRow.state.
            state = SelectionState.SELECTED;
        }
    }

    /**
     * Walks from a category up to the root, recomputing each parent from its direct children only.
     * A child with no row counts as unselected but still counts toward children.size().
     */
    public void updateParentState(ModuleData.FilterCategory cat_for_parent_to_update) {
        if (cat_for_parent_to_update.parent != null) {
            int child_selected_count = 0;
            int child_partial_count = 0;

            for (int i = 0; i < cat_for_parent_to_update.parent.children.size(); i++) {
                CategoryRow childRow = findRow(cat_for_parent_to_update.parent.children.get(i));

                if (childRow != null) {
                    if (childRow.state == SelectionState.SELECTED) {
                        child_selected_count++;
                    } else if (childRow.state == SelectionState.PARTIAL) {
                        child_partial_count++;
                    }
                }
            }

            CategoryRow parentRow = findRow(cat_for_parent_to_update.parent);

            if (parentRow != null) {
                // With no selected or partial child, the parent becomes unselected and leaves the
                // selection. With all children selected, it becomes selected. Otherwise it is
                // partial, e.g. 2 of 3 selected, and partial parents stay in selectedCategories.
                if (child_selected_count == 0 && child_partial_count == 0) {
                    parentRow.state = SelectionState.UNSELECTED;

                    if (dialog.selectedCategories.contains(cat_for_parent_to_update.parent)) {
                        dialog.selectedCategories.remove(cat_for_parent_to_update.parent);
                    }
                } else if (child_selected_count == cat_for_parent_to_update.parent.children.size() && child_partial_count == 0) {
                    parentRow.state = SelectionState.SELECTED;
                    if (!dialog.selectedCategories.contains(cat_for_parent_to_update.parent)) {
                        dialog.selectedCategories.add(cat_for_parent_to_update.parent);
                    }
                } else {
                    parentRow.state = SelectionState.PARTIAL;

                    if (!dialog.selectedCategories.contains(cat_for_parent_to_update.parent)) {
                        dialog.selectedCategories.add(cat_for_parent_to_update.parent);
                    }
                }
            }

            updateParentState(cat_for_parent_to_update.parent);
        }
    }

    /**
     * Sets cat and every descendant to newState, adding them to or removing them from
     * selectedCategories; the contains checks prevent duplicates.
     */
    public void applyState(ModuleData.FilterCategory cat, SelectionState newState) {
        CategoryRow catRow = findRow(cat);

        if (catRow != null) {
            catRow.state = newState;
        }

        if (newState == SelectionState.SELECTED) {
            if (!dialog.selectedCategories.contains(cat)) {
                dialog.selectedCategories.add(cat);
            }
        } else {
            if (dialog.selectedCategories.contains(cat)) {
                dialog.selectedCategories.remove(cat);
            }
        }

        for (int i = 0; i < cat.children.size(); i++) {
            CategoryRow childRow = findRow(cat.children.get(i));

            if (childRow != null) {
                childRow.state = newState;
            }

            if (newState == SelectionState.SELECTED) {
                if (!dialog.selectedCategories.contains(cat.children.get(i))) {
                    dialog.selectedCategories.add(cat.children.get(i));
                }
            } else {
                if (dialog.selectedCategories.contains(cat.children.get(i))) {
                    dialog.selectedCategories.remove(cat.children.get(i));
                }
            }

            // A child that has children is visited again by the recursive call, which sets the
            // same state, so the result does not change.
            if (cat.children.get((i)).children.size() > 0) {
                applyState(cat.children.get(i), newState);
            }
        }
    }

    public void deselect() {
        if (id != 0) {
            applyState(category, SelectionState.UNSELECTED);
            updateParentState(category);
            refreshRootState();
        } else {
            // Mirrors the id 0 branch of select, clearing each top-level category through its row.
            for (int i = 0; i < dialog.categories.size(); i++) {
                CategoryRow r = findRow(dialog.categories.get(i));

                if (r != null) {
                    r.deselect();
                    if (dialog.selectedCategories.contains(r.category)) {
                        dialog.selectedCategories.remove(r.category);
                    }
                }
            }

            state = SelectionState.UNSELECTED;
        }
    }

    /**
     * Every row in dialog.rows is counted, nested ones included. Rows with id 0 are skipped in the
     * count but included in size(). Any partial row makes the all row partial at once. Otherwise
     * all rows selected gives selected, none gives unselected, and anything in between, e.g. 2 of
     * 5, gives partial.
     */
    public void refreshRootState() {
        int top_level_selected_count = 0;

        for (CategoryRow row : dialog.rows) {
            if (row.id != 0) {
                if (row.state == SelectionState.PARTIAL) {
                    dialog.allRow.state = SelectionState.PARTIAL;
                    return;
                } else if (row.state == SelectionState.SELECTED) {
                    top_level_selected_count++;
                }
            }
        }

        if (top_level_selected_count == dialog.rows.size()) {
            dialog.allRow.state = SelectionState.SELECTED;
        } else if (top_level_selected_count == 0) {
            dialog.allRow.state = SelectionState.UNSELECTED;
        } else {
            dialog.allRow.state = SelectionState.PARTIAL;
        }
    }

}

/*
 * Wraps a SectionContentBuilder bound to one column, so every row, header, divider and HTML block
 * lands in that column between start() and finish(). Buttons can also go into a horizontal row:
 * setGridMode(true) adds that row to the column, and each later addButton fills it through its own
 * short-lived builder until endGrid().
 */
package au.com.welvavan.evie.Core;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import au.com.welvavan.evie.Core.Base.ActionHandler;

/**
 * Fills a page column with standard rows, headers, separators and HTML between start() and
 * finish(), through a SectionContentBuilder. In grid mode buttons sit side by side in one row
 * until endGrid().
 */
public class PageBuilder {

    private final FragmentActivity activity;
    private final SectionContentBuilder builder;
    /**
     * Null outside grid mode. Otherwise it is the horizontal row that addButton puts buttons into.
     */
    private LinearLayout grid;

    public PageBuilder(FragmentActivity activity, LinearLayout column) {
        this.activity = activity;
        this.builder = new SectionContentBuilder(activity, column);
    }

    public void start() {
        builder.begin();
    }

    public void finish() {
        builder.commit();
    }

    public void addHtml(ActionHandler handler, String content) {
        builder.parseContent(handler, content);
    }

    public void addText(String text) {
        builder.addText(text);
    }

    public void addItem(String text, View.OnClickListener listener) {
        // With no listener the entry is plain builder text. Otherwise it is a TextView added as a
        // content view, so it can take taps.
        if (listener == null) {
            builder.addText(text);
            return;
        }
        TextView item = new TextView(activity);
        item.setText(text);
        item.setOnClickListener(listener);
        builder.addContentView(item);
    }

    public void addSeparator() {
        builder.addDefaultDivider();
    }

    public void addHeader(String text, boolean fullPadding, boolean tapToToggle) {
        builder.addHeading(text, fullPadding, tapToToggle);
    }

    public View addRow(LayoutInflater inflater, CharSequence title, String icon, int tag, View.OnClickListener listener, String description) {
        // toString turns a styled CharSequence into plain text, so any spans in the title are
        // lost.
        return builder.addActionButton(inflater, title.toString(), icon, tag, listener, description);
    }

    public View addButton(LayoutInflater inflater, String title, Object tag, String icon, View.OnClickListener listener) {
        if (grid == null) {
            return builder.addDefaultButton(inflater, title, tag, icon, listener);
        }
        // Each grid button gets its own builder over the grid row, opened and committed around a
        // single button, so the column's builder stays untouched.
        SectionContentBuilder cell = new SectionContentBuilder(activity, grid);
        cell.begin();
        View button = cell.addDefaultButton(inflater, title, tag, icon, listener);
        cell.commit();
        if (button != null) {
            // Zero width with weight 1 splits the row evenly, so three buttons each take a third
            // of it.
            button.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        return button;
    }

    public void addView(View view) {
        builder.addContentView(view);
    }

    public void setGridMode(boolean gridMode) {
        if (gridMode) {
            // Each call with true starts a fresh row in the column, and later buttons go there.
            grid = new LinearLayout(activity);
            grid.setOrientation(LinearLayout.HORIZONTAL);
            builder.addContentView(grid);
        } else {
            // Only the reference is dropped; the row already added stays in the column with its
            // buttons.
            grid = null;
        }
    }

    public void endGrid() {
        setGridMode(false);
    }
}

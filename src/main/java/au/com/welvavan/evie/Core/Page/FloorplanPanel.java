/*
 * Builds a white vertical popup for the floorplan screen in code: a label, an optional search box,
 * a rows container and a button bar, hidden until shown. The route ends are kept in currentLabel
 * and destinationLabel, and both are redrawn together as "current → destination" whenever either
 * changes. startSelection rebuilds the rows from the items of three templates, filtered by the
 * search text. A row tap hands the picked point to CorePageFloorplan.selectPoint, and showCurrent
 * also asks the floorplan's script to show the point.
 */
package au.com.welvavan.evie.Core.Page;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;

/**
 * A popup panel of the floorplan: a label line, optional rows and a bar of buttons. The route
 * panel labels its current and destination points, the picker lists the pickable points (rooms,
 * exhibitors, waypoints) filtered by the search text.
 */
class FloorplanPanel extends LinearLayout {
    final CorePageFloorplan floorplan;
    final TextView label;
    final LinearLayout rows;
    final LinearLayout buttons;
    final EditText searchText;
    /**
     * Both labels start empty, so the label reads " → name" until the current point is set.
     */
    String currentLabel = "";
    String destinationLabel = "";

    FloorplanPanel(CorePageFloorplan floorplan, boolean searchable) {
        super(floorplan);
        this.floorplan = floorplan;
        setOrientation(VERTICAL);
        setBackgroundColor(0xFFFFFFFF);
        label = new TextView(floorplan);
        addView(label);
        // On a panel built without search this stays null, and startSelection then uses an empty
        // filter that keeps every point.
        searchText = searchable ? new EditText(floorplan) : null;
        if (searchable) {
            addView(searchText);
            searchText.addTextChangedListener(new TextWatcher() {
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
                public void onTextChanged(CharSequence s, int start, int before, int count) {}
                // Each edit rebuilds the whole list, so the rows filter as the user types.
                public void afterTextChanged(Editable s) {
                    startSelection();
                }
            });
        }
        rows = new LinearLayout(floorplan);
        rows.setOrientation(VERTICAL);
        addView(rows);
        buttons = new LinearLayout(floorplan);
        addView(buttons);
        setVisibility(GONE);
    }

    void addButton(String text, OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        buttons.addView(button);
    }

    /**
     * The item's config string 1 serves as its display title.
     */
    private String title(int templateId, int moduleId) {
        return floorplan.config.getString(templateId, moduleId, 1);
    }

    void setCurrent(int templateId, int moduleId) {
        currentLabel = title(templateId, moduleId);
        label.setText(currentLabel + " \u2192 " + destinationLabel);
    }

    void setDestination(int templateId, int moduleId) {
        destinationLabel = title(templateId, moduleId);
        label.setText(currentLabel + " \u2192 " + destinationLabel);
    }

    void showCurrent(int templateId, int moduleId) {
        setCurrent(templateId, moduleId);
        // Locale.ENGLISH keeps %d as plain ASCII digits whatever the device locale; for template
        // 97 and module 12 the script receives showItems([{"templateId":97,"moduleId":12}]).
        CorePageFloorplan.evaluateScript(floorplan, String.format(Locale.ENGLISH, "showItems([{\"templateId\":%d,\"moduleId\":%d}])", templateId, moduleId));
    }

    /**
     * Lists the waypoints, rooms and exhibitors whose title holds the search text; a tap picks
     * the point.
     */
    void startSelection() {
        // Old rows are cleared first, so each call replaces the list instead of adding to it.
        rows.removeAllViews();
        // Both the filter and each name are lowercased with Locale.ENGLISH, so matching ignores
        // case; an empty filter is contained in every name and keeps all points.
        String filter = searchText == null ? "" : searchText.getText().toString().toLowerCase(Locale.ENGLISH);
        // Rows come out grouped by template, in this order.
        for (int templateId : new int[] { 713, 97, 86 }) {
            for (ContentItem point : PageRepository.getItems(getContext(), templateId)) {
                String name = floorplan.config.getString(point, 1);
                if (!name.toLowerCase(Locale.ENGLISH).contains(filter)) {
                    continue;
                }
                TextView row = new TextView(getContext());
                row.setPadding(24, 24, 24, 24);
                row.setText(name);
                // Each row's lambda captures its own point, so a tap passes that point's ids.
                row.setOnClickListener(v -> CorePageFloorplan.selectPoint(floorplan, point.getTemplateId(), point.getModuleId()));
                rows.addView(row);
            }
        }
    }

    void setPointMode() {
        // Replaces the route label with a prompt from config, then lists the points that match the
        // current search text.
        label.setText(floorplan.config.getString(710, 1, 1));
        startSelection();
    }

    void clear() {
        searchText.setText("");
        startSelection();
    }
}

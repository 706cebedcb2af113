/*
 * Builds a tri-state checkbox tree for filter categories and shows it in a dialog sized to the
 * screen. The constructor flattens the category tree depth first into rows, each row holding its
 * depth, while a separate all row with id 0 stands for the whole set. Rows share
 * selectedCategories with this dialog and update it as they are ticked. show() snapshots the row
 * flags and the current selection. onCreate wires the list, the touch handling and the filter,
 * cancel and clear buttons to separate listener classes. Subclasses implement onApply.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ModuleData;
import au.com.welvavan.evie.Models.RecyclerItemClickListener;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;

abstract public class CategoryFilterDialog extends Dialog {
    /**
     * Every category row in pre-order: each top-level category followed by all its descendants.
     * Positions here are the adapter positions.
     */
    ArrayList<CategoryRow> rows = new ArrayList<>();
    /**
     * Copies of each row's state and expanded flag, made by show(); the adapter binds rows, not
     * these.
     */
    ArrayList<CategoryRow> visibleRows = new ArrayList<>();
    /**
     * Categories currently ticked. Rows add and remove entries here, including parents in the
     * partial state, and keep it free of duplicates.
     */
    ArrayList<ModuleData.FilterCategory> selectedCategories = new ArrayList();
    /**
     * Snapshot of selectedCategories taken in show().
     */
    ArrayList<ModuleData.FilterCategory> savedSelection = new ArrayList();

    /**
     * Row for the whole set. It is kept out of rows, and refreshRootState writes its state.
     */
    CategoryRow allRow = new CategoryRow(this);
    String title = "";

    ArrayList<ModuleData.FilterCategory> categories = new ArrayList<>();

    private LinearLayout clearFiltersButton;

    public CategoryFilterDialog(Context context, ArrayList<ModuleData.FilterCategory> categories, String title) {
        super(context);

        this.title = title;
        this.categories = categories;

        allRow = new CategoryRow(this);
        allRow.id = 0;
        allRow.depth = 0;
        allRow.category = new ModuleData.FilterCategory(getContext(), 0);

        // Example: categories A, whose child A1 has child A1a, and B give rows A at depth 0, A1 at
        // 1, A1a at 2, then B at 0.
        for (ModuleData.FilterCategory fc : categories) {
            CategoryRow r = new CategoryRow(this);
            r.id = fc.id;
            r.depth = 0;
            r.category = fc;

            rows.add(r);

            addRows(fc, 1);
        }
    }

    /**
     * Recursive pre-order walk; each level adds one to depth.
     */
    private void addRows(ModuleData.FilterCategory fc, int depth) {
        for (ModuleData.FilterCategory c : fc.children) {
            CategoryRow r = new CategoryRow(this);
            r.id = c.id;
            r.depth = depth;
            r.category = c;

            rows.add(r);

            addRows(c, depth + 1);
        }
    }

    public abstract void onApply(ArrayList<ModuleData.FilterCategory> selectedCategories);

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    protected void onStart() {

    }

    @Override
    public void show() {
        super.show();

        // Each show() rebuilds the copies from the current master rows.
        visibleRows = new ArrayList<>();

        // we create new rows the user can edit without affecting the
        // ones we have in our master list

        for (CategoryRow r : rows) {
            CategoryRow vr = new CategoryRow(this);
            // Copies carry only state and expanded; id, depth and category stay at their defaults.
            vr.state = r.state;
            vr.expanded = r.expanded;

            visibleRows.add(vr);
        }

        savedSelection = new ArrayList<>();

        // References go into a new list, so later edits to selectedCategories leave the snapshot
        // unchanged.
        for (int i = 0; i < selectedCategories.size(); i++) {
            savedSelection.add(selectedCategories.get(i));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.category_dialog);

        float w = getContext().getResources().getDisplayMetrics().widthPixels;
        float h = getContext().getResources().getDisplayMetrics().heightPixels;

        // The window is 90% of screen width on phones and 40% on tablets, and 80% of height; a
        // 1080 by 1920 phone gets 972 by 1536.
        float k_x = getContext().getResources().getBoolean(R.bool.is_tablet) ? 0.4f : 0.9f;
        float k_y = 0.8f;

        getWindow().setLayout((int) (w * k_x), (int) (h * k_y));

        TextView title = (TextView)findViewById(R.id.title);

        AppConfig appStrings = AppConfig.getInstance(getContext());

        title.setText(appStrings.getModuleString(EvieLog.STRING_CATEGORY_TITLE));

        clearFiltersButton = (LinearLayout)findViewById(R.id.clear_filters);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        // The adapter gets the master rows list, so taps edit those rows directly.
        CategoryAdapter adapter = new CategoryAdapter(this, rows);

        LinearLayoutManager llm = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

        recyclerView.setLayoutManager(llm);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setAdapter(adapter);

        ((TextView) findViewById(R.id.cancel)).setText(AppConfig.getInstance(getContext()).getModuleString(40));

        AppConfig config = AppConfig.getInstance(getContext());
        ((TextView) findViewById(R.id.filter)).setText(config.getModuleString(EvieLog.STRING_FILTER));
        ((TextView) findViewById(R.id.clear_text_term)).setText(config.getModuleString(EvieLog.STRING_CLEAR_FILTERS));

        // Taps go through the touch listener, which edits rows and refreshes this adapter.
        recyclerView.addOnItemTouchListener(new RecyclerItemClickListener(getContext(), recyclerView, new CategoryTouchListener(this, adapter)));

        findViewById(R.id.filter).setOnClickListener(new FilterApplyListener(this));
        findViewById(R.id.cancel).setOnClickListener(new FilterCancelListener(this, adapter));
        clearFiltersButton.setOnClickListener(new ClearFiltersListener(this, adapter));

    }

}

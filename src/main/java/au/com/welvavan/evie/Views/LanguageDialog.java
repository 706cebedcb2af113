/*
 * Presents a non-cancellable list dialog for picking a language and hands the chosen code to a
 * LanguageSelectedListener. onCreate builds the views and the adapter, and row taps call
 * selectLanguage, which sets languageCode, refreshes the list and dims or restores the continue
 * button. Pressing continue with a code set reports it and dismisses; with no code set it does
 * nothing. show sets the window width to the full width, or to 30% of the screen width on tablets.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.rodean.R;

import org.json.JSONArray;
import org.json.JSONException;

public class LanguageDialog extends Dialog implements View.OnClickListener {
    private int accentColor;
    private LanguageSelectedListener listener;
    private RecyclerView recyclerView;
    private LanguageAdapter adapter;
    private TextView headerText;
    private JSONArray languages;
    private Button doneButton;
    /**
     * Empty until a row is chosen; the adapter compares row keys against it, and both the button
     * state and onClick treat empty as nothing chosen.
     */
    String languageCode = "";

    public LanguageDialog(Context context, JSONArray languages, LanguageSelectedListener listener) {
        super(context);
        this.languages = languages;
        this.listener = listener;
    }

    private void refreshList() {
        // ensure that items are instantiated to prevent exception when called from on create
        try {
            // If the adapter has not been created yet this throws NullPointerException, which is
            // caught so the refresh is simply skipped.
            adapter.notifyDataSetChanged();
        } catch (NullPointerException ex) {
        }
    }

    void selectLanguage(final int position) {
        if (position == 0) { // 0 is English
            languageCode = "EN";
        } else { //options start from 1
            try {
                // Uses the same key choice as the adapter: Code if present, else code, read from
                // the entry at position minus one. On a JSONException the previous code is kept.
                languageCode = languages.getJSONObject(position - 1).has("Code") ? languages.getJSONObject(position - 1).getString("Code") : languages.getJSONObject(position - 1).getString("code");
            } catch (JSONException ex) {
            }
        }
        refreshList();
        updateDoneButton();
    }

    private void updateDoneButton() {
        if (TextUtils.isEmpty(languageCode)) {
            // Dims the button to signal that nothing is chosen; it stays clickable, but onClick
            // ignores taps while the code is empty.
            doneButton.setAlpha(0.3f);
        } else {
            doneButton.setAlpha(1.0f);
        }
    }

    private void setHeaderText() {
        headerText.setText("Select your language");
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty(languageCode)) {
            listener.onLanguageSelected(languageCode);
            this.dismiss();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.core_feedback_popup_dialog_material);

        accentColor = AppConfig.getInstance(getContext()).getColor(11);

        headerText = findViewById(R.id.dialog_header);
        headerText.setTextColor(getContext().getResources().getColor(R.color.textPrimary));
        setHeaderText();

        recyclerView = findViewById(R.id.recycler_view);
        // WrapContentLayoutManager2 sizes the list from its measured rows instead of
        // auto-measuring.
        recyclerView.setLayoutManager(new WrapContentLayoutManager2(this, getContext()));

        adapter = new LanguageAdapter(this, getContext(), languages);
        recyclerView.setAdapter(adapter);

        doneButton = (Button) findViewById(R.id.done_button);
        doneButton.setTextColor(getContext().getResources().getColor(R.color.textPrimary));
        doneButton.setBackgroundResource(R.drawable.list_selector);
        doneButton.setOnClickListener(this);
        doneButton.setText("CONTINUE");
        updateDoneButton();

        Button cancelButton = (Button) findViewById(R.id.cancel_button);
        // With cancel hidden and setCancelable(false), back presses and outside taps do not close
        // the dialog; onClick dismisses it once a code is chosen.
        cancelButton.setVisibility(View.GONE);

        setCancelable(false);
        refreshList();
    }

    @Override
    protected void onStart() {
        super.onStart();
        refreshList();
    }

    @Override
    public void show() {
        super.show();
        // The layout params are changed after super.show() has run. On a tablet 1000 pixels wide,
        // 1000 * 0.3 gives a width of 300; elsewhere the width is MATCH_PARENT.
        WindowManager.LayoutParams wmlp = getWindow().getAttributes();
        int maxWidth = WindowManager.LayoutParams.MATCH_PARENT;
        if (getContext().getResources().getBoolean(R.bool.is_tablet)) {
            final Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            Double width = size.x * 0.3d;
            maxWidth = width.intValue();
        }
        wmlp.width = maxWidth;
        getWindow().setAttributes(wmlp);
    }
}

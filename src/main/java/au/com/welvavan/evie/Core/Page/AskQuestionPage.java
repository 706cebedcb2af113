/*
 * Builds a question form inside the page's section content and posts each entry as JSON to the
 * add-question endpoint. The form has a name field, a multi-line question field and a submit
 * button. onLayoutCreated creates the views and stores them in fields that submitQuestion and
 * handleResponse later read, so it must run first. The floor item supplied through setFloor
 * provides the module id sent with each question and the header's second line. It must be set
 * before a refresh or a submit. A reply with response 200 clears the question field; any other
 * outcome shows an error toast.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Core.SectionContentBuilder;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.rodean.R;

import org.json.JSONException;
import org.json.JSONObject;

public class AskQuestionPage extends BasePage
{
    /**
     * Item the questions are filed under; onBeforeRefresh and submitQuestion both dereference it,
     * so it must not be null when they run.
     */
    ContentItem    floor;
    EditText       nameInput;
    EditText       questionInput;
    Button         submitButton;

    /**
     * Adds the three controls between begin and commit of the SectionContentBuilder, in order, and
     * adds the spacer after commit. The animation flag is cleared once the animation is applied,
     * so later rebuilds of the form appear without it.
     */
    @Override
    public void onLayoutCreated(RelativeLayout form)
    {
        super.onLayoutCreated(form);
        AppConfig config = AppConfig.getInstance(getActivity());

        SectionContentBuilder contentView = new SectionContentBuilder(getActivity(), this.contentLayout);
        contentView.begin();

        // margins for the form controls
        int controlMargin = AppUtils.dpToPx(8, this.getActivity());
        // Horizontal margins are twice the vertical ones: with controlMargin m, left and right are
        // 2m and top and bottom are m. All three controls share these four values.
        int lPadding  = controlMargin * 2;
        int tPadding  = controlMargin;
        int rPadding  = controlMargin * 2;
        int bPadding  = controlMargin;

        nameInput  = new EditText((getActivity()));
        nameInput.setHint(AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.code620));

        LinearLayout.LayoutParams nameLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLayout.setMargins(lPadding, tPadding, rPadding, bPadding);
        nameInput.setLayoutParams(nameLayout);
        // Lines, single-line mode and max lines together pin the name field to one row, and
        // IME_ACTION_NEXT makes the keyboard action move focus on instead of inserting a newline.
        nameInput.setLines(1);
        nameInput.setSingleLine();
        nameInput.setMaxLines(1);
        nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        contentView.addContentView(nameInput);

        questionInput  = new EditText((getActivity()));
        questionInput.setHint(AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.code621));

        LinearLayout.LayoutParams questionLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        questionLayout.setMargins(lPadding, tPadding, rPadding, bPadding);
        questionInput.setLayoutParams(questionLayout);
        // Five visible rows with top gravity so typing starts at the top of the taller box; the
        // focus listener scrolls the page when this field gains focus.
        questionInput.setLines(5);
        questionInput.setGravity(Gravity.TOP);
        questionInput.setOnFocusChangeListener(new PageFocusListener(this));
        contentView.addContentView(questionInput);

        submitButton = new Button(getActivity());
        LinearLayout.LayoutParams submitLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        submitLayout.setMargins(lPadding, tPadding, rPadding, bPadding);
        submitButton.setLayoutParams(submitLayout);
        // Button background and text colors come from config color slots 8 and 9.
        submitButton.setBackgroundColor(config.getColor(8));
        submitButton.setTextColor(config.getColor(9));
        submitButton.setText("Submit");
        submitButton.setPadding(controlMargin, controlMargin, controlMargin, controlMargin);
        submitButton.setTextSize(18);
        submitButton.setOnClickListener(new SubmitClickListener(this));
        contentView.addContentView(submitButton);

        contentView.commit();

        contentView.addBottomSpacer();

        // only apply the table layout animation on the first load
        if (this.animateLayout) {
            this.animateLayout = false;
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout);
            this.contentLayout.setLayoutAnimation(animation);
        }
    }

    /**
     * Header label is module string 16.
     */
    @Override
    protected void setupHeader(RelativeLayout container, ScalableImageView imageView, int height)
    {
        AppConfig config = AppConfig.getInstance(this.getActivity());
        bindCategoryWithLabel(container, imageView, height, config.getModuleString(16));
    }

    public void setFloor(ContentItem floor) {
        this.floor = floor;
    }

    /**
     * Header shows module string 16 followed by the floor's string field 1, so floor must be set
     * before a refresh.
     */
    @Override
    protected void onBeforeRefresh()
    {
        AppConfig config = AppConfig.getInstance(this.getActivity());
        this.setHeaderLines(config.getModuleString(16), new String[] { config.getString(this.floor, 1) });
    }

    /**
     * An empty question shows a toast and nothing is sent; the name may be empty. Otherwise
     * moduleid, name and question are added to the JSON from buildDefaultJson, which goes to
     * PageJsonCallback for the add-question URL. A JSONException from put shows the failure toast
     * instead.
     */
    public void submitQuestion()
    {
        JSONObject postData = AppConfig.buildDefaultJson(this.getActivity());
        try {
            if (questionInput.getText().toString().length() < 1) {
                Toast.makeText(this.getActivity(), AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.code622), Toast.LENGTH_LONG).show();
                return;
            }

            postData.put("moduleid", this.floor.getModuleId());
            postData.put("name", nameInput.getText().toString());
            postData.put("question", questionInput.getText().toString());

            PageJsonCallback callback = new PageJsonCallback(this, ApiEndpoints.getAddQuestionUrl());
            callback.execute(postData);
        } catch (JSONException e) {
            Toast.makeText(this.getActivity(), AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.code623), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Receives the parsed server reply, or null when no reply could be read. The submit button is
     * re-enabled before any branch, so every path leaves it usable.
     */
    void handleResponse(JSONObject data)
    {
        submitButton.setEnabled(true);
        if (data == null) {
            Toast.makeText(this.getActivity(), AppConfig.getInstance(this.getActivity()).getModuleString(54), Toast.LENGTH_SHORT).show();
            return;
        }

        // A missing or non-integer response field leaves the code at 0, which takes the failure
        // branch. For example, {"response":200} succeeds while {"status":200} fails.
        int responseCode = 0;
        try {
            responseCode = data.getInt("response");
        } catch (JSONException e) {

        }
        if (responseCode == 200) {
            // Only the question is cleared on success; the name stays filled for the next
            // question.
            questionInput.setText("");
            Toast.makeText(this.getActivity(), AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.code624), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.getActivity(), AppConfig.getInstance(this.getContext()).getModuleString(EvieLog.code623), Toast.LENGTH_LONG).show();
        }
    }
}

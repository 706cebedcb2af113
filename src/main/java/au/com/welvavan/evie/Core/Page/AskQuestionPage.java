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
import au.com.welvavan.evie.Models.StringCodes;
import au.com.welvavan.rodean.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Form page for posting a question against the module in floor; setFloor must be called before
 * onBeforeRefresh or submitQuestion, both of which read floor.
 */
public class AskQuestionPage extends BasePage
{
    ContentItem    floor;
    EditText       nameInput;
    EditText       questionInput;
    Button         submitButton;

    @Override
    public void buildForm(RelativeLayout form)
    {
        super.buildForm(form);
        AppConfig config = AppConfig.getInstance(getHostActivity());

        SectionContentBuilder contentView = new SectionContentBuilder(getHostActivity(), this.contentView);
        contentView.initContent();

        // margins for the form controls
        int controlMargin = AppUtils.dpToPx(8, this.getHostActivity());
        // Horizontal margins are twice the base margin; with the 8dp base, the sides get 16dp and
        // the top and bottom get 8dp.
        int lPadding  = controlMargin * 2;
        int tPadding  = controlMargin;
        int rPadding  = controlMargin * 2;
        int bPadding  = controlMargin;

        nameInput  = new EditText((getHostActivity()));
        nameInput.setHint(AppConfig.getInstance(this.getAppContext()).getModuleString(StringCodes.code620));

        LinearLayout.LayoutParams nameLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        nameLayout.setMargins(lPadding, tPadding, rPadding, bPadding);
        nameInput.setLayoutParams(nameLayout);
        // The three single-line calls together keep the name field to one line, so IME_ACTION_NEXT
        // moves focus on instead of inserting a newline.
        nameInput.setLines(1);
        nameInput.setSingleLine();
        nameInput.setMaxLines(1);
        nameInput.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        contentView.addTrackedView(nameInput);

        questionInput  = new EditText((getHostActivity()));
        questionInput.setHint(AppConfig.getInstance(this.getAppContext()).getModuleString(StringCodes.code621));

        LinearLayout.LayoutParams questionLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        questionLayout.setMargins(lPadding, tPadding, rPadding, bPadding);
        questionInput.setLayoutParams(questionLayout);
        questionInput.setLines(5);
        // Multi-line text starts at the top of the five-line box rather than centred vertically.
        questionInput.setGravity(Gravity.TOP);
        // Scrolls the page when the question box gains focus, so it stays visible above the
        // keyboard.
        questionInput.setOnFocusChangeListener(new PageFocusListener(this));
        contentView.addTrackedView(questionInput);

        submitButton = new Button(getHostActivity());
        LinearLayout.LayoutParams submitLayout = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        submitLayout.setMargins(lPadding, tPadding, rPadding, bPadding);
        submitButton.setLayoutParams(submitLayout);
        submitButton.setBackgroundColor(config.getColor(8));
        submitButton.setTextColor(config.getColor(9));
        submitButton.setText("Submit");
        submitButton.setPadding(controlMargin, controlMargin, controlMargin, controlMargin);
        submitButton.setTextSize(18);
        submitButton.setOnClickListener(new SubmitClickListener(this));
        contentView.addTrackedView(submitButton);

        // Views are only queued by addTrackedView; nothing appears until this flush.
        contentView.flushPending();

        contentView.addLargeSpacer();

        // only apply the table layout animation on the first load
        if (this.animateOnFirstLoad) {
            this.animateOnFirstLoad = false;
            LayoutAnimationController animation = AnimationUtils.loadLayoutAnimation(getHostActivity(), R.anim.table_layout);
            this.contentView.setLayoutAnimation(animation);
        }
    }

    @Override
    protected void addItemView(RelativeLayout container, ScalableImageView imageView, int height)
    {
        AppConfig config = AppConfig.getInstance(this.getHostActivity());
        addItemView(container, imageView, height, config.getModuleString(16));
    }

    public void setFloor(ContentItem floor) {
        this.floor = floor;
    }

    @Override
    protected void onBeforeRefresh()
    {
        AppConfig config = AppConfig.getInstance(this.getHostActivity());
        this.showDialog(config.getModuleString(16), new String[] { config.getString(this.floor, 1) });
    }

    /**
     * An empty question shows a toast and sends nothing; the name may be empty.
     */
    public void submitQuestion()
    {
        JSONObject postData = AppConfig.buildDefaultJson(this.getHostActivity());
        try {
            if (questionInput.getText().toString().length() < 1) {
                Toast.makeText(this.getHostActivity(), AppConfig.getInstance(this.getAppContext()).getModuleString(StringCodes.code622), Toast.LENGTH_LONG).show();
                return;
            }

            // Throws NullPointerException if setFloor was never called, because floor is read
            // here.
            postData.put("moduleid", this.floor.getId());
            postData.put("name", nameInput.getText().toString());
            postData.put("question", questionInput.getText().toString());

            PageJsonCallback callback = new PageJsonCallback(this, ApiEndpoints.getAddQuestionUrl());
            callback.execute(postData);
        } catch (JSONException e) {
            Toast.makeText(this.getHostActivity(), AppConfig.getInstance(this.getAppContext()).getModuleString(StringCodes.code623), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * The button is re-enabled first, so every outcome, including a null response, leaves it
     * usable.
     */
    private void handleResponse(JSONObject data)
    {
        submitButton.setEnabled(true);
        if (data == null) {
            Toast.makeText(this.getHostActivity(), AppConfig.getInstance(this.getHostActivity()).getModuleString(54), Toast.LENGTH_SHORT).show();
            return;
        }

        // A missing or non-integer "response" leaves the code at 0, which falls through to the
        // failure toast.
        int responseCode = 0;
        try {
            responseCode = data.getInt("response");
        } catch (JSONException e) {

        }
        if (responseCode == 200) {
            // Only the question is cleared on success; the name stays for the next post.
            questionInput.setText("");
            Toast.makeText(this.getHostActivity(), AppConfig.getInstance(this.getAppContext()).getModuleString(StringCodes.code624), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this.getHostActivity(), AppConfig.getInstance(this.getAppContext()).getModuleString(StringCodes.code623), Toast.LENGTH_LONG).show();
        }
    }
}

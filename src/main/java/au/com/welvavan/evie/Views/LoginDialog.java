/*
 * Runs a small modal dialog that asks for a code or an email address and moves through phases. The
 * constructor's mode picks the flow (password check, notification code, notes/profile email or
 * report email), initViews builds the views, and OK and cancel clicks are routed by the current
 * state. Network flows show a loading view and hand a JSON payload to a request task, which calls
 * back into showResult, showAttemptResult, showRetryPrompt or showErrorState to set the next state
 * and visible controls. Outcomes go to an optional DialogListener, or the dialog dismisses itself
 * when none is set.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ModuleLoader;
import au.com.welvavan.evie.Models.NotesHelper;
import au.com.welvavan.evie.Models.ProjectRecord;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialog extends Dialog implements View.OnClickListener
{
    /**
     * These values of state select what OK and cancel do in onClick; restartFlow also writes the
     * value 1, which has no named constant.
     */
    private static final int PHASE_PROMPT = 0;
    private static final int PHASE_SUCCESS = 2;
    private static final int PHASE_RETRY = 3;
    private static final int PHASE_RETRY_CONFIRM = 4;
    private static final int PHASE_PROFILE_RECOVERY = 5;
    private static final int PHASE_STATE_COMPLETE_PROFILE = 6;

    private TextView headerView;
    private TextView subheaderView;
    private TextView detailsView;
    private TextView forgotPasswordView;
    private EditText codeField;
    private Button cancelButton;
    private Button okButton;
    private ProgressBar loadingBar;

    private DialogListener listener;
    /**
     * Which flow is running. Modes 2 and 6 exist only at construction, because initViews maps them
     * to 3 and 7; onClick can later switch the mode to 3 or 4.
     */
    private int mode;
    private int state = PHASE_PROMPT;
    /**
     * Cleared only when mode 5 has no notification item; show() then refuses to open the dialog.
     */
    private boolean valid = true;
    /**
     * Passed unchanged to DialogListener.onDialogResult; nothing in this class sets it to true.
     */
    private boolean confirmed = false;
    private ContentItem notificationItem;
    /**
     * Payload for mode 7. It must be a JSONObject by the time OK is pressed, and sendEmailRequest
     * adds the "email" key to this same object.
     */
    public Object profileData;

    /**
     * Mode 5 built through this constructor has no notification item, so initViews marks it
     * invalid and show() does nothing.
     */
    public LoginDialog(Context context, int mode)
    {
        super(context);
        this.mode = mode;
        initViews();
    }

    public LoginDialog(Context context, int mode, ContentItem item)
    {
        super(context);
        this.mode = mode;
        // Must be assigned before initViews runs, because initViews reads it for mode 5.
        this.notificationItem = item;
        initViews();
    }

    /**
     * Sends the notes document for this email, adding the keys of every notify-enabled module
     * under "profiles" when there are any. ProfileRequestTask reports the outcome back to this
     * dialog.
     */
    private void sendProfileRequest(String email)
    {
        showLoading();
        JSONObject data = NotesHelper.buildNotesDocument(getContext(), email);

        try
        {
            ArrayList<String> selectionKeys = ModuleLoader.getNotifyEnabledKeys(getContext());
            if (selectionKeys != null && selectionKeys.size() > 0)
            {
                JSONArray selectionItems = new JSONArray();
                for (String key : selectionKeys)
                {
                    selectionItems.put(key);
                }
                data.put("profiles", selectionItems);
            }
        }
        catch(Exception e)
        {
            // do nothing
        }

        if (data != null)
        {
            new ProfileRequestTask(this, ApiEndpoints.getEmailNotesUrl()).execute(data);
        }
        else
        {
            showErrorState();
        }
    }

    /**
     * Posts the mode 7 report request. The profileData object gets the email added and is sent as
     * the request body. A payload that is not a JSONObject, or a failed put, ends in the error
     * state without any request.
     */
    private void sendEmailRequest(String email, Object event)
    {
        showLoading();

        if (!(event instanceof JSONObject))
        {
            showErrorState();
            return;
        }

        try
        {
            ((JSONObject)event).put("email", email);
        }
        catch (JSONException e)
        {
            showErrorState();
            return;
        }

        new EmailRequestTask(this, ApiEndpoints.getEmailRiskReportUrl()).execute((JSONObject)event);
    }

    /**
     * Success view: hides the input, leaves only OK, and moves to PHASE_SUCCESS so that OK or
     * cancel hands the result to the listener.
     */
    void showResult(String header, String body)
    {
        state = PHASE_SUCCESS;
        codeField.setVisibility(View.INVISIBLE);
        loadingBar.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        subheaderView.setVisibility(View.VISIBLE);

        // Runs last with details set, so the body goes to detailsView and the subheader made
        // visible above is hidden again.
        updateText(header, body, true);
    }

    /**
     * Called by CodeRequestTask with the recovery outcome. On success the state becomes
     * PHASE_STATE_COMPLETE_PROFILE and OK simply closes the dialog. On failure the state is left
     * unchanged, and the input and cancel come back so the user can try again.
     */
    void showAttemptResult(boolean success)
    {
        loadingBar.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.VISIBLE);
        subheaderView.setVisibility(View.VISIBLE);

        AppConfig config = AppConfig.getInstance(getContext());

        updateText(config.getModuleString(4001), config.getModuleString(success ? 4003 : 4004), false);

        if(success)
        {
            state = PHASE_STATE_COMPLETE_PROFILE;
            cancelButton.setVisibility(View.GONE);
        }
        else
        {
            cancelButton.setVisibility(View.VISIBLE);
            codeField.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recovery flow: the field holds an email address, not a code. An address that fails Android's
     * email pattern only shakes the field; a valid one is added to the default JSON fields and
     * sent to the access-code recovery endpoint.
     */
    private void requestCode()
    {
        String email = codeField.getText().toString();

        if(!Patterns.EMAIL_ADDRESS.matcher(email).matches())
        {
            Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
            codeField.startAnimation(shake);
            return;
        }

        showLoading();

        try
        {
            JSONObject object = AppConfig.buildDefaultJson(getContext());
            object.put("email", email);

            String url = ApiEndpoints.getRecoverAccessCodeUrl();

            new CodeRequestTask(this, url).execute(object);
        }
        catch (JSONException e)
        {
            // A payload that cannot be built is reported the same way as a failed recovery.
            showAttemptResult(false);
        }
    }

    /**
     * Redraws the entry view after empty or wrong input. The header is always module string 301
     * and only the detail line depends on mode; the default branch falls back from string 53 to
     * the code425 text when 53 is empty.
     */
    private void showPrompt()
    {
        loadingBar.setVisibility(View.INVISIBLE);
        codeField.setVisibility(View.VISIBLE);
        cancelButton.setVisibility(View.VISIBLE);
        okButton.setVisibility(View.VISIBLE);
        subheaderView.setVisibility(View.VISIBLE);

        AppConfig config = AppConfig.getInstance(getContext());

        String body;
        String details;

        if (mode == 3)
        {
            body = config.getModuleString(301);
            details = AppConfig.getInstance(getContext()).getModuleString(EvieLog.code629);
        }
        else if (mode == 5)
        {
            body = config.getModuleString(301);
            details = AppConfig.getInstance(getContext()).getModuleString(EvieLog.code424);
        }
        else
        {
            details = config.getModuleString(53);
            if (TextUtils.isEmpty(details))
            {
                details = AppConfig.getInstance(getContext()).getModuleString(EvieLog.code425);
            }
            body = config.getModuleString(301);
        }

        updateText(body, details, false);
    }

    /**
     * Shows only the loading text and spinner. The input and both buttons become invisible, so
     * they receive no clicks while a request is pending.
     */
    private void showLoading()
    {
        updateText(AppConfig.getInstance(getContext()).getModuleString(8), "", false);
        loadingBar.setVisibility(View.VISIBLE);
        codeField.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.INVISIBLE);
        subheaderView.setVisibility(View.INVISIBLE);
    }

    /**
     * OK handler in PHASE_PROMPT: hides the keyboard, then checks the input according to mode.
     * Empty input only redraws the prompt.
     */
    private void submitCode()
    {
        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(codeField.getWindowToken(), 0);

        String editTextCode = codeField.getText().toString();
        String expectedCode;

        if (editTextCode.length() == 0)
        {
            showPrompt();
            return;
        }

        forgotPasswordView.setVisibility(View.GONE);

        // Modes without a case, such as 4, do nothing here beyond hiding the forgot-password link.
        switch(mode)
        {
        // Both email modes share the address check; mode 3 sends the notes/profile request and
        // mode 7 sends the report request.
        case 7:
        case 3:

            if (!Patterns.EMAIL_ADDRESS.matcher(editTextCode).matches())
            {
                Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                codeField.startAnimation(shake);
            }
            else
            {
                if (this.mode == 3)
                {
                    sendProfileRequest(editTextCode);
                }
                else
                {
                    sendEmailRequest(editTextCode, this.profileData);
                }
            }

            break;

        // Password check: both sides are lowercased, so case is ignored; for example, a configured
        // "Alpha" accepts "ALPHA". A match records password access and shows the success view, and
        // a miss redraws the prompt.
        case 1:
        {
            AppConfig config = AppConfig.getInstance(getContext());
            expectedCode = config.getString(1, 1, 3).toLowerCase();

            if (editTextCode.toLowerCase().equals(expectedCode))
            {
                ProjectRecord.setPasswordAccess(getContext());

                config = AppConfig.getInstance(getContext());

                showResult(config.getModuleString(31), config.getModuleString(32));
            }
            else
            {
                showPrompt();
            }

            break;
        }

        // Notification code: the item's field 2 holds the expected code, and field 3 equal to "1"
        // makes the comparison case-sensitive. With an expected "Ab", the input "ab" fails when
        // field 3 is "1" and passes otherwise. A miss only shakes the field.
        case 5:
        {
            AppConfig config = AppConfig.getInstance(getContext());

            expectedCode = config.getString(this.notificationItem, 2);

            boolean matches;
            if (config.getString(this.notificationItem, 3).equals("1"))
            {
                matches = expectedCode.equals(editTextCode);
            }
            else
            {
                matches = expectedCode.equalsIgnoreCase(editTextCode);
            }

            if (matches)
            {
                // On a match, the listener, if present, decides what happens next, and the dialog
                // is not dismissed here.
                if(listener != null)
                {
                    listener.onDialogResult(this, mode, confirmed);
                    return;
                }
                else
                {
                    this.dismiss();
                    return;
                }
            }
            else
            {
                Animation shake = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
                codeField.startAnimation(shake);
            }
        }
        }
    }

    /**
     * Used by the request tasks when a reply is missing or unreadable. In mode 4 the dialog moves
     * to PHASE_RETRY with only OK showing, so OK closes it. In other modes the input and cancel
     * come back and the state is kept, so OK submits again.
     */
    final void showRetryPrompt()
    {
        loadingBar.setVisibility(View.INVISIBLE);
        okButton.setVisibility(View.VISIBLE);
        subheaderView.setVisibility(View.VISIBLE);

        AppConfig config = AppConfig.getInstance(getContext());
        updateText(config.getModuleString(301), config.getModuleString(54), false);

        if (mode == 4)
        {
            state = PHASE_RETRY;
            codeField.setVisibility(View.INVISIBLE);
            cancelButton.setVisibility(View.GONE);
            okButton.setText(AppConfig.getInstance(getContext()).getModuleString(34));
        }
        else
        {
            codeField.setVisibility(View.VISIBLE);
            cancelButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Error view: PHASE_RETRY makes OK dismiss the dialog, and the cancel button is removed.
     */
    final void showErrorState()
    {
        loadingBar.setVisibility(View.INVISIBLE);
        codeField.setVisibility(View.INVISIBLE);
        cancelButton.setVisibility(View.GONE);
        okButton.setVisibility(View.VISIBLE);
        okButton.setText(AppConfig.getInstance(getContext()).getModuleString(34));
        subheaderView.setVisibility(View.VISIBLE);

        AppConfig config = AppConfig.getInstance(getContext());
        state = PHASE_RETRY;

        updateText(config.getModuleString(301), AppConfig.getInstance(getContext()).getModuleString(EvieLog.code426), false);
    }

    /**
     * showErrorState overwrites the state set here with PHASE_RETRY, so this always ends in the
     * error view.
     */
    private void restartFlow()
    {
        showLoading();
        state = 1;
        showErrorState();
    }

    /**
     * Called from both constructors, so any field it reads (mode, notificationItem) must be set
     * first. requestWindowFeature has to come before setContentView, because Android rejects
     * window features once content has been added.
     */
    public void initViews()
    {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.delegate_login_material);
        getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_background));
        AppConfig config = AppConfig.getInstance(getContext());
        int color = config.getColor(11);
        forgotPasswordView = (TextView)findViewById(R.id.login_forgot_password);
        headerView = (TextView)findViewById(R.id.login_header);
        headerView.setTextColor(color);
        subheaderView = (TextView)findViewById(R.id.login_subheader);
        detailsView = (TextView)findViewById(R.id.login_details);
        codeField = (EditText)findViewById(R.id.login_code);
        // Tints the input's background with theme colour 11, the same colour used for the header
        // and button text.
        codeField.getBackground().setColorFilter(color, PorterDuff.Mode.SRC_IN);
        loadingBar = (ProgressBar)findViewById(R.id.login_loading);
        config = AppConfig.getInstance(getContext());
        okButton = (Button)findViewById(R.id.login_ok);
        okButton.setTextColor(color);
        okButton.setText(config.getModuleString(34));
        cancelButton = (Button)findViewById(R.id.login_cancel);
        cancelButton.setTextColor(color);
        cancelButton.setText(config.getModuleString(40));
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        forgotPasswordView.setVisibility(View.GONE);

        // Email flows: mode 2 becomes 3 (notes/profile) and mode 6 becomes 7 (report), so later
        // code checks only 3 and 7. The field is prefilled with the stored profile email when that
        // lookup succeeds.
        if (mode == 2 || mode == 6)
        {
            this.mode = mode == 2 ? 3 : 7;
            okButton.setText(config.getModuleString(34));
            cancelButton.setText(config.getModuleString(40));

            updateText(config.getModuleString(57), AppConfig.getInstance(getContext()).getModuleString(EvieLog.code629), false);

            codeField.setVisibility(View.VISIBLE);
            ProjectRecord record = new ProjectRecord();
            record.load(getContext(), config.projectId);

            try {
                codeField.setText(AppConfig.getInstance(getContext()).getProfileString("email"));
            }
            catch(Exception e)
            {
                // do nothing
            }

            state = PHASE_PROMPT;

            return;
        }
        else if(mode == 5)
        {
            if (notificationItem == null)
            {
                valid = false;
                return;
            }

            String message = config.getString(notificationItem, 4);
            String title = config.getString(PageRepository.getParentItem(getContext(), notificationItem), 1);
            if (TextUtils.isEmpty(message))
            {
                message = AppConfig.getInstance(getContext()).getModuleString(EvieLog.code421);
            }
            if (TextUtils.isEmpty(title))
            {
                title = AppConfig.getInstance(getContext()).getModuleString(EvieLog.code422);
            }
            updateText(title, message, false);
        }
        else
        {
            // Password flow: the header is module string 30, followed on a new line by config
            // string (2,1,1).
            String title = config.getModuleString(30);
            title = title + "\n" + config.getString(2, 1, 1);
            String message = config.getModuleString(55);
            if (TextUtils.isEmpty(message))
            {
                message = AppConfig.getInstance(getContext()).getModuleString(55);
            }
            updateText(title, message, false);
        }
    }

    public void setListener(DialogListener listener)
    {
        this.listener = listener;
    }

    /**
     * The second text goes to detailsView when details is true and to subheaderView otherwise. The
     * other view is hidden, so only one of them is shown at a time.
     */
    public void updateText(String header, String subheader, boolean details)
    {
        headerView.setText(header);

        if (details)
        {
            detailsView.setVisibility(View.VISIBLE);
            subheaderView.setVisibility(View.INVISIBLE);
            detailsView.setText(subheader);
        }
        else
        {
            detailsView.setVisibility(View.INVISIBLE);
            subheaderView.setVisibility(View.VISIBLE);
            subheaderView.setText(subheader);
        }
    }

    /**
     * Unlike the cancel button, back always closes the dialog; the listener's return value is
     * ignored here.
     */
    @Override
    public void onBackPressed()
    {
        if (listener != null)
        {
            listener.onDialogCancelled(this, mode);
        }
        super.onBackPressed();
    }

    /**
     * OK and cancel are routed by state; forgotPasswordView is handled in the else branch of the
     * cancel check.
     */
    @Override
    public void onClick(View view)
    {
        if(view == okButton)
        {
            switch(state)
            {
                case PHASE_PROMPT:
                    submitCode();
                    break;

                // Switches to the notes/profile email flow (mode 3), prefills the project record's
                // email, and waits for OK in PHASE_PROMPT.
                case PHASE_RETRY_CONFIRM:
                    mode = 3;

                    AppConfig config = AppConfig.getInstance(getContext());
                    okButton.setText(config.getModuleString(34));
                    cancelButton.setText(config.getModuleString(40));

                    updateText(config.getModuleString(57), AppConfig.getInstance(getContext()).getModuleString(EvieLog.code629), false);

                    codeField.setVisibility(View.VISIBLE);
                    ProjectRecord record = new ProjectRecord();
                    record.load(getContext(), config.projectId);
                    codeField.setText(record.email);

                    state = PHASE_PROMPT;

                    break;

                case PHASE_PROFILE_RECOVERY:
                    requestCode();
                    break;

                // With a listener, the result is handed over and the dialog stays open; otherwise
                // there is no break, and execution falls into the dismiss cases below.
                case PHASE_SUCCESS:
                    if(listener != null)
                    {
                        listener.onDialogResult(this, mode, confirmed);
                        return;
                    }
                    // without a listener the dialog simply closes

                case PHASE_RETRY:
                case PHASE_STATE_COMPLETE_PROFILE:
                    dismiss();

            }
        }
        if(view == cancelButton)
        {
            switch(state)
            {
                case PHASE_PROFILE_RECOVERY:
                case PHASE_PROMPT:
                    // A listener that returns true keeps the dialog open; a false result or no
                    // listener dismisses it.
                    if (listener != null && listener.onDialogCancelled(this, mode))
                    {
                        return;
                    }
                    dismiss();
                    break;

                // Cancel after success also reports the result; without a listener it does
                // nothing, leaving OK to close the dialog.
                case PHASE_SUCCESS:
                    if(listener != null)
                    {
                        listener.onDialogResult(this, mode, confirmed);
                        return;
                    }
                    break;

                case PHASE_RETRY_CONFIRM:
                    // Mode 4 makes later retry prompts end in PHASE_RETRY, and restartFlow shows
                    // the error view.
                    mode = 4;
                    restartFlow();
                    break;
            }
        }
        else if(view == forgotPasswordView)
        {
            // Enters the recovery phase, in which OK calls requestCode and the field is expected
            // to hold an email address.
            forgotPasswordView.setVisibility(View.GONE);
            state = PHASE_PROFILE_RECOVERY;
            AppConfig config = AppConfig.getInstance(getContext());

            headerView.setText(config.getModuleString(4001));
            subheaderView.setText(config.getModuleString(4002));
        }
    }

    @Override
    public void show()
    {
        // An invalid dialog (mode 5 with no item) is never shown; a log entry is written instead.
        if(valid)
        {
            super.show();
        }
        else
        {
            EvieLog.logIfNotEmpty("Invalid Popup");
        }
    }
}

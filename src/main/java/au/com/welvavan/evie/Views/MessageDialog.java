/*
 * Shows a titleless alert with a header, a message and ok and cancel buttons from one layout,
 * tinted with a config colour and labelled from config strings. Callers customise it through
 * setters after construction. Each button setter uses the default listener when given null and
 * makes its button visible again.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.rodean.R;

public class MessageDialog extends Dialog {
    private TextView headerView;
    private TextView messageView;
    private TextView okButton;
    private TextView cancelButton;

    public MessageDialog(final Context context) {
        super(context);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Content must be set before any findViewById call, which would otherwise find nothing.
        setContentView(R.layout.welvavan_alert_material);
        getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_background));

        int color = AppConfig.getInstance(getContext()).getColor(11);

        final AppConfig appStrings = AppConfig.getInstance(context);

        headerView = (TextView)findViewById(R.id.alert_header);
        headerView.setTextColor(color);

        messageView = (TextView)findViewById(R.id.alert_message);

        okButton = (TextView)findViewById(R.id.alert_ok);
        okButton.setTextColor(color);
        okButton.setText(AppConfig.getInstance(getContext()).getModuleString(34));
        okButton.setOnClickListener(new AlertOkListener(this));

        cancelButton = (TextView)findViewById(R.id.alert_cancel);
        cancelButton.setTextColor(color);
        cancelButton.setText(AppConfig.getInstance(getContext()).getModuleString(40));
        cancelButton.setOnClickListener(new AlertCancelListener(this));
    }

    /**
     * GONE frees the button's space instead of leaving a blank gap.
     */
    public void hideCancelButton() {
        cancelButton.setVisibility(View.GONE);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setOkButton(String buttonText, View.OnClickListener clickListener) {
        okButton.setText(buttonText);

        if (clickListener == null) {
            clickListener = new AlertOkListener(this);
        }

        okButton.setOnClickListener(clickListener);
        okButton.setVisibility(View.VISIBLE);
    }

    public void setCancelButton(String buttonText, View.OnClickListener clickListener) {
        cancelButton.setText(buttonText);

        if (clickListener == null) {
            clickListener = new AlertCancelListener(this);
        }

        cancelButton.setOnClickListener(clickListener);
        // Making the button visible reverses hideCancelButton, so the order of these calls decides
        // whether cancel shows.
        cancelButton.setVisibility(View.VISIBLE);
    }

    /**
     * The window title feature is off, so the title text goes into the header view.
     */
    @Override
    public void setTitle(CharSequence title) {
        headerView.setText(title);
    }

}

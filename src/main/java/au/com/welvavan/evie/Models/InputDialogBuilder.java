/*
 * Builds an alert dialog holding one text field, whose OK button closes the dialog only when the
 * subclass's validateInput accepts the text. Subclasses receive the raw field text in
 * validateInput and must act on it there. create installs a show-time listener that reroutes the
 * positive button through onClick, so a rejected value leaves the dialog open. Titles, messages
 * and button labels are looked up as module strings by id, not as Android resources.
 */
package au.com.welvavan.evie.Models;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

public abstract class InputDialogBuilder extends AlertDialog.Builder implements DialogInterface.OnClickListener {

    private final EditText inputField;

    /**
     * Cancel hook; a subclass can override it to act before or instead of dismissing.
     */
    public void dismissDialog(DialogInterface dialog) {
        dialog.dismiss();
    }

    /**
     * Return true to close the dialog; false keeps it open with the typed text intact.
     */
    public abstract boolean validateInput(String input);

    public InputDialogBuilder(Context context, int titleString, int messageString, String previousValue) {
        super(context);
        setTitle(titleString);
        setMessage(messageString);

        inputField = new EditText(context);
        // starting value
        inputField.setText(previousValue);
        setView(inputField);

        // this class handles both buttons itself
        setPositiveButton(AppConfig.getInstance(context).getModuleString(34), this);
        setNegativeButton(AppConfig.getInstance(context).getModuleString(40), this);
    }

    /**
     * Unlike the other constructor, this starts empty and sets a text input type with sentence
     * capitalisation.
     */
    public InputDialogBuilder(Context context, int titleString, int messageString) {
        super(context);
        setTitle(titleString);
        setMessage(messageString);

        inputField = new EditText(context);
        inputField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        setView(inputField);

        // this class handles both buttons itself
        setPositiveButton(AppConfig.getInstance(context).getModuleString(34), this);
        setNegativeButton(AppConfig.getInstance(context).getModuleString(40), this);
    }

    @Override
    public void onClick(DialogInterface dialog, int buttonPosition) {
        if (buttonPosition == DialogInterface.BUTTON_POSITIVE) {
            String input = inputField.getText().toString();
            if (validateInput(input)) {
                // true means the input is valid and we close the dialog
                dialog.dismiss();
            }
            // false means something was invalid, so we don't do anything
        } else {
            // they clicked cancel
            dismissDialog(dialog);
        }
    }

    @Override
    public AlertDialog create() {
        final AlertDialog dialog = super.create();
        // The positive button exists only once the dialog is shown, so its listener is replaced
        // here; AlertDialog's own button handling would dismiss the dialog after every click,
        // invalid input included.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface shownDialog) {
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InputDialogBuilder.this.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                    }
                });
            }
        });
        return dialog;
    }

    @Override
    public AlertDialog.Builder setMessage(int message) {
        // Overridden so the int is read as a module string id; the constructors depend on this
        // when they call setTitle and setMessage with ids.
        return setMessage(AppConfig.getInstance(getContext()).getModuleString(message));
    }

    @Override
    public AlertDialog.Builder setTitle(int title) {
        return setTitle(AppConfig.getInstance(getContext()).getModuleString(title));
    }

}

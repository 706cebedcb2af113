/*
 * A base popup with a header image, a scroll area and cancel and OK buttons. show builds the
 * content each time through setupContent, which subclasses override, calling super first and then
 * filling the scroll holder and calling setupHeader and setupOkButton, which look views up in the
 * inflated layout. OK opens a template through PageRouter and closes the popup.
 */
package au.com.welvavan.evie.Views;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.Navigator;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.rodean.R;

public class GenericPopupDialog extends Dialog {

    protected Navigator model;

    public GenericPopupDialog(Context context, Navigator model) {

        super(context);

        this.model = model;

        // Requested in the constructor, before show sets any content view.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        getWindow().setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.popup_background));

    }

    protected void setupContent() {

        setContentView(R.layout.generic_popup_material);

        int accentColor = AppConfig.getInstance(getContext()).getColor(11);

        Button cancelButton = (Button)findViewById(R.id.popup_cancel);
        cancelButton.setBackgroundResource(R.drawable.list_selector);
        cancelButton.setText(AppConfig.getInstance(getContext()).getModuleString(EvieLog.cancelText));
        cancelButton.setTextColor(accentColor);
        cancelButton.setOnClickListener(new GenericPopupDismissListener(this));

    }

    /**
     * Must follow setupContent, since the OK button is found in the layout it inflates.
     */
    protected void setupOkButton(final int streamType, final int maxObjects) {

        int accentColor = AppConfig.getInstance(getContext()).getColor(11);

        Button buttonOK = (Button)findViewById(R.id.popup_ok);
        buttonOK.setText(AppConfig.getInstance(getContext()).getModuleString(EvieLog.okText));
        buttonOK.setVisibility(View.VISIBLE);
        buttonOK.setBackgroundResource(R.drawable.list_selector);
        buttonOK.setTextColor(accentColor);
        buttonOK.setOnClickListener(new GenericPopupOkListener(this, streamType, maxObjects));

    }

    protected void setupHeader(String headerImage) {

        // A null or empty image name hides the header; otherwise it loads from the image base URL
        // with a placeholder.
        if (TextUtils.isEmpty(headerImage)) {

            findViewById(R.id.popup_header).setVisibility(View.GONE);

        } else {

            ScalableImageView header = (ScalableImageView)findViewById(R.id.popup_header);
            // Uses the app's configured aspect ratio for the header's sizing.
            header.aspectRatio = AppConfig.getInstance(getContext()).getAspectRatio();

            com.squareup.picasso.Picasso.get().load(ApiEndpoints.imagesUrl + headerImage)
                    .placeholder(R.drawable.header_generic)
                    .into(header);

        }
    }

    protected LinearLayout getScrollHolder() {

        return (LinearLayout)findViewById(R.id.popup_scroll_holder);
    }

    protected void submitAndDismiss(int streamType, int maxObjects) {

        // Opens the template for the given stream type and count, using the navigator's context,
        // before closing.
        PageRouter.openTemplate(model.getContext(), model, streamType, maxObjects, null, 1000, 0);

        dismiss();
    }

    @Override
    public void show(){

        // Content is built before the window is shown.
        setupContent();
        super.show();
    }

}

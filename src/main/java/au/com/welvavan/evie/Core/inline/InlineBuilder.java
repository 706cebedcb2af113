/*
 * Turns one "~"-separated content line into a padded text view. With a template and module id it
 * becomes tappable, and a tap hands that target to the page's ActionHandler.
 */
package au.com.welvavan.evie.Core.inline;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import au.com.welvavan.evie.Core.Base.ActionHandler;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;

/**
 * Turns a "~inline~text[~templateId~moduleId]" content line into one text view; with a target,
 * a tap opens it from the page.
 */
public class InlineBuilder implements View.OnClickListener {

    private final Context context;
    private final ActionHandler handler;
    private final String[] parts;

    private InlineBuilder(Context context, ActionHandler handler, String[] parts) {
        this.context = context;
        this.handler = handler;
        this.parts = parts;
    }

    public static InlineBuilder create(Context context, ActionHandler handler, String line) {
        // Because the line starts with "~", "~inline~Text~12~34" splits into {"", "inline",
        // "Text", "12", "34"}, so the text is parts[2] and the target ids are parts[3] and
        // parts[4].
        return new InlineBuilder(context, handler, line.split("~"));
    }

    public View build() {
        TextView view = new TextView(context);
        int margin = AppUtils.dpToPx(16, context);
        view.setPadding(margin, margin / 2, margin, margin / 2);
        view.setText(parts[2]);
        // More than four parts means both ids are present. "~inline~Text" gives only three parts
        // and stays a plain, uncoloured line.
        if (parts.length > 4) {
            view.setTextColor(AppConfig.getInstance(context).getColor(11));
            view.setOnClickListener(this);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // Runs only on lines with both ids, since the listener is set only then. No data object is
        // passed.
        handler.handleAction(Integer.parseInt(parts[3]), Integer.parseInt(parts[4]), null);
    }
}

package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

/**
 * Selects the tapped option, highlights it in the accent colour and tells the callback.
 */
class ChoiceClickListener implements View.OnClickListener {
    final ChoiceWidget widget;

    ChoiceClickListener(ChoiceWidget widget) {
        this.widget = widget;
    }

    @Override
    public void onClick(View v) {
        // Index within choiceViews; a view not in that list gives -1.
        widget.selectedIndex = widget.choiceViews.indexOf(v);
        for (ViewGroup choice : widget.choiceViews) {
            // Only the tapped option keeps a coloured background; every other option is cleared.
            choice.setBackgroundColor(choice == v ? widget.accentColour : Color.TRANSPARENT);
        }
        widget.callback.onAnswerChanged();
    }
}

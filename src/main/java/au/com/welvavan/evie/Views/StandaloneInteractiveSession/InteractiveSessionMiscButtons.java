/*
 * Horizontal row of three equally wide buttons. Each tap maps by index to one MiscButtonListener
 * method; without a listener, taps are ignored.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Row of the schedule, map and contact buttons of the session menu.
 */
public class InteractiveSessionMiscButtons extends LinearLayout implements View.OnClickListener {
    private MiscButtonListener listener;

    public InteractiveSessionMiscButtons(Context context, AttributeSet attrs) {
        super(context, attrs);
        String[] labels = { "Schedule", "Map", "Contact" };
        for (int i = 0; i < labels.length; i++) {
            Button button = new Button(context);
            button.setText(labels[i]);
            button.setTag(i);
            button.setOnClickListener(this);
            // Width 0 with weight 1 shares the row evenly among the three buttons.
            addView(button, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setClickActions(MiscButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener == null)
            return;
        switch ((Integer) v.getTag()) {
            case 0:
                listener.onScheduleClicked();
                break;
            case 1:
                listener.onMapClicked();
                break;
            // Index 2, Contact, lands here.
            default:
                listener.onContactClicked();
        }
    }
}

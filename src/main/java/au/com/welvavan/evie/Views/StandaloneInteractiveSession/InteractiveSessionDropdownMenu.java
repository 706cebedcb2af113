/*
 * Vertical menu of four buttons that stays hidden until toggle shows it. Every tap first hides the
 * menu, then calls the DropdownListener method for the tapped button's index.
 * setNotificationVisible recolours only the refresh item.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppConfig;

/**
 * Dropdown of the session menu: schedule, about, refresh and change event. While new content is
 * notified the refresh item is marked.
 */
public class InteractiveSessionDropdownMenu extends LinearLayout implements View.OnClickListener {
    private DropdownListener listener;
    private Button refreshButton;

    public InteractiveSessionDropdownMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setVisibility(GONE);
        AppConfig config = AppConfig.getInstance(context);
        // The index order matters: 0 schedule, 1 about, 2 refresh, 3 change event, matching the
        // switch in onClick.
        String[] labels = { config.getString(46, 1, 1), "About", "Refresh", config.getModuleString(28) };
        for (int i = 0; i < labels.length; i++) {
            Button item = new Button(context);
            item.setText(labels[i]);
            item.setTag(i);
            item.setOnClickListener(this);
            addView(item, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            // Kept so setNotificationVisible can recolour it. It is set during construction, so it
            // is never null afterwards.
            if (i == 2)
                refreshButton = item;
        }
    }

    public void setClickActions(DropdownListener listener) {
        this.listener = listener;
    }

    public void setNotificationVisible(boolean visible) {
        // Red marks notified content; black restores the normal look.
        refreshButton.setTextColor(visible ? Color.RED : Color.BLACK);
    }

    public void toggle() {
        setVisibility(getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }

    @Override
    public void onClick(View v) {
        // Hiding comes before the null check, so the menu closes even when no listener is set.
        hide();
        if (listener == null)
            return;
        switch ((Integer) v.getTag()) {
            case 0:
                listener.onOpenSchedule();
                break;
            case 1:
                listener.onOpenPage();
                break;
            case 2:
                listener.onRefreshClicked();
                break;
            // Index 3, the change-event item, lands here.
            default:
                listener.showChangeEventDialog();
        }
    }
}

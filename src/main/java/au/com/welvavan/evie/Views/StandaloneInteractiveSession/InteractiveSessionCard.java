/*
 * Four buttons built once: three session tabs that stay hidden until the session reports them
 * open, and the card's page button, which stays visible. startPolling lazily builds a
 * SessionManager for the first loaded session item and resumes it, with this view as its listener.
 * Session updates then switch each tab's visibility from the matching enabled flag, and onEmpty
 * hides all three tabs. Taps are passed on to the CardListener with the button's index.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.InteractiveSession.SessionData;
import au.com.welvavan.evie.Models.InteractiveSession.SessionListener;
import au.com.welvavan.evie.Models.InteractiveSession.SessionManager;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;

import java.util.List;

/**
 * Live card of the event's interactive session: it polls the session while shown and offers only
 * the tabs the session has open, plus the card's page.
 */
public class InteractiveSessionCard extends LinearLayout implements SessionListener, View.OnClickListener {
    private final Button[] buttons = new Button[4];
    private CardListener listener;
    private SessionManager manager;

    public InteractiveSessionCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        AppConfig config = AppConfig.getInstance(context);
        // The label order fixes each button's index, which is used both as its tag and as the
        // action number passed on.
        String[] labels = { config.getModuleString(95), config.getModuleString(96), config.getModuleString(97), config.getModuleString(EvieLog.cardTitleId) };
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new Button(context);
            buttons[i].setText(labels[i]);
            buttons[i].setTag(i);
            buttons[i].setOnClickListener(this);
            // Only index 3, the page button, starts visible.
            buttons[i].setVisibility(i == 3 ? VISIBLE : GONE);
            addView(buttons[i], new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
    }

    public void setClickActions(CardListener listener) {
        this.listener = listener;
    }

    /**
     * Polls the first session of the event; resuming fetches its state at once.
     */
    public void startPolling(boolean immediately) {
        if (manager == null) {
            // With no session items, no manager is created and nothing is polled. A later call
            // tries the load again because manager is still null.
            List<ContentItem> sessions = PageRepository.loadItems(getContext(), 22, 1, 550);
            if (sessions.size() == 0)
                return;
            manager = new SessionManager(getContext(), sessions.get(0).getModuleId());
            manager.setListener(this);
        }
        // Every call resumes the same manager, which is built only by the first call that finds a
        // session.
        manager.resume();
    }

    public void stopPolling() {
        // This does nothing if polling never started.
        if (manager != null)
            manager.pause();
    }

    @Override
    public void onClick(View v) {
        // The tag is the button index. For the page button (3) moduleIndex is null; for a tab it
        // equals the action, e.g. the vote tab passes (2, 2).
        int action = (Integer) v.getTag();
        if (listener != null)
            listener.onCardAction(action == 3 ? null : action, action);
    }

    @Override
    public void onEmpty() {
        // The page button at index 3 is left as it is.
        for (int i = 0; i < 3; i++)
            buttons[i].setVisibility(GONE);
    }

    /**
     * Question dismissals do not change the card.
     */
    @Override
    public void onDismiss(int questionId) {
    }

    @Override
    public void onSessionUpdate(SessionData data) {
        buttons[0].setVisibility(data.aaqEnabled ? VISIBLE : GONE);
        buttons[1].setVisibility(data.discussionEnabled ? VISIBLE : GONE);
        buttons[2].setVisibility(data.votingEnabled ? VISIBLE : GONE);
    }
}

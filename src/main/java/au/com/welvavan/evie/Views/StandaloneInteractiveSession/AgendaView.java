/*
 * Collapsible list: a tappable header sits above a scroll body whose rows are built once, at
 * construction, from the loaded content items. A header tap only informs the ExpandListener. The
 * owner then calls toggleExpanded with the target height and the two views to fade. The expanded
 * flag flips as soon as toggleExpanded starts, so getIsExpanded reports the state being animated
 * towards.
 */
package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;

/**
 * Collapsible agenda of the session menu listing the schedule's items. Expanded, it grows over the
 * interact card and the button row, which hide meanwhile.
 */
public class AgendaView extends LinearLayout implements View.OnClickListener {
    private final ScrollView body;
    private ExpandListener listener;
    private boolean expanded = false;

    public AgendaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        AppConfig config = AppConfig.getInstance(context);
        TextView header = new TextView(context);
        int pad = AppUtils.dpToPx(12, context);
        header.setPadding(pad, pad, pad, pad);
        header.setText(config.getString(46, 1, 1));
        header.setOnClickListener(this);
        addView(header);
        body = new ScrollView(context);
        LinearLayout rows = new LinearLayout(context);
        rows.setOrientation(VERTICAL);
        for (ContentItem item : PageRepository.loadItems(context, 46, 1)) {
            TextView row = new TextView(context);
            row.setPadding(pad, pad / 2, pad, pad / 2);
            row.setText(config.getString(item, 1));
            rows.addView(row);
        }
        body.addView(rows);
        // The body starts at zero height, so the agenda stays collapsed until the first
        // toggleExpanded.
        addView(body, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    public void setClickActions(ExpandListener listener) {
        this.listener = listener;
    }

    public boolean getIsExpanded() {
        return expanded;
    }

    @Override
    public void onClick(View v) {
        // Until setClickActions supplies a listener, header taps do nothing.
        if (listener != null)
            listener.onToggle();
    }

    /**
     * Opens the list to height, or closes it, and shows the card and buttons again when closed.
     */
    public void toggleExpanded(int height, View card, View misc) {
        expanded = !expanded;
        card.animate().alpha(expanded ? 0f : 1f).setDuration(300).start();
        misc.animate().alpha(expanded ? 0f : 1f).setDuration(300).start();
        // The animation starts from the body's current height, so a toggle during a running
        // animation continues from where it is. A negative target is clamped, e.g. height -40
        // gives a target of 0.
        ValueAnimator animator = ValueAnimator.ofInt(body.getHeight(), expanded ? Math.max(height, 0) : 0);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator a) {
                // Each frame writes the animated value into the existing layout params;
                // requestLayout is needed because changing params in place does not trigger a new
                // layout by itself.
                body.getLayoutParams().height = (Integer) a.getAnimatedValue();
                body.requestLayout();
            }
        });
        animator.setDuration(300).start();
    }
}

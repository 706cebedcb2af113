package au.com.welvavan.evie.Views.StandaloneInteractiveSession;

/**
 * Told when the agenda header is tapped.
 */
public interface ExpandListener {
    /**
     * The agenda only opens or closes when this listener calls toggleExpanded.
     */
    void onToggle();
}

/*
 * Callbacks the directions panel fires for point picks, start, close and swap.
 */
package au.com.welvavan.evie.Models.FloorplanEvents;

/**
 * Events from the directions panel.
 */
public interface DirectionListener {
    void onCurrentPick();

    void onDestinationPick();

    void onDirectionsStarted();

    void onDirectionsClosed();

    void onSwap();
}

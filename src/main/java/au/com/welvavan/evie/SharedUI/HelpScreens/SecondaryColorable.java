package au.com.welvavan.evie.SharedUI.HelpScreens;

/**
 * A help page view that applies the page's secondary colour itself.
 */
public interface SecondaryColorable {
    /**
     * Receives the page's colour as an Android colour int.
     */
    void setSecondaryColor(int color);
}

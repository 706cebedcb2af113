package au.com.welvavan.evie.Views;

/**
 * Picks an image for a feedback image field; a field asks for one through launchImageSelection.
 */
public interface ImageSelectionLauncher {
    void pickImage(FeedbackImage view);

    /**
     * Forgets the field waiting for an image.
     */
    void clearPendingImage();

    /**
     * Fields call this rather than pickImage; by default it goes straight through.
     */
    default void launchImageSelection(FeedbackImage view) {
        pickImage(view);
    }
}

package au.com.welvavan.evie.Models;

/**
 * Told whether a badge QR code could be built, also on failure.
 */
public interface QrBadgeListener {
    /**
     * success is false when no badge QR code could be built.
     */
    void onBadgeLoaded(boolean success);
}

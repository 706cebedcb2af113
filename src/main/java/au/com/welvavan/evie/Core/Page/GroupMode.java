package au.com.welvavan.evie.Core.Page;

/**
 * How schedule sessions are grouped; config values are the ordinals.
 */
public enum GroupMode {
    /**
     * Config stores ordinals, so these constants must keep their order.
     */
    NONE, TYPE, STREAM, ROOM
}

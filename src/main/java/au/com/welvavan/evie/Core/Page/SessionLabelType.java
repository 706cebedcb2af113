package au.com.welvavan.evie.Core.Page;

/**
 * What a schedule cell's label or image comes from; config values are the ordinals.
 */
public enum SessionLabelType {
    /**
     * Config values are the ordinals, so reordering or inserting constants changes what stored
     * values mean.
     */
    DEFAULT, TYPE, STREAM, FEATURESPEAKER
}

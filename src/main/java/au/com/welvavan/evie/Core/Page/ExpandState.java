package au.com.welvavan.evie.Core.Page;

/**
 * Initial expansion of a schedule page's groups; config values are the ordinals.
 */
enum ExpandState {
    /**
     * Config stores ordinals, so these constants must keep their order.
     */
    COLLAPSED, OPEN, RELEVANT
}

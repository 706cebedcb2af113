package au.com.welvavan.evie.Core.Page;

/**
 * Holds the page whose entries a posted RefreshRunnable reloads.
 */
class EntriesCallback {
    /**
     * Kept so the posted reload reaches the page that started it.
     */
    final DatedListFragment owner;

    EntriesCallback(DatedListFragment owner) {
        this.owner = owner;
    }
}

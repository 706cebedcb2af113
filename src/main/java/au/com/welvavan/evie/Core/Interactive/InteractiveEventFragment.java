package au.com.welvavan.evie.Core.Interactive;

import au.com.welvavan.evie.Core.Page.EventsPage;

/**
 * Interactive event page (page type 604): the module's list of events.
 */
public class InteractiveEventFragment extends EventsPage {
}

package au.com.welvavan.evie.Core.Interactive;

import au.com.welvavan.evie.Core.Page.GuideListPage;

/**
 * Interactive module menu (page type 600): one row per child item of the module, each opening
 * its item.
 */
public class InteractiveMenuFragment extends GuideListPage {
}

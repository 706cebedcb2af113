package au.com.welvavan.evie.Fragments;

import au.com.welvavan.evie.Core.Base.BasePage;

/**
 * A sub-page of the About screen; it shows the standard page frame.
 */
public class SubPageFragment extends BasePage {
}

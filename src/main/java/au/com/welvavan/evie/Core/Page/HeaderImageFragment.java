package au.com.welvavan.evie.Core.Page;

import au.com.welvavan.evie.Fragments.DetailFragment;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;

/**
 * "My details" settings page (page type 526) under the header image: the server's profile editing
 * page for the signed-in delegate.
 */
public class HeaderImageFragment extends DetailFragment {

    @Override
    protected String buildUrl() {
        // The query string identifies the signed-in user to the server's edit page.
        return ApiEndpoints.getEditProfileUrl() + AppConfig.buildQueryString(getActivity());
    }

    @Override
    protected void setupTitle() {
        setTitle(AppConfig.getInstance(getActivity()).getModuleString(58));
    }
}

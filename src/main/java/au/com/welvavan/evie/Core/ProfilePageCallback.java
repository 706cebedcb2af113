package au.com.welvavan.evie.Core;

import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONObject;

/**
 * JSON request for the profile page. A response that arrives after the fragment has lost its
 * activity is dropped; otherwise the loading view is hidden and the JSON is handed to the
 * fragment.
 */
class ProfilePageCallback extends JsonRequest {

	final ProfilePageFragment fragment;

	ProfilePageCallback(ProfilePageFragment profilepagefragment, String s) {
		super(s);
		fragment = profilepagefragment;
	}

	@Override
	public void onResponse(JSONObject jsonobject)
	{
		if (fragment.getActivity() == null)
		{
			return;
		} else
		{
			fragment.hideLoading();
			fragment.handleProfileResponse(jsonobject);
			return;
		}
	}
}

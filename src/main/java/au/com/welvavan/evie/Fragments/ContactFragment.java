package au.com.welvavan.evie.Fragments;

import java.util.Locale;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;

/**
 * One conversation of the messaging inbox, shown as the server's chat page for its data.
 */
public class ContactFragment extends DetailFragment {

    @Override
    protected String buildUrl() {
        // "receiverId" fills the first slot, naming the parameter that carries the conversation's
        // data.
        return String.format(Locale.ENGLISH, ApiEndpoints.getMessagingChatUrl(), "receiverId", data, AppConfig.buildQueryString(getActivity()));
    }
}

package au.com.welvavan.evie.Fragments;

import java.util.Locale;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;

/**
 * The action page an inbox message asks for: the server page at the action's path for the topic.
 */
public class ActionPageRequest extends DetailFragment {

    String topicId;
    String action;

    public void setAction(String topicId, String action) {
        this.topicId = topicId;
        this.action = action;
    }

    @Override
    protected String buildUrl() {
        // Fills the topic URL with the action, the topic id and the query string, in that order.
        // Both fields are null until setAction runs.
        return String.format(Locale.ENGLISH, ApiEndpoints.getTopicUrl(), action, topicId, AppConfig.buildQueryString(getActivity()));
    }
}

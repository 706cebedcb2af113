/*
 * Handler for a questions request that acts only when the response code is 200. It first merges
 * each entry of "profiles" into the activity's sessionCacheByKey. Then, for each entry of
 * "questions", it finds the matching comment by commentId and copies in the title, the profile id
 * and any cached name and image. Finally it calls refreshComments. Profiles are cached before
 * questions are processed, so a question can use a profile sent in the same response.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import org.json.JSONArray;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.InteractiveSession.ProfileInfo;
import au.com.welvavan.evie.Models.network.JsonRequest;

/**
 * Stores the profile info from a questions response in the activity, attaches it to the
 * matching questions and then notifies the activity that it can update the interface.
 */
class QuestionsResponseHandler extends JsonRequest {
    final InteractiveSessionActivity activity;

    QuestionsResponseHandler(InteractiveSessionActivity act, String req) {
        super(req);
        activity = act;
    }

    @Override
    public void onResponse(JSONObject response) {
        // A null response is ignored, and nothing is refreshed.
        if (response == null)
            return;

        try {
            // Any other code leaves the cache and the comments untouched.
            if (response.getInt("response") == 200) {
                JSONArray questionsJson = response.getJSONArray("questions");
                JSONArray profiles = response.getJSONArray("profiles");

                // cache the profile info
                if (profiles.length() > 0) {
                    for (int i = 0; i < profiles.length(); i++) {
                        String profileId = profiles.getJSONObject(i).getString("profileId");
                        // An existing entry is updated in place, so any code holding that
                        // ProfileInfo sees the new name and image.
                        if (activity.sessionCacheByKey.containsKey(profileId)) {
                            activity.sessionCacheByKey.get(profileId).name = profiles.getJSONObject(i).getString("profileName");
                            activity.sessionCacheByKey.get(profileId).image = profiles.getJSONObject(i).getString("profileImage");
                        } else {
                            ProfileInfo info = new ProfileInfo();
                            info.name = profiles.getJSONObject(i).getString("profileName");
                            info.image = profiles.getJSONObject(i).getString("profileImage");
                            activity.sessionCacheByKey.put(profileId, info);
                        }
                    }
                }

                // hook up profile info to the questions
                if (questionsJson.length() > 0) {
                    for (int i = 0; i < questionsJson.length(); i++) {
                        JSONObject bq = questionsJson.getJSONObject(i);
                        InteractiveSessionItem question = activity.findComment(bq.getString("commentId"));
                        // Questions whose commentId matches no comment in the activity's list are
                        // skipped.
                        if (question != null) {
                            String profileId = bq.getString("profileId");
                            question.setAnswer(bq.getString("title"));

                            // store the profile id for use later
                            question.setTitle(profileId);

                            // attach the cached name and profile image
                            if (activity.sessionCacheByKey.containsKey(profileId)) {
                                // When the profile id is not in the cache, the comment keeps its
                                // previous subtitle and description.
                                question.setSubtitle(activity.sessionCacheByKey.get(profileId).name);
                                question.setDescription(activity.sessionCacheByKey.get(profileId).image);
                            }
                        }
                    }
                }

                activity.refreshComments();
            }
        } catch (Exception e) {
            // A missing key or wrong type throws partway through and is swallowed here. Work done
            // before that point stays, and refreshComments is not called.
            e.getMessage();
        }

    }
}

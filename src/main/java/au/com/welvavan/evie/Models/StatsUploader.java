/*
 * Reports one viewed page, identified by template and module id, on top of the default request
 * body.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;

import au.com.welvavan.evie.Models.network.JsonRequest;

import org.json.JSONObject;

/**
 * Sends page views to Stat/Add; failures are ignored.
 */
public final class StatsUploader {

    private StatsUploader() {}

    public static void recordPageView(Context context, int templateId, int moduleId) {
        try {
            JSONObject body = AppConfig.buildDefaultJson(context);
            body.put("templateId", templateId);
            body.put("moduleId", moduleId);
            // The reply is ignored. Only errors raised while building or starting the request are
            // caught and logged; nothing reaches the caller.
            new JsonRequest(ApiEndpoints.getAddStatUrl()) {
                @Override
                public void onResponse(JSONObject response) {}
            }.execute(body);
        } catch (Exception ex) {
            EvieLog.logMessage("Page view not sent: " + ex.getMessage());
        }
    }
}

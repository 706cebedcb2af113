/*
 * Holds one push notification. parseJson fills the fields from a JSON payload, and resolveTarget
 * can rewrite them from a linked content item. storeIfLatest records the send time per project in
 * preferences when it is newer than the stored one. sendDate and sendTime must be set, for example
 * by parseJson, before storeIfLatest runs.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.text.TextUtils;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class PushNotification {

    public String notificationId;
    public String projectId;
    public String title;
    public Date sendDate;
    public String sendTime;
    public int notificationType;
    public String data;
    public int targetTemplateId;
    public int targetModuleId;

    public void storeIfLatest(Context context) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));

            // With nothing stored yet, a fixed early default is parsed instead, so any later send
            // date is stored.
            Date latestNotification = format.parse(AppUtils.getStringPrefOrDefault(
                    context,
                    "KEY_LATEST_NOTIFICATION_" + AppConfig.getInstance(context).projectId,
                    "2000-01-01 00:00:00"
            ));

            if (sendDate.after(latestNotification)) {
                // The sendTime string is stored as received, so it must be in the GMT yyyy-MM-dd
                // HH:mm:ss form the parse above expects; a null sendDate throws and is ignored.
                AppUtils.putStringPref(context,"KEY_LATEST_NOTIFICATION_" + AppConfig.getInstance(context).projectId, sendTime);
            }
        } catch (Exception ignored) {}
    }

    public boolean resolveTarget(Context context, ContentItem target, int associationId) {
        // only templates 216 and 900 can be resolved
        if (target.getTemplateId() != 216 && target.getTemplateId() != 900) {
            return false;
        }

        AppConfig appConfig = AppConfig.getInstance(context);

        ContentItem replacement = null;
        if (target.getTemplateId() == 900) {
            // look up the linked template 216 item
            int newTargetId = appConfig.getLinkId(
                    target.getTemplateId(), target.getModuleId(), 216
            );
            replacement = new ContentItem(newTargetId, 216);
        } else {
            replacement = target;
        }

        // With no main image the notification becomes type 1 carrying the item's string field 5;
        // otherwise it becomes type 2 carrying the image. title and both target ids are then
        // overwritten from the item.
        String mainImage = appConfig.getImage(replacement, associationId);
        if (TextUtils.isEmpty(mainImage)) {
            notificationType = 1;
            data = appConfig.getString(replacement, 5);
        } else {
            notificationType = 2;
            data = mainImage;
        }
        title = appConfig.getString(replacement, 1);

        targetTemplateId = appConfig.getInt(replacement, 131);
        targetModuleId = appConfig.getInt(replacement, 132);

        return true;
    }

    /**
     * Missing keys fall back to null, an empty string or 0. A sendTime that fails to parse makes
     * it return false, with the earlier fields already set; an empty sendTime leaves sendDate
     * unchanged.
     */
    public boolean parseJson(JSONObject json) {
        try {
            notificationId = json.has("notificationId") ? json.getString("notificationId") : null;
            projectId = json.has("projectId") ? json.getString("projectId") : null;
            title = json.has("title") ? json.getString("title") : "";

            // format will be like: "2016-03-11 12:53:33"
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));

            sendTime = json.has("sendTime") ? json.getString("sendTime") : "";
            if (!TextUtils.isEmpty(sendTime)) {
                sendDate = format.parse(sendTime);
            }

            notificationType = json.has("notificationType") ? json.getInt("notificationType") : 0;
            data = json.has("data") ? json.getString("data") : "";
            targetTemplateId = json.has("targetTemplateId") ? json.getInt("targetTemplateId") : 0;
            targetModuleId = json.has("targetModuleId") ? json.getInt("targetModuleId") : 0;

            return true;
        } catch (Exception e) {
            return false;
        }
    }

}

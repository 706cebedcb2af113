package au.com.welvavan.evie.Models.Feed;

import au.com.welvavan.evie.Models.FormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * One status post or comment.
 */
public class StatusItem {
    public String id;
    public String publicId;
    /**
     * The author's name and photo.
     */
    public String name;
    public String photo;
    public String text;
    /**
     * The image posted with it, if any.
     */
    public String image;
    /**
     * When it was posted, e.g. "Yesterday at 4:05 PM".
     */
    public String subtitle;

    /**
     * The parser reads the server's GMT "yyyy-MM-dd HH:mm:ss" timestamps.
     */
    public void parse(JSONObject json, SimpleDateFormat gmtFormat) throws JSONException, ParseException {
        // A missing commentId throws. The optString fields default to empty text.
        id = json.getString("commentId");
        publicId = json.optString("publicId");
        name = json.optString("name");
        photo = json.optString("photo");
        text = json.optString("text");
        image = json.optString("image");
        // Holds an absolute instant, so the subtitle is relative to the device's current time.
        Calendar posted = Calendar.getInstance();
        // A missing or unparsable dateCreated throws after the earlier fields are already set,
        // leaving subtitle unchanged.
        posted.setTime(gmtFormat.parse(json.getString("dateCreated")));
        subtitle = FormatUtils.formatRelativeTime(posted);
    }
}

package au.com.welvavan.evie.Models.InteractiveSession;

/**
 * Name and image of an asker's profile, cached by profile id.
 */
public class ProfileInfo {
    /**
     * Both fields are stored as given, and no URL is built here.
     */
    public String name;
    public String image;
}

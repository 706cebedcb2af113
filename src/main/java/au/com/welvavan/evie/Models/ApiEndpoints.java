/*
 * Holds the addresses the app calls. API and asset host roots come from the evie.apiHost and
 * evie.assetHost system properties, falling back to built-in defaults, and the first entry of each
 * host array becomes the default. Asset addresses are fixed once at class load from the default
 * asset host. Most API getters prepend the mutable baseUrl, so setBaseUrl must run before they are
 * read. getApiHost, getBuildDetailsUrl and getApiAddressLegacyUrl use the default API host instead
 * and work before that. Getters whose text holds %s or %d return templates for String.format.
 */
package au.com.welvavan.evie.Models;

public class ApiEndpoints {

    public static boolean enabled = true;

    /**
     * Only setBaseUrl writes this, and it guarantees a trailing slash, so each getter can append
     * its path without adding one.
     */
    private static String baseUrl = "";
    /**
     * Index 0 is read from the evie.apiHost system property when it is set, otherwise the built-in
     * default is used; the value is fixed when the class loads.
     */
    private static String[] apiHosts = {System.getProperty("evie.apiHost", "https://api.primary.example/"), "https://api.secondary.example/"};
    private static String[] assetHosts = {System.getProperty("evie.assetHost", "https://assets.primary.example/"), "https://assets.secondary.example/"};
    /** The weather service of the menu's weather line. */
    public static final String weatherUrl = System.getProperty("evie.weatherHost", "http://api.openweathermap.org/") + "data/2.5/weather";

    /**
     * Captured during class initialisation, so setting evie.apiHost after the class has loaded
     * changes nothing here.
     */
    private static final String defaultApiHost = apiHosts[0];
    /**
     * Each asset constant below is concatenated from this value once, at class load. Paths are
     * appended directly, so an overriding evie.assetHost value needs its own trailing slash.
     */
    public static final String defaultAssetHost = assetHosts[0];

    /**
     * This is a file name prefix rather than a folder: callers append the rest of the name
     * straight after it.
     */
    public static final String iconButtonPrefix = defaultAssetHost + "icons/button/w";
    /**
     * String.format fills the single %s; for example, the argument 42 yields the default asset
     * host followed by builds/42/.
     */
    public static final String buildsUrlFormat = defaultAssetHost + "builds/%s/";
    public static final String commentMediaUrlFormat = defaultAssetHost + "projects/%s/comment_media/";
    public static final String delegatesUrlFormat = defaultAssetHost + "projects/%s/delegates/";
    public static final String documentsUrl = defaultAssetHost + "documents/";
    public static final String flagIconsUrl = defaultAssetHost + "icons/flag/";
    public static final String assetHashUrl = defaultAssetHost + "gen/assethash.json";
    public static final String imagesUrl = defaultAssetHost + "images/";
    public static final String achievementIconsUrl = defaultAssetHost + "icons/achievements/";
    public static final String layoutsUrl = defaultAssetHost + "layouts/";
    public static final String librariesUrl = defaultAssetHost + "libraries/";
    public static final String projectIconsUrlFormat = defaultAssetHost + "projects/%s/icons/";
    public static final String projectIconsUrl = defaultAssetHost + "projecticons/";

    public static final String menuIconsUrl = defaultAssetHost + "icons/menu/";

    /**
     * Each baseUrl getter concatenates at call time, so it reflects the most recent setBaseUrl
     * value.
     */
    public static String getSetVoteUrl() {
        return baseUrl + "InteractiveSession/SetVote";
    }

    public static String getAllLanguagesUrl() {

        return baseUrl + "Language/All";
    }

    /**
     * Two %s slots, in order: the receiver id, then extra query text placed after the fixed flag.
     * For example, 7 and a=b give Message/All?receiverId=7&useNativeSend=true&a=b after the base
     * URL.
     */
    public static String getAllMessagesUrl() {
        return baseUrl + "Message/All?receiverId=%s&useNativeSend=true&%s";
    }

    /**
     * Ends in ? so callers can append a query string directly; the other getters ending in ?
     * follow the same pattern.
     */
    public static String getConversationsUrl() {
        return baseUrl + "Message/Conversations?";
    }

    public static String getMessagingConversationsUrl() {
        return baseUrl + "Messaging/Conversations?";
    }

    public static String getMessagingChatUrl() {
        // Three %s slots, in order: a parameter name, its value, then extra query text.
        return baseUrl + "Messaging/Chat?%s=%s&%s";
    }

    public static String getTopicUrl() {
        // The first %s replaces the whole path, so one template serves any endpoint that takes
        // topicId; the second is the topic id and the third is extra query text.
        return baseUrl + "%s?topicId=%s&%s";
    }

    public static String getAllNotificationsUrl() {
        return baseUrl + "Notification/All";
    }

    public static String getNotificationDetailsUrl() {
        return baseUrl + "Notification/Details";
    }

    public static String getLegacyNotificationUrl() {
        return baseUrl + "Notification/Legacy";
    }

    public static String getNotificationRecordViewUrl() {
        return baseUrl + "Notification/RecordView";
    }

    public static String getRegisterNotificationUrl() {
        return baseUrl + "Notification/Register";
    }

    public static String getUnregisterNotificationUrl() {
        return baseUrl + "Notification/Unregister";
    }

    public static String getPageDetailsUrl() {
        return baseUrl + "Page/Details";
    }

    public static String getClientSessionsUrl() {
        return baseUrl + "Polling/ClientSessions";
    }

    public static String getCurrentQuestionUrl() {
        return baseUrl + "Polling/CurrentQuestion";
    }

    public static String getSubmitAnswerUrl() {
        return baseUrl + "Polling/SubmitAnswer";
    }

    public static String getCreatePrintJobUrl() {
        return baseUrl + "Kiosk/CreatePrintJob";
    }

    public static String getAllProfilesUrl() {
        return baseUrl + "Profile/All";
    }

    public static String getProfileDetailsUrl() {
        return baseUrl + "Profile/Details";
    }

    public static String getEditProfileUrl() {
        // Ends in & because a parameter is already present; callers append further parameters
        // directly.
        return baseUrl + "Profile/Edit?useJsScroll=true&";
    }

    public static String getEditNotificationCategoriesUrl() {
        return baseUrl + "Profile/EditNotificationCategories?";
    }

    public static String getEditPrivacyUrl() {
        return baseUrl + "Profile/EditPrivacy?";
    }

    public static String getProfileEulaUrl() {
        return baseUrl + "Profile/Eula?";
    }

    public static String getProfileFilterUrl() {
        return baseUrl + "Profile/Filter";
    }

    public static String getIsValidProfileUrl() {
        return baseUrl + "Profile/IsValid";
    }

    /**
     * Adds a missing trailing slash, so host/api becomes host/api/ and host/api/ stays as it is. A
     * null argument throws NullPointerException from endsWith. Later calls replace the value for
     * every baseUrl getter.
     */
    public static void setBaseUrl(String url) {

        if (!url.endsWith("/")) {
            url += "/";
        }

        baseUrl = url;
    }

    public static boolean isDebugMode() {
        return false;
    }

    public static String getLoginFormUrl() {
        return baseUrl + "Profile/Login?";
    }

    public static String getLoginUrl() {
        return baseUrl + "Profile/Login";
    }

    public static String getLogoutUrl() {
        return baseUrl + "Profile/Logout";
    }

    public static String getProfilePageUrl() {
        return baseUrl + "Profile/Page";
    }

    public static String getProfileImageUrl() {
        return baseUrl + "Profile/ProfileImage";
    }

    public static String getPublicIdFromBadgeRefUrl() {
        return baseUrl + "Profile/PublicIdFromBadgeRef";
    }

    public static String getRecoverAccessCodeUrl() {
        return baseUrl + "Profile/RecoverAccessCode";
    }

    public static String getUnfilledProfileUrl() {
        return baseUrl + "Profile/Unfilled?";
    }

    public static String getProfileStorageSyncUrl() {
        return baseUrl + "ProfileStorage/Sync";
    }

    public static String getLeaderboardByPointsUrl() {
        return baseUrl + "Leaderboard/AllByPoints";
    }

    public static String getAddQuestionUrl() {
        return baseUrl + "Question/Add";
    }

    public static String getLinkedInIdUrl() {
        return baseUrl + "SocialMedia/LinkedInId";
    }

    public static String getAddStatUrl() {
        return baseUrl + "Stat/Add";
    }

    public static String getProfileScansForTemplateUrl() {
        return baseUrl + "Tracking/ProfileScansForTemplate";
    }

    public static String getAddProfileScanUrl() {
        return baseUrl + "Tracking/AddProfileScan";
    }

    public static String getRemoveScanUrl() {
        return baseUrl + "Tracking/RemoveScan";
    }

    public static String getProfileScansUrl() {
        return baseUrl + "Tracking/ProfileScans";
    }

    public static String getTwitterSearchUrl() {
        return baseUrl + "Twitter/Search";
    }

    public static String getMajorUpdateUrl() {
        return baseUrl + "Update/Major";
    }

    public static String getMinorUpdateUrl() {
        return baseUrl + "Update/Minor";
    }

    /**
     * Returns the default API host fixed at class load, not baseUrl.
     */
    public static final String getApiHost() {
        return defaultApiHost;
    }

    public static final String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Built on the default API host rather than baseUrl, so it can be used before setBaseUrl is
     * called; getApiAddressLegacyUrl below does the same.
     */
    public static final String getBuildDetailsUrl() {
        return defaultApiHost + "Build/Details";
    }

    public static final String getApiAddressLegacyUrl() {
        return defaultApiHost + "Project/ApiAddressLegacy";
    }

    public static String getDeviceReportUrl() {
        return baseUrl + "DeviceTechnicalReport/SendReport";
    }

    public static String getActivityFeedUrl() {
        return baseUrl + "Comment/ActivityFeed";
    }

    public static String getAddCommentUrl() {
        return baseUrl + "Comment/Add";
    }

    public static String getAddCommentImageUrl() {
        return baseUrl + "Comment/AddImage";
    }

    public static String getDeleteCommentUrl() {
        return baseUrl + "Comment/Delete";
    }

    public static String getCommentGalleryUrl() {
        return baseUrl + "Comment/Gallery";
    }

    public static String getCommentNotificationsUrl() {
        return baseUrl + "Comment/Notifications";
    }

    public static String getReportCommentUrl() {
        return baseUrl + "Comment/Report";
    }

    public static String getCommentThreadUrl() {
        return baseUrl + "Comment/Thread";
    }

    public static String getEmailNotesUrl() {
        return baseUrl + "Email/Notes";
    }

    public static String getEmailDocumentUrl() {
        return baseUrl + "Email/Document";
    }

    public static String getEmailRiskReportUrl() {
        return baseUrl + "Email/RiskReport";
    }

    public static String getSubmissionFormAddUrl() {
        return baseUrl + "SubmissionForm/Add";
    }

    public static String getTopTenLeaderboardUrl() {
        return baseUrl + "Leaderboard/TopTen";
    }

    public static String getAchievementPageUrl() {
        return baseUrl + "Achievement/AchievementPage";
    }

    public static String getAddAnswerUrl() {
        return baseUrl + "InteractiveSession/AddAnswer";
    }

    public static String getAddInteractiveCommentUrl() {
        return baseUrl + "InteractiveSession/AddComment";
    }

    public static String getInteractiveSessionAllUrl() {
        return baseUrl + "InteractiveSession/All";
    }

    /**
     * The %d slot needs an integer argument such as int or long; a String there makes
     * String.format throw IllegalFormatConversionException.
     */
    public static String getSessionResultsUrl() {
        return baseUrl + "InteractiveSession/Results?sessionId=%d&%s";
    }

    public static String getUpdateInteractiveSessionUrl() {
        return baseUrl + "InteractiveSession/Update";
    }

    public static String getAAQDetailsUrl() {
        return baseUrl + "InteractiveSession/GetDetailsAboutAAQs";
    }

    public static String cardUrlFormat() {
        // The %d slot takes the session page id and the %s slot the query string.
        return baseUrl + "InteractiveSession/Card?pageId=%d&%s";
    }
}

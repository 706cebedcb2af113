/*
 * Routes a request for a page, given by a template id and a module id, to the screen that shows
 * it. The page layout is read as JSON from a cached "<templateId>.elf" file and turned into a
 * PageTemplate, whose page type picks one branch. That branch builds a fragment and pushes it
 * through the Navigator at superviewLevel, starts an activity, opens a link or shows a dialog.
 * Some templates are rewritten before that switch, and several branches re-enter openPage,
 * openTemplate or dispatchAction with other ids. openTemplate first lets PageRepository handle a
 * request locally and otherwise loads it with PagedLoader, tracking a retry count that stops past
 * 15. Routing errors are caught and shown as a toast with a localized message.
 */
package au.com.welvavan.evie.Core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;

import au.com.welvavan.evie.Core.Page.CorePageFloorplan;
import au.com.welvavan.evie.Core.Page.CorePageFullscreenWebviewActivity;
import au.com.welvavan.evie.Core.Page.HtmlContentPage;
import au.com.welvavan.evie.Core.Page.CallbackWebPage;
import au.com.welvavan.evie.Core.Page.InboxWebPage;
import au.com.welvavan.evie.Core.Page.CommentListPage;
import au.com.welvavan.evie.Core.Page.MenuPage;
import au.com.welvavan.evie.Core.Page.NotificationsPage;
import au.com.welvavan.evie.Core.Page.DatePageFragment;
import au.com.welvavan.evie.Core.Page.DataPage;
import au.com.welvavan.evie.Core.Page.FilterableListFragment;
import au.com.welvavan.evie.Core.Page.HeaderImageFragment;
import au.com.welvavan.evie.Core.Page.DatedListFragment;
import au.com.welvavan.evie.Core.Page.ScheduleFragment;
import au.com.welvavan.evie.Core.Page.SessionListFragment;
import au.com.welvavan.evie.Core.Page.SessionDetailPage;
import au.com.welvavan.evie.Core.Page.RosterGridPage;
import au.com.welvavan.evie.Core.Page.GuideListPage;
import au.com.welvavan.evie.Core.Page.TextCloudPage;
import au.com.welvavan.evie.Core.Page.WeatherPage;
import au.com.welvavan.evie.Core.Page.NewsPage;
import au.com.welvavan.evie.Core.Page.FeedbackPage;
import au.com.welvavan.evie.Core.Page.BasicPage;
import au.com.welvavan.evie.Core.Page.CachedPage;
import au.com.welvavan.evie.Core.Page.LeafletPage;
import au.com.welvavan.evie.Core.Page.ItemListPage;
import au.com.welvavan.evie.Core.Page.ContentBlockPage;
import au.com.welvavan.evie.Core.Page.PagedPage;
import au.com.welvavan.evie.Core.Base.ActionHandler;
import au.com.welvavan.evie.Core.Interactive.InteractiveMenuFragment;
import au.com.welvavan.evie.Core.Interactive.InteractiveQuestionFragment;
import au.com.welvavan.evie.Core.Interactive.InteractiveStatusFragment;
import au.com.welvavan.evie.Core.Interactive.InteractiveEventFragment;
import au.com.welvavan.evie.Models.Navigator;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.LinkLauncher;
import au.com.welvavan.evie.Models.StatsUploader;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.evie.PhoneUI.PhoneMappingActivity;
import au.com.welvavan.evie.SharedUI.InteractiveSessions.InteractiveSessionActivity;
import au.com.welvavan.evie.TabletUI.TabletMappingActivity;
import au.com.welvavan.evie.Views.MessageDialog;
import au.com.welvavan.evie.Views.NotificationDialog;
import au.com.welvavan.evie.Modules.AskQuestionFragment;
import au.com.welvavan.evie.Modules.BarcodeScannerFragment;
import au.com.welvavan.evie.Modules.CommentsFragment;
import au.com.welvavan.evie.Modules.InteractiveFormFragment;
import au.com.welvavan.evie.Modules.LinkOptionsFragment;
import au.com.welvavan.evie.Modules.MagazineListFragment;
import au.com.welvavan.evie.Modules.MediaListFragment;
import au.com.welvavan.evie.Modules.VotingListFragment;
import au.com.welvavan.evie.Modules.VotingQuestionsFragment;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Has only static methods and no fields, so every call passes in the Context and Navigator it
 * works on.
 */
public class PageRouter {

    /**
     * Records the page view, loads and possibly rewrites the layout, then switches on its page
     * type. Any exception ends in the catch at the bottom with a toast, whether it is the "No
     * Layout" throw, a null reference item or a failure inside a page setter. Most branches give
     * the new fragment stack level superviewLevel + 1 and replace at superviewLevel.
     */
    static void openPage(Context context, Navigator navigator, int templateId, int moduleId, Object data, int superviewLevel) {
        try {
            // Stats are recorded under the ids as requested, before any rewriting. A recursive
            // call through the template 21 branch records a second view under the redirected ids.
            StatsUploader.recordPageView(context, templateId, moduleId);

            // Template 5 never loads its own layout. It takes the layout and module of its
            // reference item and passes the requested moduleId on as the filter id instead,
            // returning before the general path.
            if (templateId == 5) {
                PageTemplate template;
                DatePageFragment fragment;
                // If no reference item is found, the getTemplateId call below fails and the catch
                // shows the error toast.
                ContentItem referenceItem = PageRepository.getReferenceItem(context, templateId, moduleId);
                template = PageRouter.loadLayout(context, referenceItem.getTemplateId());
                fragment = new DatePageFragment();
                fragment.setLayout(template, referenceItem.getModuleId());
                fragment.setStackLevel(superviewLevel + 1);
                fragment.setFilterId(moduleId);
                navigator.replaceFragment(fragment, superviewLevel, true);
                return;
            }

            PageTemplate template = PageRouter.loadLayout(context, templateId);
            // readLayoutText gives null when the cache file is missing, and loadLayout gives null
            // when parsing fails. Throwing here sends both cases to the error toast.
            if (template == null) {
                throw new Exception("No Layout");
            }
            // Layout 2 is forced to page type 526, whose branch ignores this layout and builds a
            // blank one with newDefaultLayout.
            if (template.templateId == 2) {
                template.pageType = 526;
            }
            // Layout 24 is replaced by layout 22, with moduleId replaced by the reference item's
            // module. The templateId parameter keeps its requested value, so branches below that
            // read settings by templateId still look under 24, but with the new moduleId.
            if (template.templateId == 24) {
                ContentItem referenceItem = PageRepository.getReferenceItem(context, template.templateId, moduleId);
                template = PageRouter.loadLayout(context, 22);
                moduleId = referenceItem.getModuleId();
            }
            // Runs after the 24-to-22 rewrite, so with feature 7 on, both 22 and 24 end up on the
            // session detail page (532).
            if (template.templateId == 22 && AppConfig.getInstance(context).isFeatureOn(7)) {
                template.pageType = 532;
            }
            // With feature 7 on, layout 21 is not shown itself. openPage is re-entered with the
            // reference item's ids, and a ContentItem built from the original ids is passed as
            // data. The 301/303 branch checks for that data, with template 21, to preselect an
            // item in ScheduleFragment.
            if (template.templateId == 21 && AppConfig.getInstance(context).isFeatureOn(7)) {
                ContentItem referenceItem = PageRepository.getReferenceItem(context, templateId, moduleId);
                PageRouter.openPage(context, navigator, referenceItem.getTemplateId(), referenceItem.getModuleId(), new ContentItem(moduleId, templateId), superviewLevel);
                return;
            }
            Fragment fragment = null;
            boolean animate = true;
            // A branch either sets fragment and breaks to the shared replaceFragment after the
            // switch, or navigates on its own and returns. A branch that returns must not leave
            // fragment to be pushed.
            switch (template.pageType) {
                case 100: {
                    ContentBlockPage page = new ContentBlockPage();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    break;
                }
                case 101: {
                    ItemListPage page = new ItemListPage();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    break;
                }
                case 200: {
                    HtmlContentPage page = new HtmlContentPage();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    break;
                }
                case 301:
                case 303: {
                    // Only layout 20 with feature 7 on gets ScheduleFragment. Every other layout
                    // of type 301 or 303 gets DatePageFragment.
                    if (template.templateId == 20 && AppConfig.getInstance(context).isFeatureOn(7)) {
                        ScheduleFragment page = new ScheduleFragment();
                        page.setLayout(template, moduleId);
                        page.setStackLevel(superviewLevel + 1);
                        fragment = page;
                        // The selected item is set only when the data came from the template 21
                        // redirect. Its module id then becomes the selected item id.
                        if (data != null && data instanceof ContentItem && ((ContentItem) data).getTemplateId() == 21) {
                            ContentItem contentItem = (ContentItem)data;
                            page.setSelectedItemId(contentItem.getModuleId());
                        }
                        break;

                    } else {
                        DatePageFragment page = new DatePageFragment();
                        page.setLayout(template, moduleId);
                        page.setStackLevel(superviewLevel + 1);
                        fragment = page;
                    }
                    break;
                }
                case 300: {
                    RosterGridPage page = new RosterGridPage();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    break;
                }
                // Builds no fragment. The URL is read from setting field 2 of the requested
                // template and module and is handed to LinkLauncher.
                case 400: {
                    AppConfig settings = AppConfig.getInstance(context);
                    String url = settings.getString(templateId, moduleId, 2);
                    LinkLauncher.openUrl(context, url);
                    return;
                }
                case 405: {
                    AppConfig appConfig = AppConfig.getInstance(context);
                    // The link type comes from integer field 180, and the two strings from fields
                    // 2 and 1 of the same template and module.
                    LinkLauncher.openLinkByType(navigator, superviewLevel, appConfig.getInt(templateId, moduleId, 180), appConfig.getString(templateId, moduleId, 2), appConfig.getString(templateId, moduleId, 1));
                    return;
                }
                case 450: {
                    DataPage page = new DataPage();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    // The only fragment branch here that passes the caller's data object straight
                    // to the page, whatever its type.
                    page.setData(data);
                    fragment = page;
                    break;
                }
                // Opens a separate activity that receives only the ids and the next stack level as
                // extras, not the loaded template.
                case 461: {
                    Bundle b = new Bundle();
                    b.putInt("templateId", templateId);
                    b.putInt("moduleId", moduleId);
                    b.putInt("stackId", superviewLevel + 1);
                    Intent webIntent = new Intent(context, CorePageFullscreenWebviewActivity.class);
                    webIntent.putExtras(b);
                    context.startActivity(webIntent);
                    return;
                }
                case 500: {
                    NewsPage page = new NewsPage();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    break;
                }
                case 501: {
                    FeedbackPage page = new FeedbackPage();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    // The reference item is attached only when data is a ContentItem. Other data
                    // is ignored.
                    if (data != null && data instanceof ContentItem) {
                        page.setReferenceItem((ContentItem)data);
                    }
                    break;
                }
                case 502: {
                    // Typed as ActionHandler so either web page class can share the setLayout and
                    // setStackLevel calls below. Feature 4017 chooses which one.
                    ActionHandler page;
                    if (AppConfig.getInstance(context).isFeatureOn(4017)) {
                        page = new InboxWebPage();
                    } else {
                        page = new CallbackWebPage();
                    }
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    break;
                }
                case 503: {
                    GuideListPage page = new GuideListPage();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    break;
                }
                case 504: {
                    AppConfig appConfig = AppConfig.getInstance(context);
                    // With flag 8192 the CorePageFloorplan activity opens. Otherwise a tablet or
                    // phone mapping activity opens.
                    if (appConfig.hasFlag(8192)) {
                        Intent mapIntent = new Intent(context, CorePageFloorplan.class);
                        Bundle extras = new Bundle();
                        // PageConfig data is serialized with Gson into the "pluginData" string
                        // extra. Any other data leaves the extras empty.
                        if (data instanceof PageConfig) {
                            PageConfig plObj = (PageConfig) data;

                            Gson g = new Gson();
                            extras.putString("pluginData", g.toJson(plObj));
                        }
                        mapIntent.putExtras(extras);
                        // When the context is an Activity, the floorplan starts for a result with
                        // request code 9. Other contexts start it without a result.
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(mapIntent, 9);
                            return;
                        }
                        context.startActivity(mapIntent);
                        return;
                    } else {
                        // The map is pointed at the data item instead of the requested module only
                        // for template 96 with a ContentItem of template 86. For example,
                        // openPage(96, 4, data with template 86 and module 12) sends moduleId 12
                        // and templateId 86. Any other case sends the requested ids.
                        boolean linkToVenue = false;
                        int outputTemplateId = templateId;
                        if (data != null && data instanceof ContentItem && templateId != 131) {
                            ContentItem contentItem = (ContentItem) data;
                            if (templateId == 96 && contentItem.getTemplateId() == 86) {
                                linkToVenue = true;
                            }
                        }
                        Bundle b = new Bundle();
                        if (linkToVenue) {
                            ContentItem contentItem = (ContentItem) data;
                            b.putInt("moduleId", contentItem.getModuleId());
                            outputTemplateId = contentItem.getTemplateId();
                        } else {
                            b.putInt("moduleId", moduleId);
                        }
                        b.putInt("templateId", outputTemplateId);


                        // navigator.canGoBack() true selects TabletMappingActivity, and false
                        // selects PhoneMappingActivity.
                        Intent mapIntent = new Intent(context, navigator.canGoBack() ? TabletMappingActivity.class : PhoneMappingActivity.class);
                        mapIntent.putExtras(b);
                        context.startActivity(mapIntent);
                        return;
                    }
                }
                case 505: {
                    // The action is read from settings under template 10 for this moduleId,
                    // whatever the requested templateId was.
                    dispatchAction(context, navigator, moduleId, superviewLevel);
                    return;
                }
                case 506: {
                    WeatherPage page = new WeatherPage();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    break;
                }
                case 508: {
                    AppConfig appConfig = AppConfig.getInstance(context);
                    // The link is a YouTube watch URL built from the video id in field 110. It is
                    // opened as link type 7 with an empty last argument.
                    LinkLauncher.openLinkByType(navigator, superviewLevel, 7, String.format(Locale.ENGLISH, "https://www.youtube.com/watch?v=%s", appConfig.getString(templateId, moduleId, 110)), "");
                    return;
                }
                case 509: {
                    FilterableListFragment page = new FilterableListFragment();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    break;
                }
                case 510: {
                    // Module 2 of this page type shows a session list whose layout module is
                    // forced to 0. Any other module gets a MenuPage.
                    if (moduleId == 2) {
                        SessionListFragment page = new SessionListFragment();
                        page.setLayout(template, 0);
                        page.setStackLevel(superviewLevel + 1);
                        fragment = page;
                        break;
                    }
                    MenuPage page = new MenuPage();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    break;
                }
                case 511: {
                    // Unlike most branches, this one and the 512, 513 and 514 branches set no
                    // stack level on their fragment.
                    TextCloudPage frag = new TextCloudPage();
                    frag.setLayout(template, moduleId);
                    fragment = frag;
                    break;
                }
                case 512: {
                    MediaListFragment frag = new MediaListFragment();
                    frag.setModuleId(moduleId);
                    fragment = frag;
                    break;
                }
                case 513: {
                    BasicPage page = new BasicPage();
                    page.setLayout(template, moduleId);
                    fragment = page;
                    break;
                }
                case 514: {
                    CommentsFragment frag = new CommentsFragment();
                    frag.setModuleId(moduleId);
                    fragment = frag;
                    break;
                }
                case 515: {
                    NotificationsPage page = new NotificationsPage();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    break;
                }
                case 516: {
                    AppConfig appConfig = AppConfig.getInstance(context);
                    // The URL in field 3 is shown through the navigator's web page, not through
                    // LinkLauncher.
                    String linkUrl = appConfig.getString(templateId, moduleId, 3);
                    navigator.showWebPage(linkUrl);
                    return;
                }
                case 517: {
                    PagedPage page = new PagedPage();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    break;
                }
                case 518: {
                    // Shows only a dialog for this item and leaves the navigation stack unchanged.
                    new NotificationDialog(context, navigator, new ContentItem(moduleId, templateId)).show();
                    return;
                }
                case 519: {
                    DatedListFragment page = new DatedListFragment();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    break;
                }
                case 520: {
                    AskQuestionFragment frag = new AskQuestionFragment();
                    frag.setLayout(template, moduleId);
                    frag.setStackLevel(superviewLevel + 1);
                    // Pushes its fragment itself and returns, with the same level and animation
                    // the shared push at the end would use.
                    navigator.replaceFragment(frag, superviewLevel, true);
                    return;
                }
                case 521: {
                    VotingListFragment frag = new VotingListFragment();
                    frag.setStackLevel(superviewLevel + 1);
                    navigator.replaceFragment(frag, superviewLevel, true);
                    return;
                }
                case 522: {
                    CachedPage page = new CachedPage();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    break;
                }
                case 523: {
                    Bundle b = new Bundle();
                    b.putInt("moduleId", moduleId);
                    b.putInt("templateId", templateId);

                    // The starting page extra is added only when data is an Integer. Otherwise the
                    // activity gets no "startingPage" extra.
                    if (data != null && data instanceof Integer) {
                        b.putInt("startingPage", ((Integer)data).intValue());
                    }

                    Intent mapIntent = new Intent(context, InteractiveSessionActivity.class);
                    mapIntent.putExtras(b);
                    context.startActivity(mapIntent);
                    return;
                }
                case 524: {
                    CommentListPage page = new CommentListPage();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    break;
                }
                case 526: {
                    // Reached for layout 2 through the rewrite above. The blank layout and module
                    // 0 are used, so the requested moduleId has no effect here.
                    PageTemplate blankTemplate = PageRouter.newDefaultLayout();
                    HeaderImageFragment frag = new HeaderImageFragment();
                    frag.setLayout(blankTemplate, 0);
                    frag.setStackLevel(superviewLevel + 1);
                    navigator.replaceFragment(frag, superviewLevel, true);
                    return;
                }
                case 527: {
                    // redirects to the template and module stored in fields 131 and 132
                    ContentItem contentItem = new ContentItem(moduleId, templateId);
                    String outputTemplateId = AppConfig.getInstance(context).getString(contentItem, 131);
                    String outputModuleId = AppConfig.getInstance(context).getString(contentItem, 132);
                    // Both stored ids must be non-empty and numeric. A non-numeric value is only
                    // logged at debug level, and nothing opens. The target goes through
                    // openTemplate at iteration 0, so local handling is tried first.
                    if (!TextUtils.isEmpty(outputModuleId) && !TextUtils.isEmpty(outputTemplateId)) {
                        try {
                            openTemplate(context, navigator, Integer.parseInt(outputTemplateId), Integer.parseInt(outputModuleId), data, superviewLevel, 0);
                        } catch (NumberFormatException e) {
                            EvieLog.debug(e.getMessage());
                        }
                    }
                    return;
                }
                case 528: {
                    VotingQuestionsFragment frag = new VotingQuestionsFragment();
                    frag.setStackLevel(superviewLevel + 1);
                    frag.setModuleId(moduleId);
                    fragment = frag;
                    break;
                }
                case 529: {
                    MagazineListFragment frag = new MagazineListFragment();
                    frag.setStackLevel(superviewLevel + 1);
                    fragment = frag;
                    break;
                }
                case 530: {
                    BarcodeScannerFragment frag = new BarcodeScannerFragment();
                    frag.setStackLevel(superviewLevel + 1);
                    fragment = frag;
                    break;
                }
                case 531: {
                    LeafletPage page = new LeafletPage();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    break;
                }
                case 532: {
                    SessionDetailPage page = new SessionDetailPage();
                    page.setLayout(template, moduleId);
                    page.setStackLevel(superviewLevel + 1);
                    fragment = page;
                    break;
                }
                case 600: {
                    InteractiveMenuFragment frag = new InteractiveMenuFragment();
                    frag.setLayout(template, moduleId);
                    frag.setStackLevel(superviewLevel + 1);
                    fragment = frag;
                    break;
                }
                case 601: {
                    InteractiveQuestionFragment frag = new InteractiveQuestionFragment();
                    frag.setLayout(template, moduleId);
                    frag.setStackLevel(superviewLevel + 1);
                    fragment = frag;
                    break;
                }
                case 602: {
                    InteractiveStatusFragment frag = new InteractiveStatusFragment();
                    frag.setLayout(template, moduleId);
                    frag.setStackLevel(superviewLevel + 1);
                    fragment = frag;
                    break;
                }
                case 603: {
                    InteractiveFormFragment frag = new InteractiveFormFragment();
                    frag.setLayout(template, moduleId);
                    frag.setStackLevel(superviewLevel + 1);
                    fragment = frag;
                    break;
                }
                case 604: {
                    InteractiveEventFragment frag = new InteractiveEventFragment();
                    frag.setLayout(template, moduleId);
                    frag.setStackLevel(superviewLevel + 1);
                    fragment = frag;
                    break;
                }
                default: {
                    // An unknown page type shows the same code689 message as the error path below.
                    Toast.makeText(context, AppConfig.getInstance(context).getModuleString(EvieLog.code689), Toast.LENGTH_LONG).show();
                    return;
                }
            }
            // Reached only from branches that broke out of the switch after setting fragment.
            navigator.replaceFragment(fragment, superviewLevel, animate);
        } catch (Exception e) {
            EvieLog.error(e.getMessage());
            Toast.makeText(context, AppConfig.getInstance(context).getModuleString(EvieLog.code689), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns true when the file is in the app cache directory. Otherwise it falls back to
     * AppConfig's asset check, so a file shipped only as an asset also counts as stored.
     */
    public static boolean hasStoredFile(Context context, String fileName) {
        File cacheDir = null;
        Environment.getExternalStorageState();
        cacheDir = AppUtils.getCacheDir(context);
        File f = new File(cacheDir, fileName);
        if (f.exists()) {
            return true;
        }
        AppConfig settings = AppConfig.getInstance(context);
        return settings.hasAsset(fileName);
    }

    /**
     * Every id and type is 0 except headerType, which is 1. The banner and documents flags are
     * false, and both lists are empty rather than null. The 526 branch uses this for a page that
     * needs no loaded layout.
     */
    public static PageTemplate newDefaultLayout() {
        PageTemplate defaultLayout = new PageTemplate();
        defaultLayout.categoryType = 0;
        defaultLayout.childTemplateId = 0;
        defaultLayout.favType = 0;
        defaultLayout.hasBanner = false;
        defaultLayout.hasDocuments = false;
        defaultLayout.headerType = 1;
        defaultLayout.notesType = 0;
        defaultLayout.pageStyle = 0;
        defaultLayout.pageType = 0;
        defaultLayout.parentTemplateId = 0;
        defaultLayout.shareType = 0;
        defaultLayout.templateId = 0;
        defaultLayout.subheaderElements = new ArrayList<>();
        defaultLayout.contentGroups = new ArrayList<>();
        return defaultLayout;
    }

    /**
     * Returns null both for a missing cache file and for malformed JSON, which is only printed.
     * Callers cannot tell the two apart.
     */
    public static PageTemplate loadLayout(Context context, int templateId) {
        try {
            JSONObject src = null;
            src = loadLayoutObject(context, templateId);
            if (src != null) {
                PageTemplate pageTemplate = new PageTemplate();
                pageTemplate.parseTemplate(src);
                return pageTemplate;
            } else {
                return null;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null when there is no cached text, and throws JSONException when the text is not a
     * JSON object.
     */
    public static JSONObject loadLayoutObject(Context context, int templateId) throws JSONException {
        String layoutText = readLayoutText(context, templateId);
        if (layoutText == null) {
            return null;
        }
        JSONObject obj = new JSONObject(layoutText);
        return obj;
    }

    /**
     * The file name uses Locale.ENGLISH so the digits stay ASCII, for example template 22 reads
     * "22.elf". The bytes are decoded as UTF-8, and any exception gives null, as a missing file
     * does.
     */
    public static String readLayoutText(Context context, int templateId) {
        try {
            String result = null;
            File cachedTemplateFile = AppUtils.getCachedFile(context, String.format(Locale.ENGLISH, "%d.elf", templateId));
            if (cachedTemplateFile.exists()) {
                FileInputStream fis = new FileInputStream(cachedTemplateFile);
                byte[] buf = new byte[fis.available()];
                fis.read(buf);
                fis.close();
                result = new String(buf, "UTF-8");
            }
            return result;
        } catch (Exception e) { }
        return null;
    }

    /**
     * Only the first attempt, at loadingIteration 0, asks PageRepository to handle the request
     * locally, and it stops if that succeeds. A count above 15 returns with no toast or log.
     * Otherwise PagedLoader loads the page and reports to a PageLoadListener that carries the
     * count. For example, iteration 3 skips the local check and loads, and iteration 16 does
     * nothing.
     */
    public static void openTemplate(final Context context, final Navigator navigator, final int templateId, final int moduleId, final Object data, final int superviewLevel, final int loadingIteration) {
        try {
            if (loadingIteration == 0 && PageRepository.handleLocally(context, templateId, moduleId)) {
                return;
            } else if (loadingIteration > 15) {
                return;
            }
            new PagedLoader(context, new PageLoadListener(context, navigator, templateId, moduleId, data, superviewLevel, loadingIteration)).loadPageAt(templateId, moduleId);
        } catch (Exception e) {
            EvieLog.debug(e.getMessage());
            Toast.makeText(context, AppConfig.getInstance(context).getModuleString(EvieLog.code689), Toast.LENGTH_LONG).show();
        }
    }

    public static boolean isSpecialTemplate(Context context, int templateId, int moduleId) {
        // These seven template ids count as special without asking PageRepository. Any other id is
        // special only if PageRepository reports it available for this module.
        int[] handledTemplates = new int[] { 70, 125, 19, 71, 2, 240, 261};
        for (int id : handledTemplates) {
            if (id == templateId) {
                return true;
            }
        }
        return PageRepository.isAvailable(context, templateId, moduleId);
    }
    
    /**
     * Reads the action type from field 42 of template 10 for this module. A missing or non-numeric
     * value fails the parse and shows the code694 toast. Types 0 and 1 set a URL and fall through
     * to the confirm dialog after the switch. The other types navigate or open a link themselves
     * and return.
     */
    public static void dispatchAction(final Context context, final Navigator navigator, final int moduleId, final int superviewLevel) {
        try {
            AppConfig appConfig = AppConfig.getInstance(context);
            int actionType = Integer.parseInt(appConfig.getString(10, moduleId, 42));
            String confirmUrl  = "";
            switch (actionType) {
                case 0: {
                    String fileName = appConfig.getString(10, moduleId, 44);
                    // A file name shorter than 10 characters is rejected through the error toast.
                    // For example, "abc.pdf", with 7 characters, fails.
                    if (fileName.length() < 10) {
                        throw new Exception();
                    }
                    // The name is appended directly to ApiEndpoints.documentsUrl with no separator
                    // added.
                    confirmUrl = ApiEndpoints.documentsUrl + fileName;
                    break;
                }
                case 1:
                    confirmUrl = appConfig.getString(10, moduleId, 43);
                    break;
                case 2:
                case 3: {
                    // Types 2 and 3 both show link options for this module under template 10.
                    LinkOptionsFragment frag = new LinkOptionsFragment();
                    frag.setLinkItem(new ContentItem(moduleId, 10));
                    frag.setStackLevel(superviewLevel + 1);
                    navigator.replaceFragment(frag, superviewLevel, true);
                    return;
                }
                case 5: {
                    int outputTemplateId = appConfig.getInt(10, moduleId, 43);
                    int outputModuleId = appConfig.getInt(10, moduleId, 44);
                    // Both target ids must be non-zero. A target of template 10 with this same
                    // module would re-enter this action, so it shows the code693 toast instead.
                    // For example, module 8 with fields 43 = 10 and 44 = 8 stops there.
                    if (outputTemplateId != 0 && outputModuleId != 0) {
                        if (outputTemplateId == 10 && outputModuleId == moduleId) {
                            Toast.makeText(context, appConfig.getModuleString(EvieLog.code693), Toast.LENGTH_LONG).show();
                            return;
                        } else {
                            openTemplate(context, navigator, outputTemplateId, outputModuleId, null, superviewLevel, 0);
                            return;
                        }
                    }
                }
                // an incomplete target falls through to the generic link handling
                case 100: {
                    // Also reached by fall-through from type 5 when either target id is 0. It
                    // reads link type 44, URL 43 and field 1.
                    LinkLauncher.openLinkByType(navigator, superviewLevel, appConfig.getInt(10, moduleId, 44), appConfig.getString(10, moduleId, 43), appConfig.getString(10, moduleId, 1));
                    return;
                }
                default: {
                    // An unknown action type is thrown so it gets the same toast as a parse
                    // failure.
                    throw new Exception();
                }
            }

            // confirm open URL
            showConfirmDialog(context, moduleId, confirmUrl);
        } catch (Exception e) {
            // Action failures use message code694, which differs from the code689 message openPage
            // shows.
            Toast.makeText(context, AppConfig.getInstance(context).getModuleString(EvieLog.code694), Toast.LENGTH_LONG).show();
            EvieLog.error(e.getMessage());
        }
    }

    /**
     * The OK button's listener gets only the module id, and the cancel button's listener gets the
     * link URL. Each listener is also given the dialog so it can dismiss it.
     */
    private static void showConfirmDialog(final Context context, final int moduleId, final String linkUrl) {
        MessageDialog confirmDialog = new MessageDialog(context);
        AppConfig appConfig = AppConfig.getInstance(context);
        confirmDialog.setTitle(appConfig.getModuleString(EvieLog.code696));
        confirmDialog.setMessage(appConfig.getModuleString(EvieLog.code701));
        confirmDialog.setOkButton(appConfig.getModuleString(19), new DismissAndOpenListener(confirmDialog, context, moduleId));
        confirmDialog.setCancelButton(appConfig.getModuleString(EvieLog.code702), new DismissAndLinkListener(confirmDialog, context, linkUrl));
        confirmDialog.show();
    }

    static void showEmailDialog(final Context context, final int cid) {
        // asks for an e-mail address, prefilled with the saved one
        AlertDialog.Builder emailBuilder = new AlertDialog.Builder(context);
        // The hint and button labels come from module strings 19, 34 and 40.
        emailBuilder.setMessage(AppConfig.getInstance(context).getModuleString(EvieLog.code703));
        final EditText input = new EditText(context);
        input.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        input.setHint(AppConfig.getInstance(context).getModuleString(19));
        // A failed profile lookup is ignored and leaves the field empty, so the dialog still
        // shows.
        try {
            String key = "email";
            String lastSaved = AppConfig.getInstance(context).getProfileString(key);
            input.setText(lastSaved);
        } catch (Exception e) {}

        emailBuilder.setView(input);
        // Only the positive button acts, passing the input field and cid to EmailRequestListener.
        // The negative button has no listener and just closes the dialog.
        emailBuilder.setPositiveButton(AppConfig.getInstance(context).getModuleString(34), new EmailRequestListener(context, input, cid));
        emailBuilder.setNegativeButton(AppConfig.getInstance(context).getModuleString(40), null);
        emailBuilder.create();
        emailBuilder.show();
    }
}

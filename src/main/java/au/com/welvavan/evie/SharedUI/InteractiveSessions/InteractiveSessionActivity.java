/*
 * Runs the interactive session screen. The session manager's listener delivers SessionData
 * snapshots to onSessionUpdate, and the activity turns them into three tabs: a question board with
 * sortable, votable items, a discussion list, and a vote panel that switches between a question,
 * its results and a done message. Each update first refreshes the badges or tab visibility, then
 * refreshes only the current tab, and only then overwrites the cached open flags and question id,
 * so every comparison sees the previous snapshot. Only one tab's content lives in sessionContainer
 * at a time, and switching tabs saves typed text as a draft that is restored when that tab is
 * rebuilt. Questions, discussion messages and votes go out as JSON requests on AsyncTask handlers,
 * and notifySent, onDiscussionSent and onVoteResult update the views with their outcomes.
 */
package au.com.welvavan.evie.SharedUI.InteractiveSessions;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.evie.Models.InteractiveSession.DiscussionAdapter;
import au.com.welvavan.evie.Models.InteractiveSession.DiscussionItem;
import au.com.welvavan.evie.Models.InteractiveSession.ProfileInfo;
import au.com.welvavan.evie.Models.InteractiveSession.SessionData;
import au.com.welvavan.evie.Models.InteractiveSession.SessionItemViewHolder;
import au.com.welvavan.evie.Models.InteractiveSession.SessionListener;
import au.com.welvavan.evie.Models.InteractiveSession.SessionManager;
import au.com.welvavan.evie.Models.InteractiveSession.VoteListener;
import au.com.welvavan.evie.Models.InteractiveSession.VoteStatus;
import au.com.welvavan.evie.Views.BadgeView;
import au.com.welvavan.evie.Views.PaddedDividerDrawable;
import au.com.welvavan.rodean.R;

import com.jaredrummler.materialspinner.MaterialSpinner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Handles its own tab button clicks, session updates and vote callbacks, and does all view work
 * itself. The runnables and listeners it creates receive the activity as a constructor argument.
 */
public class InteractiveSessionActivity extends Activity implements View.OnClickListener, SessionListener, VoteListener {
    /**
     * The starting value is none of the tab indices 0, 1 or 2, so the first selectTab call never
     * returns early and saveDrafts finds nothing to save. Tabs are 0 for questions, 1 for
     * discussion and 2 for votes, as labelled in selectTab.
     */
    private int currentTab = 7073;
    private FrameLayout sessionContainer;
    private RelativeLayout sortOrderLayout;
    private MaterialSpinner sortOrderSpinner;
    /**
     * True until the first session update has been handled. While it is true, updateBadges never
     * shows the question or discussion badge, and onSessionUpdate uses it once to size the
     * indicator and open the starting tab.
     */
    private boolean firstLayout = true;
    /**
     * Copies of the enabled flags from the previous SessionData. updateBadges, updateAaqOpen and
     * updateDiscussionOpen compare new data against them so they act only on a change.
     */
    private boolean aaqOpen = false, discussionOpen = false, votingOpen = false;
    /**
     * Holds the question id of the previous update, taken from getQuestionId. A change rebuilds
     * the vote tab and drives the vote badge.
     */
    private int aaqCount = 0;
    private View pageIndicator;
    /**
     * Read once in onCreate from config option 3019. When set, the tab buttons start fully
     * transparent, and updateButtonVisibility removes disabled tabs instead of dimming them.
     */
    private boolean readOnly = false;
    private BadgeView aaqBadge, discussionBadge, voteBadge;
    private SessionManager sessionManager;

    private ViewGroup aaqButtonHolder, discussionButtonHolder, voteButtonHolder;
    /**
     * Tab opened after the first session update, taken from the "startingPage" extra when present.
     * The default 2 opens the vote tab.
     */
    private int startingTab = 2;
    /**
     * Question ids the user has voted on or dismissed. For these the vote tab shows results or a
     * done message instead of the vote view. The list is created fresh in onCreate, so it starts
     * empty each time the activity is created.
     */
    private ArrayList<Integer> dismissedIds;
    HashMap<String, ProfileInfo> sessionCacheByKey;
    /**
     * Items on the question tab. applySort reorders this list in place, and mergeComments replaces
     * it with a new list when unknown items arrive.
     */
    ArrayList<InteractiveSessionItem> comments;
    HashMap<String, SessionItemViewHolder> discussionByKey = new HashMap<String, SessionItemViewHolder>();

    /**
     * Text typed in a tab's input. saveDrafts stores it before that tab's view is replaced, and
     * showAaq or showDiscussion puts it back into the rebuilt input and then sets the field to
     * null.
     */
    private String aaqDraft, discussionDraft;
    /**
     * Discussion key of the data last pushed into the discussion adapter. It starts null, so the
     * first comparison in updateDiscussionOpen always counts as a change.
     */
    private String lastListKey = null;
    /**
     * Set by showAaq. aaqMessageLayout stays null until the question tab is first built, and
     * applySort checks for that before touching any views.
     */
    LinearLayout aaqMessageLayout, questionsLayout;
    ScrollView questionsScroll;

    GradientDrawable aaqBackground, discussionBackground;
    Drawable discussionDrawable, aaqDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The module id and optional starting tab are read before any view is built, because
        // setupViews needs the module id.
        Bundle extras = this.getIntent().getExtras();
        int moduleId = extras.getInt("moduleId");
        if (extras.containsKey("startingPage"))
            startingTab = extras.getInt("startingPage");
        dismissedIds = new ArrayList<Integer>();
        comments = new ArrayList<InteractiveSessionItem>();
        sessionCacheByKey = new HashMap<String, ProfileInfo>();

        // Must be read before setupViews, which sets the starting alpha of the tab buttons from
        // it.
        readOnly = AppConfig.getInstance(this).isOptionOn(3019);
        // Tablets are locked to landscape and phones to portrait. isTablet reads a boolean
        // resource.
        this.setRequestedOrientation(isTablet() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        this.setContentView(R.layout.interactive_session_activity);

        sortOrderSpinner = (MaterialSpinner) findViewById(R.id.sort_order_spinner);
        sortOrderSpinner.setText(AppConfig.getInstance(this).getModuleString(EvieLog.code536));

        setupViews(moduleId);

        // show loading message until it's ready to display
        showEmptyState(AppConfig.getInstance(this).getModuleString(8), R.drawable.icon_is_wait);

        // The manager is created after the views, so the loading placeholder is already showing.
        // Setting the listener routes its updates to onSessionUpdate.
        sessionManager = new SessionManager(this, moduleId);
        sessionManager.setListener(this);

        AppConfig appConfig = AppConfig.getInstance(this);
        ((TextView) findViewById(R.id.ordered_by_text)).setText(appConfig.getModuleString(EvieLog.code752) + ":");
        ((TextView) findViewById(R.id.is_q_submitted)).setText(appConfig.getModuleString(EvieLog.code706));
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // Any exception from resume is swallowed, so the screen keeps whatever it last showed.
            sessionManager.resume();
        } catch (Exception ex) {

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Skips pausing when no manager has been assigned.
        if (sessionManager != null)
            sessionManager.pause();
    }

    /**
     * Replaces everything in sessionContainer with a full-size placeholder. A 100dp icon is
     * centred in the container, and the text is centred horizontally below it. It is used for the
     * loading state, closed tabs, the waiting vote tab and the done message.
     */
    private void showEmptyState(String text, int resource) {
        RelativeLayout messageLayout = new RelativeLayout(this);
        messageLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        int imageSize = AppUtils.dpToPx(100, this);
        ImageView icon = new ImageView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageSize, imageSize);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        icon.setLayoutParams(params);
        icon.setImageResource(resource);

        // This id lets the text below be placed with RelativeLayout.BELOW.
        icon.setId(R.id.no_data_image);
        messageLayout.addView(icon);
        TextView text1 = new TextView(this);
        params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        params.addRule(RelativeLayout.BELOW, R.id.no_data_image);
        text1.setLayoutParams(params);
        text1.setTextSize(15);
        text1.setTextColor(0xFF595959);
        text1.setText(text);
        messageLayout.addView(text1);
        sessionContainer.removeAllViews();
        sessionContainer.addView(messageLayout);
    }

    /**
     * Orders comments by the "aaqSortOrder" preference. Value 0 sorts with TitleComparator and
     * then reverses, 1 keeps that order, 2 sorts with VoteCountComparator and then reverses, and 3
     * keeps that order. Any other value leaves the list as it is. For example, a stored 2 gives
     * the reverse of the vote-count comparator's order. The view changes are posted through
     * runOnUiThread, and isUpdate is passed on to QuestionListUpdater.
     */
    void applySort(boolean isUpdate) {
        int sortOrder = AppUtils.getIntPrefOrZero(getApplication(), "aaqSortOrder");
        if (sortOrder == 0 || sortOrder == 1) {
            Collections.sort(comments, new TitleComparator(this));
            if (sortOrder == 0) Collections.reverse(comments);
        } else if (sortOrder == 2 || sortOrder == 3) {
            Collections.sort(comments, new VoteCountComparator(this));
            if (sortOrder == 2) Collections.reverse(comments);
        }

        // Until the AAQ tab has been built there are no views to update. showAaq refreshes them.
        if (aaqMessageLayout == null) return;

        // An empty list shows the message layout and skips the list update. A non-empty list hides
        // the message first. The visibility checks avoid posting a runnable when the layout is
        // already in the wanted state.
        if (comments.size() == 0) {
            if (aaqMessageLayout.getVisibility() != View.VISIBLE) {
                this.runOnUiThread(new ShowAaqMessageRunnable(this));
            }
            return;
        } else if (aaqMessageLayout.getVisibility() != View.GONE) {
            this.runOnUiThread(new HideAaqMessageRunnable(this));
        }

        this.runOnUiThread(new QuestionListUpdater(this, isUpdate));
    }

    /**
     * Binds the badges, sort spinner, header and tab buttons, colouring them from config colours 8
     * and 9. It runs once from onCreate before the session manager exists, so it uses only config
     * and layout data.
     */
    private void setupViews(int moduleId) {
        AppConfig appConfig = AppConfig.getInstance(this);

        pageIndicator = findViewById(R.id.page_indicator);
        sessionContainer = (FrameLayout) findViewById(R.id.interactive_session_main);

        aaqBadge = (BadgeView) findViewById(R.id.aaq_badge);
        aaqBadge.setColours(0xFFD34836, appConfig.getColor(8));

        discussionBadge = (BadgeView) findViewById(R.id.discussion_badge);
        discussionBadge.setColours(0xFFD34836, appConfig.getColor(8));

        voteBadge = (BadgeView) findViewById(R.id.vote_badge);
        voteBadge.setColours(0xFFD34836, appConfig.getColor(8));


        // The four labels line up with the sort values 0 to 3 used by applySort, because the
        // stored preference is used directly as the spinner index below.
        ArrayList<String> sortOrders = new ArrayList<String>();
        sortOrders.add(AppConfig.getInstance(this).getModuleString(EvieLog.code536));
        sortOrders.add(AppConfig.getInstance(this).getModuleString(EvieLog.code537));
        sortOrders.add(AppConfig.getInstance(this).getModuleString(EvieLog.code538));
        sortOrders.add(AppConfig.getInstance(this).getModuleString(EvieLog.code539));

        sortOrderLayout = (RelativeLayout) findViewById(R.id.sort_order_layout);
        sortOrderSpinner = (MaterialSpinner) findViewById(R.id.sort_order_spinner);
        sortOrderSpinner.setText(AppConfig.getInstance(this).getModuleString(EvieLog.code536));
        sortOrderSpinner.setItems(sortOrders);
        sortOrderSpinner.setOnItemSelectedListener(sortListener);

        sortOrderSpinner.setPadding(
                AppUtils.dpToPx(16, this),
                AppUtils.dpToPx(8, this),
                AppUtils.dpToPx(16, this),
                AppUtils.dpToPx(8, this)
        );

        // When config flag 3009 is set, the sort order comes from config string 3008 and
        // overwrites the stored preference. A string that does not parse leaves 0. In this case
        // showAaq also keeps the sort bar hidden.
        if (appConfig.isStringTrue(2, 1, 3009)) {
            String forceSort = appConfig.getString(2, 1, 3008);
            int sortValue = 0;
            try {
                sortValue = Integer.parseInt(forceSort);
            } catch (Exception ex) {

            }
            AppUtils.putIntPref(getApplication(), "aaqSortOrder", sortValue);
            sortOrderSpinner.setSelectedIndex(sortValue);
        } else {
            // A stored -1 means no preference has been saved, so the value falls back to config
            // string 3010. The result is clamped to 0..3 and stored. For example, a stored 7
            // becomes 3, and an unparseable fallback leaves -1, which becomes 0.
            int sortOrder = AppUtils.getIntPref(this, "aaqSortOrder", -1);
            if (sortOrder == -1) {
                try {
                    sortOrder = Integer.parseInt(appConfig.getString(2, 1, 3010));
                } catch (Exception ex) {

                }
            }
            if (sortOrder < 0) sortOrder = 0;
            if (sortOrder > sortOrders.size() - 1) sortOrder = sortOrders.size() - 1;
            AppUtils.putIntPref(getApplication(), "aaqSortOrder", sortOrder);
            sortOrderSpinner.setSelectedIndex(sortOrder);
        }

        // setup submitted view
        View submittedView = findViewById(R.id.qq_submitted_message);
        // mutate gives this view its own drawable state, so the corner radius and colour filter do
        // not change other views that share the background resource.
        GradientDrawable gradientDrawable = (GradientDrawable) submittedView.getBackground().mutate();
        gradientDrawable.setCornerRadius(AppUtils.dpToPx(4, getApplication()));
        gradientDrawable.setColorFilter(Color.parseColor("#efefef"), PorterDuff.Mode.SRC_IN);
        submittedView.setBackground(gradientDrawable);


        View pageDetailsLayout = findViewById(R.id.page_details);
        pageDetailsLayout.setBackgroundColor(appConfig.getColor(8));

        // From API 19 the status bar is made translucent. The header is padded by the status bar
        // height plus 10dp so its content starts below the bar.
        if (AppUtils.isApiAtLeast19()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            pageDetailsLayout.setPadding(0, AppUtils.dpToPx(10, this) + AppUtils.getStatusBarHeight(this), 0, 0);
        }

        int tint = appConfig.getColor(9);

        pageIndicator.setBackgroundColor(tint);

        TextView aaq = (TextView) findViewById(R.id.aaq_button_text);
        aaq.setTextColor(tint);
        aaq.setText(appConfig.getModuleString(95));
        TextView discussion = (TextView) findViewById(R.id.discussion_button_text);
        discussion.setTextColor(tint);
        discussion.setText(appConfig.getModuleString(96));
        TextView vote = (TextView) findViewById(R.id.vote_button_text);
        vote.setTextColor(tint);
        vote.setText(appConfig.getModuleString(97));

        ((ImageView) findViewById(R.id.aaq_button_icon)).setImageBitmap(ImageLoader.tintResource(this, R.drawable.icon_aaq, tint));
        ((ImageView) findViewById(R.id.discussion_button_icon)).setImageBitmap(ImageLoader.tintResource(this, R.drawable.icon_discussion, tint));
        ((ImageView) findViewById(R.id.vote_button_icon)).setImageBitmap(ImageLoader.tintResource(this, R.drawable.icon_voting, tint));

        TextView pageName = (TextView) findViewById(R.id.page_name);
        pageName.setText(appConfig.getString(PageRepository.getItem(this, 550, moduleId), 1));
        pageName.setTextColor(tint);

        aaqButtonHolder = (ViewGroup) findViewById(R.id.aaq_button_holder);
        discussionButtonHolder = (ViewGroup) findViewById(R.id.discussion_button_holder);
        voteButtonHolder = (ViewGroup) findViewById(R.id.vote_button_holder);
        // Buttons start dimmed to 0.3 until session data enables them. In read-only mode they
        // start fully transparent until updateButtonVisibility decides which ones to show.
        aaqButtonHolder.setAlpha(readOnly ? 0.0f : 0.3f);
        discussionButtonHolder.setAlpha(readOnly ? 0.0f : 0.3f);
        voteButtonHolder.setAlpha(readOnly ? 0.0f : 0.3f);

        aaqButtonHolder.setOnClickListener(this);
        discussionButtonHolder.setOnClickListener(this);
        voteButtonHolder.setOnClickListener(this);
    }

    /**
     * Copies the current tab's input text into its draft field; only tabs 0 and 1 have inputs.
     * Callers must run it before currentTab changes or the container is rebuilt, because it reads
     * the view of the tab named by currentTab. The instanceof checks also cover a tab that is
     * showing a placeholder instead of its layout.
     */
    private void saveDrafts() {
        switch (currentTab) {
            case 0:
                View aaqView = sessionContainer.findViewById(R.id.is_aaq_text);
                if (aaqView != null && aaqView instanceof EditText)
                    aaqDraft = ((EditText) aaqView).getText().toString();
                break;
            case 1:
                View discussionView = sessionContainer.findViewById(R.id.is_disc_text);
                if (discussionView != null && discussionView instanceof EditText)
                    discussionDraft = ((EditText) discussionView).getText().toString();
                break;
            default:
                // do nothing
                break;
        }
    }

    // Respond to MaterialSpinner event
    private MaterialSpinner.OnItemSelectedListener sortListener = new SortSpinnerListener(this);

    /**
     * Outside read-only mode, a tab button goes to full alpha when its feature opens and dims to
     * 0.3 when it closes. A badge appears only for a newly opened feature whose tab is not
     * current, and only after the first update. In read-only mode this work is handed to
     * updateButtonVisibility. The comparisons use the previous-snapshot fields, so this must run
     * before onSessionUpdate overwrites them.
     */
    private void updateBadges(SessionData data) {
        if (readOnly) {
            updateButtonVisibility(data);
            return;
        }
        if (aaqOpen != data.aaqEnabled) {
            aaqButtonHolder.setAlpha(data.aaqEnabled ? 1.0f : 0.3f);
            if (currentTab != 0 && data.aaqEnabled && !firstLayout) {
                aaqBadge.show();
            } else {
                aaqBadge.setVisibility(View.INVISIBLE);
            }
        }

        if (discussionOpen != data.discussionEnabled) {
            discussionButtonHolder.setAlpha(data.discussionEnabled ? 1.0f : 0.3f);
            if (currentTab != 1 && data.discussionEnabled && !firstLayout) {
                discussionBadge.show();
            } else {
                discussionBadge.setVisibility(View.INVISIBLE);
            }
        }

        // The vote badge reacts to a change of question id. A new id of 0 hides the badge and dims
        // the button. Any other new id brightens the button and shows the badge unless the vote
        // tab is current. Unlike the other two badges, this check does not consult firstLayout.
        int newCount = data.getQuestionId();
        if (aaqCount != newCount) {
            if (newCount == 0) {
                voteBadge.setVisibility(View.INVISIBLE);
                voteButtonHolder.setAlpha(0.3f);
            } else {
                voteButtonHolder.setAlpha(1.0f);
                if (currentTab != 2) {
                    voteBadge.show();
                }
            }
        }
    }

    /**
     * Rebuilds the question tab only when its open state flips. Any typed draft is saved first so
     * showAaq can restore it.
     */
    private void updateAaqOpen(SessionData data) {
        if (aaqOpen != data.aaqEnabled) {
            aaqOpen = data.aaqEnabled;
            saveDrafts();
            showAaq();
        }
    }

    /**
     * A flip of the open state rebuilds the tab, as in updateAaqOpen. Otherwise, while the list is
     * showing, the adapter is updated only when the data's discussion key differs from
     * lastListKey, so unchanged updates leave the list alone.
     */
    private void updateDiscussionOpen(SessionData data) {
        if (discussionOpen != data.discussionEnabled) {
            discussionOpen = data.discussionEnabled;
            saveDrafts();
            showDiscussion();
        } else {
            View discussionView = sessionContainer.findViewById(R.id.is_disc_list);
            if (discussionView != null && discussionView instanceof ListView) {
                // need to see if something has changed
                boolean changed = !data.getDiscussionKey().equals(lastListKey);
                if (changed) {
                    EvieLog.logIfNotEmpty("Updating");
                    // something has changed
                    ListView listView = (ListView) discussionView;
                    ((DiscussionAdapter) listView.getAdapter()).updateItems(data.discussionItems, listView);
                    lastListKey = data.getDiscussionKey();
                } else {
                    EvieLog.logIfNotEmpty("Not Updating");
                    // we do *not* need to do anything
                }
            }
        }
    }

    /**
     * Takes a question id, as passed by updateVoteContent and showVotes. Returns true once
     * onDismiss has recorded that id.
     */
    private boolean isDismissed(int newCount) {
        return dismissedIds.contains(newCount);
    }

    /**
     * Chooses what the vote tab shows for new data. A new question id resets the tab through
     * showVotes. For the same question, a dismissed one updates an existing ResultsView in place
     * when results exist; with no results, a showing VoteView is replaced by the done message. A
     * question not yet dismissed only refreshes an existing VoteView's voting state, and any other
     * content is rebuilt. For example, after a vote on question 5 with results counted, the next
     * update swaps the VoteView for a ResultsView.
     */
    private void updateVoteContent(SessionData data) {
        int newCount = data.getQuestionId();
        if (aaqCount != newCount) {
            aaqCount = newCount;
            saveDrafts();
            showVotes();
            return;
        }
        // An empty container gets its content built first. The lookup below then reads that new
        // child.
        if (sessionContainer.getChildCount() == 0) {
            showVotes();
        }
        View existingView = sessionContainer.getChildAt(0);
        if (isDismissed(newCount)) {
            if (data.results.getCount() > 0) {
                if (existingView instanceof ResultsView) {
                    ((ResultsView) existingView).updatePercentages(data);
                } else {
                    showVotes();
                }
            } else {
                if (existingView instanceof VoteView) {
                    showVotes();
                }
            }
        } else {
            if (existingView instanceof VoteView) {
                ((VoteView) existingView).updateCanVote(data);
            } else {
                showVotes();
            }
        }
    }

    /**
     * Linear search by session id that returns the first match, or null when none matches. equals
     * is called on each item's id, so every item needs a non-null id.
     */
    InteractiveSessionItem findComment(String sessionId) {
        for (int i = 0; i < comments.size(); i++) {
            if (comments.get(i).getSessionId().equals(sessionId))
                return comments.get(i);
        }
        return null;
    }

    /**
     * Items already in the list only take the new selected flag. Unknown items are created from
     * the data and placed ahead of the existing list in arrival order. Their ids are then sent to
     * the details endpoint through QuestionsResponseHandler. The board refreshes at once only when
     * every id was already known. Example: comments [A, B] and new [B, C] update B, make the list
     * [C, A, B] and request details for C.
     */
    private void mergeComments(final SessionData data) {
        ArrayList<String> unknownComments = new ArrayList<String>();
        ArrayList<InteractiveSessionItem> albums = new ArrayList<InteractiveSessionItem>();
        for (int i = 0; i < data.newComments.size(); i++) {
            InteractiveSessionItem item = findComment(data.newComments.get(i).id);
            if (item != null) {
                item.setSelected(data.newComments.get(i).selected);
                continue;
            } else {
                item = new InteractiveSessionItem();
                item.setSessionId(data.newComments.get(i).id);
                item.setSelected(data.newComments.get(i).selected);
                item.setSortOrder(data.newComments.get(i).sortOrder);
                item.setTimestamp(data.newComments.get(i).timestamp);
                albums.add(item);
                unknownComments.add(data.newComments.get(i).id);
            }
        }
        if (albums.size() > 0) {
            albums.addAll(comments);
            comments = albums;
        }
        // Exceptions while building or starting the request are swallowed. The new items stay in
        // the list and no refresh runs here.
        if (unknownComments.size() > 0) {
            try {
                JSONObject requestObject = AppConfig.buildDefaultJson(getApplication());
                requestObject.put("sessionId", data.sessionId);
                JSONArray commentIds = new JSONArray();
                for (int i = 0; i < unknownComments.size(); i++) {
                    commentIds.put(unknownComments.get(i));
                }
                requestObject.put("commentIds", commentIds);
                new QuestionsResponseHandler(this, ApiEndpoints.getAAQDetailsUrl()).execute(requestObject);
            } catch (Exception ex) {

            }
        } else {
            refreshComments();
        }
    }

    /**
     * Re-sorts and redraws the question list with isUpdate set to true.
     */
    final void refreshComments() {
        applySort(true);
    }

    /**
     * The container's window token identifies the window whose soft keyboard is hidden.
     */
    protected void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(sessionContainer.getWindowToken(), 0);
    }

    /**
     * Posts the question box text as a non-discussion comment for the current session, and empty
     * text does nothing. The sending overlay is revealed from the centre of the tapped view and
     * made clickable, so it takes touches meant for the input while the request runs. Without a
     * delegate the question is marked anonymous. Any exception, including a missing input, ends
     * the attempt silently.
     */
    void sendAaq(View view) {
        try {
            hideKeyboard();
            String text = ((EditText) sessionContainer.findViewById(R.id.is_aaq_text)).getText().toString();
            if (TextUtils.isEmpty(text)) return;
            View sending = findViewById(R.id.is_aaq_sending);
            sending.setClickable(true);
            sending.setAlpha(1.0f);
            sending.setBackgroundColor(AppConfig.getInstance(this).getColor(29));
            // Example: a 40px-wide button with left edge 300 starts the reveal at x = 300 + 20 =
            // 320.
            AppUtils.revealViewAt(sending, view.getLeft() + view.getWidth() / 2, view.getTop() + view.getHeight() / 2);

            JSONObject requestObject = AppConfig.buildDefaultJson(this);
            requestObject.put("sessionId", sessionManager.getSessionId());
            requestObject.put("comment", text);
            requestObject.put("isComment", false);
            requestObject.put("isAnonymous", !AppConfig.getInstance(this).hasDelegate);
            new SessionCallback(this, ApiEndpoints.getAddInteractiveCommentUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestObject);
        } catch (Exception ex) {

        }
    }

    /**
     * Puts the default message text and icon back on the question tab after the submitted tick. It
     * does nothing on other tabs and ignores missing views.
     */
    final void resetAaqMessage() {
        if (currentTab != 0) return;
        try {
            ((TextView) sessionContainer.findViewById(R.id.is_aaq_msg_text)).setText(
                    AppConfig.getInstance(this).getModuleString(100));
            ((ImageView) sessionContainer.findViewById(R.id.is_aaq_msg_image)).setImageResource(R.drawable.icon_is_aaq);
        } catch (Exception ex) {

        }
    }

    /**
     * Success clears the draft and the input. It also shows the submitted banner, which fades
     * after 3000 ms over 300 ms, and swaps the tab message to the sent text and a tick, with
     * ClearSubmittedRunnable posted 4000 ms later. If those message views are missing, a toast
     * shows the sent text instead. Failure shows an error toast. In both cases the sending overlay
     * stops taking touches and fades after 300 ms.
     */
    void notifySent(boolean result) {
        if (result) {
            aaqDraft = "";
            View view = sessionContainer.findViewById(R.id.is_aaq_text);
            if (view != null) {
                ((EditText) view).setText("");
            }
            View submittedView = findViewById(R.id.qq_submitted_message);
            submittedView.setVisibility(View.VISIBLE);
            submittedView.animate().alpha(0.0f).setStartDelay(3000).setDuration(300).withEndAction(new HideSubmittedRunnable(this, submittedView)).start();
            try {
                ((TextView) sessionContainer.findViewById(R.id.is_aaq_msg_text))
                        .setText(AppConfig.getInstance(this).getModuleString(101));
                ((ImageView) sessionContainer.findViewById(R.id.is_aaq_msg_image))
                        .setImageResource(R.drawable.tick);
                new Handler().postDelayed(new ClearSubmittedRunnable(this), 4000);
            } catch (Exception ex) {
                Toast.makeText(this, AppConfig.getInstance(this).getModuleString(101), Toast.LENGTH_LONG).show();
            }
        } else {
            Toast.makeText(this, AppConfig.getInstance(this).getModuleString(EvieLog.code541), Toast.LENGTH_LONG).show();
        }
        View v = sessionContainer.findViewById(R.id.is_aaq_sending);
        if (v != null) {
            v.setClickable(false);
            v.animate().setStartDelay(300).alpha(0.0f).start();
        }
    }

    /**
     * Follows the same steps as sendAaq for the discussion input. The comment is flagged as a
     * discussion comment and never anonymous, and the request goes through
     * SessionStateResponseHandler on the thread pool executor.
     */
    void sendDiscussion(View view) {
        try {
            hideKeyboard();
            String text = ((EditText) sessionContainer.findViewById(R.id.is_disc_text)).getText().toString();
            if (TextUtils.isEmpty(text)) return;
            View sending = findViewById(R.id.is_disc_sending);
            sending.setClickable(true);
            sending.setAlpha(1.0f);
            sending.setBackgroundColor(AppConfig.getInstance(this).getColor(29));
            AppUtils.revealViewAt(sending, view.getLeft() + view.getWidth() / 2, view.getTop() + view.getHeight() / 2);

            JSONObject requestObject = AppConfig.buildDefaultJson(this);

            requestObject.put("sessionId", sessionManager.getSessionId());
            requestObject.put("comment", text);
            requestObject.put("isComment", true);
            requestObject.put("isAnonymous", false);

            new SessionStateResponseHandler(this, ApiEndpoints.getAddInteractiveCommentUrl()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, requestObject);
        } catch (Exception ex) {

        }
    }

    /**
     * Static entry point that takes the activity explicitly. This method and
     * handleSessionStateFailure both end in onDiscussionSent, and result tells success from
     * failure.
     */
    static void setSessionState(InteractiveSessionActivity activity, boolean result) {
        activity.onDiscussionSent(result);
    }

    static void handleSessionStateFailure(InteractiveSessionActivity activity, boolean result) {
        activity.onDiscussionSent(result);
    }

    /**
     * On success, clears the draft and the input and asks the session manager to refresh, so the
     * new message can reach the discussion list through a later update. On failure, shows an error
     * toast. The sending overlay is released and faded in both cases.
     */
    private void onDiscussionSent(boolean result) {
        if (result) {
            discussionDraft = "";
            View view = sessionContainer.findViewById(R.id.is_disc_text);
            if (view != null) {
                ((EditText) view).setText("");
            }
            sessionManager.refresh();
        } else {
            Toast.makeText(this, AppConfig.getInstance(this).getModuleString(EvieLog.code542), Toast.LENGTH_LONG).show();
        }
        View v = sessionContainer.findViewById(R.id.is_disc_sending);
        if (v != null) {
            v.setClickable(false);
            v.animate().setStartDelay(300).alpha(0.0f).start();
        }
    }

    /**
     * Does nothing for the current tab. Otherwise drafts are saved while currentTab still names
     * the old tab, the indicator moves, and the new tab is built with its badge hidden. On tablets
     * the vote tab gets 300dp of padding on each side.
     */
    private void selectTab(int which) {
        if (which == currentTab) return;
        saveDrafts();
        currentTab = which;
        positionIndicator();
        if (isTablet() && currentTab == 2) {
            int margin = AppUtils.dpToPx(300, this);
            sessionContainer.setPadding(margin, 0, margin, 0);
        } else {
            sessionContainer.setPadding(0, 0, 0, 0);
        }
        switch (which) {
            case 0: // aaq
                aaqBadge.setVisibility(View.INVISIBLE);
                showAaq();
                break;
            case 1: // discussion
                discussionBadge.setVisibility(View.INVISIBLE);
                showDiscussion();
                break;
            case 2: // vote
                voteBadge.setVisibility(View.INVISIBLE);
                showVotes();
                break;
        }
    }

    boolean sendPending = false;

    /**
     * Picks the first visible tab in the order vote, discussion, question. With no tab visible,
     * nothing changes.
     */
    void selectDefaultTab() {
        int newSelected = -1;
        if (voteButtonHolder.getVisibility() == View.VISIBLE) {
            newSelected = 2;
        } else if (discussionButtonHolder.getVisibility() == View.VISIBLE) {
            newSelected = 1;
        } else if (aaqButtonHolder.getVisibility() == View.VISIBLE) {
            newSelected = 0;
        }
        if (newSelected < 0) return;
        selectTab(newSelected);
    }

    /**
     * In read-only mode, enabled tabs are shown at full alpha and disabled ones are removed from
     * the layout. The button row's weight sum is set to the number of visible tabs; for example,
     * questions and votes enabled give a weight sum of 2. If the current tab was just removed,
     * another tab is chosen, and the indicator is laid out at the end.
     */
    private void updateButtonVisibility(SessionData data) {
        int visibleCount = 0;
        if (data.aaqEnabled) visibleCount++;
        if (data.discussionEnabled) visibleCount++;
        if (data.getQuestionId() > 0) visibleCount++;
        if (data.aaqEnabled) {
            aaqButtonHolder.setVisibility(View.VISIBLE);
            aaqButtonHolder.setAlpha(1.0f);
        } else {
            aaqButtonHolder.setVisibility(View.GONE);
        }
        if (data.discussionEnabled) {
            discussionButtonHolder.setVisibility(View.VISIBLE);
            discussionButtonHolder.setAlpha(1.0f);
        } else {
            discussionButtonHolder.setVisibility(View.GONE);
        }
        if (data.getQuestionId() > 0) {
            voteButtonHolder.setVisibility(View.VISIBLE);
            voteButtonHolder.setAlpha(1.0f);
        } else {
            voteButtonHolder.setVisibility(View.GONE);
        }
        ((LinearLayout) voteButtonHolder.getParent()).setWeightSum(visibleCount);

        // No switch happens when every tab is hidden, since selectDefaultTab would find nothing to
        // pick.
        if (visibleCount > 0) {
            if ((currentTab == 2 && voteButtonHolder.getVisibility() == View.GONE) ||
                    (currentTab == 1 && discussionButtonHolder.getVisibility() == View.GONE) ||
                    (currentTab == 0 && aaqButtonHolder.getVisibility() == View.GONE)) {
                selectDefaultTab();
            }
        }
        layoutTabIndicator();
    }

    /**
     * Maps a tab button to its index and ignores clicks from any other view. onSessionUpdate also
     * calls this directly to open the starting tab.
     */
    @Override
    public void onClick(View view) {
        int newTab;
        if (view.equals(aaqButtonHolder)) {
            newTab = 0;
        } else if (view.equals(discussionButtonHolder)) {
            newTab = 1;
        } else if (view.equals(voteButtonHolder)) {
            newTab = 2;
        } else {
            return;
        }
        selectTab(newTab);
    }

    @Override
    public void onEmpty() {

    }

    @Override
    public void onDismiss(int actionCount) {
        if (!dismissedIds.contains(actionCount))
            dismissedIds.add(actionCount);
        sessionManager.refresh();
    }

    /**
     * An accepted answer dismisses its question, so results or a done message replace the vote
     * view.
     */
    @Override
    public void onVote(int questionId) {
        onDismiss(questionId);
    }

    /**
     * Applies one SessionData snapshot. updateBadges and the current tab's update compare against
     * fields that still hold the previous snapshot, and those fields are overwritten only
     * afterwards. New comments are merged whichever tab is current. Any exception stops the
     * remaining steps silently, so the cached fields can keep their old values.
     */
    @Override
    public void onSessionUpdate(SessionData data) {
        try {
            updateBadges(data);
            switch (currentTab) {
                case 0:
                    updateAaqOpen(data);
                    break;
                case 1:
                    updateDiscussionOpen(data);
                    break;
                case 2:
                    updateVoteContent(data);
                    break;
            }
            if (data.newComments.size() > 0) {
                mergeComments(data);
            }

            aaqOpen = data.aaqEnabled;
            discussionOpen = data.discussionEnabled;
            votingOpen = data.votingEnabled;
            aaqCount = data.getQuestionId();
            // On the first update the indicator takes the width of one button, and the starting
            // tab opens through onClick. In read-only mode, any starting value other than 0 or 1
            // goes to selectDefaultTab, which picks a visible tab instead. firstLayout is already
            // cleared before that return.
            if (firstLayout) {
                firstLayout = false;
                ViewGroup.LayoutParams params = pageIndicator.getLayoutParams();
                params.width = aaqButtonHolder.getWidth();
                pageIndicator.setLayoutParams(params);

                ViewGroup view;
                if (startingTab == 0) {
                    view = aaqButtonHolder;
                } else if (startingTab == 1) {
                    view = discussionButtonHolder;
                } else {
                    if (readOnly) {
                        selectDefaultTab();
                        return;
                    }
                    view = voteButtonHolder;
                }
                onClick(view);
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Settles a vote applied at once by onVote(String), and ignores unknown ids. Success keeps the
     * change. Failure or error undoes it by reversing the sort order step and flipping selected
     * back, and error also shows a toast. Example: an item that went from unselected at 4 to
     * selected at 5 is still selected, so it goes back to 4 and unselected. The answered flag is
     * cleared in every case so the item can be voted on again.
     */
    public void onVoteResult(VoteStatus status, String sessionId) {
        InteractiveSessionItem item = findComment(sessionId);
        if (item != null) {
            if (status == VoteStatus.SUCCESS) {
                // ok
            } else if (status == VoteStatus.FAILED) {
                item.setSortOrder(item.isSelected() ? item.getSortOrder() - 1 : item.getSortOrder() + 1);
                item.setSelected(!item.isSelected());
            } else if (status == VoteStatus.ERROR) {
                Toast.makeText(getApplication(), AppConfig.getInstance(this).getModuleString(EvieLog.code540), Toast.LENGTH_SHORT).show();
                item.setSortOrder(item.isSelected() ? item.getSortOrder() - 1 : item.getSortOrder() + 1);
                item.setSelected(!item.isSelected());
            }
            item.setAnswered(false);
            refreshComments();
        }
    }

    /**
     * Toggles the vote on one item and redraws before the server replies. The selected flag flips,
     * sortOrder moves up by one when the item is now selected and down by one when not, and
     * answered blocks further taps until onVoteResult. The request sends the new selected state as
     * addVote. An item not found locally still sends addVote true.
     */
    public void onVote(String sessionId) {
        JSONObject requestObject = AppConfig.buildDefaultJson(this);
        boolean selected = true;
        InteractiveSessionItem item = getComment(sessionId);
        if (item != null) {
            if (item.isAnswered()) return;
            selected = !item.isSelected();
            item.setSelected(!item.isSelected());
            item.setAnswered(true);
            item.setSortOrder(item.isSelected() ? item.getSortOrder() + 1 : item.getSortOrder() - 1);
        }

        refreshComments();
        try {
            requestObject.put("sessionId", sessionManager.getSessionId());
            requestObject.put("commentId", sessionId);
            requestObject.put("addVote", selected);
        } catch (Exception e) {
        }
        new SubmitResultHandler(this, ApiEndpoints.getSetVoteUrl(), sessionId).execute(requestObject);
    }

    /**
     * Counts the visible buttons, and fewer than 2 hides the indicator. Otherwise its width is the
     * row width divided by the count, and its left margin is that width times the current button's
     * slot. Slots run vote, discussion, question from the left, skipping hidden buttons. Example:
     * a 900px row with three buttons and the question tab current gives width 300 and margin 600.
     * With votes hidden, the discussion tab takes slot 0.
     */
    private void layoutTabIndicator() {
        int visibleCount = 0;
        if (voteButtonHolder.getVisibility() == View.VISIBLE) visibleCount++;
        if (discussionButtonHolder.getVisibility() == View.VISIBLE) visibleCount++;
        if (aaqButtonHolder.getVisibility() == View.VISIBLE) visibleCount++;
        if (visibleCount < 2) {
            pageIndicator.setVisibility(View.INVISIBLE);
            return;
        }
        pageIndicator.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
        params.width = (((LinearLayout) voteButtonHolder.getParent()).getWidth() / visibleCount);
        int buttonIndex = 0;
        if (currentTab == 1) {
            buttonIndex = voteButtonHolder.getVisibility() == View.VISIBLE ? 1 : 0;
        } else if (currentTab == 0) {
            buttonIndex = visibleCount == 3 ? 2 : 1;
        }
        params.setMargins(params.width * buttonIndex, params.topMargin, params.rightMargin, params.bottomMargin);
        pageIndicator.setLayoutParams(params);
    }

    /**
     * Outside read-only mode, all three buttons are in the row. The indicator takes the question
     * button's width and is offset by the widths of the buttons before the current one: none for
     * votes, the question button's width for discussion, and two button widths for questions.
     * Read-only mode uses layoutTabIndicator because buttons can be hidden there.
     */
    private void positionIndicator() {
        if (readOnly) {
            layoutTabIndicator();
            return;
        }
        pageIndicator.setVisibility(View.VISIBLE);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) pageIndicator.getLayoutParams();
        params.width = aaqButtonHolder.getWidth();
        int left;
        switch (currentTab) {
            case 2:
                left = 0;
                break;
            case 1:
                left = aaqButtonHolder.getWidth();
                break;
            default:
                left = aaqButtonHolder.getWidth() + discussionButtonHolder.getWidth();
                break;
        }
        params.setMargins(left, params.topMargin, params.rightMargin, params.bottomMargin);
        pageIndicator.setLayoutParams(params);
    }

    /**
     * Builds the question tab, or the closed placeholder when questions are not open. The draft
     * goes into the new input, the old question rows are cleared, and the new list and message
     * views are bound. refreshComments then fills the list, which needs aaqMessageLayout to be set
     * already. Posting is offered with a delegate or config option 3004; otherwise the input bar
     * is hidden and the sending label shows a notice. The draft is set to null once restored.
     */
    private void showAaq() {
        if (!aaqOpen) {
            showEmptyState(AppConfig.getInstance(this).getModuleString(102), R.drawable.icon_is_closed);
            return;
        }
        sessionContainer.removeAllViews();
        if (!AppConfig.getInstance(this).isStringTrue(2, 1, 3009)) {
            sortOrderLayout.setVisibility(View.VISIBLE);
        }
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.interactive_sessions_aaq, null);
        if (!TextUtils.isEmpty(aaqDraft)) {
            ((EditText) layout.findViewById(R.id.is_aaq_text)).setText(aaqDraft);
        }
        if (questionsLayout != null) questionsLayout.removeAllViews();

        questionsScroll = (ScrollView) layout.findViewById(R.id.is_aaq_questions_list);
        questionsLayout = (LinearLayout) layout.findViewById(R.id.is_aaq_questions_list_layout);

        questionsScroll.setOnTouchListener(new QuestionsTouchListener(this));

        aaqMessageLayout = (LinearLayout) layout.findViewById(R.id.is_aaq_msg_layout);
        aaqMessageLayout.setVisibility(View.GONE);
        refreshComments();
        ((TextView) layout.findViewById(R.id.is_aaq_msg_text)).setText(AppConfig.getInstance(this).getModuleString(100));
        AppConfig appConfig = AppConfig.getInstance(this);
        if (appConfig.hasDelegate || appConfig.isOptionOn(3004)) {
            ((EditText) layout.findViewById(R.id.is_aaq_text)).setHint(AppConfig.getInstance(this).getModuleString(98));
            layout.findViewById(R.id.is_aaq_send).setOnClickListener(new AaqSendClickListener(this));
        } else {
            layout.findViewById(R.id.is_aaq_bottom).setVisibility(View.INVISIBLE);
            TextView text = (TextView) layout.findViewById(R.id.is_aaq_sending);
            text.setText(AppConfig.getInstance(this).getModuleString(112));
            text.setVisibility(View.VISIBLE);
            text.setTextColor(getResources().getColor(R.color.textDefault));
        }

        aaqDraft = null;
        sessionContainer.addView(layout);
    }

    /**
     * Builds the discussion tab from the session manager's current items, or the closed
     * placeholder when discussion is not open. The list always scrolls to new rows and jumps to
     * the end when it holds more than one item. Only users with a delegate get the input; others
     * see a notice in the sending label.
     */
    private void showDiscussion() {
        if (!discussionOpen) {
            showEmptyState(AppConfig.getInstance(this).getModuleString(108), R.drawable.icon_is_closed);
            return;
        }
        sessionContainer.removeAllViews();
        sortOrderLayout.setVisibility(View.GONE);
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.interactive_sessions_discussion, null);
        ArrayList<DiscussionItem> discussion = sessionManager.getDiscussionItems();
        ListView discussionList = (ListView) layout.findViewById(R.id.is_disc_list);
        discussionList.setDivider(new PaddedDividerDrawable(0));
        discussionList.setDividerHeight(AppUtils.dpToPx(1, this));
        discussionList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        discussionList.setAdapter(new DiscussionAdapter(discussion));
        if (discussion.size() > 1) {
            discussionList.setSelection(discussion.size());
        }
        if (AppConfig.getInstance(this).hasDelegate) {
            if (!TextUtils.isEmpty(discussionDraft)) {
                ((EditText) layout.findViewById(R.id.is_disc_text)).setText(discussionDraft);
            }
            ((EditText) layout.findViewById(R.id.is_disc_text)).setHint(AppConfig.getInstance(this).getModuleString(99));
            layout.findViewById(R.id.is_disc_send).setOnClickListener(new DiscussionSendClickListener(this));
        } else {
            layout.findViewById(R.id.is_disc_bottom).setVisibility(View.INVISIBLE);
            TextView text = (TextView) layout.findViewById(R.id.is_disc_sending);
            text.setText(AppConfig.getInstance(this).getModuleString(113));
            text.setVisibility(View.VISIBLE);
            text.setTextColor(getResources().getColor(R.color.textDefault));
        }
        discussionDraft = null;
        sessionContainer.addView(layout);
    }

    /**
     * Chooses the vote tab content from the current question id. An id of 0 shows the waiting
     * placeholder. A dismissed question shows results when any exist, or the done tick when none
     * exist. Any other question shows the vote view; for example, question 5 not yet dismissed
     * shows the vote view.
     */
    private void showVotes() {
        SessionData data = sessionManager.getSessionData();
        int newCount = data.getQuestionId();
        sortOrderLayout.setVisibility(View.GONE);
        int image;
        String description;
        if (newCount == 0) {
            description = AppConfig.getInstance(this).getModuleString(110);
            image = R.drawable.icon_is_wait;
        } else {
            if (isDismissed(newCount)) {
                if (data.results.getCount() > 0) {
                    showResultsView();
                    return;
                } else {
                    description = AppConfig.getInstance(this).getModuleString(111);
                    image = R.drawable.tick;
                }
            } else {
                showVoteView();
                return;
            }
        }
        showEmptyState(description, image);
    }

    /**
     * Replaces the container content with a new VoteView built from the current session data.
     */
    private void showVoteView() {
        sessionContainer.removeAllViews();
        VoteView view = new VoteView(this, this);
        view.showQuestion(sessionManager.getSessionData());
        sessionContainer.addView(view);
    }

    /**
     * ResultsView gets the container's current width, which is 0 if the container has not been
     * measured yet.
     */
    private void showResultsView() {
        sessionContainer.removeAllViews();
        ResultsView view = new ResultsView(this);
        view.buildResults(sessionManager.getSessionData(), sessionContainer.getWidth());
        sessionContainer.addView(view);
    }

    /**
     * Public access to findComment.
     */
    public InteractiveSessionItem getComment(String sessionId) {
        return findComment(sessionId);
    }

    /**
     * Returns true only when the view is non-null, shown in the hierarchy, and its global visible
     * rectangle overlaps the screen bounds from AppUtils.getScreenSize. Rect.intersect also
     * shrinks actualPosition, which is not used afterwards.
     */
    public boolean isViewVisible(View view) {
        if (view == null) {
            return false;
        } else if (!view.isShown()) {
            return false;
        }
        final Rect actualPosition = new Rect();
        view.getGlobalVisibleRect(actualPosition);

        final int[] screenSizes = AppUtils.getScreenSize(this);
        final Rect screen = new Rect(0, 0, screenSizes[0], screenSizes[1]);

        return actualPosition.intersect(screen);
    }

    /**
     * Read from a boolean resource, so the answer follows the resource configuration the system
     * selects for the device.
     */
    protected boolean isTablet() {
        return getResources().getBoolean(R.bool.is_tablet);
    }
}

/*
 * Shows a comment thread and lets the user add text or image comments to it. The thread is
 * anchored either on a content item, when templateId is above zero and a template header is built
 * at once, or, when the server reports template id 0, on a parent comment that becomes the list
 * header. onCreate reads the intent ids and calls fetchComments, whose LoadCommentsTask feeds
 * loadComments. Posting goes through submitComment: text is sent by AddCommentTask and images by
 * ImageUploader, whose success path calls fetchComments again. The sending flag, imageUri and
 * rotation are shared by the composer, the image preview and the upload callbacks.
 */
package au.com.welvavan.evie.SharedUI;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.AlertModuleLauncher;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.BitmapUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.FormatUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.Feed.ChildCommentAdapter;
import au.com.welvavan.evie.Models.Feed.StatusItem;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemHost;
import au.com.welvavan.evie.Models.ModuleData.ItemState;
import au.com.welvavan.evie.Models.ModuleData.ItemStateStore;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.evie.Views.CircleButtonView;
import au.com.welvavan.evie.Views.PaddedDividerDrawable;
import au.com.welvavan.rodean.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentActivity extends ImageSelectFragment implements ItemHost {

    /**
     * Set while a post is in flight so that repeated taps on send are ignored. An image post
     * clears it when the upload succeeds or fails.
     */
    boolean sending = false;
    /**
     * Comes from the intent and is then replaced by the referenceTemplateId of each thread
     * response. Zero marks a thread anchored on a parent comment, and getTemplateId reports the
     * current value to ItemStateStore.
     */
    int templateId;
    private int moduleId;
    /**
     * Optional; it is sent to the thread endpoint only when the intent supplied it.
     */
    private String commentId;
    /**
     * Nothing is loaded with it here; it is handed back unchanged in the result built by
     * returnProfileResult.
     */
    private int stackId;
    EditText commentText;
    /**
     * Holds whichever header was added, template or parent comment; loadComments checks it for
     * null so that a refetch does not add a second parent-comment header.
     */
    ViewGroup headerView;
    private ImageView noCommentsImage;
    private ListView commentList;
    AlertModuleLauncher helper;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        // tablets show the comments in landscape with their own theme
        if (isTablet()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setTheme(R.style.Comments);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // The theme is set above, before super.onCreate and setContentView, so that the inflated
        // layout picks it up.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity);

        // Missing int extras default to 0, so a caller that omits templateId gets a thread whose
        // anchor is named by the server response.
        moduleId = getIntent().getIntExtra("moduleId", 0);
        templateId = getIntent().getIntExtra("templateId", 0);
        commentId = getIntent().getStringExtra("commentId");
        stackId = getIntent().getIntExtra("stackId", 0);

        commentList = (ListView)findViewById(R.id.comment_list);
        RelativeLayout contentHolder = (RelativeLayout)findViewById(R.id.comment_bottom);
        commentText = (EditText)findViewById(R.id.comment_text);
        // This hint is replaced below when the shared config has a delegate.
        commentText.setHint(AppConfig.getInstance(this).getModuleString(EvieLog.commentHint));
        noCommentsImage = (ImageView)findViewById(R.id.comment_no_comments_image);

        // The header is added before setAdapter, so the ListView wraps the adapter in a
        // HeaderViewListAdapter; loadComments handles both the wrapped and the bare adapter.
        if (templateId > 0) {
            addTemplateHeader();
            commentList.setAdapter(new ChildCommentAdapter(this));
        }

        // Always-scroll transcript mode keeps the newest comment in view whenever the data
        // changes; loadComments puts that comment last.
        commentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        commentList.setDivider(new PaddedDividerDrawable(AppUtils.dpToPx(64, this)));
        commentList.setDividerHeight(AppUtils.dpToPx(1, this));

        // Without a delegate the thread is read-only: there is no long-press menu, and the
        // composer bar and its shadow are hidden.
        if (AppConfig.getInstance(this).hasDelegate) {
            commentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> adapterView, View view, int i, long l) {

                    // Header rows report an id of -1 through the header-wrapping adapter, so a
                    // long press on the header is consumed without opening the menu.
                    if (l < 0)
                        return true;

                    final StatusItem selectedItem = (StatusItem)adapterView.getAdapter().getItem(i);
                    showCommentMenu(selectedItem);

                    // Returning false leaves the long press unconsumed after the menu is shown.
                    return false;
                }
            });

            final CircleButtonView sendButton = (CircleButtonView)findViewById(R.id.comment_send);
            sendButton.setClickable(true);
            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The text is read at tap time; submitComment then decides between a text post
                    // and an image post.
                    CommentActivity.this.submitComment(commentText.getText().toString());
                }
            });

            findViewById(R.id.comment_pic).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    startImagePicker();
                    return;
                }
            });

            commentText.setHint(AppConfig.getInstance(this).getModuleString(81));
        } else {
            findViewById(R.id.comment_bottom).setVisibility(View.GONE);
            findViewById(R.id.comment_bottom_shadow).setVisibility(View.GONE);
        }

        // Loading starts at once with the intent ids; the response may replace templateId and
        // moduleId.
        fetchComments();
        helper = new AlertModuleLauncher(this);
    }

    /**
     * Closes the thread and returns the chosen profile's public id, plus the stackId from the
     * launching intent, with RESULT_OK to the caller's onActivityResult.
     */
    public void returnProfileResult(String publicId) {
        Intent data = new Intent();
        data.putExtra("profileId", publicId);
        data.putExtra("stackId", stackId);
        setResult(Activity.RESULT_OK, data);
        finish();
    }

    /**
     * Builds the default request JSON, adds the reference ids and the optional commentId, and runs
     * LoadCommentsTask against the thread URL; the response reaches loadComments. An exception
     * while building the JSON ends the call without starting the task.
     */
    final void fetchComments() {
        try {
            JSONObject params = AppConfig.buildDefaultJson(this);
            params.put("refTemplateId", this.templateId);
            params.put("refModuleId", this.moduleId);

            if (commentId != null) {
                params.put("commentId", commentId);
            }

            new LoadCommentsTask(this, ApiEndpoints.getCommentThreadUrl()).execute(params);

        } catch (Exception ex) {

        }
    }

    /**
     * Builds an option sheet for a long-pressed comment with view profile and report, plus delete
     * only when the comment's publicId equals the signed-in profile's publicId.
     */
    private void showCommentMenu(final StatusItem item) {

        final au.com.welvavan.evie.Views.OptionSheet msb = au.com.welvavan.evie.Views.OptionSheet.create(this);
        msb.addOption(AppConfig.getInstance(this).getModuleString(EvieLog.viewProfileLabel) + " " + item.name, "bi_41.png", new Runnable() { public void run() {
            returnProfileResult(item.publicId); }});
        msb.addOption(AppConfig.getInstance(this).getModuleString(EvieLog.reportLabel), "bi_38.png", new Runnable() { public void run() {
            // Report only shows an informational message dialog; no request is sent from this
            // code.
            showAlertDialog();
        }});

        if (AppConfig.getInstance(this).getProfileString("publicId").equals(item.publicId)) {
            msb.addOption(AppConfig.getInstance(this).getModuleString(EvieLog.deleteLabel), "bi_38.png", new DeleteCommentAction(this, item));
        }
        msb.show();
    }

    /**
     * Fills the list header from the thread's parent comment: name, subtitle, avatar thumbnail,
     * and optional text and image. The text and image views are hidden when their values are
     * empty, and the comment itself is stored as the header's tag.
     */
    private void addCommentHeader(final StatusItem parentComment) {

        AppConfig shared = AppConfig.getInstance(CommentActivity.this);
        headerView = (ViewGroup)LayoutInflater.from(CommentActivity.this).inflate(R.layout.list_comment_status_header, null);
        headerView.setTag(parentComment);

        ((TextView)headerView.findViewById(R.id.list_title)).setText(parentComment.name);
        ((TextView)headerView.findViewById(R.id.list_subtitle)).setText(parentComment.subtitle);
        ImageView photoView = (ImageView)headerView.findViewById(R.id.list_image);

        photoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The avatar opens full size only for a non-empty photo that is neither "friends"
                // nor "newsfeedhoriz".
                if (!TextUtils.isEmpty(parentComment.photo) && !parentComment.photo.equals("friends") && !parentComment.photo.equals("newsfeedhoriz")) {
                    openFullImage(ApiEndpoints.delegatesUrlFormat, parentComment.photo);
                }
            }
        });

        if (!TextUtils.isEmpty(parentComment.photo)) {

            // The delegates folder format takes the project id. The thumbnail is the same file
            // name with a "t_" prefix, and openFullImage later builds the unprefixed full-size URL
            // from the same format.
            String photoHost = String.format(Locale.ENGLISH, ApiEndpoints.delegatesUrlFormat, AppConfig.getInstance(this).projectId);
            com.squareup.picasso.Picasso.get()
                    .load(photoHost + "t_" + parentComment.photo)
                    .placeholder(R.drawable.blank_thumbnail)
                    .into(photoView);
        }

        if (TextUtils.isEmpty(parentComment.text)) {
            headerView.findViewById(R.id.list_text).setVisibility(View.GONE);
        } else {
            ((TextView)headerView.findViewById(R.id.list_text)).setText(parentComment.text);
        }

        if (TextUtils.isEmpty(parentComment.image)) {
            headerView.findViewById(R.id.list_image_post).setVisibility(View.GONE);
        } else {

            final ScalableImageView imageView = (ScalableImageView)headerView.findViewById(R.id.list_image_post);
            // The file name is kept in the view's tag so that the click listener reads it from the
            // clicked view.
            imageView.setTag(parentComment.image);
            imageView.aspectRatio = 0.41666666f;
            imageView.setClickable(true);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openFullImage(ApiEndpoints.commentMediaUrlFormat, (String)view.getTag());
                }
            });

            // The format string gets "t_%s" appended, so its own placeholder takes the project id
            // and the appended one takes the image name.
            com.squareup.picasso.Picasso.get()
                    .load(String.format(Locale.ENGLISH, ApiEndpoints.commentMediaUrlFormat + "t_%s", AppConfig.getInstance(this).projectId, parentComment.image))
                    .placeholder(R.drawable.blank_thumbnail)
                    .into(imageView);
        }

        // Turning header dividers off removes the divider line under the header row.
        commentList.addHeaderView(headerView);
        commentList.setHeaderDividersEnabled(false);
    }

    /**
     * Builds the header for a template-anchored thread from the stored module strings and images
     * for templateId and moduleId.
     */
    private void addTemplateHeader()
    {
        AppConfig shared = AppConfig.getInstance(CommentActivity.this);
        headerView = (ViewGroup)LayoutInflater.from(this).inflate(R.layout.list_t2l, null);
        // The bottom padding is zeroed here; the pre-draw listener below also overrides the top
        // padding.
        headerView.setPadding(headerView.getPaddingLeft(), headerView.getPaddingTop(), headerView.getPaddingRight(), 0);

        ((TextView)headerView.findViewById(R.id.list_title)).setText(shared.getString(templateId, moduleId, 1));

        // Template 22 gets a fixed placeholder image and a two-line subtitle: the parent item's
        // title, then the opening hours from FormatUtils.
        if (templateId == 22)
        {
            ((ImageView)headerView.findViewById(R.id.list_image)).setImageResource(R.drawable.blank_schedule);

            ContentItem parent = PageRepository.getItem(this, templateId, moduleId);

            // When the looked-up item is of template 23, a second lookup is made with the template
            // and module ids it reports, and that result supplies the subtitle title.
            if (parent != null && parent.getTemplateId() == 23) {
                parent = PageRepository.getItem(this, parent.getTemplateId(), parent.getModuleId());
            }

            // With no item found, the subtitle stays empty, opening hours included.
            String subtitle = "";
            if (parent != null) {
                subtitle = shared.getString(parent.getTemplateId(), parent.getModuleId(), 1) + "\n";
                subtitle += FormatUtils.formatOpeningHours(templateId, moduleId, shared);
            }

            ((TextView)headerView.findViewById(R.id.list_subtitle)).setText(subtitle);

        } else {

            ((TextView)headerView.findViewById(R.id.list_subtitle)).setText(shared.getString(templateId, moduleId, 2));

            // Field 1 is a thumbnail name; nothing is loaded when it is empty, which leaves the
            // layout's default image.
            String imgUrl = shared.getImage(templateId, moduleId, 1);

            if (!TextUtils.isEmpty(imgUrl)) {

                com.squareup.picasso.Picasso.get()
                        .load(ApiEndpoints.imagesUrl + "t_" + imgUrl)
                        .into(((ImageView)headerView.findViewById(R.id.list_image)));
            }
        }

        // tighten the header's top padding before it is drawn
        headerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Returning true lets the frame draw. The listener is not removed, so the -15 top
                // padding is reapplied before every draw.
                headerView.setPadding(headerView.getPaddingLeft(), -15, headerView.getPaddingRight(), 0);
                return true;
            }
        });

        commentList.addHeaderView(headerView);
        commentList.setHeaderDividersEnabled(false);
    }

    /**
     * A call made while sending is ignored. A chosen image is posted even with empty text, through
     * postCommentDelayed. Otherwise empty text is ignored, and non-empty text goes to
     * AddCommentTask with the reference ids.
     */
    final void submitComment(String text) {

        if (sending)
            return;

        // The flag is set before the delayed post, so taps during the one-second wait are dropped
        // too.
        if (imageUri != null) {
            sending = true;
            postCommentDelayed(text);
            return;
        } else if (TextUtils.isEmpty(text)) {
            return;
        }

        sending = true;

        try {
            JSONObject params = AppConfig.buildDefaultJson(this);
            params.put("refTemplateId", templateId);
            params.put("refModuleId", moduleId);
            params.put("text", text);

            showSendingIndicator();
            new AddCommentTask(this, ApiEndpoints.getAddCommentUrl()).execute(params);

        } catch (Exception ex) {

        }
    }

    /**
     * Width and height limit passed to ImageUploader for comment images.
     */
    static final int COMMENT_MAX_IMG_SIZE = 1024;

    /**
     * Shows the sending overlay at once and starts the upload one second later on the main thread.
     */
    private void postCommentDelayed(final String text) {

        showSendingIndicator();

        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                postComment(text);
            }

        }, 1000);
    }

    /**
     * Sends the text and reference ids as multipart params with the chosen image, its rotation and
     * the size limits. Success clears the composer and image, hides the overlay, refetches the
     * thread and frees the sending flag. Failure or an exception only hides the overlay and frees
     * the flag, which keeps the text and image for a retry.
     */
    private void postComment(String text) {

        try {
            com.loopj.android.http.RequestParams params = AppConfig.buildDefaultParams(this);
            params.put("refTemplateId", templateId);
            params.put("refModuleId", moduleId);
            params.put("text", text);

            au.com.welvavan.evie.Models.Upload.ImageUploader.upload(
                    this,
                    ApiEndpoints.getAddCommentImageUrl(),
                    imageUri,
                    params,
                    rotation,
                    COMMENT_MAX_IMG_SIZE, COMMENT_MAX_IMG_SIZE,
                    new au.com.welvavan.evie.Models.Upload.ImageUploader.Callback() {
                        @Override
                        public void onFail() {
                            hideSendingIndicator();
                            sending = false;
                        }

                        @Override
                        public void onSuccess(String filename) {
                            resetComposer();
                            // imageUri is cleared here as well as through resetComposer, so the
                            // next send is treated as text unless a new image is picked.
                            imageUri = null;
                            hideSendingIndicator();
                            fetchComments();
                            sending = false;
                        }
                    });

        } catch (Exception ex) {

            hideSendingIndicator();
            sending = false;
            EvieLog.logIfNotEmpty(ex.getMessage());
        }
    }

    /**
     * Starts FullImageActivity with the URL in the "imageUrl" extra, which that activity loads
     * with Picasso.
     */
    final void openFullImage(String folderUrlFormat, String imageUrl) {

        Intent fullImage = new Intent(CommentActivity.this, au.com.welvavan.evie.SharedUI.FullImageActivity.class);
        // The full-size image URL is built here, in the folder the thumbnail came from, without the
        // "t_" thumbnail prefix.
        fullImage.putExtra("imageUrl", String.format(Locale.ENGLISH, folderUrlFormat + "%s", AppConfig.getInstance(this).projectId, imageUrl));
        startActivity(fullImage);
    }

    /**
     * Shows a one-button message dialog that takes its title, message and OK label from module
     * strings; the OK button is given no action.
     */
    final void showAlertDialog() {

        au.com.welvavan.evie.Views.MessageDialog alertDialog = new au.com.welvavan.evie.Views.MessageDialog(this);
        alertDialog.setTitle(AppConfig.getInstance(this).getModuleString(301));
        alertDialog.setMessage(AppConfig.getInstance(this).getModuleString(54));

        alertDialog.hideCancelButton();
        alertDialog.setOkButton(AppConfig.getInstance(this).getModuleString(34), null);
        alertDialog.show();
    }

    /**
     * Shows the sending overlay over the composer, revealed from the centre of the send button,
     * and makes it clickable so that it takes taps meant for the controls under it. For example, a
     * send button at left 600, width 80, top 20 and height 80 reveals from (640, 60).
     */
    private void showSendingIndicator() {

        final View loading = findViewById(R.id.comment_sending);
        loading.setClickable(true);

        // Alpha is restored because hideSendingIndicator fades this same view to zero.
        loading.setAlpha(1.0f);
        loading.setBackgroundColor(AppConfig.getInstance(this).getColor(29));

        View revealFrom = findViewById(R.id.comment_send);
        AppUtils.revealViewAt(loading, revealFrom.getLeft() + (revealFrom.getWidth() / 2), revealFrom.getTop() + (revealFrom.getHeight() / 2));
    }

    /**
     * The overlay waits one second before fading out, but it stops taking clicks at once.
     */
    final void hideSendingIndicator() {
        final View loading = findViewById(R.id.comment_sending);
        loading.animate().setStartDelay(1000).alpha(0.0f).start();
        loading.setClickable(false);
    }

    /**
     * Fades in the empty-thread image and sizes it to an 80 dp square centred in its
     * RelativeLayout parent.
     */
    final void showNoComments() {

        noCommentsImage.animate().alpha(1.0f).setDuration(300).start();

        int width = AppUtils.dpToPx(80, this);
        RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(width, width);
        rp.addRule(RelativeLayout.CENTER_VERTICAL);
        rp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        noCommentsImage.setLayoutParams(rp);
    }

    final void hideNoComments() {
        noCommentsImage.animate().alpha(0.0f).setDuration(300).start();
    }

    /**
     * Turns a thread response into list rows. Each entry of "comments" is parsed with a GMT
     * "yyyy-MM-dd HH:mm:ss" parser and inserted at the front, so the list holds the server's order
     * reversed. Any exception, such as one from a missing key, is logged and the list is left as
     * it was.
     */
    void loadComments(JSONObject jObject) {

        try {
            ArrayList<StatusItem> comments = new ArrayList<StatusItem>();

            JSONArray commentArray = jObject.getJSONArray("comments");
            SimpleDateFormat isoParser = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
            isoParser.setTimeZone(TimeZone.getTimeZone("GMT"));

            for (int c=0; c<commentArray.length(); ++c) {

                JSONObject jComment = commentArray.getJSONObject(c);
                StatusItem comment = new StatusItem();
                comment.parse(jComment, isoParser);
                comments.add(0, comment);
            }

            // The empty check runs before the parent comment is removed below, so a thread that
            // holds only its parent comment does not show the empty image.
            if (comments.size() == 0)
                showNoComments();
            else
                hideNoComments();

            // The response's reference ids replace those from the intent, so from here on
            // getTemplateId and getModuleId report the server's anchor.
            this.templateId = jObject.getInt("referenceTemplateId");
            this.moduleId = jObject.getInt("referenceModuleId");

            if (this.templateId == 0) {

                // The first row after reversal, which is the last entry of the server array,
                // becomes the parent comment shown as the header and is removed from the rows.
                StatusItem pointOfView = comments.get(0);
                comments.remove(0);

                // Only the first load adds the header and sets the adapter; later refetches just
                // replace the rows.
                if (headerView == null) {
                    // set point of view comment
                    addCommentHeader(pointOfView);
                    commentList.setAdapter(new ChildCommentAdapter(CommentActivity.this));
                }

            } else {

                // The id of the last comment is saved in the item's state when there is one.
                if (comments.size() > 0) {
                    StatusItem last = comments.get(comments.size() - 1);
                    // The activity is passed as the ItemHost, so the state looked up belongs to
                    // the ids read just above, and the last row's id is stored in it.
                    ItemState state = ItemStateStore.getState(this, this);
                    state.itemId = last.id;
                    state.save(CommentActivity.this);
                }
            }

            ListAdapter adapter = commentList.getAdapter();
            ChildCommentAdapter commentAdapter = null;

            // The adapter is wrapped when a header was added before setAdapter, so the
            // ChildCommentAdapter is unwrapped before its rows are replaced.
            if (adapter instanceof HeaderViewListAdapter) {

                commentAdapter = (ChildCommentAdapter)((HeaderViewListAdapter) adapter).getWrappedAdapter();
                commentAdapter.setItems(comments);

            } else if (adapter instanceof ChildCommentAdapter) {

                commentAdapter = (ChildCommentAdapter)adapter;
                commentAdapter.setItems(comments);
            }

            commentList.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);

        } catch (Exception ex) {

            EvieLog.logIfNotEmpty(ex.getMessage());
        }
    }

    @Override
    public void onImageStateChanged() {

    }

    @Override
    public int getModuleId() {
        return this.moduleId;
    }

    @Override
    public int getTemplateId() {
        return this.templateId;
    }

    /**
     * Clears the typed text, hides the keyboard and calls the superclass clearImage.
     */
    public void resetComposer() {

        commentText.setText("");
        hideKeyboard(commentList);
        clearImage();
    }

    /**
     * Builds the image preview above the composer bar. Its rotate-left, rotate-right and remove
     * buttons are tinted with config color 29 and send clicks to this activity, and the image is
     * decoded with sampling to 150 dp at rotation 0.
     */
    @Override
    protected void loadImage(Uri imageUri) {

        previewLayout = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.image_selector, null);
        int h = AppUtils.dpToPx(170, this);

        final View comments = findViewById(R.id.comment_bottom);
        // The preview takes the composer bar's current width, so the bar must already be laid out;
        // before layout the width is zero.
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(comments.getWidth(), h);
        lp.addRule(RelativeLayout.ABOVE, R.id.comment_bottom);
        previewLayout.setLayoutParams(lp);
        RelativeLayout root = (RelativeLayout)findViewById(R.id.comment_page);
        root.addView(previewLayout);

        int tint = AppConfig.getInstance(this).getColor(29);

        ImageView left = (ImageView)previewLayout.findViewById(R.id.image_select_left);
        left.setOnClickListener(this);
        left.setImageBitmap(ImageLoader.tintResource(this, R.drawable.rotate_left, tint));
        ImageView right = (ImageView)previewLayout.findViewById(R.id.image_select_right);
        right.setOnClickListener(this);
        right.setImageBitmap(ImageLoader.tintResource(this, R.drawable.rotate_right, tint));
        ImageView remove = (ImageView)previewLayout.findViewById(R.id.image_select_remove);
        remove.setOnClickListener(this);
        remove.setImageBitmap(ImageLoader.tintResource(this, R.drawable.remove, tint));

        rotationTarget = (ImageView)previewLayout.findViewById(R.id.image_image);
        rotation = 0;

        int displaySize = AppUtils.dpToPx(150, this);

        try {
            this.rotationTarget.setImageBitmap(BitmapUtils.decodeUriSampled(this, imageUri, displaySize, displaySize, rotation));

        } catch (Exception ex) {
            // On a decode failure a toast is shown, but imageUri is still stored below, so the
            // image is still sent with the next post.
            Toast.makeText(this, AppConfig.getInstance(this).getModuleString(EvieLog.imageErrorLabel), Toast.LENGTH_LONG).show();
        }

        this.imageUri = imageUri;

        // The preview stays invisible for half a second after it is added, then appears.
        previewLayout.setVisibility(View.INVISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                previewLayout.setVisibility(View.VISIBLE);
            }
        }, 500);
    }
}

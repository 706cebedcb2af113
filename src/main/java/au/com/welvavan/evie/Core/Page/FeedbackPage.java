/*
 * Builds and submits a feedback form for one module, with items loaded for template 201 and, per
 * item, the widget chosen from config under template 202. onLayoutCreated either shows a message
 * in place of the form, when NotesHelper already records feedback for this module and reference
 * pair, or builds the form: one ItemColorState per answerable item goes into questions, plus
 * optional anonymous and location checkboxes in customFields and a submit button.
 * validateAndSubmit checks every question and any needed location permission before submit, which
 * builds the payload and posts it. handleResponse records success under the same NotesHelper key
 * that onLayoutCreated checks. pickImage and onImageUriSelected pass an image URI back to the
 * FeedbackImage that asked for it through pendingImage.
 */
package au.com.welvavan.evie.Core.Page;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import au.com.welvavan.evie.Core.PageRouter;
import au.com.welvavan.evie.Core.PageTemplate;
import au.com.welvavan.evie.Core.SectionContentBuilder;
import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Core.Base.HostActivity;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.LocationHelper;
import au.com.welvavan.evie.Models.NotesHelper;
import au.com.welvavan.evie.Models.ProjectRecord;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.network.JsonObjectUrlLoader;
import au.com.welvavan.evie.Models.imaging.ImageCallback;
import au.com.welvavan.evie.Models.imaging.ImagePicker;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.evie.Views.FeedbackCheckItem;
import au.com.welvavan.evie.Views.FeedbackEditText;
import au.com.welvavan.evie.Views.FeedbackImage;
import au.com.welvavan.evie.Views.FeedbackMultiSelect;
import au.com.welvavan.evie.Views.ImageSelectionLauncher;
import au.com.welvavan.evie.Views.SegmentedRadioGroup;
import au.com.welvavan.evie.Views.StarRatingBar;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own ImageSelectionLauncher for FeedbackImage widgets and as the ImageCallback handed
 * to the host activity's picker, so it receives the picked image itself.
 */
public class FeedbackPage extends BasePage implements ImageCallback, ImageSelectionLauncher
{
    // Items
    private ContentItem referenceItem;

    // Questions
    ArrayList<ItemColorState> questions;

    // Custom Fields
    private List<FeedbackCheckItem> customFields;
    /**
     * Created only when config flag 5 of this template and module is true, and stays null
     * otherwise; validateAndSubmit reads it only after checking that same flag.
     */
    private FeedbackCheckItem locationField;
    /**
     * Becomes true under privacy mode 2, or under mode 1 when there is no valid delegate uuid;
     * buildPayload then adds "anonymous" set to "1".
     */
    private Boolean anonymous = false;

    /**
     * Must be set before createView runs to take full effect: it turns off fullPage, skips the
     * base refresh step and keeps the built form from being committed.
     */
    private boolean readOnly = false;
    /**
     * The FeedbackImage waiting for a picker result; set in pickImage and cleared once a result
     * arrives or in clearPendingImage.
     */
    private FeedbackImage pendingImage;


    /**
     * Optional. When none is set, 0 is used for both reference ids in the saved-feedback check, in
     * saveFeedback and in the payload.
     */
    public void setReferenceItem(ContentItem referenceItem)
    {
        this.referenceItem = referenceItem;
    }

    /**
     * buildPayload returns null on a JSON error or when the location box is checked without
     * permission granted; either case shows message 643 and nothing is sent. The server's answer
     * goes to JsonResponseHandler, which is given this page.
     */
    public void submit()
    {
        JSONObject json = buildPayload();
        if (json == null)
        {
            Toast.makeText( getActivity(), AppConfig.getInstance(getContext()).getModuleString(EvieLog.code643), Toast.LENGTH_LONG).show();
            return;
        }
        showLoading( AppConfig.getInstance(getContext()).getModuleString(EvieLog.code649) );
        JsonObjectUrlLoader.post( getActivity(), ApiEndpoints.getSubmissionFormAddUrl(), json, new JsonResponseHandler(this) );
    }

    public void setReadOnly()
    {
        this.readOnly = true;
    }

    @Override
    protected View createView(LayoutInflater inflater)
    {
        // Cleared before super.createView so the base view is built as a partial page.
        if(this.readOnly)
            this.template.fullPage = false;
        return super.createView(inflater);
    }

    @Override
    protected boolean usesCustomLayout()
    {
        return true;
    }

    @Override
    protected boolean isReadOnly()
    {
        return this.readOnly;
    }

    @Override
    protected void onBeforeRefresh()
    {
        // A read-only page skips the base class's pre-refresh step.
        if(this.readOnly)
            return;
        super.onBeforeRefresh();
    }

    @Override
    public void onLayoutCreated(RelativeLayout relativeLayout)
    {
        AppConfig config = AppConfig.getInstance(getActivity());
        // With no items, show the no-content view and return before the base layout step runs.
        if (this.items == null || this.items.size() == 0)
        {
            showNoContent((ViewGroup) relativeLayout);
            return;
        }
        super.onLayoutCreated(relativeLayout);
        // The form is replaced by message 119 when config flag 2 is not true and feedback is
        // already stored for this module and reference pair. handleResponse writes that same key
        // on success, so a page built again after a successful send shows the message.
        if (!AppConfig.getInstance(getActivity()).isStringTrue(this.template.templateId, this.moduleId, 2) && NotesHelper.hasFeedback(getActivity(), this.template.templateId, this.moduleId, this.referenceItem == null ? 0 : this.referenceItem.getTemplateId(), this.referenceItem == null ? 0 : this.referenceItem.getModuleId()))
        {
            relativeLayout  = showMessage(relativeLayout, config.getModuleString(119), R.drawable.tick);
            // In read-only mode the message gets a 16 dp bottom margin and bottom padding.
            if(readOnly) {
                // Add some padding to the surrounding layout.
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)relativeLayout.getLayoutParams();
                params.bottomMargin = AppUtils.dpToPx(16, getContext());
                relativeLayout.setPadding(0, 0, 0, AppUtils.dpToPx(16, getContext()));
                relativeLayout.setLayoutParams(params);
            }
            return;
        }
        // Both lists are recreated on every build, so the indexes tagged on clear buttons always
        // refer to this build's questions.
        this.questions = new ArrayList<>();
        this.customFields = new ArrayList<>();
        SectionContentBuilder sectionContentBuilder = new SectionContentBuilder(getActivity(), this.contentLayout);
        LayoutInflater layoutInflater = this.getActivity().getLayoutInflater();

        // Start section.
        sectionContentBuilder.begin();

        // Start items container.
        sectionContentBuilder.markHasContent();

        // Accent colour shared by stars, the yes/no highlight, text fields, the required marker
        // and the submit button background.
        int color = config.getColor(11);
        ClearClickListener2 clearListener = new ClearClickListener2(this);
        // headingCount puts a divider before every heading except the first; qIndex is the
        // position the next question will take in questions.
        int headingCount = 0;
        int qIndex = 0;

        for (ContentItem contentItem : items) // Iterate items
        {
            // Holds the item, its answer widget (colorRule), its label and the highlighted flag;
            // validateAndSubmit and buildPayload both work from these.
            ItemColorState colorObject = new ItemColorState(this, contentItem); // Store data extracted for the item

            // The widget type comes from key 3 of the item's module under template 202; key 2
            // equal to 1 marks the item as highlighted.
            int contentType = config.getInt(202, contentItem.getModuleId(), 3);
            colorObject.highlighted = config.getInt(202, contentItem.getModuleId(), 2) == 1;

            View branchedView = null;
            FeedbackEditText editText;
            switch (contentType)
            {
                // Unknown types, -1 and 0 add nothing: branchedView stays null, so the item never
                // reaches questions and qIndex does not advance.
                default:
                case -1:
                case 0:
                    break;
                case 1: // Star rating
                    branchedView = layoutInflater.inflate(R.layout.core_feedback_stars, null);
                    StarRatingBar starRating = (StarRatingBar) branchedView.findViewById(R.id.core_feedback_stars);
                    starRating.setStarBitmaps(R.drawable.feedback_star, R.drawable.feedback_star_selected, color, -1118482);
                    starRating.reload();
                    colorObject.colorRule = starRating;
                    break;
                case 2: // Yes | No choice
                    branchedView = layoutInflater.inflate(R.layout.core_feedback_yesno, null);
                    SegmentedRadioGroup radioGroup = (SegmentedRadioGroup) branchedView.findViewById(R.id.core_feedback_yes_no);
                    radioGroup.setButtonBackgroundColour(-1118482);
                    radioGroup.setSelectedTextColour(-1);
                    radioGroup.setUnselectedTextColour(-6973798);
                    radioGroup.setHighlightColour(color);
                    radioGroup.setOptions(new String[]{AppConfig.getInstance(getContext()).getModuleString(EvieLog.code309), AppConfig.getInstance(getContext()).getModuleString(EvieLog.code308)});
                    colorObject.colorRule = radioGroup;
                    break;
                case 3: // Text/multiline [feedback]
                    branchedView = layoutInflater.inflate(R.layout.core_feedback_text, null);
                    editText = (FeedbackEditText) branchedView.findViewById(R.id.core_feedback_text);
                    editText.setHint(config.getModuleString(EvieLog.code709));
                    editText.setTextColor(color);
                    // The multiline field scrolls to its parent's top when focused, while the
                    // single-line field below uses its own top through FocusScroller.
                    editText.setOnFocusChangeListener(new ParentFocusScroller(this));
                    colorObject.colorRule = editText;
                    break;
                case 4: // Multiple choice
                case 7: // Multiple choice from another module
                    branchedView = layoutInflater.inflate(R.layout.core_feedback_multi, null);
                    FeedbackMultiSelect spinner = (FeedbackMultiSelect) branchedView.findViewById(R.id.core_feedback_multi);
                    ArrayList<ContentItem> pickerOptions;
                    // Key 7 is expected to hold "templateId,moduleId". For "12,5" options come
                    // from loadItems(12, 5, child template); for "12,0" the module id is not above
                    // 0, so loadItemsForTemplate(12, child template) is used. Any other number of
                    // parts gives an empty list.
                    if (contentType == 7) // Choices loaded from dynamic source
                    {
                        String strOptions = config.getString(contentItem.getTemplateId(), contentItem.getModuleId(), 7);
                        String[] parts = TextUtils.split(strOptions, ",");
                        if (parts.length == 2)
                        {
                            // The source template's childTemplateId picks which child items are
                            // loaded as options.
                            PageTemplate template = PageRouter.loadLayout(getActivity(), Integer.parseInt(parts[0]));
                            if (Integer.parseInt(parts[1]) > 0)
                                pickerOptions = PageRepository.loadItems(getActivity(), Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), template.childTemplateId);
                            else
                                pickerOptions = PageRepository.loadItemsForTemplate(getActivity(), Integer.parseInt(parts[0]), template.childTemplateId);
                        } else
                            pickerOptions = new ArrayList<>();
                    } else
                        pickerOptions = PageRepository.loadItems(getActivity(), contentItem.getTemplateId(), contentItem.getModuleId(), 203);
                    spinner.setOptions(pickerOptions);
                    // The widget keeps the item it answers.
                    spinner.feedbackOption = contentItem;
                    colorObject.colorRule = spinner;
                    break;
                case 5: // Text/single line
                    branchedView = layoutInflater.inflate(R.layout.core_feedback_text_short, null);
                    editText = (FeedbackEditText) branchedView.findViewById(R.id.core_feedback_text_short);
                    editText.setHint(config.getModuleString(EvieLog.code709));
                    editText.setTextColor(color);
                    editText.setOnFocusChangeListener(new FocusScroller(this));
                    colorObject.colorRule = editText;
                    break;
                case 6: // Image
                    branchedView = layoutInflater.inflate(R.layout.core_feedback_image, null);
                    FeedbackImage image = (FeedbackImage) branchedView.findViewById(R.id.core_feedback_image);
                    image.setImageSelectionLauncher(this);
                    image.feedbackOption = contentItem;
                    colorObject.colorRule = image;
                    break;
                // With three headings this adds two dividers, one before the second heading and
                // one before the third.
                case 8: // Feedback Heading
                    if (headingCount > 0)
                        sectionContentBuilder.addDefaultDivider();
                    ++headingCount;
                    sectionContentBuilder.addHeading(config.getString(202, contentItem.getModuleId(), 1), false, false);
                    break;
                case 9: // Plain text
                    sectionContentBuilder.addText(config.getString(202, contentItem.getModuleId(), 1));
                    break;
                case 10: // Seperator
                    sectionContentBuilder.addDefaultDivider();
                    break;
            }

            // Only widget-backed types get here; headings, plain text and separators go straight
            // into the section and are never validated or sent.
            if (branchedView != null)
            {
                // Highlighted items show the core_feedback_required marker in the accent colour;
                // the others hide it.
                if (colorObject.highlighted)
                {
                    ((TextView) branchedView.findViewById(R.id.core_feedback_required)).setTextColor(color);
                } else
                {
                    // INVISIBLE keeps the marker's space, so labels stay aligned.
                    branchedView.findViewById(R.id.core_feedback_required).setVisibility(View.INVISIBLE);
                }
                colorObject.label = (TextView) branchedView.findViewById(R.id.core_feedback_question);
                // The question text is key 1 of the item's module under template 202, the same key
                // headings and plain text use.
                colorObject.label.setText(config.getString(202, contentItem.getModuleId(), 1));

                // Clear button.
                View clearButton = branchedView.findViewById(R.id.core_feedback_clear);
                clearButton.setContentDescription(config.getModuleString(EvieLog.code641));
                // The tag is this question's index in questions, taken before qIndex is
                // incremented; one listener instance serves every clear button.
                clearButton.setTag( qIndex );
                clearButton.setOnClickListener(clearListener);

                // Collect questions.
                this.questions.add(colorObject);
                qIndex++;

                // The test is on the item's position in items, not among questions, so when the
                // first item is a heading the first question still gets the top margin.
                if(items.indexOf(contentItem) != 0) {
                    // Space every question after the first one.
                    TableLayout.LayoutParams lp = (TableLayout.LayoutParams) branchedView.getLayoutParams();
                    // The view was inflated with no parent, so it may have no layout params yet.
                    if (lp == null) {
                        lp = new TableLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    }
                    lp.topMargin = AppUtils.dpToPx(16, getContext());
                    branchedView.setLayoutParams(lp);
                }

                // Push across to layout
                sectionContentBuilder.addContentView(branchedView);
            }
        }

        // Margin used around each extra control added after the questions.
        final int cpadding = getResources().getDimensionPixelSize(R.dimen.feedback_spacing_medium);
        // Privacy mode, key 4: 2 always sends anonymously, 1 offers a checkbox when the user is
        // valid, 3 shows info text 117, and any other value adds nothing.
        int darkPrivacy = config.getInt(this.template.templateId, this.moduleId, 4);

        switch (darkPrivacy)
        {
            default:
                break;
            case 2: // Always send anonymously
                anonymous = true;
                break;
            case 1: // Show the "send anonymously" checkbox only if we have a valid user.
                String uuid = ProjectRecord.getDelegateId( getActivity() );
                // Without a valid delegate uuid the checkbox is not offered and sending is forced
                // anonymous, which also triggers the notice below.
                if(AppUtils.isValidUuid( uuid )) {
                    FeedbackCheckItem anonymousItem = new FeedbackCheckItem(getActivity());
                    LinearLayout.LayoutParams anonymousItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    anonymousItemParams.setMargins(cpadding, cpadding, cpadding, 0);
                    anonymousItem.setLayoutParams(anonymousItemParams);
                    anonymousItem.setText(config.getModuleString(115));
                    // In buildPayload any checked field other than "location" is sent as its key
                    // with getValue().
                    anonymousItem.setKey("anonymous");
                    customFields.add(anonymousItem);
                    sectionContentBuilder.addContentView(anonymousItem);
                } else {
                    anonymous = true;
                }
                break;
            case 3: // Show privacy info
                FrameLayout anonymousMessageView = (FrameLayout) layoutInflater.inflate(R.layout.feedback_quote_box, null);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                lp.setMargins(cpadding, cpadding, cpadding, 0);
                anonymousMessageView.setLayoutParams(lp);
                ((TextView) anonymousMessageView.findViewById(R.id.text_view)).setText(config.getModuleString(117));
                sectionContentBuilder.addContentView(anonymousMessageView);
                break;
        }

        // Determine whether to show the location checkbox.
        if (config
                .isStringTrue(this.template.templateId, this.moduleId, 5))
        {
            // Starts checked; its "location" key makes buildPayload send coordinates instead of a
            // plain value.
            locationField = new FeedbackCheckItem(getActivity());
            LinearLayout.LayoutParams locationItemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            locationItemParams.setMargins(cpadding, cpadding, cpadding, 0);
            locationField.setLayoutParams(locationItemParams);
            locationField.setText(config.getModuleString(118));
            locationField.setKey("location");
            locationField.setChecked(true);
            customFields.add(locationField);
            sectionContentBuilder.addContentView(locationField);
        }

        // The notice (text 116) appears only when anonymity is forced; a plain mode 1 checkbox
        // leaves this false.
        if (anonymous)
        {
            FrameLayout anonymousMessageView = (FrameLayout) layoutInflater.inflate(R.layout.feedback_quote_box, (ViewGroup) null);
            FrameLayout.LayoutParams paramsAnonText = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            paramsAnonText.setMargins(cpadding, cpadding, cpadding, 0);
            anonymousMessageView.setLayoutParams(paramsAnonText);
            ((TextView) anonymousMessageView.findViewById(R.id.text_view)).setText(config.getModuleString(116));
            sectionContentBuilder.addContentView(anonymousMessageView);
        }

        // Submit Button.
        Button submit_button = new Button(getActivity());
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.setMargins(cpadding, cpadding, cpadding, cpadding);
        submit_button.setPadding(0, 0, 0, 0);
        submit_button.setLayoutParams(buttonParams);
        submit_button.setBackgroundColor(color);
        submit_button.setText(config.getModuleString(9));
        submit_button.setTextColor(-1);
        // The listener is given this page and the config used to build the form.
        submit_button.setOnClickListener(new RefreshClickListener(this, config));
        sectionContentBuilder.addContentView(submit_button);

        // Finish
        sectionContentBuilder.markHasContent();

        // Do not add form to the page if in read only mode
        if(!this.readOnly)
            sectionContentBuilder.commit();

        // The layout animation runs once; clearing the flag stops later rebuilds from animating
        // again.
        if (animateLayout)
        {
            contentLayout.setLayoutAnimation(AnimationUtils.loadLayoutAnimation(getActivity(), R.anim.table_layout));
            animateLayout = false;
        }
    }

    @Override
    protected void loadItems()
    {
        // Form items are the template 202 children of this module under template 201.
        items = PageRepository.loadItems(getActivity(), 201, moduleId, 202);
    }

    @Override
    protected void setupHeader(RelativeLayout parent, ScalableImageView view, int color)
    {
        // The header label is key 1 of this module under template 201.
        this.bindCategoryWithLabel(parent, view, color, AppConfig.getInstance(getActivity()).getString( 201, this.moduleId, 1));
    }

    /**
     * updateLabelColor is called on every question with no early break, so every label is
     * refreshed even after the first failure; any failure shows message 642 and stops. When flag 5
     * is on and the location box is checked, a false result from requestLocationPermission also
     * stops here, and onPermissionResult calls submit if permission is later granted.
     */
    void validateAndSubmit(AppConfig config)
    {
        boolean isComplete = true;
        for(ItemColorState state : this.questions) {
            if(!state.updateLabelColor())
                isComplete = false;
        }
        if(!isComplete) {
            // Fields were missing.
            Toast.makeText(this.getActivity(), config.getModuleString(EvieLog.code642), Toast.LENGTH_LONG).show();
            return;
        }
        // Check for location permission
        if(config.isStringTrue(this.template.templateId, this.moduleId, 5) && this.locationField.isChecked() && !LocationHelper.requestLocationPermission( this.getActivity(), new ErrorDialogListener( this, config) ))
            return;
        this.submit();
    }

    /**
     * A null response shows message 54. A missing or non-integer "response" throws JSONException,
     * which is caught, so nothing is shown. Codes 202 and 200 both record the feedback, clear the
     * form and show message 119 or 120; any other code shows message 783. Each branch returns
     * early when getActivity is null.
     */
    void handleResponse(JSONObject obj) {
        if (obj == null) {
            if(this.getActivity() != null)
                Toast.makeText( this.getActivity(), AppConfig.getInstance(getContext()).getModuleString(54), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            int response = obj.getInt("response");
            final AppConfig config = AppConfig.getInstance(this.getActivity());
            switch (response) {
                default:
                    if(this.getActivity() == null)
                        return;
                    Toast.makeText( this.getActivity(), AppConfig.getInstance(getContext()).getModuleString(EvieLog.code783), Toast.LENGTH_LONG).show();
                    return;
                case 202:
                    if(this.getActivity() == null)
                        return;
                    // Writes the key that onLayoutCreated checks, so the form is not shown again
                    // for this module and reference pair.
                    NotesHelper.saveFeedback( this.getActivity(), this.template.templateId, this.moduleId, this.referenceItem == null ? 0 : this.referenceItem.getTemplateId(), this.referenceItem == null ? 0 : this.referenceItem.getModuleId());
                    this.contentLayout.removeAllViews();
                    RelativeLayout layout = this.showMessage(null, config.getModuleString(119), R.drawable.tick);
                    // In read-only mode this message gets a bottom margin and padding; the 200
                    // branch below adds only the padding.
                    if(this.readOnly) {
                        // Add some padding to the navigation.
                        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)layout.getLayoutParams();
                        params.bottomMargin = AppUtils.dpToPx(16, getContext());
                        layout.setPadding(0, 0, 0, AppUtils.dpToPx(16, getContext()));
                        layout.setLayoutParams(params);
                    }
                    break;
                case 200:
                    if(this.getActivity() == null)
                        return;
                    NotesHelper.saveFeedback( this.getActivity(), this.template.templateId, this.moduleId, this.referenceItem == null ? 0 : this.referenceItem.getTemplateId(), this.referenceItem == null ? 0 : this.referenceItem.getModuleId());
                    this.contentLayout.removeAllViews();
                    layout = this.showMessage(null, config.getModuleString(120), R.drawable.tick);
                    if(this.readOnly)
                        // Add some padding to the navigation.
                        layout.setPadding(0, 0, 0, AppUtils.dpToPx(16, getContext()));
                    break;
            }
        } catch (JSONException ex) {

        }
    }

    /**
     * Starts from buildDefaultJson and adds the module and reference ids, 0 when no reference item
     * is set. Each loaded question is sent as "q-" plus its item's module id, so module 57 gives
     * "q-57"; questions that are not loaded are left out. Returns null on a JSONException or when
     * the checked location box lacks permission.
     */
    private JSONObject buildPayload()
    {
        try
        {
            JSONObject json = AppConfig.buildDefaultJson( getActivity() );
            json.put( "moduleId", this.moduleId );
            json.put("referenceTemplateId", this.referenceItem == null ? 0 : this.referenceItem.getTemplateId() );
            json.put("referenceModuleId", this.referenceItem == null ? 0 : this.referenceItem.getModuleId() );
            for(ItemColorState state : this.questions)
            {
                if(state.colorRule.isLoaded())
                {
                    // Image questions send the picked URI; every other widget sends getData().
                    if(state.colorRule instanceof FeedbackImage)
                    {
                        // Locale.ENGLISH keeps the number in ASCII digits whatever the device
                        // locale.
                        json.put(String.format(Locale.ENGLISH, "q-%d", state.booth.getModuleId() ), ((FeedbackImage) state.colorRule).getUri() );
                    } else
                    {
                        json.put(String.format(Locale.ENGLISH, "q-%d", state.booth.getModuleId()), state.colorRule.getData() );
                    }
                }
            }

            for(FeedbackCheckItem state : this.customFields)
            {
                if(state.getKey().equalsIgnoreCase("location"))
                {
                    if(state.isChecked())
                    {
                        // fetchLocation fills index 0 with latitude and index 1 with longitude.
                        final double[] coordinates = new double[2];
                        if(!LocationHelper.hasLocationPermission( getActivity() ))
                        {
                            // The permission is requested before submitting.
                            return null;
                        }
                        // If no fix is available the payload is sent without coordinates.
                        if(LocationHelper.fetchLocation( getActivity(), coordinates ))
                        {
                            json.put( "latitude", Double.toString( coordinates[0] ) );
                            json.put( "longitude", Double.toString( coordinates[1] ) );
                        }
                    }
                } else
                {
                    if(state.isChecked())
                    {
                        json.put(state.getKey(), state.getValue());
                    }
                }

            }

            // Set only when anonymity was forced; the optional checkbox sends its own key through
            // the loop above instead.
            if(this.anonymous)
                json.put("anonymous", "1");
            return json;
        } catch( JSONException ex )
        {
            return null;
        }
    }

    /**
     * Only the first grant result is checked, and an empty result counts as denied. A grant calls
     * submit again, which rebuilds the payload now that permission is held.
     */
    @Override
    public void onPermissionResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            submit();
        else
            Toast.makeText( this.getActivity(), AppConfig.getInstance(getContext()).getModuleString(EvieLog.code773), Toast.LENGTH_SHORT).show();
    }

    /**
     * Bitmaps are ignored; feedback images are passed on as URIs.
     */
    @Override
    public void onBitmapSelected(Bitmap bitmap) { }

    /**
     * The URI goes only to the widget that started the pick, and clearing pendingImage afterwards
     * means a later result with no new pickImage is dropped.
     */
    @Override
    public void onImageUriSelected(Uri uri)
    {
        if(this.pendingImage != null)
        {
            this.pendingImage.setSelectedImage( uri );
        }
        this.pendingImage = null;
    }

    @Override
    public void clearPendingImage()
    {
        this.pendingImage = null;
    }

    @Override
    public void pickImage(FeedbackImage view )
    {
        // Recorded before the picker opens so the result can be routed back; the host activity
        // must be a HostActivity.
        this.pendingImage = view;
        ImagePicker picker = ((HostActivity)this.getActivity()).getImagePicker(this);
        picker.prepare();
        picker.show();
    }
}

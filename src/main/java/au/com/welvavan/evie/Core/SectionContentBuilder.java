/*
 * Builds scrollable page content as Android views inside a supplied LinearLayout, either from
 * direct add calls or by parsing line-based markup in parseContent. Work is done in sections:
 * begin() starts a fresh pending list, the add methods append views to it and usually mark it as
 * holding content, and commit() moves the whole list into the container only when something marked
 * content, so a section holding only headings or dividers is dropped. Divider methods read isBlank
 * and the pending list so that a page never starts with a line. A few methods, such as addSpacer
 * and addViewToContainer, write to the container directly and bypass the section. Markup lines
 * become text, headings, bullets, dividers, link buttons, images, module links, plugin rows,
 * inline content or HTML blocks, and #if blocks are skipped when their condition fails.
 */
package au.com.welvavan.evie.Core;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import au.com.welvavan.evie.Core.Base.ActionHandler;
import au.com.welvavan.evie.Core.inline.InlineBuilder;
import au.com.welvavan.evie.Models.Achievement;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.PreferenceData.AttendanceStore;
import au.com.welvavan.evie.Models.conditions.ConditionEvaluator;
import au.com.welvavan.evie.Models.conditions.ConditionResult;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemStateStore;
import au.com.welvavan.evie.Views.TableCells.ForegroundLinearLayout;
import au.com.welvavan.evie.Views.TableCells.ForegroundRelativeLayout;
import au.com.welvavan.evie.Views.TableCells.ScheduleCellBuilder;
import au.com.welvavan.evie.Views.ListBadgeView;
import au.com.welvavan.evie.Views.AchievementAdapter;
import au.com.welvavan.rodean.R;

import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SectionContentBuilder {

    Context context;
    /**
     * Running number for "*#*" bullets in parseContent. It only ever grows for the builder's life,
     * so a second parseContent call continues the numbering where the first stopped, e.g. 1, 2 and
     * then 3.
     */
    private int headingCount = 0;
    /**
     * True until a commit adds views, and true again after clear(). The divider methods read it
     * together with the pending list so that no divider is placed at the very top of the
     * container.
     */
    public boolean isBlank = true;

    private LinearLayout container;
    /**
     * Pending views of the current section, in display order. It is null until begin() runs, so
     * every method that appends to it needs begin() first or it throws NullPointerException.
     */
    private ArrayList<View> views;
    /**
     * Set by any add method whose view counts as real content; commit() shows the section only
     * when it is true.
     */
    private boolean hasContent;
    /**
     * Standard spacing in pixels, fixed in the constructor: 16dp on the sides, 8dp above and
     * below.
     */
    private int horizontalMargin, verticalMargin;
    private int textColor, subtextColor, highlightColor;
    private int dividerHeight;
    /**
     * Non-null while parseContent is inside an <html> block. Being a field, it outlives one call,
     * so a block left open at the end of the content keeps collecting lines from the next
     * parseContent call until a line starting "</html>".
     */
    private String htmlBuffer;
    /**
     * Static, so every new builder overwrites these values for all instances.
     */
    private static int sharedHighlightColor;
    private static int mutedColor;

    /**
     * When set, addHeading and addStyledHeading hand their text to addUppercaseHeading, and
     * addSecondaryHeading bolds its text.
     */
    private boolean compactMode = false;

    /**
     * Colours and dp sizes are read once here into int fields, so later changes in AppConfig do
     * not reach a builder that already exists.
     */
    public SectionContentBuilder(Context context, LinearLayout container) {
        this.context = context;
        AppConfig settings = AppConfig.getInstance(context);

        this.textColor = context.getResources().getColor(R.color.textDefault);
        this.highlightColor = settings.getColor(11);
        this.subtextColor = context.getResources().getColor(R.color.textSubDefault);

        this.container = container;

        this.horizontalMargin = AppUtils.dpToPx(16, this.context);
        this.verticalMargin = AppUtils.dpToPx(8, this.context);
        this.dividerHeight = AppUtils.dpToPx(1, this.context);

        SectionContentBuilder.sharedHighlightColor = settings.getColor(11);
        SectionContentBuilder.mutedColor = Color.parseColor("#979797");
    }

    private ArrayList<String> pendingLines = new ArrayList<>();

    /**
     * Replacing the list discards anything queued but never committed, and resetting the flag
     * means the new section must earn its own content mark.
     */
    public void begin()
    {
        this.views = new ArrayList<>();
        this.hasContent = false;
    }

    /**
     * Views are added in the order they were queued. The pending list is not cleared here, so each
     * section needs its own begin() before its add calls.
     */
    public void commit()
    {
        if(this.hasContent) {
            this.isBlank = false;
            for(View view : this.views) {
                this.container.addView(view);
            }
        }
    }

    /**
     * Lets a caller force a commit of a section whose views do not mark content themselves, such
     * as one built only from queueView, addCarousel or dividers.
     */
    public void markHasContent()
    {
        this.hasContent = true;
    }

    /**
     * Empties the container and restores isBlank, but leaves the pending list and hasContent as
     * they are.
     */
    public void clear()
    {
        this.isBlank = true;
        this.container.removeAllViews();
    }

    /**
     * margins is read as left, top, right, bottom in pixels and must have four entries; size is a
     * height in dp. The line is skipped while nothing has been committed and the section is still
     * empty, so a page never opens with it. It does not mark content.
     */
    public void addLine(int[] margins, int size)
    {
        if(!this.isBlank || this.views.size() > 0) {
            View line = new View(this.context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(size, this.context)
            );
            params.setMargins(margins[0], margins[1], margins[2], margins[3]);
            line.setLayoutParams(params);
            line.setBackgroundColor(this.context.getResources().getColor(R.color.divider));
            views.add(line);
        }
    }

    public void addFullWidthLine(int size)
    {
        int[] margins = {0,0,0,0};
        this.addLine(margins, size);
    }

    /**
     * Adds a line of content to the content builder
     * @param text The line of content
     */
    public void addText(String text)
    {
        // Plain text with 16dp padding on both sides and 8dp above and below, in the TextView's
        // default size.
        int[] margins = new int[4];
        margins[0] = this.horizontalMargin;
        margins[1] = margins[3] = this.verticalMargin;
        margins[2] = this.horizontalMargin;
        addPaddedText(text, margins, false);
    }

    /**
     * A line of content with the standard margins, in the body text size when isBodyText is set.
     */
    public void addPlainText(String text, boolean isBodyText)
    {
        addPaddedText(text, new int[] { this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin }, isBodyText);
    }

    /**
     * Adds a line of content to the content builder with specific margins
     * @param text The line of content
     */
    public void addSizedText(String text, int[] margins, int textSize, int backgroundColor)
    {
        // Null or empty text adds nothing and leaves the content flag unchanged, which is the same
        // rule every text and heading method below follows.
        if(text == null || text.length() == 0)
            return;

        TextView textView = new TextView(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(params);

        // The margins array is applied as padding, so backgroundColor also fills the padded area
        // around the text.
        textView.setPadding(margins[0], margins[1], margins[2], margins[3]);

        textView.setText(text);
        textView.setTextColor(this.textColor);
        textView.setBackgroundColor(backgroundColor);
        // textSize is in pixels, not sp, so a caller starting from dp or a dimension resource must
        // pass the converted value.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);

        // Scans the text already set and turns web addresses into tappable links.
        Linkify.addLinks(textView, Linkify.WEB_URLS);

        this.views.add(textView);

        this.hasContent = true;
    }

    /**
     * Adds a line of content to the content builder with specific margins
     * @param text The line of content
     * @param margins The margins
     * @param isBodyText Whether to treat the text as body text
     */
    public void addPaddedText(String text, int[] margins, boolean isBodyText)
    {
        if(text == null || text.length() == 0)
            return;

        TextView textView = new TextView(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(params);

        // Despite the parameter name, the four values become padding in left, top, right, bottom
        // order.
        textView.setPadding(margins[0], margins[1], margins[2], margins[3]);

        textView.setText(text);
        textView.setTextColor(this.textColor);

        // Without isBodyText the TextView keeps its default size.
        if(isBodyText) {
            textView.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    this.context.getResources().getDimension(R.dimen.bodyTextTitle)
            );
        }

        Linkify.addLinks(textView, Linkify.WEB_URLS);

        this.views.add(textView);

        this.hasContent = true;
    }

    /**
     * Adds a heading to the content builder
     * @param text The line of content
     */
    public void addUppercaseHeading(String text, boolean fullPadding, boolean tapToToggle)
    {
        if(text == null || text.length() == 0)
            return;

        TextView textView = new TextView(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(params);

        // fullPadding adds 8dp below the heading; without it the bottom padding is zero and the
        // heading sits against the next view.
        if(fullPadding)
            textView.setPadding(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
        else
            textView.setPadding(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, 0);

        // toUpperCase() without a Locale follows the device's default locale.
        textView.setText(text.toUpperCase());
        textView.setTypeface(null, Typeface.BOLD);
        // The float overload of setTextSize is in sp, so 18 scales with the user's font setting,
        // unlike the pixel sizes taken from dimension resources elsewhere.
        textView.setTextSize(18.0F);
        textView.setTextColor(this.highlightColor);

        this.views.add(textView);

        // A heading counts as content only when tapToToggle is true; otherwise a section holding
        // nothing but this heading is dropped by commit().
        if(tapToToggle)
            this.hasContent = true;
    }

    /**
     * Same padding and content rules as addHeading, but with a caller-given pixel size and a
     * background colour.
     */
    public void addStyledHeading(String text, boolean fullPadding, boolean tapToToggle, int textSize, int backgroundColor)
    {
        if(text == null || text.length() == 0)
            return;

        if(this.compactMode) {
            this.addUppercaseHeading(text, fullPadding, tapToToggle);
            return;
        }

        TextView textView = new TextView(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(params);

        if(fullPadding)
            textView.setPadding(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
        else
            textView.setPadding(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, 0);

        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        textView.setTextColor(this.highlightColor);
        textView.setBackgroundColor(backgroundColor);

        this.views.add(textView);

        if(tapToToggle)
            this.hasContent = true;
    }

    /**
     * Renders the markup as styled text with Html.fromHtml. There is no vertical padding, so
     * spacing comes from the neighbouring views. Returns the view for further changes, or null
     * when the text is empty and nothing was queued.
     */
    public TextView addHtml(String text)
    {
        if(text == null || text.length() == 0)
            return null;

        TextView textView = new TextView(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textView.setLayoutParams(params);

        textView.setPadding(this.horizontalMargin, 0, this.horizontalMargin, 0);

        textView.setText(Html.fromHtml(text));
        textView.setTextColor(this.textColor);

        this.views.add(textView);
        this.hasContent = true;

        return textView;
    }

    /**
     * Main heading in the body-title size and the highlight colour.
     */
    public void addHeading(String text, boolean fullPadding, boolean tapToToggle)
    {
        if(text == null || text.length() == 0)
            return;

        if(this.compactMode) {
            this.addUppercaseHeading(text, fullPadding, tapToToggle);
            return;
        }

        TextView textView = new TextView(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(params);

        if(fullPadding)
            textView.setPadding(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
        else
            textView.setPadding(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, 0);

        textView.setText(text);
        textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                this.context.getResources().getDimension(R.dimen.bodyTextTitle)
        );
        textView.setTextColor(this.highlightColor);

        this.views.add(textView);

        if(tapToToggle)
            this.hasContent = true;
    }

    /**
     * Fixed 18sp heading in the highlight colour; in compactMode it is bolded in place instead of
     * being diverted to the uppercase style.
     */
    public void addSecondaryHeading(String text, boolean fullPadding, boolean tapToToggle)
    {
        if(text == null || text.length() == 0)
            return;

        TextView textView = new TextView(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(params);

        if(fullPadding)
            textView.setPadding(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);
        else
            textView.setPadding(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, 0);

        textView.setText(text);

        if(this.compactMode) {
            textView.setTypeface(null, Typeface.BOLD);
        }

        textView.setTextSize(18.0F);
        textView.setTextColor(this.highlightColor);

        this.views.add(textView);

        if(tapToToggle)
            this.hasContent = true;
    }

    /**
     * A 1dp line with 16dp side margins and 8dp vertical margins. tapToToggle forces it even at
     * the top of a blank container: with isBlank true, an empty list and tapToToggle false,
     * nothing is added. Dividers never mark content.
     */
    public void addSpacedDivider(boolean tapToToggle)
    {
        if(!this.isBlank || this.views.size() > 0 || tapToToggle) {
            View line = new View(this.context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    this.dividerHeight
            );
            params.setMargins(
                    this.horizontalMargin,
                    this.verticalMargin,
                    this.horizontalMargin,
                    this.verticalMargin
            );
            line.setLayoutParams(params);
            line.setBackgroundColor(this.context.getResources().getColor(R.color.divider));
            this.views.add(line);
        }
    }

    public void addDefaultDivider()
    { this.addSpacedDivider(false); }

    /**
     * Top margin comes from a dimension resource and the bottom margin is zero, so the line sits
     * directly on whatever follows.
     */
    public void addFeedbackDivider()
    {
        if(!this.isBlank || this.views.size() > 0) {
            View line = new View(this.context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    this.dividerHeight
            );
            params.setMargins(
                    this.horizontalMargin,
                    this.context.getResources().getDimensionPixelSize(R.dimen.feedback_spacing_medium),
                    this.horizontalMargin,
                    0
            );
            line.setLayoutParams(params);
            line.setBackgroundColor(this.context.getResources().getColor(R.color.divider));
            this.views.add(line);
        }
    }

    public void addIndentedDivider()
    {
        if(!this.isBlank || this.views.size() > 0) {
            View line = new View(this.context);

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    this.dividerHeight
            );
            line.setLayoutParams(params);
            // Margins set after setLayoutParams still apply, because the view holds this same
            // params object and has not been laid out yet.
            params.setMargins(
                    AppUtils.dpToPx(92, this.context),
                    0,
                    this.horizontalMargin,
                    0
            );
            line.setBackgroundColor(this.context.getResources().getColor(R.color.divider));
            this.views.add(line);
        }
    }

    /**
     * Goes straight into the container, not the pending list, so it appears at once, ahead of any
     * section not yet committed and regardless of that section's content flag.
     */
    public void addSpacer()
    {
        View empty = new View(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                this.verticalMargin
        );
        empty.setLayoutParams(params);

        this.container.addView(empty);
    }

    /**
     * A 250dp blank view appended directly to the container and returned, so the caller can later
     * pass it to removeView.
     */
    public View addBottomSpacer()
    {
        View line = new View(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPx(250, this.context)
        );

        line.setLayoutParams(params);

        this.container.addView(line);

        return line;
    }

    /**
     * Adds straight to the container, bypassing the section and commit().
     */
    public void addViewToContainer(View view)
    {
        this.container.addView(view);
    }

    /**
     * Same effect as addViewToContainer.
     */
    public void attachView(View view)
    {
        this.container.addView(view);
    }

    /**
     * Queues a view the caller built and marks the section as having content.
     */
    public void addContentView(View view)
    {
        this.views.add(view);
        this.hasContent = true;
    }

    public void removeView(View view) { this.container.removeView(view); }

    /**
     * Queues without marking content, so the view is shown only if something else in the section
     * marks it.
     */
    public void queueView(View view)
    {
        this.views.add(view);
    }

    /**
     * The row is inflated without a parent, so the root's layout_ attributes from the XML are not
     * applied. The title uses the subtext colour and the value the main text colour; drawable is a
     * resource id.
     */
    public void addWeatherRow(LayoutInflater inflater, String title, String value, int drawable)
    {
        View rowView = inflater.inflate(R.layout.weather_card, null);

        TextView left = (TextView)rowView.findViewById(R.id.weather_left_col);
        left.setTextColor(this.subtextColor);
        left.setText(title);
        TextView right = (TextView)rowView.findViewById(R.id.weather_right_col);
        right.setTextColor(this.textColor);
        right.setText(value);

        ImageView icon = (ImageView)rowView.findViewById(R.id.weather_icon);
        icon.setImageResource(drawable);

        this.views.add(rowView);
        this.hasContent = true;
    }

    public View addThreeLineItem(LayoutInflater inflater, String title, String value, String subtext, int emphasisIndex, View.OnClickListener onClickListener, Object object)
    {
        // An empty title returns null and adds nothing; value and subtext may be empty.
        if(title == null || title.length() == 0)
            return null;

        ForegroundRelativeLayout rowView = (ForegroundRelativeLayout)inflater.inflate(R.layout.list_t3l, null);

        rowView.setClickable(true);
        // The list selector is set both as background and as foreground, so press feedback also
        // shows over the row's children.
        rowView.setBackgroundResource(R.drawable.list_selector);
        rowView.setForegroundSelector(this.container.getResources().getDrawable(R.drawable.list_selector));

        TextView top = (TextView)rowView.findViewById(R.id.list_title);

        // emphasisIndex picks which line takes the configured highlight colour: 1 the top, 2 the
        // middle, 3 the bottom. Any other value leaves all three lines in their layout colours.
        if(emphasisIndex == 1)
            top.setTextColor(AppConfig.getInstance(this.context).getColor(11));

        top.setText(title);
        // The title TextView gets integer tag 200, the same tag the other row and button builders
        // put on their title text.
        top.setTag(200);

        TextView middle = (TextView)rowView.findViewById(R.id.list_subtitle);
        middle.setText(value);

        if(emphasisIndex == 2)
            middle.setTextColor(AppConfig.getInstance(this.context).getColor(11));

        TextView bottom = (TextView)rowView.findViewById(R.id.list_subtitle2);
        bottom.setText(subtext);

        if(emphasisIndex == 3)
            bottom.setTextColor(AppConfig.getInstance(this.context).getColor(11));

        // The row's own tag carries the caller's object, for the click listener to read back from
        // the clicked view.
        rowView.setTag(object);

        // Without a listener the row is still clickable and shows press feedback, but a tap does
        // nothing.
        if(onClickListener != null)
            rowView.setOnClickListener(onClickListener);

        this.views.add(rowView);
        this.hasContent = true;

        return rowView;
    }

    /**
     * Add a TwoLineItem
     * @param inflater
     * @param title
     * @param value
     * @param onClickListener
     * @param object
     */
    public View addTwoLineItem(LayoutInflater inflater, String title, String value, View.OnClickListener onClickListener, Object object)
    {
        if(title == null || title.length() == 0)
            return null;

        ForegroundRelativeLayout rowView = (ForegroundRelativeLayout)inflater.inflate(R.layout.list_t2l, null);

        rowView.setClickable(true);
        rowView.setBackgroundResource(R.drawable.list_selector);
        rowView.setForegroundSelector(this.container.getResources().getDrawable(R.drawable.list_selector));

        TextView top = (TextView)rowView.findViewById(R.id.list_title);
        top.setText(title);
        top.setTag(200);

        TextView bottom = (TextView)rowView.findViewById(R.id.list_subtitle);
        bottom.setText(value);

        rowView.setTag(object);

        if(onClickListener != null)
            rowView.setOnClickListener(onClickListener);

        this.views.add(rowView);
        this.hasContent = true;

        return rowView;
    }

    /**
     * Unlike addButton, the tag is a plain int and no background colour or per-tag description is
     * applied; contentText, when non-null, becomes the row's accessibility description.
     */
    public View addActionButton(LayoutInflater inflater, String title, String imageUrl, int tag, View.OnClickListener onClickListener, String contentText)
    {
        if(title == null || title.length() == 0)
            return null;

        ForegroundLinearLayout rowView = (ForegroundLinearLayout)inflater.inflate(R.layout.generic_button, null);
        TextView textView = (TextView)rowView.findViewById(R.id.generic_button_text);
        textView.setTextColor(this.textColor);
        textView.setText(title);
        textView.setTag(200);

        ImageView image = (ImageView)rowView.findViewById(R.id.generic_button_image);

        if(contentText != null) {
            rowView.setContentDescription(contentText);
        }

        rowView.setForegroundSelector(this.context.getResources().getDrawable(R.drawable.list_selector));

        // The icon loads asynchronously from the endpoint prefix joined to imageUrl, e.g. the
        // prefix followed by "bi_pin.png" when called from addLinkButton.
        Picasso.get().load(ApiEndpoints.iconButtonPrefix + imageUrl).into(image);


        rowView.setTag(tag);

        if(onClickListener != null)
            rowView.setOnClickListener(onClickListener);

        this.views.add(rowView);
        this.hasContent = true;

        return rowView;
    }

    /**
     * Add a button to the list
     * @param inflater The layout inflater
     * @param title The button title
     * @param imageUrl The button image url
     * @param onClickListener The action for the button
     * @param associatedObject The associated object to pass to the onClickListener
     */
    public View addDefaultButton(LayoutInflater inflater, String title, Object associatedObject, String imageUrl, View.OnClickListener onClickListener)
    {
        // Passes 0 as backgroundColor, which addButton reads as keeping the layout's own
        // background.
        return this.addButton(inflater, title, associatedObject, imageUrl, 0, onClickListener);
    }

    public View addButton(LayoutInflater inflater, String title, Object associatedObject, String imageUrl, int backgroundColor, View.OnClickListener onClickListener)
    {
        if(title == null || title.length() == 0)
            return null;

        ForegroundLinearLayout rowView = (ForegroundLinearLayout)inflater.inflate(R.layout.generic_button, null);

        rowView.setForegroundSelector(this.context.getResources().getDrawable(R.drawable.list_selector));

        TextView textView = (TextView)rowView.findViewById(R.id.generic_button_text);
        textView.setTextColor(this.textColor);
        textView.setText(title);
        textView.setTag(200);

        ImageView image = (ImageView)rowView.findViewById(R.id.generic_button_image);
        Picasso.get().load(ApiEndpoints.iconButtonPrefix + imageUrl).into(image);
        // The image gets tag 201, next to the title's 200, so both children are marked with fixed
        // tags.
        image.setTag(201);

        rowView.setTag(associatedObject);

        if(onClickListener != null)
            rowView.setOnClickListener(onClickListener);

        // accessibility descriptions for the known menu entries
        if(associatedObject instanceof Integer) {
            AppConfig settings = AppConfig.getInstance(this.context);
            switch((Integer)associatedObject) {

                case 110:
                    rowView.setContentDescription(settings.getModuleString(EvieLog.code680) + " " + title);
                    break;

                case 111:
                    rowView.setContentDescription(settings.getModuleString(EvieLog.code681) + " " + title);
                    break;

                case 112:
                    rowView.setContentDescription(settings.getModuleString(EvieLog.code682) + " " + title);
                    break;

                case 113:
                    rowView.setContentDescription(settings.getModuleString(EvieLog.code762) + " " + title);
                    break;

                case 114:
                    rowView.setContentDescription(settings.getModuleString(EvieLog.code685));
                    break;

                case 115:
                    rowView.setContentDescription(settings.getModuleString(EvieLog.code686) + " " + title);
                    break;

                case 116:
                    rowView.setContentDescription(settings.getModuleString(EvieLog.code687));
                    break;

            }

        }

        // 0 means no override, which also means a fully transparent colour cannot be requested
        // here. The text view gets the same colour so its background matches the row.
        if(backgroundColor != 0) {
            rowView.setBackgroundColor(backgroundColor);
            textView.setBackgroundColor(backgroundColor);
        }

        this.views.add(rowView);
        this.hasContent = true;

        return rowView;
    }

    /**
     * Centred white text in the body-title size, with 16dp side margins and 8dp vertical margins.
     * An empty text returns null.
     */
    public View addRoundedButton(String text, View.OnClickListener onClickListener)
    {
        if(text == null || text.length() == 0)
            return null;

        LinearLayout rowView = new LinearLayout(this.context);

        TextView textView = new TextView(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        params.setMargins(
                this.horizontalMargin,
                this.verticalMargin,
                this.horizontalMargin,
                this.verticalMargin
        );

        textView.setText(text);
        textView.setPadding(0, this.verticalMargin, 0, this.verticalMargin);
        textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                this.context.getResources().getDimension(R.dimen.bodyTextTitle)
        );
        textView.setTextColor(Color.WHITE);

        rowView.setOrientation(LinearLayout.HORIZONTAL);
        rowView.setGravity(Gravity.CENTER);
        rowView.setLayoutParams(params);
        // A pre-draw listener runs after layout and before drawing, when the row's size is known;
        // it is given this builder and the row.
        rowView.getViewTreeObserver().addOnPreDrawListener(new RoundedBackgroundListener(this, rowView));

        if(onClickListener != null)
            rowView.setOnClickListener(onClickListener);

        rowView.addView(textView);

        this.views.add(rowView);
        this.hasContent = true;

        return rowView;
    }

    /**
     * Adds a heading with a bookmark icon; the row is only added for items of type 24
     */
    public ViewGroup addBookmarkHeading(String text, boolean markContent, ContentItem contentItem, boolean unused, LayoutInflater inflater, View.OnClickListener onClickListener)
    {
        // Attendance is checked first so that an item being attended still gets a row when text is
        // empty.
        boolean isAttending = AttendanceStore.isAttending(this.context, contentItem);

        if((text == null || text.length() == 0) && !isAttending)
            return null;

        RelativeLayout rowView = new RelativeLayout(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        params.setMargins(
                this.horizontalMargin,
                this.verticalMargin,
                this.horizontalMargin,
                this.verticalMargin
        );
        rowView.setLayoutParams(params);

        TextView textView = new TextView(this.context);
        textView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        textView.setText(text);
        textView.setTextSize(18.0F);
        textView.setTextColor(this.subtextColor);

        // Only items whose template id is 24 get the bookmark icon and are queued. For any other
        // template the row is still built and returned but is never added to the pending list or
        // the container.
        if(contentItem.getTemplateId() == 24) {
            ImageView bookmark = new ImageView(this.context);
            int iconSize = AppUtils.dpToPx(24, this.context);
            bookmark.setImageResource(R.drawable.icon_bookmark);

            RelativeLayout.LayoutParams iconParams = new RelativeLayout.LayoutParams(iconSize, iconSize);
            iconParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            bookmark.setLayoutParams(iconParams);
            bookmark.setOnClickListener(onClickListener);

            rowView.addView(textView);
            rowView.addView(bookmark);

            this.views.add(rowView);

            // markContent decides whether this row alone is enough for commit() to show the
            // section.
            if(markContent)
                this.hasContent = true;
        }

        return rowView;
    }

    /**
     * A horizontal list, 220dp tall, backed by an AchievementAdapter over items. It is queued but
     * does not mark content, so a section holding only the carousel is dropped unless another view
     * or markHasContent marks it.
     */
    public RecyclerView addCarousel(List<Achievement> items)
    {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context, LinearLayoutManager.HORIZONTAL, false);

        RecyclerView recyclerView = new RecyclerView(this.context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setBackgroundColor(this.container.getResources().getColor(R.color.actionBarBackground));
        recyclerView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                AppUtils.dpToPx(220, this.context)
        ));
        recyclerView.setAdapter(new AchievementAdapter(items, this.context));

        this.views.add(recyclerView);

        return recyclerView;
    }


    /**
     * Adds a highlighted breakout text box to the list
     *
     * @param text
     */
    @TargetApi(16)
    public void addQuote(String text)
    {
        if(text == null || text.length() == 0)
            return;

        TextView textView = new TextView(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );

        // 16dp margins on the sides and top but none below, so the box sits directly on what
        // follows.
        params.setMargins(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, 0);
        textView.setLayoutParams(params);

        // Rounded 5dp corners filled with a colour from the configuration.
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setCornerRadius(AppUtils.dpToPx(5, this.context));

        AppConfig settings = AppConfig.getInstance(this.context);
        gradientDrawable.setColor(settings.getColor(30));

        // setBackground exists only from API 16; older versions get the equivalent
        // setBackgroundDrawable call.
        if(AppUtils.isApiAtLeast16()) {
            textView.setBackground(gradientDrawable);
        } else {
            textView.setBackgroundDrawable(gradientDrawable);
        }

        // The 16dp horizontal value is used as padding on all four sides, giving the box even
        // inner spacing.
        textView.setPadding(this.horizontalMargin, this.horizontalMargin, this.horizontalMargin, this.horizontalMargin);

        textView.setText(text);
        textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                this.context.getResources().getDimension(R.dimen.coreFontBreakOut)
        );
        textView.setTextColor(this.textColor);

        this.views.add(textView);

        this.hasContent = true;
    }

    public void addItalicText(String text)
    {
        if(text == null || text.length() == 0)
            return;

        TextView textView = new TextView(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(params);

        textView.setPadding(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);

        textView.setText(text);
        // Passing the current typeface keeps the font family and adds italic on top.
        textView.setTypeface(textView.getTypeface(), Typeface.ITALIC);
        textView.setTextColor(this.textColor);

        Linkify.addLinks(textView, Linkify.WEB_URLS);

        this.views.add(textView);
        this.hasContent = true;
    }

    public void addBoldText(String text)
    {
        if(text == null || text.length() == 0)
            return;

        TextView textView = new TextView(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(params);

        textView.setPadding(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);

        textView.setText(text);
        // Passing the current typeface keeps the font family and adds bold on top.
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        textView.setTextColor(this.textColor);

        Linkify.addLinks(textView, Linkify.WEB_URLS);

        this.views.add(textView);
        this.hasContent = true;
    }

    /**
     * Bold text in a fixed colour with no bottom padding; the markup helpers use it to show a line
     * that failed to parse.
     */
    public void addError(String text)
    {
        if(text == null || text.length() == 0)
            return;

        TextView textView = new TextView(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(params);

        textView.setPadding(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, 0);

        textView.setText(text);
        textView.setTypeface(null, Typeface.BOLD);
        textView.setTextColor(-2930634);

        this.views.add(textView);
        this.hasContent = true;
    }

    public void addBullet(String text, String listText)
    {
        if(text == null || text.length() == 0)
            return;

        ListBadgeView badgeView = new ListBadgeView(this.context);
        badgeView.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        // Indented by four side margins, 64dp, on the left.
        badgeView.setPadding(this.horizontalMargin * 4, 0, this.horizontalMargin, 0);
        badgeView.setText(text);

        // listText is passed to the badge only when non-null, e.g. "3" from a "*3*" line or the
        // running count from "*#*".
        if(listText != null)
            badgeView.setListText(listText);

        badgeView.setTextColor(this.textColor);

        this.views.add(badgeView);
        this.hasContent = true;
    }

    /**
     * Adds a divider; flag 1 indents it, flag 2 makes it thick, flag 4 uses the highlight colour
     */
    public void addDivider(int flags)
    {
        // The same guard as the other dividers: nothing is added while the container is blank and
        // the section is empty.
        if(this.isBlank && this.views.size() == 0)
            return;

        int dividerHeight = this.dividerHeight;

        View line = new View(this.context);

        int dividerTopMarginPx = this.dividerHeight + AppUtils.dpToPx(5, this.context); //margin top = 5
        int dividerBottomMarginPx = AppUtils.dpToPx(1, this.context); // margin bottom = 1
        int dividerLeftMarginPx = this.horizontalMargin; //margin left = 16
        int dividerRightMarginPx = this.horizontalMargin; //margin right = 16

        // Bit 2 selects a 4dp line, otherwise 1dp; this local height is also used as the bottom
        // margin in setMargins. For example, flags 5 (1 + 4) gives a 1dp highlight-coloured line
        // starting 116dp from the left, and flags 2 gives a 4dp line in the divider colour at
        // 16dp.
        if ((flags & 2) !=0)
            dividerHeight = AppUtils.dpToPx(4, this.context);
        else
            dividerHeight = AppUtils.dpToPx(1, this.context);

        if ((flags & 1) !=0)
            dividerLeftMarginPx = dividerLeftMarginPx + AppUtils.dpToPx(100, this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dividerHeight
        );
        params.setMargins(dividerLeftMarginPx, dividerTopMarginPx, dividerRightMarginPx, dividerHeight);

        line.setLayoutParams(params);

        line.setBackgroundColor(this.context.getResources().getColor(R.color.divider));

        // Applied after the divider colour, so bit 4 overrides it.
        if ((flags & 4) != 0)
            line.setBackgroundColor(this.highlightColor);

        this.views.add(line);
    }

    /**
     * Parses marked-up content line by line and adds the matching views
     */
    public void parseContent(ActionHandler actionHandler, String content)
    {
        // Null or empty content adds nothing and leaves htmlBuffer and the counters unchanged.
        if(content == null || content.length() == 0)
            return;

        // Splits on \n only, so CRLF content leaves a trailing \r on each line. The link, image,
        // module and plugin helpers strip it from their last field, while plain text keeps it.
        String[] lines = content.split("\n");
        // Gathers consecutive plain lines into one text view. Each marker line first flushes it
        // with addText, so the text keeps its place before the marker's view.
        String buffer = "";

        // Depth of nested #if blocks being skipped; 0 means lines are processed.
        int ifDepth = 0;

        for(String line : lines) {

            // An open HTML block takes priority over everything else, including #if and #endif
            // lines, so conditions have no effect inside it.
            if(this.htmlBuffer != null) {

                if(line.startsWith("</html>")) {
                    this.addHtml(this.htmlBuffer);
                    this.htmlBuffer = null;
                } else {
                    // Lines are joined with no separator, e.g. "Hello" and "world" become
                    // "Helloworld". Anything after "</html>" on the closing line is dropped.
                    this.htmlBuffer += line;
                }

            } else if(ifDepth > 0) {

                // While skipping, nested #if lines only deepen the count and are not evaluated.
                // For example "#if A" failing, then "#if B", "#endif", "#endif" moves the depth 1,
                // 2, 1, 0, and processing resumes after the last #endif.
                if(line.length() > 0 && line.startsWith("#if")) {
                    ifDepth++;
                }

                if(line.length() > 0 && line.startsWith("#endif")) {
                    ifDepth--;
                }

            } else if(line == null || line.length() <= 0) {
                // Adds a newline even when the buffer is empty, so "a", "", "b" becomes "a\n\nb"
                // and a text block can start with blank lines.
                buffer += "\n";
            } else if(line.startsWith("#endif")) {
                // do nothing
            } else if(line.startsWith("#if")) {

                // Text gathered before the #if is flushed whatever the outcome, so it is never
                // swallowed by a skipped block.
                if(buffer.length() > 0) {
                    this.addText(buffer);
                    buffer = "";
                }

                // The condition is the text after "#if", leading space included. Only NOTEQUALIF
                // starts skipping; every other result lets the following lines through, and their
                // #endif is then ignored by the branch above.
                ConditionResult result = ConditionEvaluator.evaluate(this.context, line.substring(3), null);
                if(result == ConditionResult.NOTEQUALIF) {
                    ifDepth++;
                }

            } else {

                // commands
                if(line.startsWith("=")) {

                    if(buffer.length() > 0) {
                        this.addText(buffer);
                        buffer = "";
                    }

                    // Lines starting with "=" are headings or styled text, resolved by
                    // handleCommand.
                    this.handleCommand(line);

                } else if(line.startsWith("----")) {

                    if(buffer.length() > 0) {
                        this.addText(buffer);
                        buffer = "";
                    }

                    // Any "s" in the line adds an indented divider before the main one, so "----s"
                    // yields two dividers.
                    if(line.contains("s")) {
                        this.addIndentedDivider();
                    }

                    String heightText = "";

                    // All digits in the line are joined and read as addDivider flags, e.g. "----5"
                    // gives 5 and "----12" gives 12, of which only bit 4 is read. Without digits
                    // the default divider is used. A digit run too long for an int makes parseInt
                    // throw, and nothing in parseContent catches it.
                    for(char c : line.toCharArray()) {
                        if(Character.isDigit(c))
                            heightText += c;
                    }

                    if(heightText.equals("") || heightText.length() <= 0)
                        this.addDefaultDivider();
                    else
                        this.addDivider(Integer.parseInt(heightText));

                } else if(line.startsWith("*")) { // bullet point

                    if(buffer.length() > 0) {
                        this.addText(buffer);
                        buffer = "";
                    }

                    // The form "*n*text" puts n, the character after the first asterisk, into the
                    // badge; "#" takes the running counter instead. E.g. "*#*Apples" after two
                    // earlier numbered items gives "3" and "Apples". A bare "*3*" is not longer
                    // than three characters, so it falls to the plain branch and shows "3*".
                    if(line.length() > 3 && line.charAt(2) == '*') {

                        String number;
                        String itemText;

                        if(line.charAt(1) == '#') {
                            this.headingCount++;
                            itemText = line.substring(3);
                            number = Integer.toString(this.headingCount);
                        } else {
                            itemText = line.substring(3);
                            number = line.substring(1, 2);
                        }

                        this.addBullet(itemText, number);

                    } else {
                        // Everything after the asterisk is kept, including any leading space.
                        this.addBullet(line.substring(1), null);
                    }

                } else if(line.startsWith("~link")) {

                    if(buffer.length() > 0) {
                        this.addText(buffer);
                        buffer = "";
                    }

                    // skip the marker and the separator after it
                    this.addLinkButton(actionHandler, line, 6);

                } else if(line.startsWith("~heremap")) {

                    if(buffer.length() > 0) {
                        this.addText(buffer);
                        buffer = "";
                    }

                    // 9 covers "~heremap" plus its separator.
                    this.addLinkButton(actionHandler, line, 9);

                } else if(line.startsWith("~venue")) {

                    if(buffer.length() > 0) {
                        this.addText(buffer);
                        buffer = "";
                    }

                    // 7 covers "~venue" plus its separator.
                    this.addLinkButton(actionHandler, line, 7);

                } else if(line.startsWith("~img")) {

                    if(buffer.length() > 0) {
                        this.addText(buffer);
                        buffer = "";
                    }

                    this.addImage(line);

                } else if(line.startsWith("~mlink")) {

                    if(buffer.length() > 0) {
                        this.addText(buffer);
                        buffer = "";
                    }

                    this.addModuleLink(actionHandler, line);

                } else if(line.startsWith("~plugin") || line.startsWith("~contentarg")) {

                    if(buffer.length() > 0) {
                        this.addText(buffer);
                        buffer = "";
                    }

                    // Both markers share one handler, which chooses the prefix length by marker.
                    this.addPluginItem(actionHandler, line);

                } else if(line.startsWith("~inline")) {

                    if(buffer.length() > 0) {
                        this.addText(buffer);
                        buffer = "";
                    }

                    this.addInlineContent(actionHandler, line);

                } else if(line.startsWith("<html>")) {

                    // The rest of the <html> line is discarded. The text buffer is flushed first so
                    // buffered plain text stays before the HTML block.
                    if(buffer.length() > 0) {
                        this.addText(buffer);
                        buffer = "";
                    }

                    // An empty string, not null, marks the block as open; the following lines are
                    // appended to it.
                    this.htmlBuffer = "";

                } else {
                    buffer += ((buffer.length() > 0) ? "\n" : "") + line;
                }

            }

        }

        // Flushes text left after the last line. An HTML block still open at this point is not
        // emitted here.
        if(buffer.length() > 0)
            this.addText(buffer);

    }

    /**
     * Wraps to its text width rather than filling the row; 18sp in the subtext colour.
     */
    public void addSubHeading(String text, boolean markContent)
    {
        if(text == null || text.length() == 0)
            return;

        TextView textView = new TextView(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(params);

        textView.setPadding(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);

        textView.setText(text);
        textView.setTextSize(18.0F);
        textView.setTextColor(this.subtextColor);

        this.views.add(textView);

        if(markContent)
            this.hasContent = true;
    }

    /**
     * Fills the row, so centre gravity centres the text across the full width.
     */
    public void addCenteredSubHeading(String text, boolean markContent)
    {
        if(text == null || text.length() == 0)
            return;

        TextView textView = new TextView(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(params);

        textView.setPadding(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);

        textView.setText(text);
        textView.setTextSize(18.0F);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(this.subtextColor);

        this.views.add(textView);

        if(markContent)
            this.hasContent = true;
    }

    public void addBannerHeading(String text, boolean markContent)
    {
        if(text == null || text.length() == 0)
            return;

        TextView textView = new TextView(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The 16dp side value is also used as the top margin, and there is no bottom margin.
        params.setMargins(this.horizontalMargin, this.horizontalMargin, this.horizontalMargin, 0);
        textView.setLayoutParams(params);

        textView.setPadding(this.horizontalMargin, this.verticalMargin, this.horizontalMargin, this.verticalMargin);

        textView.setText(text);
        textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                this.context.getResources().getDimension(R.dimen.bodyTextTitle)
        );
        // White text on the highlight colour, in the body-title size.
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(this.highlightColor);

        this.views.add(textView);

        if(markContent)
            this.hasContent = true;
    }

    public void addSectionTitle(String text, boolean markContent)
    {
        if(text == null || text.length() == 0)
            return;

        TextView textView = new TextView(this.context);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        textView.setLayoutParams(params);

        textView.setText(text);
        // 16dp left and 24dp top padding, none on the right or bottom; black text on the
        // action-bar background colour.
        textView.setPadding(AppUtils.dpToPx(16, this.context), AppUtils.dpToPx(24, this.context), 0, 0);
        textView.setTextColor(Color.BLACK);
        textView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                this.context.getResources().getDimension(R.dimen.bodyTextTitle)
        );
        textView.setBackgroundColor(this.context.getResources().getColor(R.color.actionBarBackground));

        this.views.add(textView);

        if(markContent)
            this.hasContent = true;
    }

    @TargetApi(21)
    public void addModuleLink(ActionHandler actionHandler, String line)
    {
        try {
            // Expected form is "~mlink~<templateId>~<moduleId>,<itemId>", and 7 skips "~mlink~".
            // E.g. "~mlink~12~3,45" gives template 12, module 3, item 45. Any other field count
            // returns without a view, and a second field without exactly one comma is dropped with
            // no error view.
            line = line.substring(7);
            String[] itemData = line.split("~");
            if(itemData.length != 2)
                return;

            int templateId = Integer.parseInt(itemData[0]);
            String data = itemData[1];

            if(data.endsWith("\r"))
                data = data.substring(0, data.length() - 1);

            String[] arrayData = data.split(",");

            if(arrayData.length == 2) {

                int moduleId = Integer.parseInt(arrayData[0]);
                int moduleItemId = Integer.parseInt(arrayData[1]);

                // The ContentItem is built from the two ids only and handed, with the template id,
                // to ScheduleCellBuilder, which returns the row view.
                ContentItem relatedItem = new ContentItem(moduleItemId, moduleId);

                View view = ScheduleCellBuilder.createListItemView(
                        this.context,
                        relatedItem, templateId,
                        this.horizontalMargin,
                        false, false,
                        null, null
                );

                // Taps go to an ActionNullClickListener holding this builder, the handler and both
                // ids.
                view.setOnClickListener(
                        new ActionNullClickListener(this, actionHandler, moduleId, moduleItemId)
                );

                // context.getDrawable needs API 21, hence the version check. Below it, or for
                // other view types, the selector becomes the background instead of a foreground
                // overlay.
                if(AppUtils.isApiAtLeast21() && view instanceof ForegroundRelativeLayout) {
                    ((ForegroundRelativeLayout)view).setForegroundSelector(
                            this.context.getDrawable(R.drawable.list_selector)
                    );
                } else if(AppUtils.isApiAtLeast21() && view instanceof ForegroundLinearLayout) {
                    ((ForegroundLinearLayout)view).setForegroundSelector(
                            this.context.getDrawable(R.drawable.list_selector)
                    );
                } else {
                    view.setBackgroundResource(R.drawable.list_selector);
                }

                this.views.add(view);

                this.hasContent = true;
            }

        } catch (Exception e) {
            // A non-numeric id lands here and shows the line, already stripped of its prefix, as
            // error text.
            this.addError(line);
        }
    }

    public void addPluginItem(ActionHandler actionHandler, String originalText)
    {
        // Unlike addModuleLink, failures here are swallowed: a malformed line adds nothing and
        // shows no error.
        try {

            // 8 skips "~plugin~" and 12 skips "~contentarg~". What remains is
            // "<templateId>~<moduleId>,<itemId>" with an optional third field of JSON for
            // PageConfig; more than three fields or fewer than two are ignored.
            String line = originalText.substring(originalText.startsWith("~plugin") ? 8 : 12);
            String[] itemData = line.split("~");

            if(itemData.length < 2 || itemData.length > 3)
                return;

            int templateId = Integer.parseInt(itemData[0]);
            String data = itemData[1];

            String extraArgs = "";

            if(itemData.length == 3)
                extraArgs = itemData[2];

            if(data.endsWith("\r"))
                data = data.substring(0, data.length() - 1);

            // Defaults apply when there is no third field. Malformed JSON shows a short toast and
            // keeps the defaults rather than dropping the row.
            PageConfig bridgeData = new PageConfig();

            try {

                if(!TextUtils.isEmpty(extraArgs))
                    bridgeData = new Gson().fromJson(extraArgs, PageConfig.class);

            } catch (com.google.gson.JsonSyntaxException e) {
                Toast.makeText(actionHandler.getActivity(), AppConfig.getInstance(this.context).getModuleString(EvieLog.code688), Toast.LENGTH_SHORT).show();
            }

            // current template
            String currentTemplateId = String.valueOf(actionHandler.getTemplateId());
            // The current page's template and module ids are added whether or not JSON was given.
            bridgeData.additionalQueryString.put("currentTemplateId", currentTemplateId);

            // current module
            String currentModuleId = String.valueOf(actionHandler.getModuleId());
            bridgeData.additionalQueryString.put("currentModuleId", currentModuleId);

            String[] arrayData = data.split(",");

            if(arrayData.length == 2) {

                int moduleId = Integer.parseInt(arrayData[0]);
                int moduleItemId = Integer.parseInt(arrayData[1]);

                ContentItem relatedItem = new ContentItem(moduleItemId, moduleId);

                View view = ScheduleCellBuilder.createListItemView(
                        this.context,
                        relatedItem,
                        templateId,
                        this.horizontalMargin,
                        false,
                        false,
                        null,
                        null
                );

                // ActionClickListener also receives the PageConfig, unlike the
                // ActionNullClickListener used by addModuleLink.
                view.setOnClickListener(
                        new ActionClickListener(this, actionHandler, moduleId, moduleItemId, bridgeData)
                );

                if(AppUtils.isApiAtLeast21() && view instanceof ForegroundRelativeLayout) {
                    ((ForegroundRelativeLayout)view).setForegroundSelector(
                            this.context.getDrawable(R.drawable.list_selector)
                    );
                } else if(AppUtils.isApiAtLeast21() && view instanceof ForegroundLinearLayout) {
                    ((ForegroundLinearLayout)view).setForegroundSelector(
                            this.context.getDrawable(R.drawable.list_selector)
                    );
                } else {
                    view.setBackgroundResource(R.drawable.list_selector);
                }

                this.views.add(view);

                this.hasContent = true;
            }

        } catch (Exception e) {

        }
    }

    public void addInlineContent(ActionHandler actionHandler, String originalText)
    {
        try {
            // InlineBuilder parses the whole original line itself. If create or build throws, only
            // the exception message is logged and nothing is queued.
            InlineBuilder inlineBuilder = InlineBuilder.create(this.context, actionHandler, originalText);
            this.views.add(inlineBuilder.build());

            this.hasContent = true;
        } catch (Exception e) {
            EvieLog.logMessage(e.getMessage());
        }
    }

    public void addLinkButton(ActionHandler actionHandler, String line, int prefixLength)
    {
        try {
            // After the prefix the form is title~icon~action~param. E.g. "~link~Map~pin~4~x" gives
            // title "Map", image "bi_pin.png", action 4, param "x". Exactly four fields are
            // required, and split drops trailing empty strings, so an empty param makes the count
            // three and the line is ignored.
            line = line.substring(prefixLength);
            String[] itemData = line.split("~");
            if(itemData.length != 4)
                return;

            String title = itemData[0];
            String imageUrl = String.format(Locale.ENGLISH, "bi_%s.png", itemData[1]);
            int action = Integer.parseInt(itemData[2]);
            String param = itemData[3];

            if(param.endsWith("\r"))
                param = param.substring(0, param.length() - 1);

            // The button gets tag 0 and no accessibility text; taps go to ActionClickListener2
            // with the action number and param.
            this.addActionButton(actionHandler.getActivity().getLayoutInflater(), title, imageUrl, 0, new ActionClickListener2(actionHandler, action, param), null);

        } catch (Exception e) {
            // A non-numeric action lands here and shows the stripped line as error text.
            addError(line);
        }
    }

    private void addImage(String line)
    {
        try {

            // 5 skips "~img~". The fields are ratio, width, layout rule, image path and an
            // optional description, e.g. "~img~0.75~1~2~a.jpg~Harbour". The \r is stripped before
            // splitting, so it cannot end up in any field.
            line = line.substring(5);

            if (line.endsWith("\r"))
                line = line.substring(0, line.length() - 1);

            String[] itemData = line.split("~");

            if (itemData.length != 4 && itemData.length != 5)
                return;

            RatioImageView imageView = new RatioImageView(this.context);
            imageView.setFormatRatio(Float.parseFloat(itemData[0]));
            imageView.setFormatWidth(Float.parseFloat(itemData[1]));
            imageView.setLayoutRule(Integer.parseInt(itemData[2]));
            imageView.setPaddingSize(this.horizontalMargin);

            if (itemData.length == 5)
                imageView.setContentDescription(itemData[4]);

            // The view is queued and marks content before the download starts, so it keeps its
            // place in order and shows the placeholder until Picasso fills it.
            this.addContentView(imageView);

            String imageUrl = ApiEndpoints.imagesUrl + itemData[3];

            Picasso.get()
                    .load(imageUrl)
                    .placeholder(R.drawable.header_generic_2)
                    .into(imageView);

        } catch (Exception e) {
            this.addError(line);
        }
    }


    @SuppressLint("DefaultLocale")
    private void handleCommand(String input)
    {
        // Input shorter than three characters, such as "=" or "=a", adds nothing.
        if (input.length() < 3)
            return;

        // "=x=" prefixes select a text style
        if (input.charAt(2) == '=') {

            String text = input.substring(3);

            // The style letter is matched case-insensitively, e.g. "=B=Note" adds bold "Note". If
            // nothing follows the prefix, the chosen add method returns without adding.
            switch (input.toLowerCase().charAt(1)) {
                case 'b':
                    this.addBoldText(text);
                    return;
                case 'q':
                    this.addQuote(text);
                    return;
                case 'h':
                    this.addHtml(text);
                    return;
                case 'i':
                    this.addItalicText(text);
                    return;

                case '1':
                    this.addHeading(text, false, true);
                    return;
                case '2':
                    this.addSecondaryHeading(text, false, true);
                    return;
                case '3':
                    this.addSubHeading(text, true);
                    return;
                case '4':
                    this.addCenteredSubHeading(text, true);
                    return;
                case '5':
                    this.addBannerHeading(text, true);
                    return;
                // An unknown style letter falls through to the plain prefix checks, so "=x=Hi"
                // becomes a main heading reading "x=Hi".
                default:
                    break;
            }

        }

        if (input.startsWith("====")) {
            input.substring(4);
        } else if (input.startsWith("===")) {
            input.substring(3);
        } else if (input.startsWith("==")) {
            // E.g. "==Where" gives the sub-heading "Where".
            String text = input.substring(2);
            this.addSubHeading(text, true);
        } else if (input.startsWith("=")) {
            String text = input.substring(1);
            // E.g. "=Where" gives a main heading that counts as content.
            this.addHeading(text, false, true);
        }
    }

    public void addToggle(ContentItem contentItem, boolean useAttendance, boolean useHighlightColor)
    {
        RelativeLayout rowView = new RelativeLayout(this.context);
        LinearLayout.LayoutParams rowLayoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // Fixed 16dp side and 4dp vertical margins, built directly rather than from the shared
        // spacing fields.
        rowLayoutParams.setMargins(
                AppUtils.dpToPx(16, this.context),
                AppUtils.dpToPx(4, this.context),
                AppUtils.dpToPx(16, this.context),
                AppUtils.dpToPx(4, this.context)
        );
        rowView.setLayoutParams(rowLayoutParams);

        com.github.lguipeng.library.animcheckbox.AnimCheckBox checkBox = new com.github.lguipeng.library.animcheckbox.AnimCheckBox(this.context);
        RelativeLayout.LayoutParams checkBoxParams = new RelativeLayout.LayoutParams(
                AppUtils.dpToPx(32, this.context),
                AppUtils.dpToPx(32, this.context)
        );
        checkBoxParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        checkBox.setLayoutParams(checkBoxParams);
        // The stroke uses the highlight colour or a fixed colour.
        checkBox.setStrokeColor(useHighlightColor ? this.highlightColor : -11119018);

        // The starting state comes from attendance records when useAttendance is set, otherwise
        // from the item's stored checked state.
        boolean isChecked = useAttendance ? AttendanceStore.isAttending(
                this.context,
                contentItem
        ) : ItemStateStore.getState(this.context, contentItem).checked;

        checkBox.setChecked(isChecked);

        TextView textView = new TextView(this.context);
        RelativeLayout.LayoutParams textViewParams = new RelativeLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
        );
        // The label keeps 48dp clear on its right so it does not run under the 32dp checkbox
        // aligned to the right edge.
        textViewParams.setMargins(
                0,
                0,
                AppUtils.dpToPx(48, this.context),
                0
        );
        textViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(textViewParams);

        AppConfig settings = AppConfig.getInstance(this.context);
        // The label text is read from the configuration for this item.
        textView.setText(settings.getString(contentItem, 1));
        textView.setGravity(Gravity.CENTER_VERTICAL);

        // The whole row is the tap target; ToggleClickListener receives both flags, the item and
        // the checkbox.
        rowView.setOnClickListener(
                new ToggleClickListener(this, useHighlightColor, useAttendance, contentItem, checkBox)
        );

        rowView.addView(textView);
        rowView.addView(checkBox);

        this.views.add(rowView);
        // This divider is always added, because the row was just queued and the divider guard sees
        // a non-empty list.
        this.addDefaultDivider();
        this.hasContent = true;
    }

    public void addInputField(LayoutInflater inflater, String title, String value, String hint, View.OnFocusChangeListener onFocusChangeListener)
    {
        AppConfig.getInstance(this.context);
        // Inflated without a parent, then given 16dp side and 8dp vertical margins here.
        View fieldContainer = inflater.inflate(R.layout.risk_input_layout, null);

        TextView titleLabel = (TextView)fieldContainer.findViewById(R.id.inputTitle);
        EditText valueEntry = (EditText)fieldContainer.findViewById(R.id.inputValue);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT
        );
        params.setMargins(
                this.horizontalMargin,
                this.verticalMargin,
                this.horizontalMargin,
                this.verticalMargin
        );
        fieldContainer.setLayoutParams(params);

        titleLabel.setText(title);
        valueEntry.setHint(hint);
        // value sets the starting text, and the hint shows only while the field is empty.
        valueEntry.setText(value);

        // The focus listener, if given, is attached to the edit box, not to the row.
        if(onFocusChangeListener != null)
            valueEntry.setOnFocusChangeListener(onFocusChangeListener);

        this.views.add(fieldContainer);
        this.hasContent = true;
    }


}

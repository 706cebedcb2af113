/*
 * Builds and binds Android views for schedule rows and generic list rows, reading every displayed
 * value from the app's settings through numeric keys. createCellView chooses a layout from the row
 * type, reuses a recycled cell whose tag matches that layout and otherwise inflates and tags a new
 * one. bindSessionCell then runs the binder helpers in a fixed order before it sets icon tints,
 * sizes and colors. Tinted icon bitmaps are shared across all calls through one static cache, and
 * per-item state is memoised in a map the caller owns. createEmptyView makes a placeholder row,
 * and createListItemView is a separate switch on a section id for plain list rows.
 */
package au.com.welvavan.evie.Views.TableCells;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.Page.ScheduleFragment;
import au.com.welvavan.evie.Core.Page.SessionLabelType;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.CalendarDate;
import au.com.welvavan.evie.Models.CircleTransform;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.FormatUtils;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ImageReadyListener;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.PreferenceData.AttendanceStore;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemState;
import au.com.welvavan.evie.Models.ModuleData.ItemStateStore;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.rodean.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Holds only static helpers and static fields, so every cell bound anywhere in the process shares
 * the same bitmap cache.
 */
public class ScheduleCellBuilder {

    public static int listPadding;
    public static int sessionPadding;
    // Tinted icons, keyed by icon name and tint
    private static HashMap<String, Bitmap> bitmapCache = new HashMap<String, Bitmap>();

    /**
     * Returns the link id stored under key 97 for the item, or 0, and never writes to the text
     * view. The caller uses a non-zero result to show the room icon and text and sets the text
     * itself. The result is 0 whenever the text view is missing or fragment.hasFilters is false,
     * so in those cases the room row is hidden later.
     */
    private static int bindRoomText(ScheduleFragment fragment, TextView textView, ContentItem item) {

        if (textView != null) {
            // A link id of 0 means the item has no entry under key 97, and the method returns 0
            // for it either way.
            if (fragment.hasFilters) {
                int roomLinkId = fragment.settings.getLinkId(item, 97);

                if (roomLinkId != 0) {
                    return roomLinkId;
                }
            } else {
                return 0;
            }
        }

        return 0;

    }

    /**
     * Shows or hides the stream badge and always returns the key 505 link id, even when the badge
     * is not drawn. bindSessionCell uses that id to choose a white or a grey tint for the default
     * thumbnail. The badge is only shown when the link id is non-zero, both badge views exist and
     * fragment.showDays is true.
     */
    private static int bindStreamBadge(ScheduleFragment fragment, AppConfig settings, ContentItem session, RelativeLayout streamBackgroung, TextView streamTextView) {

        int streamLinkId = settings.getLinkId(session, 505);

        if (streamLinkId != 0 && streamBackgroung != null && streamTextView != null && fragment.showDays) {

            int streamColor;

            try {
                // The color comes from the second string of the linked 505 entry after a hash
                // prefix is applied. If the string is missing or cannot be parsed, parseColor
                // throws and the badge falls back to black.
                streamColor = Color.parseColor(FormatUtils.withHashPrefix(settings.getString(505, streamLinkId, 2)));
            } catch (Exception ex) {
                streamColor = Color.BLACK;
            }

            streamBackgroung.setVisibility(View.VISIBLE);

            try {
                // mutate gives this view its own copy of the drawable state, so coloring one
                // recycled cell's badge does not recolor every view that shares the same
                // background resource. If the background is not a GradientDrawable, the cast
                // throws and the error is only logged.
                GradientDrawable bleed = (GradientDrawable) streamBackgroung.getBackground().mutate();
                bleed.setColor(streamColor);
                bleed.invalidateSelf();
            } catch (Exception ex) {
                EvieLog.logMessage(ex.getMessage());
            }

            // The badge label is the first string of the same linked entry whose second string
            // supplied the color.
            streamTextView.setText(settings.getString(505, streamLinkId, 1));

        } else if (streamBackgroung != null) {
            // A recycled cell may still show a badge from its previous item, so the badge is
            // hidden whenever the show conditions fail and the layout has it.
            streamBackgroung.setVisibility(View.GONE);
        }

        return streamLinkId;

    }

    /**
     * Returns the bitmap stored under key, or tints the drawable resource with color and stores
     * the result. The color is not part of the lookup. Once a key is filled, later calls get the
     * first bitmap even if they pass a different color, so callers encode the tint in the key (for
     * example "timeIcon" versus "timeIconTint") when the same drawable needs two colors.
     */
    private static Bitmap loadCachedBitmap(Context context, String key, int color, int drawable) {

        Bitmap output;

        if (bitmapCache.containsKey(key)) {
            output = bitmapCache.get(key);
        } else {
            output = ImageLoader.tintResource(context, drawable, color);
            bitmapCache.put(key, output);
        }

        return output;
    }


    /**
     * Builds a white, vertically centered column with an icon above a label for a schedule that
     * has no rows. isLoading picks both the icon resource and the module string (133 when true, 6
     * when false).
     */
    public static View createEmptyView(Context context, int cellWidth, int cellHeight, boolean isLoading) {

        LinearLayout parent = new LinearLayout(context);

        parent.setOrientation(LinearLayout.VERTICAL);
        // The row matches the parent's width and takes the given height, while cellWidth is only
        // used to size the icon.
        parent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, cellHeight));
        parent.setBackgroundColor(Color.WHITE);
        parent.setGravity(Gravity.CENTER);

        // The placeholder row takes no clicks, so tapping it does nothing.
        parent.setClickable(false);

        ImageView icon = new ImageView(context);

        if (isLoading) {
            icon.setImageResource(R.drawable.welvavan_no_data_schedule);
        } else {
            icon.setImageResource(R.drawable.welvavan_unable_to_load_schedule);
        }

        LinearLayout.LayoutParams iconParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        iconParams.gravity = Gravity.CENTER;
        icon.setLayoutParams(iconParams);

        // The icon is sized on its pre-draw pass with a 0.65 factor and the cell dimensions,
        // because the view has no measured size yet at this point.
        ImageLoader.resizeOnPreDraw(icon, 0.65f, new int[]{cellWidth, cellHeight});

        TextView label = new TextView(context);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        labelParams.gravity = Gravity.CENTER_HORIZONTAL;
        labelParams.bottomMargin = AppUtils.dpToPx(16, context);
        label.setLayoutParams(labelParams);
        // getDimension returns pixels, so the size is applied in COMPLEX_UNIT_PX to keep it from
        // being scaled a second time.
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.bodyTextTitle));

        AppConfig settings = AppConfig.getInstance(context);
        if (isLoading) {
            label.setText(settings.getModuleString(133));
        } else {
            label.setText(settings.getModuleString(6));
        }

        parent.addView(icon);
        parent.addView(label);

        return parent;

    }

    /**
     * Maps the row type to a layout: 2, 3 and 4 get their own layouts and any other value gets the
     * default session layout. A recycled cell is only reused when its tag holds the same layout
     * id. Otherwise a new cell is inflated, tagged and bound.
     */
    public static View createCellView(Context context, LayoutInflater inflater, ScheduleFragment fragment, ContentItem item, HashMap<Integer, ItemState> states, ViewGroup parent, View cellToRecycle, int type, boolean hideSections, boolean collapsed, ImageReadyListener bookmarkClicked) {

        int cellLayoutId;

        switch (type) {
            case 2:
                cellLayoutId = R.layout.schedule_session_key_time;
                break;
            case 3:
                cellLayoutId = R.layout.schedule_cell_break;
                break;
            case 4:
                cellLayoutId = R.layout.schedule_session_group;
                break;
            default:
                cellLayoutId = R.layout.schedule_session_default;
        }

        try {
            // An untagged cell makes the Integer unboxing throw, and a tag of another type makes
            // the cast throw. Both exceptions are caught, and so is any exception thrown while
            // binding the reused cell, and each of these falls through to a fresh inflate and
            // bind.
            if (cellToRecycle != null && (Integer) cellToRecycle.getTag() == cellLayoutId) {
                return bindSessionCell(context, cellToRecycle, item, states, fragment, bookmarkClicked, type, hideSections, collapsed);
            }
        } catch (Exception ex) {
            // Falls back to a freshly inflated cell
        }

        // Passing the parent with attachToRoot false lets the inflated root get layout params for
        // that parent while the list adds the view itself.
        View cellView = inflater.inflate(cellLayoutId, parent, false);
        // The layout id is stored as the tag so a later call can tell whether this cell fits the
        // layout it wants.
        cellView.setTag(cellLayoutId);

        return bindSessionCell(context, cellView, item, states, fragment, bookmarkClicked, type, hideSections, collapsed);

    }

    /**
     * Binds one schedule cell in place and returns it. Each layout holds only some of the
     * looked-up views, so most lookups can return null and each use checks for that. The title
     * view is used without a check, so every layout passed here must contain it. Any layout whose
     * thumbnail is present must also contain the thumbnail background.
     */
    private static View bindSessionCell(Context context, View cellView, ContentItem item, HashMap<Integer, ItemState> states, ScheduleFragment fragment, ImageReadyListener bookmarkClicked, int type, boolean hideSections, boolean collapsed) {

        TextView mainTextView = (TextView) cellView.findViewById(R.id.session_cell_title);
        TextView subtitleTextView = (TextView) cellView.findViewById(R.id.session_cell_subtitle);
        RelativeLayout parentLayout = (RelativeLayout) cellView.findViewById(R.id.session_parent);

        TextView roomTextView = (TextView) cellView.findViewById(R.id.session_cell_room);
        TextView speakerTextView = (TextView) cellView.findViewById(R.id.session_cell_speaker);
        TextView timeTextView = (TextView) cellView.findViewById(R.id.session_cell_time);

        ImageView imageView = (ImageView) cellView.findViewById(R.id.session_cell_icon);
        ImageView imageBackgroundView = (ImageView) cellView.findViewById(R.id.session_cell_icon_background);
        ImageView roomIcon = (ImageView) cellView.findViewById(R.id.session_cell_room_image);
        ImageView timeIcon = (ImageView) cellView.findViewById(R.id.session_cell_time_image);
        ImageView speakerIcon = (ImageView) cellView.findViewById(R.id.session_cell_speaker_image);
        ImageView bookmarkView = (ImageView) cellView.findViewById(R.id.session_cell_bookmark);
        View bookmarkViewTapTarget = cellView.findViewById(R.id.session_cell_bookmark_view);
        ImageView scanView = (ImageView) cellView.findViewById(R.id.session_cell_scanned);
        ImageView expandIcon = (ImageView) cellView.findViewById(R.id.session_cell_expand);
        RelativeLayout streamBackgroung = (RelativeLayout) cellView.findViewById(R.id.session_cell_stream_background);
        TextView streamTextView = (TextView) cellView.findViewById(R.id.session_cell_stream);

        int streamLinkId = 0;
        int roomLinkId = 0;
        int speakerLinkId = 0;
        ItemState state;

        // The state is loaded from ItemStateStore once per module id and kept in the caller's map.
        // Later binds of the same item reuse the map entry rather than reading the store again.
        if (states.containsKey(item.getModuleId())) {
            state = states.get(item.getModuleId());
        } else {
            state = ItemStateStore.getState(context, item);
            states.put(item.getModuleId(), state);
        }

        bindTitleAndSubtitle(context, fragment, item, mainTextView, subtitleTextView);

        // The thumbnail request is made here, but the returned flag only takes effect further
        // down, after the stream link id it depends on is known.
        boolean loadDefaultImage = loadThumbnailAndCheckEmpty(context, fragment, imageView, item);
        bindDescription(fragment.settings, timeTextView, item);
        bindBookmarkIcon(context, fragment, bookmarkView, bookmarkViewTapTarget, item, bookmarkClicked);
        bindScanIcon(context, fragment, scanView, state);
        // The stream link id has to be known before the default thumbnail tint is chosen below.
        streamLinkId = bindStreamBadge(fragment, fragment.settings, item, streamBackgroung, streamTextView);
        roomLinkId = bindRoomText(fragment, roomTextView, item);
        speakerLinkId = bindSpeakerText(fragment, speakerTextView, item);

        if (timeIcon != null) {
            int timeIconId = R.drawable.icon_time;
            Bitmap timeIconBitmap;

            // Template 22 rows get a dark grey clock icon and all other rows a white one. Each
            // color has its own cache key so both bitmaps can sit in the cache at once.
            if (item.getTemplateId() == 22) {
                int timeIconColor = context.getResources().getColor(R.color.schedule_dark_grey);
                timeIconBitmap = loadCachedBitmap(context, "timeIconTint", timeIconColor, timeIconId);

            } else {
                int iconColor = Color.WHITE;
                timeIconBitmap = loadCachedBitmap(context, "timeIcon", iconColor, timeIconId);
            }

            timeIcon.setImageBitmap(timeIconBitmap);
        }

        // The room, speaker and expand icons each use one fixed color, so each needs only a single
        // cache key.
        if (roomIcon != null) {
            Bitmap roomIconBitmap;

            int roomIconId = R.drawable.icon_location;
            int iconColor = context.getResources().getColor(R.color.schedule_dark_grey);

            roomIconBitmap = loadCachedBitmap(context, "roomIconTint", iconColor, roomIconId);

            roomIcon.setImageBitmap(roomIconBitmap);

        }

        if (speakerIcon != null) {
            Bitmap speakerIconBitmap;

            int speakerIconId = R.drawable.icon_speaker;
            int iconColor = context.getResources().getColor(R.color.schedule_dark_grey);

            speakerIconBitmap = loadCachedBitmap(context, "speakerIconTint", iconColor, speakerIconId);

            speakerIcon.setImageBitmap(speakerIconBitmap);

        }

        if (expandIcon != null) {
            Bitmap expandIconBitmap;

            int expandIconId = R.drawable.icon_expand;
            int iconColor = Color.WHITE;

            expandIconBitmap = loadCachedBitmap(context, "expandIconTint", iconColor, expandIconId);

            expandIcon.setImageBitmap(expandIconBitmap);

        }

        // Runs only when the resolved thumbnail text was empty. The blank drawable is the
        // concurrent icon unless the item is template 22 and sections are shown, in which case it
        // is the blank schedule image.
        if (loadDefaultImage) {
            int storeBlankThumbnailId = R.drawable.icon_concurrent;

            if (item.getTemplateId() == 22 && !hideSections) {
                storeBlankThumbnailId = R.drawable.blank_schedule;
            }

            Bitmap output;

            // The grey tint is used when the row has no stream link or is type 2 or 3. Otherwise
            // the white tint is used, which is drawn on the stream-colored circle set in
            // applyCellColors.
            if (streamLinkId == 0 || type == 2 || type == 3) {
                int iconColor = context.getResources().getColor(R.color.schedule_unselected_icon);
                // The key is the resource id plus a tint suffix. For a resource id of 42 the keys
                // would be "42_tint" and "42_white", so one drawable can be cached in both colors.
                output = loadCachedBitmap(context, storeBlankThumbnailId + "_tint", iconColor, storeBlankThumbnailId);
            } else {
                int iconColor = Color.WHITE;
                output = loadCachedBitmap(context, storeBlankThumbnailId + "_white", iconColor, storeBlankThumbnailId);
            }

            imageView.setImageBitmap(output);
        }

        // Every bind resets the layout params, thumbnail size and background, because a recycled
        // cell may have been bound earlier in the other mode.
        if (parentLayout != null) {

            RelativeLayout.LayoutParams parentParams;

            // The compact mode indents the content by 8dp, shrinks the thumbnail to 36dp with no
            // left margin, and uses a layered background whose strip takes the header color.
            if (hideSections) {
                parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                parentParams.setMargins(AppUtils.dpToPx(8, context), 0, 0, 0);
                parentLayout.setLayoutParams(parentParams);

                if (imageView != null) {
                    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    imageParams.width = AppUtils.dpToPx(36, context);
                    imageParams.height = AppUtils.dpToPx(36, context);
                    imageParams.setMargins(0, imageParams.topMargin, imageParams.rightMargin, imageParams.bottomMargin);
                    imageView.setLayoutParams(imageParams);
                    // The same params object goes to the thumbnail and to its background view, so
                    // the background circle keeps the thumbnail's size and position.
                    imageBackgroundView.setLayoutParams(imageParams);
                }

                Drawable backgroundDrawable = context.getResources().getDrawable(R.drawable.session_cell_background);
                cellView.setBackgroundDrawable(backgroundDrawable);

                try {

                    LayerDrawable background = (LayerDrawable) cellView.getBackground();

                    // Mutating the layered background keeps this cell's strip color from spreading
                    // to other views that use the same drawable resource.
                    background.mutate();

                    // The strip layer is looked up by id and cast to a GradientDrawable. If the id
                    // is missing or the layer is of another type, the failure is caught and
                    // logged, and the strip keeps its default color.
                    Drawable strip = background.findDrawableByLayerId(R.id.session_cell_strip);
                    GradientDrawable thickBleed = (GradientDrawable) strip;

                    thickBleed.setColor(fragment.headerColor);
                    thickBleed.invalidateSelf();
                    strip.invalidateSelf();

                } catch (Exception ex) {
                    EvieLog.logMessage(ex.getMessage());
                }

            } else {
                // The full mode has no left indent and uses a 48dp thumbnail with a 16dp left
                // margin.
                parentParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                parentParams.setMargins(0, 0, 0, 0);
                parentLayout.setLayoutParams(parentParams);

                if (imageView != null) {
                    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    imageParams.width = AppUtils.dpToPx(48, context);
                    imageParams.height = AppUtils.dpToPx(48, context);
                    imageParams.setMargins(AppUtils.dpToPx(16, context), imageParams.topMargin, imageParams.rightMargin, imageParams.bottomMargin);
                    imageView.setLayoutParams(imageParams);
                    imageBackgroundView.setLayoutParams(imageParams);
                }

                // In this mode the concurrent strip is removed from the cell's view hierarchy
                // rather than hidden.
                View concurrentStrip = cellView.findViewById(R.id.concurrent_session_strip);

                if (concurrentStrip != null) {
                    ((ViewGroup) cellView).removeView(concurrentStrip);
                }
            }

            // Colors are applied after the layout changes so they act on the background and
            // thumbnail just configured above.
            applyCellColors(fragment, parentLayout, imageBackgroundView, item, type);
        }

        // The room text is looked up here from the key 97 link id that bindRoomText returned, and
        // the icon and text are shown or hidden together.
        if (roomIcon != null && roomTextView != null) {
            if (roomLinkId != 0) {
                roomIcon.setVisibility(View.VISIBLE);
                roomTextView.setVisibility(View.VISIBLE);
                roomTextView.setText(fragment.settings.getString(97, roomLinkId, 1));
            } else {
                roomTextView.setVisibility(View.GONE);
                roomIcon.setVisibility(View.GONE);
            }
        }

        // Only visibility changes here, because bindSpeakerText already set the speaker name when
        // the link id was non-zero.
        if (speakerIcon != null && speakerTextView != null) {
            if (speakerLinkId != 0) {
                speakerIcon.setVisibility(View.VISIBLE);
                speakerTextView.setVisibility(View.VISIBLE);
            } else {
                speakerTextView.setVisibility(View.GONE);
                speakerIcon.setVisibility(View.GONE);
            }
        }

        if (hideSections) {
            // The pre-draw listener receives the cell and the fragment and is registered only in
            // the compact mode.
            cellView.getViewTreeObserver().addOnPreDrawListener(new CellPreDrawListener(cellView, fragment));
        }

        // Template 23 rows flip the expand arrow around the X axis over 300ms, to 180 degrees when
        // collapsed and back to 0 when expanded. Running the same state again leaves the arrow
        // where it is.
        if (item.getTemplateId() == 23 && expandIcon != null) {
            if (collapsed) {
                expandIcon.animate().rotationX(180.0f).setDuration(300).start();
            } else {
                expandIcon.animate().rotationX(0.0f).setDuration(300).start();
            }
        }

        return cellView;
    }

    /**
     * When the fragment shows the bookmark filter, this tints the bookmark and attaches a click
     * handler. Otherwise it hides the bookmark and its tap area. An item marked as attended gets
     * the highlight tint directly. Otherwise the child items loaded with key 24 are checked, and
     * the icon gets the highlight tint at half opacity if any child is attended.
     */
    private static void bindBookmarkIcon(Context context, ScheduleFragment fragment, ImageView bookmarkView, View bookmarkViewTapTarget, ContentItem item, ImageReadyListener bookmarkClicked) {

        if (bookmarkView != null && bookmarkViewTapTarget != null) {
            if (fragment.showBookmarkFilter) {

                Bitmap outputBitmap;
                int iconId = R.drawable.icon_bookmark;

                // The attended branch sets the bitmap but leaves the image alpha unchanged.
                if (AttendanceStore.isAttending(context, item)) {
                    // This cache key is filled with whichever highlight color is passed first, and
                    // later calls reuse that bitmap.
                    outputBitmap = loadCachedBitmap(context, "bookmarkIconTint", fragment.highlightColor, iconId);
                    bookmarkView.setImageBitmap(outputBitmap);
                } else {
                    int iconColor = context.getResources().getColor(R.color.schedule_dark_grey);
                    outputBitmap = loadCachedBitmap(context, "bookmarkIcon", iconColor, iconId);
                    bookmarkView.setImageBitmap(outputBitmap);

                    // The children are loaded from PageRepository on every bind of an unattended
                    // item.
                    ArrayList<ContentItem> descendants = PageRepository.loadItems(context, item.getTemplateId(), item.getModuleId(), 24);
                    if (descendants.size() > 0) {

                        for (ContentItem child : descendants) {
                            if (AttendanceStore.isAttending(context, child)) {

                                outputBitmap = loadCachedBitmap(context, "bookmarkIconTint", fragment.highlightColor, iconId);
                                bookmarkView.setImageBitmap(outputBitmap);
                                // An alpha of 128 out of 255 draws the tinted icon at about half
                                // opacity, which marks an item whose children, but not the item
                                // itself, are attended.
                                bookmarkView.setImageAlpha(128);

                                // The first bookmarked child ends the loop early; the click
                                // listener below is still attached.
                                break;
                            } else {
                                // Each unattended child resets the icon to grey at full opacity
                                // until an attended child is found. So the final look depends only
                                // on whether any child is attended.
                                outputBitmap = loadCachedBitmap(context, "bookmarkIcon", iconColor, iconId);
                                bookmarkView.setImageBitmap(outputBitmap);
                                bookmarkView.setImageAlpha(255);
                            }
                        }
                    } else {
                        outputBitmap = loadCachedBitmap(context, "bookmarkIcon", iconColor, iconId);
                        bookmarkView.setImageBitmap(outputBitmap);
                        bookmarkView.setImageAlpha(255);
                    }

                }

                // A new listener replaces any listener left from an earlier bind of this recycled
                // cell. It receives the caller's callback and the bookmark view.
                bookmarkViewTapTarget.setOnClickListener(new BookmarkClickListener(bookmarkClicked, bookmarkView));

            } else {
                bookmarkView.setVisibility(View.GONE);
                bookmarkViewTapTarget.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shows the attended icon only when the fragment shows the attended filter and the settings
     * report a data version. It uses the highlight tint when the state is captured and dark grey
     * otherwise. state must not be null when the icon is shown.
     */
    private static void bindScanIcon(Context context, ScheduleFragment fragment, ImageView scanView, ItemState state) {

        if (scanView != null) {
            if (fragment.showAttendedFilter && fragment.settings.isDataVersionSet()) {

                int iconId = R.drawable.icon_attended;
                Bitmap iconBitmap;

                if (state.captured) {
                    iconBitmap = loadCachedBitmap(context, "scanIconTint", fragment.highlightColor, iconId);
                } else {
                    int iconColor = context.getResources().getColor(R.color.schedule_dark_grey);
                    iconBitmap = loadCachedBitmap(context, "scanIcon", iconColor, iconId);
                }

                scanView.setImageBitmap(iconBitmap);

            } else {
                scanView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Picks one string by priority. Template 23 items return scheduleEnd first. Next comes the
     * linked key 26 image when flag 6 is true, then the item's own image 2. After that the sort
     * mode's linked image (key 506, 505 or 26) is tried, with date as the fallback. Last, template
     * 22 returns date and anything else returns scheduleEnd. Example: a template 22 item with no
     * image, sorted by STREAM and with link id 0, sets output to date and returns date if that is
     * non-empty.
     */
    public static String resolveDisplayText(ContentItem session, AppConfig settings, SessionLabelType sortMode, String date, String scheduleEnd) {

        String desc = settings.getImage(session, 2);
        // desc is already read at this point, but template 23 items return before it is used.
        if (session.getTemplateId() == 23) {
            return scheduleEnd;
        }

        // A set flag with an empty linked image does not end the search, and control falls through
        // to the item's own image.
        if (settings.isStringTrue(session, 6)) {
            int speakerId = settings.getLinkId(session, 26);
            String output = settings.getImage(26, speakerId, 1);

            if (!TextUtils.isEmpty(output)) {
                return output;
            }
        }

        // The null and length checks repeat what TextUtils.isEmpty already covers, so any
        // non-empty image name is returned here.
        if (desc != null && desc.length() > 0 && !TextUtils.isEmpty(desc)) {
            return desc;
        }

        if (sortMode == SessionLabelType.TYPE) {
            int linkId = settings.getLinkId(session, 506);
            String output;

            // Short-circuit evaluation means the image is only read when the link id is non-zero.
            // A zero id, a null image or an empty image all replace the output with date.
            if (linkId == 0 || (output = settings.getImage(506, linkId, 1)) == null || output.length() == 0) {
                output = date;
            }

            if (!TextUtils.isEmpty(output)) {
                return output;
            }
        }

        if (sortMode == SessionLabelType.STREAM) {
            int linkId = settings.getLinkId(session, 505);
            String output;

            if (linkId == 0 || (output = settings.getImage(505, linkId, 1)) == null || output.length() == 0) {
                output = date;
            }

            if (!TextUtils.isEmpty(output)) {
                return output;
            }
        }

        if (sortMode == SessionLabelType.FEATURESPEAKER) {
            int linkId = settings.getLinkId(session, 26);
            String output;

            if (linkId == 0 || (output = settings.getImage(26, linkId, 1)) == null || output.length() == 0) {
                output = date;
            }

            if (!TextUtils.isEmpty(output)) {
                return output;
            }
        }

        // Reached when nothing above produced a non-empty string, including a sort mode that
        // matched but whose date fallback was empty.
        if (session.getTemplateId() == 22) {
            return date;
        } else {
            return scheduleEnd;
        }

    }

    /**
     * Starts an image load for the thumbnail and returns true when the resolved text is null or
     * empty, so the caller can draw a tinted default instead. The text from resolveDisplayText is
     * appended to the images base URL as an image path.
     */
    private static boolean loadThumbnailAndCheckEmpty(Context context, ScheduleFragment fragment, ImageView thumbnailView, ContentItem item) {

        boolean loadDefaultImage = false;

        if (thumbnailView != null) {
            String thumbnailUrl = resolveDisplayText(item, fragment.settings, fragment.sortMode, fragment.dateLabel, fragment.endLabel);
            // Calling into on the same ImageView cancels any earlier request for it, so a recycled
            // cell does not receive an image meant for its previous row.
            RequestCreator requestCreator = Picasso.get().load(ApiEndpoints.imagesUrl + thumbnailUrl);

            // With sections shown, the image is cropped to a circle and fitted to the view.
            // Without sections it is loaded with only the placeholder.
            if (fragment.showSections) {
                requestCreator = requestCreator.transform(new CircleTransform()).placeholder(R.drawable.blank_schedule).fit().centerCrop();
            } else {
                requestCreator = requestCreator.placeholder(R.drawable.blank_schedule);
            }

            requestCreator.into(thumbnailView);

            // The request above is issued even when this check later returns true.
            if (thumbnailUrl == null || thumbnailUrl.length() == 0) {
                loadDefaultImage = true;
            }
        }

        return loadDefaultImage;
    }

    /**
     * Returns the key 26 link id and sets the speaker name when that id is non-zero. It returns 0
     * when the text view is missing or fragment.showCount is false, which makes the caller hide
     * the speaker row.
     */
    private static int bindSpeakerText(ScheduleFragment fragment, TextView speakerTextView, ContentItem item) {

        if (speakerTextView != null && fragment.showCount) {
            int speakerLinkId = fragment.settings.getLinkId(item, 26);

            if (speakerLinkId != 0) {
                speakerTextView.setText(fragment.settings.getString(26, speakerLinkId, 1));
            }

            return speakerLinkId;
        }

        return 0;
    }

    /**
     * Sets the title from key 1. When the layout has a subtitle, it shows key 7 there only if that
     * value is non-empty and times are shown. The title's bottom margin becomes 0 when the
     * subtitle is present and 8dp when it is not, which keeps the spacing under the last visible
     * line the same.
     */
    private static void bindTitleAndSubtitle(Context context, ScheduleFragment fragment, ContentItem item, TextView mainTextView, TextView subtitleTextView) {

        mainTextView.setText(fragment.settings.getString(item, 1));

        if (subtitleTextView != null) {
            String time = fragment.settings.getString(item, 7);

            if (!TextUtils.isEmpty(time) && fragment.showTimes) {
                subtitleTextView.setVisibility(View.VISIBLE);
                subtitleTextView.setText(time);
                RelativeLayout.LayoutParams mainTextViewParams = ((RelativeLayout.LayoutParams) mainTextView.getLayoutParams());
                // The params object is changed in place without calling setLayoutParams again, so
                // the margin applies on the view's next layout pass.
                mainTextViewParams.bottomMargin = 0;
            } else {
                subtitleTextView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams mainTextViewParams = ((RelativeLayout.LayoutParams) mainTextView.getLayoutParams());
                mainTextViewParams.bottomMargin = AppUtils.dpToPx(8, context);
            }
        }
    }

    /**
     * Parses the type (506) and stream (505) colors only for template 22 items. All other items
     * keep white for both. Template 23 rows get the header color as background. Types 2 and 3 use
     * the type color as background and reset the stream color to white. The thumbnail's background
     * shape is then filled with the stream color. Example: a template 22, type 3 row with a valid
     * type color gets that color as background and a white circle.
     */
    private static void applyCellColors(ScheduleFragment fragment, View backgroundView, ImageView thumbnailView, ContentItem item, int type) {

        int sessionTypeId = fragment.settings.getLinkId(item, 506);
        int sessionStreamId = fragment.settings.getLinkId(item, 505);

        int sessionTypeColor = Color.WHITE;
        int streamColor = Color.WHITE;

        try {

            if (item.getTemplateId() == 22) {

                if (sessionTypeId != 0) {
                    sessionTypeColor = Color.parseColor(FormatUtils.withHashPrefix(fragment.settings.getString(506, sessionTypeId, 2)));
                } else {
                    sessionTypeColor = Color.WHITE;
                }

                if (sessionStreamId != 0) {
                    streamColor = Color.parseColor(FormatUtils.withHashPrefix(fragment.settings.getString(505, sessionStreamId, 2)));
                } else {
                    streamColor = Color.WHITE;
                }

            }

        } catch (Exception ex) {
            EvieLog.logMessage(ex.getMessage());
            streamColor = Color.WHITE;

        }

        if (item.getTemplateId() == 23) {
            backgroundView.setBackgroundColor(fragment.headerColor);
        }

        if (type == 2 || type == 3) {
            backgroundView.setBackgroundColor(sessionTypeColor);
            streamColor = Color.WHITE;
        }

        try {
            // Mutating keeps the circle color per view. A missing thumbnail or a background that
            // is not a GradientDrawable throws, and the exception is swallowed, which leaves the
            // previous look.
            GradientDrawable circle = (GradientDrawable) thumbnailView.getBackground().mutate();
            circle.setColor(streamColor);

            // Without sections the thumbnail background is drawn as a square rather than a circle.
            if (!fragment.showSections) {
                circle.setCornerRadius((float) 0.0);
            }

            circle.invalidateSelf();
        } catch (Exception ex) {
        }

    }

    /**
     * Writes the item's formatted hours into the given view. bindSessionCell passes its time text
     * view here.
     */
    private static void bindDescription(AppConfig settings, TextView descriptionTextView, ContentItem item) {

        if (descriptionTextView != null) {
            descriptionTextView.setText(FormatUtils.formatModuleHours(item, settings));
        }

    }

    /**
     * Builds or rebinds a list row according to sectionID. Each case inflates its own layout only
     * when convertView is null and otherwise reuses convertView as-is. That means convertView must
     * have come from the same section's layout, or the lookups and casts below fail. Sections 302
     * and 303 return convertView unchanged, which may be null.
     */
    public static View createListItemView(Context context, ContentItem item, int sectionID, int padding, boolean showTrackingBubble, boolean isShaded, View convertView, ViewGroup parent) {

        AppConfig settings = AppConfig.getInstance(context);
        View cellView;
        LayoutInflater inflater;
        String rightColumnString;

        switch (sectionID) {
            case 199:
                if (convertView == null) {
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    cellView = inflater.inflate(R.layout.list_1l, parent, false);
                } else {
                    cellView = convertView;
                }
                // The root of this layout has to be the TextView itself for this cast to succeed.
                TextView plainText = (TextView) cellView;
                plainText.setText(settings.getString(item.getTemplateId(), item.getModuleId(), 1));
                return cellView;
            case 110:
                if (convertView == null) {
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    cellView = inflater.inflate(R.layout.list_t2l_youtube, parent, false);
                } else {
                    cellView = convertView;
                }
                String mainText = settings.getString(item, 1);
                String subtitleText = settings.getString(item, 2);
                TextView mainTextView = (TextView) cellView.findViewById(R.id.list_title);
                TextView subtitleTextView = (TextView) cellView.findViewById(R.id.list_details);
                ImageView imageView = (ImageView) cellView.findViewById(R.id.list_image);

                subtitleTextView.setVisibility(View.VISIBLE);

                String youTubeID = settings.getString(item, 110);
                // Uses the key 110 string as the video id inside a fixed thumbnail address.
                // Locale.ENGLISH keeps the formatting the same on every device locale.
                String imageURLString = String.format(Locale.ENGLISH, "https://img.youtube.com/vi/%s/2.jpg", youTubeID);

                Picasso.get().load(imageURLString).placeholder(R.drawable.blank_thumbnail).into(imageView);

                mainTextView.setText(mainText);
                // The subtitle text is used without a null check, so key 2 must return a non-null
                // string here.
                if (subtitleText.length() > 0) {
                    RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mainTextView.getLayoutParams();
                    titleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    mainTextView.setLayoutParams(titleParams);
                    subtitleTextView.setText(subtitleText);
                    RelativeLayout.LayoutParams subtitleParams = (RelativeLayout.LayoutParams) subtitleTextView.getLayoutParams();
                    subtitleParams.setMargins(subtitleParams.leftMargin, subtitleParams.topMargin, subtitleParams.rightMargin, AppUtils.dpToPx(16, context));
                    subtitleTextView.setLayoutParams(subtitleParams);
                } else {
                    subtitleTextView.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mainTextView.getLayoutParams();
                    // With no subtitle, the title is centered vertically and the image gets a 16dp
                    // bottom margin in place of the subtitle's.
                    titleParams.addRule(RelativeLayout.CENTER_VERTICAL);
                    mainTextView.setLayoutParams(titleParams);
                    RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
                    imageParams.setMargins(imageParams.leftMargin, imageParams.topMargin, imageParams.rightMargin, AppUtils.dpToPx(16, context));
                    imageView.setLayoutParams(imageParams);
                }
                return cellView;
            case 310:
                if (convertView == null) {
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // The tracking layout is only inflated when the bubble is wanted, and the
                    // tracking icon lookups below run only in that same case.
                    cellView = inflater.inflate(showTrackingBubble ? R.layout.list_t2l_tracking : R.layout.list_t2l, parent, false);
                } else {
                    cellView = convertView;
                }
                ImageView image = (ImageView) cellView.findViewById(R.id.list_image);
                image.setImageResource(R.drawable.blank_schedule);

                TextView title = (TextView) cellView.findViewById(R.id.list_title);
                title.setText(settings.getString(item.getTemplateId(), item.getModuleId(), 1));

                TextView subtitle = (TextView) cellView.findViewById(R.id.list_subtitle);
                // The subtitle is the parent item's title, then a line break, then the item's
                // opening hours.
                subtitle.setText(settings.getString(PageRepository.getParentItem(context, item), 1) + "\n" + FormatUtils.formatOpeningHours(item.getTemplateId(), item.getModuleId(), settings));

                ImageView ticket;
                // isShaded picks the filled tracking icon, and otherwise the off icon is shown.
                if (showTrackingBubble) {
                    if (isShaded) {
                        ticket = (ImageView) cellView.findViewById(R.id.list_tracking);
                        ticket.setImageResource(R.drawable.icon_tracking);
                    } else {
                        ticket = (ImageView) cellView.findViewById(R.id.list_tracking);
                        ticket.setImageResource(R.drawable.icon_tracking_off);
                    }
                }

                return cellView;
            case 300:
                if (convertView == null) {
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    cellView = inflater.inflate(showTrackingBubble ? R.layout.list_t2l_tracking : R.layout.list_t2l, parent, false);
                } else {
                    cellView = convertView;
                }
                image = (ImageView) cellView.findViewById(R.id.list_image);
                image.setImageResource(R.drawable.blank_schedule);


                int speakerID = settings.getLinkId(item.getTemplateId(), item.getModuleId(), 26);
                title = (TextView) cellView.findViewById(R.id.list_title);
                title.setText(settings.getString(item.getTemplateId(), item.getModuleId(), 1));
                subtitle = (TextView) cellView.findViewById(R.id.list_subtitle);

                subtitleText = "";
                // A speaker id of 0 or below adds no speaker line and no image request, so the
                // blank placeholder set above stays.
                if (speakerID > 0) {
                    subtitleText += settings.getString(26, speakerID, 1) + "\n";

                    String imageName = "t_" + settings.getImage(26, speakerID, 1);
                    // The "t_" prefix alone is two characters, so a longer name means getImage
                    // returned something. For example "abc.jpg" becomes "t_abc.jpg", nine
                    // characters, and is loaded, while an empty name stays at "t_" and is skipped.
                    if (imageName.length() > 2) {
                        Picasso.get().load(ApiEndpoints.imagesUrl + imageName).placeholder(R.drawable.blank_schedule).into(image);
                    }
                }

                String location = settings.getString(item.getTemplateId(), item.getModuleId(), 2);
                if (location != null && location.length() > 0) {
                    subtitleText += location + "\n";
                }

                // Screen readers get the hours with each dash replaced by "Until". If the hours
                // text were "9:00-10:00", it would be read from "9:00Until10:00", while the
                // visible text keeps the dash.
                subtitle.setContentDescription(subtitleText + FormatUtils.formatOpeningHours(item.getTemplateId(), item.getModuleId(), settings).replace("-", "Until"));
                subtitle.setText(subtitleText + FormatUtils.formatOpeningHours(item.getTemplateId(), item.getModuleId(), settings));

                if (showTrackingBubble) {
                    if (isShaded) {
                        ticket = (ImageView) cellView.findViewById(R.id.list_tracking);
                        ticket.setImageResource(R.drawable.icon_tracking);
                    } else {
                        ticket = (ImageView) cellView.findViewById(R.id.list_tracking);
                        ticket.setImageResource(R.drawable.icon_tracking_off);
                    }
                }
                return cellView;
            case 301:
                if (convertView == null) {
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    cellView = inflater.inflate(R.layout.list_t2l, parent, false);
                } else {
                    cellView = convertView;
                }
                mainText = settings.getString(item.getTemplateId(), item.getModuleId(), 1);

                title = (TextView) cellView.findViewById(R.id.list_title);
                title.setText(mainText);

                subtitle = (TextView) cellView.findViewById(R.id.list_subtitle);

                // Prefixing with an empty string forces a String for the length check, and a line
                // break is only added after a non-empty location. The date range comes from keys
                // 102 and 103.
                String text = "" + settings.getString(item.getTemplateId(), item.getModuleId(), 2);
                subtitle.setText((text.length() > 0 ? text + "\n" : text)
                        + CalendarDate.formatDateTimeRange(settings.getString(item.getTemplateId(), item.getModuleId(), 102), settings.getString(item.getTemplateId(), item.getModuleId(), 103)));

                String imageName = settings.getImage(item.getTemplateId(), item.getModuleId(), 1);

                image = (ImageView) cellView.findViewById(R.id.list_image);
                // The placeholder is reset on every bind so a recycled row without an image does
                // not keep its previous picture.
                image.setImageResource(R.drawable.blank_schedule);
                if (imageName != null && imageName.length() > 0) {
                    Picasso.get().load(ApiEndpoints.imagesUrl + "t_" + imageName).placeholder(R.drawable.blank_schedule).into(image);
                }
                return cellView;
            case 400:
                if (convertView == null) {
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    cellView = inflater.inflate(R.layout.generic_bulletpoint, parent, false);
                } else {
                    cellView = convertView;
                }
                title = (TextView) cellView.findViewById(R.id.generic_bulletpoint_right);
                title.setText(settings.getString(item.getTemplateId(), item.getModuleId(), 1));
                TextView leftTextView = (TextView) cellView.findViewById(R.id.generic_bulletpoint_left);
                // The left column is always the letter "Q", colored with settings color 11.
                leftTextView.setText("Q");
                leftTextView.setTextColor(settings.getColor(11));
                return cellView;
            case 100:
            case 102:
            case 103:
            case 104:
                if (convertView == null) {
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    cellView = inflater.inflate(showTrackingBubble ? R.layout.list_t2l_tracking : R.layout.list_t2l, parent, false);
                } else {
                    cellView = convertView;
                }
                mainText = settings.getString(item.getTemplateId(), item.getModuleId(), 1);
                mainTextView = (TextView) cellView.findViewById(R.id.list_title);
                mainTextView.setText(mainText);
                subtitle = (TextView) cellView.findViewById(R.id.list_subtitle);
                subtitle.setVisibility(View.VISIBLE);
                // Section 103 takes its subtitle from key 3 and the others from key 2. Section 104
                // hides the subtitle even when it has text.
                subtitle.setText(sectionID == 103 ? settings.getString(item.getTemplateId(), item.getModuleId(), 3) : settings.getString(item.getTemplateId(), item.getModuleId(), 2));
                if (TextUtils.isEmpty(subtitle.getText()) || sectionID == 104)
                    subtitle.setVisibility(View.GONE);
                imageName = settings.getImage(item.getTemplateId(), item.getModuleId(), 1);
                image = (ImageView) cellView.findViewById(R.id.list_image);
                RelativeLayout.LayoutParams imageLayout = ((RelativeLayout.LayoutParams) image.getLayoutParams());
                image.setImageResource(R.drawable.blank_thumbnail);
                if (imageName != null && imageName.length() > 0) {
                    Picasso.get().load(ApiEndpoints.imagesUrl + "t_" + imageName).placeholder(R.drawable.blank_thumbnail).into(image);
                }
                if (showTrackingBubble) {
                    if (isShaded) {
                        ticket = (ImageView) cellView.findViewById(R.id.list_tracking);
                        ticket.setImageResource(R.drawable.icon_tracking);
                    } else {
                        ticket = (ImageView) cellView.findViewById(R.id.list_tracking);
                        ticket.setImageResource(R.drawable.icon_tracking_off);
                    }
                }
                return cellView;
            case 302:
            case 303:
                return convertView;
            case 250:
            case 251:
                if (convertView == null) {
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    cellView = inflater.inflate(R.layout.list_large_image, parent, false);
                } else {
                    cellView = convertView;
                }
                mainText = settings.getString(item.getTemplateId(), item.getModuleId(), 1);
                mainTextView = (TextView) cellView.findViewById(R.id.list_title);
                mainTextView.setText(mainText);
                subtitle = (TextView) cellView.findViewById(R.id.list_subtitle);
                subtitle.setText(settings.getString(item.getTemplateId(), item.getModuleId(), 2));
                // The two branches each clear the rule the other one adds (addRule with 0 removes
                // a rule). A recycled row therefore anchors the title either to the parent bottom
                // or above the subtitle, never both.
                if (subtitle.getText().length() == 0) {
                    subtitle.setVisibility(View.GONE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainTextView.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ABOVE, 0);
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    mainTextView.setLayoutParams(layoutParams);
                } else {
                    subtitle.setVisibility(View.VISIBLE);
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mainTextView.getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ABOVE, subtitle.getId());
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
                    mainTextView.setLayoutParams(layoutParams);
                }
                imageName = settings.getImage(item.getTemplateId(), item.getModuleId(), 1);
                ScalableImageView image2 = (ScalableImageView) cellView.findViewById(R.id.list_image);
                image2.setImageResource(R.drawable.header_generic);
                // Section 251 uses a 0.55 aspect ratio and section 250 uses 0.35.
                image2.aspectRatio = sectionID == 251 ? 0.55f : 0.35f;
                if (imageName != null && imageName.length() > 0) {
                    Picasso.get().load(ApiEndpoints.imagesUrl + imageName).placeholder(R.drawable.header_generic).into(image2);
                }

                return cellView;
            case 205:
                if (convertView == null) {
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    cellView = inflater.inflate(R.layout.list_3lr, parent, false);
                } else {
                    cellView = convertView;
                }
                title = (TextView) cellView.findViewById(R.id.list_title);
                title.setText(settings.getString(item.getTemplateId(), item.getModuleId(), 1));
                subtitle = (TextView) cellView.findViewById(R.id.list_subtitle);
                subtitle.setText(settings.getString(item.getTemplateId(), item.getModuleId(), 2));
                TextView rightTextView = (TextView) cellView.findViewById(R.id.list_right);
                // The right column is key 115 formatted as a date or date-time with the true flag,
                // and it is hidden when the formatted text is empty.
                rightColumnString = FormatUtils.formatDateOrDateTime(settings.getString(item.getTemplateId(), item.getModuleId(), 115), true);
                rightTextView.setText(rightColumnString);
                if (rightTextView.getText().length() == 0) {
                    cellView.setPadding(padding, padding, padding, padding);
                    rightTextView.setVisibility(View.GONE);
                } else {
                    cellView.setPadding(padding, padding, padding, padding);
                    rightTextView.setVisibility(View.VISIBLE);
                }
                return cellView;
            case 206:
                if (convertView == null) {
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    cellView = inflater.inflate(R.layout.list_large_image, parent, false);
                } else {
                    cellView = convertView;
                }
                title = (TextView) cellView.findViewById(R.id.list_title);
                title.setText(settings.getString(item.getTemplateId(), item.getModuleId(), 1));
                subtitle = (TextView) cellView.findViewById(R.id.list_subtitle);
                // The subtitle shows the key 115 date, and the large image has a fixed 0.55 aspect
                // ratio.
                subtitle.setText(FormatUtils.formatDateOrDateTime(settings.getString(item.getTemplateId(), item.getModuleId(), 115), true));
                imageName = settings.getImage(item.getTemplateId(), item.getModuleId(), 1);
                image2 = (ScalableImageView) cellView.findViewById(R.id.list_image);
                image2.setImageResource(R.drawable.header_generic);
                image2.aspectRatio = 0.55f;
                if (imageName != null && imageName.length() > 0) {
                    Picasso.get().load(ApiEndpoints.imagesUrl + imageName).placeholder(R.drawable.header_generic).into(image2);
                }
                return cellView;
            case 207:
                if (convertView == null) {
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    cellView = inflater.inflate(R.layout.list_2lr, parent, false);
                } else {
                    cellView = convertView;
                }
                title = (TextView) cellView.findViewById(R.id.list_title);
                title.setText(settings.getString(item.getTemplateId(), item.getModuleId(), 1));
                subtitle = (TextView) cellView.findViewById(R.id.list_subtitle);
                // This section formats key 114 with the false flag and hides the subtitle when the
                // result is empty.
                subtitle.setText(FormatUtils.formatDateOrDateTime(settings.getString(item.getTemplateId(), item.getModuleId(), 114), false));
                if (subtitle.getText().length() == 0) {
                    cellView.setPadding(padding, padding, padding, padding);
                    subtitle.setVisibility(View.GONE);
                } else {
                    cellView.setPadding(padding, padding, padding, padding);
                    subtitle.setVisibility(View.VISIBLE);
                }
                return cellView;
            default:
                if (convertView == null) {
                    inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    cellView = inflater.inflate(R.layout.list_2l, parent, false);
                } else {
                    cellView = convertView;
                }
                mainText = settings.getString(item.getTemplateId(), item.getModuleId(), 1);
                mainTextView = (TextView) cellView.findViewById(R.id.list_title);
                mainTextView.setText(mainText);
                subtitle = (TextView) cellView.findViewById(R.id.list_subtitle);
                // Any section not listed above uses the two-line layout. Section 203 reads its
                // subtitle from key 3 and every other section from key 2.
                subtitleText = sectionID == 203 ? settings.getString(item.getTemplateId(), item.getModuleId(), 3) : settings.getString(item.getTemplateId(), item.getModuleId(), 2);
                subtitle.setText(subtitleText);
                if (subtitle.getText().length() == 0) {
                    cellView.setPadding(padding, padding, padding, padding);
                    subtitle.setVisibility(View.GONE);
                } else {
                    cellView.setPadding(padding, padding, padding, padding);
                    subtitle.setVisibility(View.VISIBLE);
                }
                return cellView;
        }

    }
}

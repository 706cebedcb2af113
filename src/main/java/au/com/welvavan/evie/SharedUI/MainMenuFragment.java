/*
 * Builds the main menu: a background image, a two-image header slideshow, a list of menu entries
 * and a sliding settings bar. onCreateView loads the entries, fills the scroll holder, wires the
 * settings bar and reads the slide list; onResume starts the slideshow and onPause cancels it. The
 * slideshow is a loop: showNextSlide posts SlideRunnable on the handler 6 seconds later, and
 * SlideRunnable calls showNextSlide again. Each menu row carries its target in the view tag, and
 * onClick reads that tag to highlight the row and open its module.
 */
package au.com.welvavan.evie.SharedUI;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import au.com.welvavan.evie.Core.Base.BaseFragment;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.MenuEntry;
import au.com.welvavan.evie.Views.BottomLockedImageView;
import au.com.welvavan.evie.Views.StackEmptyListener;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;

public class MainMenuFragment extends BaseFragment implements View.OnClickListener, StackEmptyListener {

    /**
     * Rows added by populateMenu, kept so clearSelection can reset their backgrounds. The list is
     * recreated on each populate.
     */
    private ArrayList<View> menuItems;

    /**
     * Index of the next slide to show. It wraps to 0 in showNextSlide and is kept across pause and
     * resume, so the show continues where it stopped.
     */
    private int slideIndex = 0;

    // The code that manages switching the header images.
    private final Handler handler = new Handler();

    /**
     * The two header views alternate inside the ViewSwitcher: the one not on screen gets the next
     * image before the switch.
     */
    private ScalableImageView headerImage2, headerImage;

    /**
     * A single instance, so onPause removes exactly the callback that showNextSlide posted.
     */
    private final Runnable slideRunnable =new SlideRunnable(this);

    private ViewSwitcher switcher;

    /**
     * Non-empty lines of the slide config; null until loadSlides runs in onCreateView.
     */
    private ArrayList<String> slides;

    private RelativeLayout settingsBar;

    private ImageView settingsButton;

    /**
     * Saved from onCreateView so reloadMenu can rebuild the rows later.
     */
    private LayoutInflater inflater;

    private LinearLayout scrollHolder;

    /**
     * Adds one row per menu entry to scrollHolder, each followed by a 1 dp divider with 14 dp side
     * margins. Menu type 0 uses icon-and-text rows; any other type uses text-only rows, centred
     * when the type is 2. Every row's tag holds entry.target, and its click goes to this
     * fragment's onClick.
     */
    private void populateMenu(LinearLayout scrollHolder, LayoutInflater inflater) {
        this.menuItems = new ArrayList<>();

        AppConfig settings = AppConfig.getInstance(getActivity());

        // -1 means no tint below. As an ARGB int, -1 is opaque white, so a white setting also
        // leaves icons untinted.
        int iconTint = settings.getColorValue(23, -1);
        int textColor = settings.getColor(22);

        int lineColor = settings.getColor(25);
        int menuType = settings.getInt(3, 1, 24);
        int margin = AppUtils.dpToPx(14, getActivity());
        int lineHeight = AppUtils.dpToPx(1, getActivity());

        for(MenuEntry entry : menuEntries) {
            View menuView;
            if(menuType == 0) {
                menuView = inflater.inflate(R.layout.main_tablet_menu_icon, null);

                // Get the image
                ImageView image = (ImageView) menuView.findViewById(R.id.menu_icon);
                String itemImagePath = settings.getString(entry.item, 130);
                // Falls back to the bundled default icon when no path is configured or the bitmap
                // cannot be loaded.
                Bitmap bmp = null;
                if(itemImagePath != null && itemImagePath.length() > 0) {
                    bmp = ImageLoader.getBitmap(getActivity(), itemImagePath);
                }

                if(bmp == null) {
                    bmp = BitmapFactory.decodeResource(getResources(), R.drawable.mi_default);
                }

                // Get the text
                TextView view = (TextView) menuView.findViewById(R.id.menu_text);

                view.setTextColor(textColor);
                // The entry with template 9 and module 2 shows the profile label. When a profile
                // image loads, it replaces the icon, and that entry is never tinted.
                if(entry.item.getTemplateId() == 9 && entry.item.getModuleId() == 2) {
                    // Override profile
                    view.setText(getProfileLabel());
                    String profileImagePath = settings.getString(1, 1, 8);
                    if(!TextUtils.isEmpty(profileImagePath)) {
                        // Uses the profile image when it loads; otherwise the icon above is kept.
                        Bitmap profileBmp = ImageLoader.getBitmap(getActivity(), profileImagePath);
                        if(profileBmp != null) {
                            bmp = profileBmp;
                        }
                    }
                }
                else {
                    view.setText(settings.getString(entry.item, 1));
                    // Apply icon tint
                    if(iconTint != -1) {
                        bmp = ImageLoader.tintBitmap(bmp, iconTint);
                    }
                }

                image.setImageBitmap(bmp);

            }
            else {
                // text only
                menuView = inflater.inflate(R.layout.menu_text, null);
                TextView view = (TextView) menuView.findViewById(R.id.menu_text);

                view.setTextColor(textColor);
                if(entry.item.getTemplateId() == 9 && entry.item.getModuleId() == 2) {
                    // Override profile
                    view.setText(getProfileLabel());
                }
                else {
                    view.setText(settings.getString(entry.item, 1));
                }

                if(menuType == 2) {
                    view.setGravity(Gravity.CENTER_HORIZONTAL);
                }
            }

            // Store the linked item
            menuView.setTag(entry.target);
            menuView.setOnClickListener(this);
            scrollHolder.addView(menuView);
            this.menuItems.add(menuView);


            View line = new View(getActivity());
            LinearLayout.LayoutParams mParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, lineHeight);
            mParams.setMargins(margin, 0, margin, 0);
            line.setLayoutParams(mParams);
            line.setBackgroundColor(lineColor);
            scrollHolder.addView(line);
        }

        // Resets every row to the list selector background, so a freshly built list shows no
        // highlight.
        clearSelection();
    }

    /**
     * Splits the slide config on LF or CRLF and keeps the non-empty lines. For example,
     * "a.jpg\r\n\r\nb.jpg" gives [a.jpg, b.jpg]. A null config leaves slides as an empty list.
     */
    private void loadSlides() {
        this.slides = new ArrayList<>();
        AppConfig settings = AppConfig.getInstance(getActivity());

        // Load slideshow images
        String sSlides = settings.getString(3, 1, 27);
        if (sSlides == null) {
            return;
        }

        String[] slides = sSlides.split("\\r?\\n");

        if (slides == null || slides.length == 0) {
            return;
        }

        for(String s : slides) {
            if(!TextUtils.isEmpty(s)) {
                this.slides.add(s);
            }
        }
    }

    /**
     * Wires the settings bar. Settings and cancel both call toggleSettings, and refresh toggles
     * the bar and then reloads content. Change-project is hidden when the build type is 1, and
     * language is hidden unless feature 4 is on.
     */
    private void setupSettingsBar(View view) {
        // Get the application settings
        AppConfig settings = AppConfig.getInstance(getActivity());

        // Settings bar
        settingsBar = (RelativeLayout) view.findViewById(R.id.pm_settings_bar);

        // Set up the settings button
        settingsButton = (ImageView) view.findViewById(R.id.pm_settings);
        settingsButton.setContentDescription( settings.getModuleString(40));
        settingsButton.setImageBitmap(ImageLoader.tintResource(getActivity(), R.drawable.ml_settings, settings.getColor(21)));
        settingsButton.setOnClickListener(new SettingsClickListener(this));

        // Set up the cancel button
        ImageView cancelButton = (ImageView) view.findViewById(R.id.pm_cancel);
        cancelButton.setOnClickListener(new CancelClickListener2(this));

        // The button to change projects
        ImageButton changeProjectButton = (ImageButton) view.findViewById(R.id.pm_settings_change);
        int buildType = AppUtils.getIntPrefOrZero(getActivity(), "KEY_BUILD_TYPE");
        // Only build type 1 hides the button; any other value gets a ChangeProjectListener.
        if(buildType == 1) {
            changeProjectButton.setVisibility(View.GONE);
        }
        else {
            changeProjectButton.setOnClickListener(new ChangeProjectListener(this));
        }

        // The about button
        ImageButton aboutButton = (ImageButton) view.findViewById(R.id.pm_settings_about);
        aboutButton.setOnClickListener(new AboutClickListener(this));

        // The change language button
        ImageButton languageButton = (ImageButton) view.findViewById(R.id.pm_settings_language);
        if(settings.isFeatureOn(4)) {
            languageButton.setOnClickListener(new LanguageClickListener(this));
        }
        else {
            languageButton.setVisibility(View.GONE);
        }

        // The refresh button
        ImageButton refreshButton = (ImageButton) view.findViewById(R.id.pm_settings_refresh);
        refreshButton.setOnClickListener(new RefreshClickListener(this));
        refreshButton.setContentDescription(settings.getModuleString(26));

        // On API 19 and later, both top buttons are pushed down by the status bar height so they
        // sit below the status bar.
        if(AppUtils.isApiAtLeast19())
        {
            // Offset the buttons below the status bar
            RelativeLayout.LayoutParams settingsParams = (RelativeLayout.LayoutParams) settingsButton.getLayoutParams();
            settingsParams.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
            settingsButton.setLayoutParams(settingsParams);

            RelativeLayout.LayoutParams cancelParams = (RelativeLayout.LayoutParams) cancelButton.getLayoutParams();
            cancelParams.setMargins(0, AppUtils.getStatusBarHeight(getActivity()), 0, 0);
            cancelButton.setLayoutParams(cancelParams);
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Entries must be loaded before populateMenu iterates menuEntries further down.
        loadMenuEntries();

        // Get the application settings
        AppConfig settings = AppConfig.getInstance(getActivity());

        View view = inflater.inflate(R.layout.menu_list, null);

        this.inflater = inflater;

        // Find the scroll holder
        scrollHolder = (LinearLayout) view.findViewById(R.id.pm_scroll_holder);

        // Tablets and phones read different background image keys.
        String backgroundUrl = settings.getImage(3, 1, getNavigator().isTablet() ? 110 : 111);
        // Load the background image.
        BottomLockedImageView image = (BottomLockedImageView) view.findViewById(R.id.pm_background);
        image.setImageBitmap(ImageLoader.getBitmap(getActivity(), backgroundUrl));

        switcher = (ViewSwitcher) view.findViewById(R.id.pm_switcher);
        headerImage = (ScalableImageView) view.findViewById(R.id.pm_header);
        headerImage2 = (ScalableImageView) view.findViewById(R.id.pm_header2);

        // Both header views get the same fixed aspect ratio, so switching between them keeps the
        // header the same size.
        headerImage.aspectRatio = 0.6944444f;
        headerImage.useRatio = true;
        headerImage2.aspectRatio = 0.6944444f;
        headerImage2.useRatio = true;

        view.setBackgroundColor(settings.getColor(20));

        populateMenu(scrollHolder, inflater);

        switcher.setContentDescription(settings.getString(3, 1, 50000));

        setupSettingsBar(view);

        // Slides are loaded here, before onResume calls showNextSlide, which reads slides.size().
        loadSlides();

        checkNotifications(true, false);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        showNextSlide();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Removing the pending callback stops the slideshow loop while paused; onResume restarts
        // it.
        handler.removeCallbacks(slideRunnable);
        EvieLog.logIfNotEmpty("Canceling Callbacks");
    }

    @Override
    protected void onSetIconVisible(boolean visible) {

    }

    /**
     * Switches visibility at once and plays the slide animation over it: a visible bar slides up
     * and becomes INVISIBLE, otherwise it slides down and becomes VISIBLE. The settings button
     * spins on every toggle.
     */
    public void toggleSettings() {

        Animation anim;

        if(settingsBar.getVisibility() == View.VISIBLE) {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            settingsBar.setVisibility(View.INVISIBLE);
        }
        else {
            anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            settingsBar.setVisibility(View.VISIBLE);
        }

        settingsBar.startAnimation(anim);

        anim = AnimationUtils.loadAnimation(getActivity(), R.anim.settings_spin);
        settingsButton.startAnimation(anim);
    }

    /**
     * Loads the current slide into the header that is not showing, switches to it, and schedules
     * itself again in 6000 ms. With 3 slides, the indices run 0, 1, 2, then slideIndex 3 wraps
     * back to 0. With no slides, slides.get(0) throws; the catch returns before postDelayed, so
     * the slideshow stops.
     */
    public void showNextSlide() {
        if (slideIndex >= slides.size()) {
            slideIndex = 0;
        }

        try {
            String source = slides.get(slideIndex);

            // When child 0 is displayed, the image goes into headerImage2 and showNext reveals it;
            // otherwise it goes into headerImage and showPrevious reveals it.
            if (switcher.getDisplayedChild() == 0) {
                ImageLoader.displayImageOptional(getActivity(), headerImage2, source, false);
                switcher.showNext();
            } else {
                ImageLoader.displayImageOptional(getActivity(), headerImage, source, false);
                switcher.showPrevious();
            }

            slideIndex++;
        } catch (Exception e) {
            return;
        }

        handler.postDelayed(slideRunnable, 6000);
    }

    @Override
    protected void onActiveChanged(boolean active) {

    }

    @Override
    public void onStackEmpty() {
        clearSelection();
    }

    /**
     * Needs menuItems from populateMenu. It is called after the list is built, on each row click,
     * and when the stack empties.
     */
    public void clearSelection() {
        for(int i = 0; i < menuItems.size(); i++) {
            menuItems.get(i).setBackgroundResource(R.drawable.list_selector);
        }
    }

    /**
     * Removes every row and divider, then rebuilds them from menuEntries with the inflater saved
     * in onCreateView, after the base class reload.
     */
    @Override
    protected void reloadMenu() {
        super.reloadMenu();
        scrollHolder.removeAllViews();
        populateMenu(scrollHolder, inflater);
    }

    @Override
    public void onClick(View v) {
        // Clears all highlights, then marks the clicked row with colour 26. It then opens the
        // module of the ContentItem in the row's tag; a row without one is only highlighted.
        AppConfig settings = AppConfig.getInstance(getActivity());

        clearSelection();
        v.setBackgroundColor(settings.getColor(26));

        // Move to the selected module
        Object obj = v.getTag();

        if(obj == null || !(obj instanceof ContentItem)) {
            return;
        }

        ContentItem item = (ContentItem) obj;
        item.getTemplateId();

        openModule(item.getTemplateId(), item.getModuleId());
    }

}

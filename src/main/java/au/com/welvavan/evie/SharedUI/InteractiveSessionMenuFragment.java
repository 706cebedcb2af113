/*
 * Builds the interactive-session menu screen: a coloured header with title, subtitle, notification
 * and profile areas, plus a session card, an agenda, misc buttons and a dropdown menu.
 * onCreateView finds every view, loads AppConfig into settings, applies one text colour
 * throughout, and gives each child view a small listener object that calls back into this
 * fragment. Those listeners and the pre-draw loaders read the package-visible fields
 * headerBackground, titleView, dropdownMenu and settings, so they depend on onCreateView having
 * run. The session card polls only between onResume and onPause. isAvailable collapses an expanded
 * agenda and returns true, and returns false otherwise.
 */
package au.com.welvavan.evie.SharedUI;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.Base.BaseFragment;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.Availability;
import au.com.welvavan.evie.Models.CircleTransform;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.LinkLauncher;
import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.evie.Views.StackEmptyListener;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.AgendaView;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.InteractiveSessionCard;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.InteractiveSessionDropdownMenu;
import au.com.welvavan.evie.Views.StandaloneInteractiveSession.InteractiveSessionMiscButtons;
import au.com.welvavan.rodean.R;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class InteractiveSessionMenuFragment extends BaseFragment implements Availability, StackEmptyListener {

    /**
     * Package-visible so ProfileImageLoader can detach itself from this view's tree observer and
     * load the header image into it.
     */
    ImageView headerBackground;

    private ImageView headerColour;

    private ImageView notificationImage;

    private ImageView profileImage;

    private TextView subtitleView;

    /**
     * Package-visible; TitlePreDrawListener is created with this fragment and registered on this
     * view's tree observer.
     */
    TextView titleView;

    private TextView profileName;

    private View notificationIcon;

    private LinearLayout profileContainer;

    private InteractiveSessionCard interactCard;

    /**
     * Package-visible so DropdownMenuListener can hide it before a refresh.
     */
    InteractiveSessionDropdownMenu dropdownMenu;

    /**
     * AppConfig instance set in onCreateView and read by the dropdown listener and the header
     * image loader, so it is null until the view is created.
     */
    AppConfig settings;

    private AgendaView agendaView;

    private InteractiveSessionMiscButtons miscButtonsView;

    /**
     * Text colour from config colour 9, white by default. It is set in onCreateView and reused by
     * refreshProfile to tint the fallback profile icon.
     */
    private int textColor;

    /**
     * Action 3 opens the first page returned by PageRepository.loadItems as a file link; every
     * other action opens module 550 with the given index. For example, if action 3 finds two
     * pages, only pages.get(0)'s module id goes into the card URL. If it finds none, nothing opens
     * and the method still returns without reaching openModule.
     */
    void handleMenuAction(Integer moduleIndex, int action) {
        if(action == 3) {
            // get page
            List<ContentItem> pages = PageRepository.loadItems(getActivity(), 22, 1, 550);
            if(pages.size() >= 1) {

                // Formatted with Locale.ENGLISH so the module id's digits are never localised
                // inside the URL.
                String cardUrl = String.format(Locale.ENGLISH, ApiEndpoints.cardUrlFormat(), pages.get(0).getModuleId(), AppConfig.buildQueryString(getActivity()));

                LinkLauncher.openFileItem(getNavigator(), settings.getModuleString(EvieLog.cardTitleId), cardUrl, 1);
            }
            return;
        }

        openModule(550, 1, 1, moduleIndex);
    }

    @Override
    protected void onActiveChanged(boolean activeState) {

    }

    /**
     * Fades the notification dot in or out over 300 ms and sets the same state on the dropdown
     * menu's own indicator.
     */
    @Override
    protected void onSetIconVisible(boolean visibleState) {

        notificationIcon.animate().alpha(visibleState ? 1.0f : 0.0f).setDuration(300).start();

        dropdownMenu.setNotificationVisible(visibleState);
    }

    /**
     * The agenda height is the span from the card's top to the bottom of the misc buttons, minus
     * 75 dp. For example, with the card at y=200, the buttons at y=900 with height 100, and 75 dp
     * equal to 150 px, the height is 1000 - 200 - 150 = 650 px. getY and getMeasuredHeight are 0
     * before layout, so this needs laid-out views.
     */
    final void positionAgenda() {

        float cardPos = interactCard.getY();
        float miscPos = miscButtonsView.getY() + miscButtonsView.getMeasuredHeight();
        int height = (int) (miscPos - cardPos - AppUtils.dpToPx(75, getContext()));

        agendaView.toggleExpanded(height, interactCard, miscButtonsView);

        // The dropdown is closed on every toggle, whether the agenda is expanding or collapsing.
        dropdownMenu.hide();
    }

    /**
     * The notification image toggles the dropdown, and the profile container opens module 8 with a
     * null index. The handler method names are the other way round from this wiring.
     */
    private void bindClickHandlers() {
        notificationImage.setOnClickListener(this::onDropdownClick);
        profileContainer.setOnClickListener(this::onNotificationClick);
    }

    private void onNotificationClick(View unused) {
        getNavigator().openModule(8, 1, 1, null);
    }

    private void onDropdownClick(View unused) {
        dropdownMenu.toggle();
    }

    /**
     * Chooses the profile label and image from three cases. With option 4000 off, it shows an
     * export icon tinted with textColor and module string 57, and loads nothing. With the option
     * on and a data version set, it shows first and last name plus either the circle-cropped
     * delegate photo or the default profile drawable. Otherwise it shows module string 60 with the
     * default drawable. Only the Picasso cases load through creator.
     */
    private void refreshProfile() {

        RequestCreator creator;

        if(!settings.isOptionOn(4000)) {
            creator = null;
            profileImage.setImageDrawable(getResources().getDrawable(R.drawable.icon_export));
            profileName.setText(settings.getModuleString(57));
            profileImage.getDrawable().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);
        }
        else {

            if (settings.isDataVersionSet()) {
                String first = settings.getProfileString("firstName");
                String last = settings.getProfileString("lastName");
                profileName.setText(first + " " + last);
                String image = settings.getProfileString("image");
                if (!TextUtils.isEmpty(image)) {
                    // The thumbnail URL is the project's delegate URL followed by "t_" and the
                    // image name; for example, image "a.jpg" ends the URL with "t_a.jpg".
                    creator = Picasso.get().load(String.format(Locale.ENGLISH, ApiEndpoints.delegatesUrlFormat, settings.projectId) + "t_" + image).transform(new CircleTransform());
                } else {
                    creator = Picasso.get().load(R.drawable.profile);
                }
            } else {
                profileName.setText(settings.getModuleString(60));
                creator = Picasso.get().load(R.drawable.profile);
            }
        }

        if(creator != null) {
            creator.into(profileImage);
        }
    }
    @Override
    public void onResume() {
        super.onResume();
        // Refreshes notifications on every resume and restarts card polling; the null check covers
        // a resume before the card view has been found.
        checkNotifications(true, false);
        if(interactCard != null) {
            interactCard.startPolling(true);
        }
    }

    @Override
    public void onPause() {
        // Polling stops before super.onPause, the reverse of onResume, which starts it after
        // super.onResume.
        if(interactCard != null) {
            interactCard.stopPolling();
        }
        super.onPause();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // menuEntries comes from BaseFragment and is reset to an empty list each time the view is
        // created.
        menuEntries = new ArrayList<>();

        // Inflated with no parent, which drops the root's XML layout params, so MATCH_PARENT
        // params are set explicitly.
        View view = inflater.inflate(R.layout.standalone_is_menu_background, null, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        profileContainer = view.findViewById(R.id.is_menu_profile_container);

        headerBackground = view.findViewById(R.id.is_menu_header_background);
        headerColour = view.findViewById(R.id.is_menu_header_background_colour);

        profileImage = view.findViewById(R.id.is_menu_profile_image);
        profileName = view.findViewById(R.id.is_menu_profile_name);
        notificationImage = view.findViewById(R.id.is_menu_notification_image);
        notificationIcon = view.findViewById(R.id.is_menu_notification_icon);
        titleView = view.findViewById(R.id.is_menu_title);
        subtitleView = view.findViewById(R.id.is_menu_subtitle);

        interactCard = view.findViewById(R.id.is_menu_interact);
        agendaView = view.findViewById(R.id.is_menu_agenda);
        miscButtonsView = view.findViewById(R.id.is_menu_misc_buttons);
        dropdownMenu = view.findViewById(R.id.is_menu_dropdown);

        settings = AppConfig.getInstance(getActivity());

        titleView.setText(settings.getString(230, 1, 1));
        subtitleView.setText(settings.getString(230, 1, 2));

        headerColour.setBackgroundColor(settings.getColorValue(8, Color.parseColor("#252631")));

        settings.getImage(2, 1, 6);

        // The header image is loaded once the view is about to be drawn
        headerBackground.getViewTreeObserver().addOnPreDrawListener(new ProfileImageLoader(this));

        textColor = settings.getColorValue(9, Color.WHITE);
        titleView.setTextColor(textColor);
        subtitleView.setTextColor(textColor);
        profileName.setTextColor(textColor);

        // mutate() gives this image its own drawable state, so the tint does not spread to other
        // users of the same resource.
        notificationImage.getDrawable().mutate().setColorFilter(textColor, PorterDuff.Mode.SRC_IN);

        titleView.getViewTreeObserver().addOnPreDrawListener(new TitlePreDrawListener(this));

        // The notification dot starts fully transparent; onSetIconVisible fades it in.
        notificationIcon.setAlpha(0);

        // Each child view receives a listener that holds this fragment and calls its
        // package-visible methods and fields.
        interactCard.setClickActions(new CardClickListener(this));

        agendaView.setClickActions(new AgendaToggleListener(this));

        miscButtonsView.setClickActions(new MiscButtonsListener(this));

        dropdownMenu.setClickActions(new DropdownMenuListener(this));

        bindClickHandlers();

        // Runs after textColor is set, because the no-profile case tints its icon with that
        // colour.
        refreshProfile();

        return view;
     }

    @Override
    public void onStackEmpty() {

    }

    /**
     * When the agenda is expanded, collapses it through positionAgenda and returns true; otherwise
     * it leaves the agenda alone and returns false.
     */
    @Override
    public boolean isAvailable() {
        if(agendaView.getIsExpanded()) {
            positionAgenda();
            return true;
        }
        return false;
    }

}

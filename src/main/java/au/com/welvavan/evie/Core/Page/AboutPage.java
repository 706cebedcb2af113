/*
 * Builds the "about" screen into contentLayout through a PageBuilder, in a fixed order. It shows
 * intro content, an optional button for a project with a delegate id, then privacy, licence and
 * build rows, and finally an optional lookup section in its own container. The intro is chosen in
 * order: config HTML, then the release string resource, then built-in text with contact rows.
 * buildButtons fills and refills that container, and updateButtonText changes a button label,
 * refreshes ItemLookup and schedules a RefreshRunnable2 three seconds later. buildDebugInfo writes
 * a separate block of diagnostic text into the same contentLayout.
 */
package au.com.welvavan.evie.Core.Page;

import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import au.com.welvavan.evie.Core.ActionClickListener2;
import au.com.welvavan.evie.Core.Base.BasePage;
import au.com.welvavan.evie.Core.PageBuilder;
import au.com.welvavan.evie.Fragments.SubPageFragment;
import au.com.welvavan.evie.Models.ApiEndpoints;
import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DatabaseVersions;
import au.com.welvavan.evie.Models.PreferenceData.ItemLookup;
import au.com.welvavan.evie.Models.EvieLog;
import au.com.welvavan.evie.Models.ProjectRecord;
import au.com.welvavan.evie.Models.PushRegistration;
import au.com.welvavan.evie.Models.ScalableImageView;
import au.com.welvavan.evie.Views.CircleButtonView;
import au.com.welvavan.rodean.R;

import java.util.Locale;

public class AboutPage extends BasePage {

    /**
     * Holds the lookup section; it stays null unless both checks in onLayoutCreated pass, and
     * buildButtons does nothing while it is null.
     */
    private LinearLayout container;
    int tapCount;

    @Override
    public void onLayoutCreated(RelativeLayout contentPanel) {
        super.onLayoutCreated(contentPanel);

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Rows go into the base page's contentLayout, not the contentPanel argument; every add
        // call must sit between start() and finish().
        PageBuilder thisContent = new PageBuilder(getActivity(), contentLayout);

        thisContent.start();

        AppConfig cfg = AppConfig.getInstance(getActivity());

        // The intro uses the first non-empty source: config HTML, then the partnerAboutDesc
        // resource, else plain fallback text plus contact rows.
        String aboutContent = cfg.getString(1, 1, 10);
        String releaseAboutContent = getResources().getString(R.string.partnerAboutDesc);
        if (!TextUtils.isEmpty(aboutContent)) {
            thisContent.addHtml(this, aboutContent);
        } else if (!TextUtils.isEmpty(releaseAboutContent)) {
            thisContent.addHtml(this, releaseAboutContent);
        } else {
            String fallbackContent = getActivity().getString(R.string.about_welvavan);

            thisContent.addText(fallbackContent);

            thisContent.addSeparator();

            // Contact Details
            thisContent.addHeader("Contact Us", false, false);

            // Contact Number
            CharSequence phoneString = "1300 555 010";
            // Each row takes a label, an icon file, 0, a click listener built with an action code
            // and a target value, and a description string.
            thisContent.addRow(inflater, phoneString, "bi_7.png", 0,
                    new ActionClickListener2(this, 4, "1300555010"), "Call Northwind on 1300555010");

            // Contact Email
            thisContent.addRow(inflater, "hello@northwind.example", "bi_6.png", 0,
                    new ActionClickListener2(this, 5, "info@northwind.example"), "Email Northwind at info@northwind.example");

            // Website
            thisContent.addRow(inflater, "www.northwind.example", "bi_5.png", 0,
                    new ActionClickListener2(this, 1, "www.northwind.example"), "Visit Northwind's Website");
        }


        // This separator is added whichever intro branch ran.
        thisContent.addSeparator();

        ProjectRecord selectedProject = new ProjectRecord();
        // The project is loaded by the configured projectId only to decide whether the delegate
        // button below is shown.
        selectedProject.load(getActivity(), AppConfig.getInstance(getContext()).projectId);

        if (selectedProject.hasValidDelegateId()) {
            String moduleName = AppConfig.getInstance(getContext()).getModuleString(58);
            if (TextUtils.isEmpty(moduleName)) moduleName = AppConfig.getInstance(getContext()).getModuleString(58);

            thisContent.addButton(inflater, moduleName, 0, "bi_64.png", new AddItemClickListener(this));
        }

        // Privacy Policy
        thisContent.addRow(inflater, AppConfig.getInstance(getContext()).getModuleString(EvieLog.PRIVACY_POLICY), "bi_0.png", 0,
                new PrivacyClickListener(this), getActivity().getString(R.string.privacy_policy_description));

        // Licence Information
        thisContent.addRow(inflater, AppConfig.getInstance(getContext()).getModuleString(EvieLog.LICENCE_INFO), "bi_24.png", 0,
                new RetryClickListener(this), getActivity().getString(R.string.licence_info_description));

        // Locale.ENGLISH keeps the digits in ASCII; for example, sourceVersion 42 gives "Build
        // v42". This row has no description.
        thisContent.addRow(inflater, String.format(Locale.ENGLISH, "Build v%d",
                getResources().getInteger(R.integer.sourceVersion)), "bi_70.png", 0,
                new TapCounterClickListener(this), null);


        // The lookup section needs a valid UUID as projectId and config string (2, 1, 24) equal to
        // "1"; with any other value, container stays null.
        if (AppUtils.isValidUuid(AppConfig.getInstance(getContext()).projectId)) {
            if (AppConfig.getInstance(getContext()).getString(2, 1, 24).equals("1")) {
                // The container is created before buildButtons fills it, and only then added to
                // the page, so later buildButtons calls rebuild it in place.
                container = new LinearLayout(getContext());
                LinearLayout.LayoutParams containerParameters = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                container.setLayoutParams(containerParameters);
                container.setOrientation(LinearLayout.VERTICAL);
                buildButtons();
                thisContent.addView(container);
            }


        }

        // finish() comes after every add, including the optional container.
        thisContent.finish();

    }

    @Override
    protected void setupTitle() {
        String title = AppConfig.getInstance(getActivity()).getModuleString(27);
        setTitle(title);
    }

    @Override
    protected void setupHeader(RelativeLayout iv_feature_header, ScalableImageView background, int height) {
        // A configured header image is loaded by Picasso from ApiEndpoints.imagesUrl plus the file
        // name, with a placeholder while loading; with none, a bundled drawable is used.
        background.aspectRatio = AppConfig.getInstance(getActivity()).getAspectRatio();
        String imageUrl = AppConfig.getInstance(getContext()).getImage(1, 1, 100);
        if (!TextUtils.isEmpty(imageUrl)) {
            com.squareup.picasso.Picasso.get().load(ApiEndpoints.imagesUrl + imageUrl).placeholder(R.drawable.header_generic_2).into(background);
        } else {
            background.setImageResource(R.drawable.about_this_app_header);
        }
    }

    /**
     * Looks up generic_button_text inside the given button and, when its text is not the module
     * string, sets it, refreshes ItemLookup and schedules a rebuild. Any exception, such as the
     * view not being a ViewGroup, is swallowed.
     */
    void updateButtonText(View parentButton) {
        String moduleText = AppConfig.getInstance(getContext()).getModuleString(8);

        try {
            TextView buttonText = (TextView)
                    ((ViewGroup) parentButton).findViewById(R.id.generic_button_text);
            if (buttonText.getText() != moduleText) {
                buttonText.setText(moduleText);
                ItemLookup.refresh(getContext());
                // A Handler built with no argument posts to the current thread's Looper, so the
                // RefreshRunnable2 runs on this thread after 3000 ms.
                Handler handler = new Handler();
                handler.postDelayed(new RefreshRunnable2(this), 3000);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Clears the container first so repeat calls don't stack sections. It then draws a grid header
     * and one status button, ends the grid, and lists each ItemLookup line.
     */
    final void buildButtons() {
        if (container == null)
            return;

        container.removeAllViews();
        LayoutInflater inflater = getActivity().getLayoutInflater();

        PageBuilder myDetails = new PageBuilder(getActivity(), container);
        myDetails.start();
        myDetails.setGridMode(true);

        myDetails.addHeader(AppConfig.getInstance(getContext()).getModuleString(EvieLog.LOOKUP_HEADER), true, true);

        ItemLookup detailLookup = new ItemLookup(getContext());

        // With details, the button has a null click listener; without them, it gets a
        // DelegatingClickListener. Each state uses its own icon and circle colour, the colour
        // applied only when the image view is a CircleButtonView.
        if (detailLookup.hasDetails()) {
            ViewGroup bkgLayout = (ViewGroup) myDetails.addButton(inflater,
                    AppConfig.getInstance(getContext()).getModuleString(EvieLog.LOOKUP_FOUND_LABEL), "",
                    "bi_22.png", null);
            View iv = bkgLayout.findViewById(R.id.generic_button_image);
            if (iv instanceof CircleButtonView) {
                ((CircleButtonView) iv).setCircleColour(0xFF34A853);
            }
        } else {
            ViewGroup bkgLayout = (ViewGroup) myDetails.addButton(inflater,
                    AppConfig.getInstance(getContext()).getModuleString(EvieLog.LOOKUP_ADD_LABEL), "",
                    "bi_62.png", new DelegatingClickListener(this));
            View iv = bkgLayout.findViewById(R.id.generic_button_image);
            if (iv instanceof CircleButtonView) {
                ((CircleButtonView) iv).setCircleColour(0xFFEA4335);
            }
        }

        myDetails.endGrid();

        // A three-space text line acts as a spacer between the grid and the lookup lines.
        String name = "   ";
        myDetails.addText(name);
        for (String n : detailLookup.getLines()) {
            myDetails.addItem(n, null);
        }

        myDetails.finish();
    }

    /**
     * Writes a plain-text diagnostic block (build, device, project, API, data version, profile and
     * push ids) plus a data row into contentLayout.
     */
    final void buildDebugInfo() {
        PageBuilder content = new PageBuilder(getActivity(), contentLayout);

        AppConfig cfg = AppConfig.getInstance(getActivity());
        content.start();

        StringBuilder sb = new StringBuilder();

        sb.append("BuildId:  " );
        sb.append(getActivity().getResources().getString(R.string.buildId));
        sb.append("\n");

        String deviceId = AppUtils.getOrCreateDeviceId(getActivity());
        sb.append("DeviceId:  ");
        // Only the first 24 characters of the device id are shown, followed by twelve asterisks.
        sb.append(deviceId.subSequence(0, 24));
        sb.append("************");
        sb.append("\n");

        sb.append("ProjectId:  ");
        sb.append(cfg.projectId);
        sb.append("\n");

        sb.append("ApiAddress:  ");
        sb.append( ApiEndpoints.getBaseUrl());
        sb.append("\n");

        sb.append("DataVersion:  ");
        // DataVersion shows only the first element of the array returned by loadVersions.
        String dv = Integer.toString(DatabaseVersions.loadVersions(getActivity()) [0]);
        sb.append(dv);
        sb.append("\n");

        ProjectRecord project = new ProjectRecord();
        project.load(getActivity(), cfg.projectId);

        sb.append("ProfileId:  ");
        // A delegateId of 26 or more characters shows its first 24 characters masked; a length of
        // 25 or less prints "None".
        if (project.delegateId.length() > 25) {
            sb.append(project.delegateId.subSequence(0, 24));
            sb.append("************");
        } else {
            sb.append("None");
        }
        sb.append("\n");

        PushRegistration regId = new PushRegistration(getActivity());

        sb.append("PushId:  ");
        sb.append(regId.getToken());
        sb.append("\n");

        content.addText(sb.toString());

        content.addSeparator();

        content.addHeader(cfg.getModuleString(EvieLog.DATA_HEADER), true, true);
        content.addRow(getActivity().getLayoutInflater(), cfg.getModuleString(EvieLog.DATA_BUTTON), "bi_63.png", 0,
                new ShowInfoClickListener(this), cfg.getModuleString(EvieLog.DATA_DESCRIPTION));

        content.finish();

    }

    /**
     * Pushes a SubPageFragment one level deeper than this page's pageLevel.
     */
    protected void openSubPage() {
        SubPageFragment fragment = new SubPageFragment();
        getNavigator().replaceFragment(fragment, 1 + pageLevel, true);
    }
}

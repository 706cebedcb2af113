package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One help page, built from a parcelable bundle stored in the fragment arguments under "bundle".
 */
public class HelpScreenFragment extends Fragment {
    private HelpScreenFragmentBundle bundle;
    private ViewGroup rootView;

    private TextView titleText;
    private TextView bodyText;
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout comes from the bundle, so each page may use a different layout, but every
        // layout needs title_text, body_text and image_view.
        rootView = (ViewGroup)inflater.inflate(getBundle().getLayoutId(), container, false);

        titleText = (TextView)rootView.findViewById(R.id.title_text);
        bodyText = (TextView)rootView.findViewById(R.id.body_text);
        imageView = (ImageView)rootView.findViewById(R.id.image_view);

        return rootView;
    }

    public static HelpScreenFragment newInstance(HelpScreenFragmentBundle fragmentBundle) {
        HelpScreenFragment fragment = new HelpScreenFragment();

        Bundle extra = new Bundle();
        extra.putParcelable("bundle", fragmentBundle);
        fragment.g(extra);

        return  fragment;
    }

    /**
     * Depth-first search. Children of a group are added before the group itself, and the group is
     * also checked for the tag.
     */
    private static ArrayList<View> findViewsByTag(ViewGroup root, String tag) {
        ArrayList<View> views = new ArrayList<>();
        int childCount = root.getChildCount();
        for (int i = 0 ; i < childCount ; i++) {
            View child = root.getChildAt(i);
            if (child instanceof ViewGroup) {
                views.addAll(findViewsByTag((ViewGroup)child, tag));
            }

            Object t = child.getTag();
            if (t != null && t.equals(tag)) {
                views.add(child);
            }
        }
        return views;
    }

    /**
     * Reads the arguments lazily and only once; later calls get the cached instance.
     */
    private HelpScreenFragmentBundle getBundle() {
        if (bundle == null) {
            bundle = (HelpScreenFragmentBundle)m().getParcelable("bundle");
        }
        return bundle;
    }

    private String replacePlaceholders(String input) {
        // Matches {{...}} markers; the character class only stops at '}', so inner text can't
        // contain one.
        Pattern template = Pattern.compile("\\{\\{([^\\}\\}]*)\\}\\}");
        Matcher matcher = template.matcher(input);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String placeholder = matcher.group(1);
            // quoteReplacement keeps '$' or '\' in resolved text from being read as group
            // references.
            matcher.appendReplacement(sb, Matcher.quoteReplacement(resolveTemplate(placeholder)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private String resolveTemplate(String placeholder) {
        // Only "T-<number>" (any case for T) resolves to a module string, e.g. "T-42" gives string
        // 42; anything else becomes "". A non-numeric number throws NumberFormatException.
        String[] pieces = placeholder.split("-");
        if (pieces.length == 2) {
            AppConfig config = AppConfig.getInstance(o());
            if (pieces[0].equalsIgnoreCase("T")) {
                return config.getModuleString(Integer.parseInt(pieces[1]));
            }
        }
        return "";
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);

        // load must run before the getters below read colours, text or the image.
        getBundle().load(o());

        // Set the title text
        titleText.setTextColor(getBundle().getTextColor());
        titleText.setText(replacePlaceholders(getBundle().getTitle()));

        // Set the description text
        bodyText.setTextColor(getBundle().getTextColor());
        bodyText.setText(replacePlaceholders(getBundle().getBody()));

        // Set the image view
        imageView.setImageBitmap(getBundle().getImage());

        // Do we override the secondary color?
        ArrayList<View> secondaries = findViewsByTag(rootView, s().getString(R.string.help_screen_secondary_color_tag));
        // Views that implement SecondaryColorable take the colour themselves; other views get it
        // as a background.
        for (View view : secondaries) {
            if (view instanceof SecondaryColorable) {
                ((SecondaryColorable)view).setSecondaryColor(getBundle().getSecondaryColor());
            } else {
                view.setBackgroundColor(getBundle().getSecondaryColor());
            }
        }
    }

    @Override
    public void i() {
        super.i();
        // Drops the view reference so the detached view tree isn't kept by the fragment.
        rootView = null;
    }

}

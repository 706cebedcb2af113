/*
 * Renders one help page from a Parcelable data object passed as a fragment argument. newInstance
 * stores the object, getBundle reads it back lazily, and onCreateView inflates the layout it names
 * and finds the title, body and image views. onActivityCreated calls load() before filling those
 * views, replacing {{T-n}} placeholders with module strings and applying the secondary colour to
 * tagged views. StandardHelpScreenFragmentBundle is the concrete data type; it is parcelled field
 * by field and its bitmap is decoded only on demand.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import au.com.welvavan.evie.Models.AppConfig;
import au.com.welvavan.evie.Models.ImageLoader;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HelpScreenFragment extends Fragment {
    private HelpScreenFragmentBundle bundle;
    private ViewGroup rootView;

    private TextView titleText;
    private TextView bodyText;
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // onActivityCreated dereferences all three views found below, so every layout a bundle
        // names must contain these ids.
        rootView = (ViewGroup)inflater.inflate(getBundle().getLayoutId(), container, false);

        titleText = (TextView)rootView.findViewById(R.id.title_text);
        bodyText = (TextView)rootView.findViewById(R.id.body_text);
        imageView = (ImageView)rootView.findViewById(R.id.image_view);

        return rootView;
    }

    public static HelpScreenFragment newInstance(HelpScreenFragmentBundle fragmentBundle) {
        HelpScreenFragment fragment = new HelpScreenFragment();

        Bundle extra = new Bundle();
        // The data travels in the arguments so it is still available when the framework recreates
        // the fragment.
        extra.putParcelable("bundle", fragmentBundle);
        fragment.setArguments(extra);

        return  fragment;
    }

    /**
     * Depth-first search below root; root itself is never tested. A child group's matching
     * descendants are added before the group itself, and each match is decided by the tag object's
     * own equals.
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

    private HelpScreenFragmentBundle getBundle() {
        // Cached after the first read, so every later call returns the same instance that load()
        // filled.
        if (bundle == null) {
            bundle = (HelpScreenFragmentBundle)getArguments().getParcelable("bundle");
        }
        return bundle;
    }

    private String replacePlaceholders(String input) {
        // Captures the text between {{ and }} that contains no closing brace. The replacement is
        // quoted, so a $ or backslash in a module string is inserted literally; for example, 'Tap
        // {{T-12}} now' becomes 'Tap ', then module string 12, then ' now'.
        Pattern template = Pattern.compile("\\{\\{([^\\}\\}]*)\\}\\}");
        Matcher matcher = template.matcher(input);
        StringBuffer sb = new StringBuffer();
        while (matcher.find()) {
            String placeholder = matcher.group(1);
            matcher.appendReplacement(sb, Matcher.quoteReplacement(resolveTemplate(placeholder)));
        }
        matcher.appendTail(sb);
        return sb.toString();
    }

    private String resolveTemplate(String placeholder) {
        // Only a two-part value whose first part is T, in either case, resolves. 'T-12' calls
        // getModuleString(12), while 'X-1', 'T' or 'T-1-2' give an empty string. A non-numeric
        // second part such as 'T-ab' throws NumberFormatException from parseInt.
        String[] pieces = placeholder.split("-");
        if (pieces.length == 2) {
            AppConfig config = AppConfig.getInstance(getContext());
            if (pieces[0].equalsIgnoreCase("T")) {
                return config.getModuleString(Integer.parseInt(pieces[1]));
            }
        }
        return "";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Must precede the getters below, because getImage() only returns what load() decoded.
        getBundle().load(getContext());

        // Set the title text
        titleText.setTextColor(getBundle().getTextColor());
        titleText.setText(replacePlaceholders(getBundle().getTitle()));

        // Set the description text
        bodyText.setTextColor(getBundle().getTextColor());
        bodyText.setText(replacePlaceholders(getBundle().getBody()));

        // Set the image view
        imageView.setImageBitmap(getBundle().getImage());

        // Do we override the secondary color?
        ArrayList<View> secondaries = findViewsByTag(rootView, getResources().getString(R.string.help_screen_secondary_color_tag));
        for (View view : secondaries) {
            if (view instanceof SecondaryColorable) {
                ((SecondaryColorable)view).setSecondaryColor(getBundle().getSecondaryColor());
            } else {
                view.setBackgroundColor(getBundle().getSecondaryColor());
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the view reference; onCreateView assigns a new one when the view is created
        // again.
        rootView = null;
    }

    /**
     * Data of one help page. load() runs before the getters; title and body may hold {{T-n}}
     * placeholders.
     */
    public static abstract class HelpScreenFragmentBundle implements Parcelable {
        public abstract int getLayoutId();

        public abstract void load(Context context);

        public abstract int getTextColor();

        public abstract String getTitle();

        public abstract String getBody();

        public abstract Bitmap getImage();

        public abstract int getSecondaryColor();
    }

    /**
     * A help page of a layout, texts, colours and an image file, bundled in the assets or cached;
     * load() decodes the image.
     */
    public static class StandardHelpScreenFragmentBundle extends HelpScreenFragmentBundle {
        /**
         * Creator the framework uses when unparcelling; it builds instances through the
         * package-private Parcel constructor.
         */
        public static final Parcelable.Creator<StandardHelpScreenFragmentBundle> CREATOR = new StandardHelpScreenFragmentBundleCreator();

        private final int layoutId;
        private final String title;
        private final String body;
        private final int textColor;
        private final int secondaryColor;
        private final String imageName;
        private Bitmap image;

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one side without
         * the other corrupts every later field. The bitmap is not parcelled and stays null until
         * load().
         */
        StandardHelpScreenFragmentBundle(Parcel in) {
            layoutId = in.readInt();
            title = in.readString();
            body = in.readString();
            textColor = in.readInt();
            secondaryColor = in.readInt();
            imageName = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(layoutId);
            dest.writeString(title);
            dest.writeString(body);
            dest.writeInt(textColor);
            dest.writeInt(secondaryColor);
            dest.writeString(imageName);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void load(Context context) {
            // Decodes at most once: later calls reuse the bitmap, and a null image name leaves the
            // image null.
            if (image == null && imageName != null)
                image = ImageLoader.getBitmap(context, imageName);
        }

        @Override
        public int getLayoutId() {
            return layoutId;
        }

        @Override
        public int getTextColor() {
            return textColor;
        }

        @Override
        public String getTitle() {
            return title;
        }

        @Override
        public String getBody() {
            return body;
        }

        @Override
        public Bitmap getImage() {
            return image;
        }

        @Override
        public int getSecondaryColor() {
            return secondaryColor;
        }
    }

}

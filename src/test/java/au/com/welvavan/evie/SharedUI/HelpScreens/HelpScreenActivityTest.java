/*
 * Checks that a help page replaces its {{T-n}} placeholders with module strings from the sample
 * project. The test builds a single page's bundle from a hand-written Parcel, passes it to
 * HelpScreenActivity under "help_data", and reads the title and body views.
 */
package au.com.welvavan.evie.SharedUI.HelpScreens;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.os.Parcel;
import android.widget.TextView;

import au.com.welvavan.evie.OpenProject;
import au.com.welvavan.rodean.R;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A help page shows its texts with the {{T-n}} placeholders replaced by module strings. */
@RunWith(RobolectricTestRunner.class)
public class HelpScreenActivityTest {

    @Test
    public void placeholdersAreFilledFromModuleStrings() throws Exception {
        // The sample project is opened first so module strings are available when placeholders are
        // resolved.
        OpenProject.launcher(OpenProject.HARBOUR);
        Parcel page = Parcel.obtain();
        // Fields are written in the order the bundle's CREATOR reads them: layout, title, body,
        // two colours and a final string left null.
        page.writeInt(R.layout.help_screen_page);
        page.writeString("{{T-95}}");
        page.writeString("Tap {{t-96}} to join {{X-1}}in");
        page.writeInt(0xFF000000);
        page.writeInt(0xFF2E75B6);
        page.writeString(null);
        // Rewinds the parcel so the CREATOR reads from its first field.
        page.setDataPosition(0);
        ArrayList<HelpScreenFragment.HelpScreenFragmentBundle> pages = new ArrayList<>();
        pages.add(HelpScreenFragment.StandardHelpScreenFragmentBundle.CREATOR.createFromParcel(page));
        Bundle extras = new Bundle();
        extras.putParcelableArrayList("help_data", pages);

        HelpScreenActivity activity = OpenProject.start(HelpScreenActivity.class, extras);

        // (7,1,95) and (7,1,96) of the sample project
        assertEquals("Ask", ((TextView) activity.findViewById(R.id.title_text)).getText().toString());
        // any case of T resolves; an unknown kind of placeholder is dropped
        assertEquals("Tap Discuss to join in", ((TextView) activity.findViewById(R.id.body_text)).getText().toString());
    }
}

/*
 * Reads the notes saved for this profile under the key "prfn-" plus its public id, with type 7,
 * and opens ProfileNotesDialog prefilled with them.
 */
package au.com.welvavan.evie.Core.Page;

import android.view.View;

import org.json.JSONObject;

import au.com.welvavan.evie.Models.PreferenceData.CacheEntry;
import au.com.welvavan.evie.Models.PreferenceData.ItemLookup;

/**
 * Opens the user's notes about this profile for editing.
 */
class ProfileNotesClickListener implements View.OnClickListener {
    final ProfilePage page;

    ProfileNotesClickListener(ProfilePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        String notes = "";
        CacheEntry entry = new ItemLookup(page.getActivity()).getEntry("prfn-" + page.publicId, 7);
        try {
            // A missing entry, invalid JSON or a missing "notes" key ends in the catch, so the
            // dialog opens with empty text.
            notes = new JSONObject(entry.value).getString("notes");
        } catch (Exception e) {
        }
        new ProfileNotesDialog(page, notes).show();
    }
}

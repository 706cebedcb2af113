/*
 * Prefills an input dialog with the current notes; on confirm the input is written back together
 * with the profile's display name.
 */
package au.com.welvavan.evie.Core.Page;

import org.json.JSONException;
import org.json.JSONObject;

import au.com.welvavan.evie.Models.InputDialogBuilder;
import au.com.welvavan.evie.Models.PreferenceData;

/**
 * Edits the notes kept about a profile, stored as {"title", "notes"} under "prfn-" plus its id.
 */
class ProfileNotesDialog extends InputDialogBuilder {
    final ProfilePage page;

    ProfileNotesDialog(ProfilePage page, String notes) {
        super(page.getActivity(), 14, 14, notes);
        this.page = page;
    }

    @Override
    public boolean validateInput(String input) {
        try {
            JSONObject json = new JSONObject();
            json.put("title", page.displayName);
            json.put("notes", input);
            // Uses the same key and type 7 that ProfileNotesClickListener reads, so the saved text
            // shows the next time the dialog opens.
            PreferenceData.saveEntry(page.getActivity(), "prfn-" + page.publicId, 7, json.toString());
        } catch (JSONException e) {
        }
        // Returns true even when building the JSON failed, so the dialog always accepts the input.
        return true;
    }
}

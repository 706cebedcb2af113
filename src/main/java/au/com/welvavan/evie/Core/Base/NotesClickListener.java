package au.com.welvavan.evie.Core.Base;

import android.view.View;

import au.com.welvavan.evie.Models.InputDialogBuilder;
import au.com.welvavan.evie.Models.NotesHelper;
import au.com.welvavan.evie.Models.PreferenceData;
import au.com.welvavan.evie.Models.PreferenceData.CacheEntry;

/**
 * Opens the user's note on the page's item for editing; the note is kept under "nn-T-M" (type 2)
 * and the page is refreshed after a save, so its notes button shows the tick.
 */
class NotesClickListener implements View.OnClickListener {
    final BasePage page;

    NotesClickListener(BasePage page) {
        this.page = page;
    }

    @Override
    public void onClick(View v) {
        // The note is the type 2 entry under this page's key. With no entry, the dialog opens
        // empty.
        CacheEntry entry = new PreferenceData(page.getActivity()).getEntry(PreferenceData.buildKey(page, 2), 2);
        new InputDialogBuilder(page.getActivity(), 14, 14, entry == null ? "" : entry.value) {
            @Override
            public boolean validateInput(String input) {
                // Every input is accepted and saved, even an empty one. The refresh that follows
                // lets the notes button show the new state.
                NotesHelper.saveNote(page.getActivity(), input, page.getTemplateId(), page.getModuleId());
                page.refreshPage();
                return true;
            }
        }.show();
    }
}

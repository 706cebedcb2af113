/*
 * Checks that per-item state and attendance are saved to and read back from the app's databases
 * under Robolectric. The project id is set, the databases are prepared and a project record is
 * saved first. A fresh state is then shown to be unchecked, and a checked state with an item id is
 * saved. That state is read back both by module and by item. Attendance for the same item is then
 * switched on and off.
 */
package au.com.welvavan.evie.Models;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemState;
import au.com.welvavan.evie.Models.ModuleData.ItemStateStore;
import au.com.welvavan.evie.Models.PreferenceData.AttendanceStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Per-item user state and bookmarks are kept in the project's profile-sync database. */
@RunWith(RobolectricTestRunner.class)
public class ItemStateStoreTest {

    @Test
    public void savedStateAndBookmarkAreReadBack() {
        Context context = RuntimeEnvironment.getApplication();
        AppUtils.setProjectId(context, "3f6c1a2e-5b7d-4e8f-9a01-2b3c4d5e6f70");
        AppUtils.prepareDatabases(context);
        ProjectRecord project = new ProjectRecord();
        // The id is read back from AppUtils rather than repeated, so the saved record matches the
        // project id just set.
        project.projectId = AppUtils.getProjectId(context);
        project.apiAddress = "http://127.0.0.1/api/";
        project.saveWithLastAccess(context);
        // The assertions below use 22 as the module code for hasStates, getStates and
        // getModuleCodes, and 5 as the key in the map that getStates returns.
        ContentItem session = new ContentItem(5, 22);

        // Before any save, module 22 reports no states, and getState still hands back a new,
        // unchecked state.
        assertFalse(ItemStateStore.hasStates(context, 22));
        ItemState state = ItemStateStore.getState(context, session);
        assertFalse(state.checked);
        state.checked = true;
        state.itemId = "c-17";
        state.save(context);

        ItemState read = ItemStateStore.getStates(context, 22).get(5);
        assertTrue(read.checked);
        assertFalse(read.seen);
        assertEquals("c-17", ItemStateStore.getState(context, session).itemId);
        // A module with nothing saved still reports no states.
        assertFalse(ItemStateStore.hasStates(context, 86));

        AttendanceStore.setAttending(context, session, true);
        assertTrue(AttendanceStore.isAttending(context, session));
        assertEquals(22, (int) AttendanceStore.getModuleCodes(context).get(0));
        AttendanceStore.setAttending(context, session, false);
        assertFalse(AttendanceStore.isAttending(context, session));
        // Once attendance is switched off, module 22 lists no attended item ids.
        assertEquals(0, AttendanceStore.getItemIds(context, 22).size());
    }
}

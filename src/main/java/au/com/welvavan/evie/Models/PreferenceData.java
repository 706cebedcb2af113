/*
 * Reads and writes the item_lookup table of the profile-sync database as (key, type, value) rows.
 * Each call opens and closes its own handle through ModuleData.readRows and saveRow, so nothing is
 * held in memory between calls. The nested stores keep bookmarks in the attendance table, and the
 * profile JSON and other strings in app preferences through AppUtils. Writes replace the matching
 * row rather than updating single columns.
 */
package au.com.welvavan.evie.Models;

import android.content.ContentValues;
import android.content.Context;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.ItemHost;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Locale;

/**
 * The user's key/value cache (notes, follows, connections) in the profile-sync database, entries
 * (key, type, value), plus the other per-profile stores.
 */
public class PreferenceData {

    /**
     * The instance methods use this context for every database call.
     */
    private final Context context;

    public PreferenceData(Context context) {
        this.context = context;
    }

    /**
     * Key of an item's entry; type 2 (notes) gives "nn-T-M".
     */
    public static String buildKey(ItemHost host, int type) {
        // type does not enter the key, so an item has the same key for every type and entries are
        // told apart by the type column: template 22, module 7 gives "nn-22-7".
        return String.format(Locale.ENGLISH, "nn-%d-%d", host.getTemplateId(), host.getModuleId());
    }

    /**
     * Null when absent.
     */
    public CacheEntry getEntry(String key, int type) {
        // Key and type go in as bound arguments; with several matches, the first row returned is
        // used.
        ArrayList<CacheEntry> found = query(context, "type = ? AND key = ?", new String[] { String.valueOf(type), key });
        return found.size() > 0 ? found.get(0) : null;
    }

    public ArrayList<CacheEntry> getEntries(int type) {
        return query(context, "type = ?", new String[] { String.valueOf(type) });
    }

    public int getCount(int type) {
        // Counts by loading every entry of the type.
        return getEntries(type).size();
    }

    /**
     * Whether the user's detail lines (type 1 entries) are stored.
     */
    public boolean hasDetails() {
        return getCount(1) > 0;
    }

    public Iterable<String> getLines() {
        ArrayList<String> lines = new ArrayList<>();
        // Values follow the order the rows come back in.
        for (CacheEntry entry : getEntries(1)) {
            lines.add(entry.value);
        }
        return lines;
    }

    public static void saveEntry(Context context, String key, int type, String value) {
        ContentValues values = new ContentValues();
        values.put("key", key);
        values.put("type", type);
        values.put("value", value);
        // Written through replace, so a row with the same unique key is replaced whole.
        ModuleData.saveRow(DatabaseFiles.openProfileSyncDb(context), "item_lookup", values, "Saving entry failed: ");
    }

    /**
     * Entries are read from the database on every call, so there is no copy to drop.
     */
    public static void refresh(Context context) {
    }

    private static ArrayList<CacheEntry> query(Context context, String where, String[] args) {
        // Columns are read by position: key, type, value.
        return ModuleData.readRows(DatabaseFiles.openProfileSyncDb(context), "SELECT key, type, value FROM item_lookup WHERE " + where, args,
                "Reading entries failed: ", c -> {
                    CacheEntry entry = new CacheEntry();
                    entry.key = c.getString(0);
                    entry.type = c.getInt(1);
                    entry.value = c.getString(2);
                    return entry;
                });
    }

    public static class CacheEntry {
        public String key;
        public int type;
        public String value;
    }

    public static class ItemLookup extends PreferenceData {

        /**
         * The item a lookup made by create points at.
         */
        public int templateId;
        public int moduleId;
        public int type;

        public ItemLookup(Context context) {
            super(context);
        }

        /**
         * Carries only the three ids; it holds no context for database calls.
         */
        public static ItemLookup create(int templateId, int moduleId, int type) {
            ItemLookup lookup = new ItemLookup(null);
            lookup.templateId = templateId;
            lookup.moduleId = moduleId;
            lookup.type = type;
            return lookup;
        }
    }

    /**
     * Bookmarked ("attending") items per (template, module).
     */
    public static final class AttendanceStore {

        private AttendanceStore() {}

        public static boolean isAttending(Context context, ContentItem item) {
            // True only when a row for the item is stored with attending = 1.
            return ids(context, String.format(Locale.ENGLISH, "template_id = %d AND module_id = %d AND attending = 1",
                    item.getTemplateId(), item.getModuleId()), 1).size() > 0;
        }

        public static void setAttending(Context context, ContentItem item, boolean attending) {
            setBookmarked(context, item.getTemplateId(), item.getModuleId(), attending);
        }

        /**
         * Un-bookmarking stores attending = 0 instead of deleting the row.
         */
        public static void setBookmarked(Context context, int templateId, int moduleId, boolean bookmarked) {
            ContentValues values = new ContentValues();
            values.put("template_id", templateId);
            values.put("module_id", moduleId);
            values.put("attending", bookmarked ? 1 : 0);
            ModuleData.saveRow(DatabaseFiles.openProfileSyncDb(context), "attendance", values, "Saving attendance failed: ");
        }

        public static HashSet<Integer> loadAttendedIds(Context context, int templateId) {
            // The same ids as getItemIds, in a set for membership checks.
            return new HashSet<>(getItemIds(context, templateId));
        }

        public static ArrayList<Integer> getItemIds(Context context, int templateId) {
            return ids(context, "attending = 1 AND template_id = " + templateId, 1);
        }

        /**
         * Templates with any bookmarked item.
         */
        public static ArrayList<Integer> getModuleCodes(Context context) {
            ArrayList<Integer> codes = new ArrayList<>();
            // Column 0 is the template id; repeats are dropped, keeping first-seen order.
            for (Integer code : ids(context, "attending = 1", 0)) {
                if (!codes.contains(code)) {
                    codes.add(code);
                }
            }
            return codes;
        }

        private static ArrayList<Integer> ids(Context context, String where, int column) {
            // column picks what is returned: 0 gives template ids, 1 gives module ids.
            return ModuleData.readRows(DatabaseFiles.openProfileSyncDb(context), "SELECT template_id, module_id FROM attendance WHERE " + where, null,
                    "Reading attendance failed: ", c -> c.getInt(column));
        }
    }

    /**
     * The signed-in profile's JSON, stored per profile id.
     */
    public static final class ProfileLoader {

        private ProfileLoader() {}

        public static JSONObject load(Context context, String profileId) {
            try {
                // A missing preference or text that is not JSON comes back as null.
                return new JSONObject(AppUtils.getStringPref(context, "KEY_PROFILE_" + profileId));
            } catch (Exception ex) {
                return null;
            }
        }

        public static void saveProfileJson(Context context, String profileId, String json) {
            AppUtils.putStringPref(context, "KEY_PROFILE_" + profileId, json);
        }

        /**
         * Stores the points in the profile as "LeaderboardPoints"; a non-numeric value throws.
         */
        public static void savePoints(Context context, String profileId, String points) {
            JSONObject profile = load(context, profileId);
            try {
                // Starts from an empty object when no profile is stored.
                profile = (profile == null) ? new JSONObject() : profile;
                profile.put("LeaderboardPoints", Integer.parseInt(points));
            } catch (org.json.JSONException ex) {
                // A JSON error leaves the stored profile as it was.
                return;
            }
            // Other keys of the profile are kept; only LeaderboardPoints changes.
            saveProfileJson(context, profileId, profile.toString());
        }
    }

    public static final class ValueStore {

        private ValueStore() {}

        public static String read(Context context, String key) {
            // Returns whatever AppUtils.getStringPref gives for the key.
            return AppUtils.getStringPref(context, key);
        }
    }
}

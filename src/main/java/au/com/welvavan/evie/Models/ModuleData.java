/*
 * Reads the content structure from the project database and the user's per-item state from the
 * profile-sync database. readRows and saveRow are the shared path: each takes a freshly opened
 * handle, runs one statement and closes the handle, so every query written here opens its own
 * database. PageRepository builds SQL for children, parents and links from res_module,
 * res_multilink, res_link and res_string, and returns them as ContentItem keys. The other nested
 * stores add item state, sessions by room and module-type titles on top of the same helpers and
 * AppConfig.
 */
package au.com.welvavan.evie.Models;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Content model: items are (template id, module id) pairs whose display data comes from AppConfig.
 * Holds the item types, per-item user state and the queries on the project database.
 */
public final class ModuleData {

    /**
     * A holder of nested types and static helpers; it is never instantiated.
     */
    private ModuleData() {}

    /**
     * Reads one row of a query; a row read as null is left out.
     */
    interface RowReader<T> {
        /**
         * Returning null drops the row, which lets a reader filter in Java as getReferenceItem
         * does.
         */
        T read(Cursor c);
    }

    /**
     * Runs the query on db and closes both; the rows read so far when it fails (logged after
     * failure), none when db is null.
     */
    static <T> ArrayList<T> readRows(SQLiteDatabase db, String sql, String[] args, String failure, RowReader<T> reader) {
        // The list is returned even on failure, so a caller gets the rows read so far and never
        // null.
        ArrayList<T> rows = new ArrayList<>();
        if (db == null) {
            return rows;
        }

        try {
            Cursor c = db.rawQuery(sql, args);
            while (c.moveToNext()) {
                T row = reader.read(c);
                if (row != null) {
                    rows.add(row);
                }
            }
            c.close();
        } catch (Exception ex) {
            // The failure prefix names the query in the log, e.g. "PageRepository: " followed by
            // the exception message.
            EvieLog.logMessage(failure + ex.getMessage());
        } finally {
            // The handle is closed in every case, so a database passed in cannot be used after the
            // call; each call needs a fresh one.
            db.close();
        }
        return rows;
    }

    /**
     * Replaces the table's row with values and closes db; a failure is logged after failure.
     */
    static void saveRow(SQLiteDatabase db, String table, ContentValues values, String failure) {
        if (db == null) {
            return;
        }

        try {
            // replace runs INSERT OR REPLACE. A row that clashes on a unique key is deleted and
            // the new one inserted, so columns missing from values return to their defaults.
            db.replace(table, null, values);
        } catch (Exception ex) {
            EvieLog.logMessage(failure + ex.getMessage());
        } finally {
            db.close();
        }
    }

    /**
     * The (template, module) key of an item.
     */
    public interface ItemHost {
        int getTemplateId();

        int getModuleId();
    }

    /**
     * A (template, module) key. The constructor takes the module id first, the reverse of the
     * getter pair. Parent ids stay 0 unless getModule fills them.
     */
    public static class ContentItem implements ItemHost {
        private final int moduleId;
        private final int templateId;
        private int parentTemplateId;
        private int parentModuleId;

        /**
         * Not filled by anything in this class.
         */
        public ArrayList<ContentItem> children;

        public ContentItem(int moduleId, int templateId) {
            this.moduleId = moduleId;
            this.templateId = templateId;
        }

        public int getTemplateId() {
            return templateId;
        }

        public int getModuleId() {
            return moduleId;
        }

        public int getParentTemplateId() {
            return parentTemplateId;
        }

        public int getParentModuleId() {
            return parentModuleId;
        }
    }

    /**
     * A menu row: the item shown and the item opened.
     */
    public static class MenuEntry {
        public ContentItem item;
        public ContentItem target;

        public MenuEntry(ContentItem item, ContentItem target) {
            this.item = item;
            this.target = target;
        }
    }

    /**
     * A template 5 category with its sub-categories from res_multilink.
     */
    public static class FilterCategory {
        public int id;
        public FilterCategory parent;
        public ArrayList<FilterCategory> children = new ArrayList<>();

        public FilterCategory(Context context, int id) {
            // The map from AppConfig is used as parent id to child ids for template 5. The whole
            // category tree under id is built at once, so a child sees its parent through parent.
            this(AppConfig.loadMultilinksByParent(context, 5), id, null);
        }

        private FilterCategory(HashMap<Integer, ArrayList<Integer>> links, int id, FilterCategory parent) {
            this.id = id;
            this.parent = parent;
            if (links != null && links.containsKey(id)) {
                for (Integer child : links.get(id)) {
                    // A category linked to itself is skipped so that it does not recurse into
                    // itself.
                    if (child != id) {
                        children.add(new FilterCategory(links, child, this));
                    }
                }
            }
        }
    }

    /**
     * The user's state of one item, kept in the profile-sync database.
     */
    public static class ItemState {
        /**
         * The key of the stored row; only the flag fields and itemId can change after
         * construction.
         */
        final int templateId;
        final int moduleId;
        public boolean seen;
        public boolean captured;
        public boolean checked;
        public boolean accepted;
        public String itemId;

        ItemState(int templateId, int moduleId) {
            this.templateId = templateId;
            this.moduleId = moduleId;
        }

        /**
         * Writes every column, so saving replaces the stored row of this (template, module) in
         * full.
         */
        public void save(Context context) {
            ContentValues values = new ContentValues();
            values.put("template_id", templateId);
            values.put("module_id", moduleId);
            values.put("seen", seen ? 1 : 0);
            values.put("captured", captured ? 1 : 0);
            values.put("checked", checked ? 1 : 0);
            values.put("accepted", accepted ? 1 : 0);
            values.put("item_id", itemId);
            saveRow(DatabaseFiles.openProfileSyncDb(context), "item_state", values, "Saving item state failed: ");
        }
    }

    public static final class ItemStateStore {

        private ItemStateStore() {}

        /**
         * States of the template's items keyed by module id; empty when none are stored.
         */
        public static HashMap<Integer, ItemState> getStates(Context context, int templateId) {
            HashMap<Integer, ItemState> states = new HashMap<>();
            // The filter is built from an int, so only a number enters the SQL; if a module id
            // appears twice, the later row wins.
            for (ItemState state : query(context, "template_id = " + templateId)) {
                states.put(state.moduleId, state);
            }
            return states;
        }

        public static boolean hasStates(Context context, int templateId) {
            return getStates(context, templateId).size() > 0;
        }

        /**
         * Never null: an item without a stored state gets a blank one.
         */
        public static ItemState getState(Context context, ItemHost host) {
            ArrayList<ItemState> found = query(context, String.format(Locale.ENGLISH,
                    "template_id = %d AND module_id = %d", host.getTemplateId(), host.getModuleId()));
            // The blank state is not stored until save is called on it.
            return found.size() > 0 ? found.get(0) : new ItemState(host.getTemplateId(), host.getModuleId());
        }

        private static ArrayList<ItemState> query(Context context, String where) {
            return readRows(DatabaseFiles.openProfileSyncDb(context),
                    "SELECT template_id, module_id, seen, captured, checked, accepted, item_id FROM item_state WHERE " + where, null,
                    "Reading item states failed: ", c -> {
                        // Columns are read by position in the SELECT order. The flags are stored
                        // as 1 or 0, and any other value reads as false.
                        ItemState state = new ItemState(c.getInt(0), c.getInt(1));
                        state.seen = c.getInt(2) == 1;
                        state.captured = c.getInt(3) == 1;
                        state.checked = c.getInt(4) == 1;
                        state.accepted = c.getInt(5) == 1;
                        state.itemId = c.getString(6);
                        return state;
                    });
        }
    }

    /**
     * Read-only queries on the project database. Children are res_multilink rows, ordered by the
     * child's res_module.sort_order; lists are never null.
     */
    public static final class PageRepository {

        private PageRepository() {}

        /**
         * Runs a query whose first two columns are template id and module id.
         */
        private static ArrayList<ContentItem> query(Context context, String sql) {
            // The reader passes column 1 as the module id and column 0 as the template id,
            // matching the constructor order: the row (22, 7) gives template 22, module 7.
            return readRows(AppUtils.openAppDatabase(context), sql, null, "PageRepository: ", c -> new ContentItem(c.getInt(1), c.getInt(0)));
        }

        private static ArrayList<ContentItem> children(Context context, String where) {
            // The LEFT JOIN keeps links whose child has no res_module row; their NULL sort_order
            // sorts first in SQLite. GROUP BY l.rowid keeps one row per link when several
            // res_module rows match.
            return query(context, "SELECT l.child_template_id, l.child_module_id FROM res_multilink l "
                    + "LEFT JOIN res_module r ON r.template_id = l.child_template_id AND r.module_id = l.child_module_id "
                    + "WHERE " + where + " GROUP BY l.rowid ORDER BY r.sort_order");
        }

        /**
         * Children of one item, limited to one child template.
         */
        public static ArrayList<ContentItem> loadItems(Context context, int templateId, int moduleId, int childTemplateId) {
            return children(context, String.format(Locale.ENGLISH,
                    "l.parent_template_id = %d AND l.parent_module_id = %d AND l.child_template_id = %d", templateId, moduleId, childTemplateId));
        }

        /**
         * All children of one item, whatever their template.
         */
        public static ArrayList<ContentItem> loadItems(Context context, int templateId, int moduleId) {
            return children(context, String.format(Locale.ENGLISH,
                    "l.parent_template_id = %d AND l.parent_module_id = %d", templateId, moduleId));
        }

        /**
         * Children of the given template of every item of templateId.
         */
        public static ArrayList<ContentItem> loadItemsForTemplate(Context context, int templateId, int childTemplateId) {
            return children(context, String.format(Locale.ENGLISH,
                    "l.parent_template_id = %d AND l.child_template_id = %d", templateId, childTemplateId));
        }

        /**
         * Every module of the template, in sort_order, taken from res_module rather than from
         * links.
         */
        public static ArrayList<ContentItem> getItems(Context context, int templateId) {
            return query(context, String.format(Locale.ENGLISH,
                    "SELECT template_id, module_id FROM res_module WHERE template_id = %d ORDER BY sort_order", templateId));
        }

        /**
         * Items of the template whose string stringId is "1".
         */
        public static ArrayList<ContentItem> loadAllItems(Context context, int templateId, int stringId) {
            // The inner JOIN leaves out items with no row for stringId, and only the exact value
            // '1' matches, not 'true' or '01'.
            return query(context, String.format(Locale.ENGLISH,
                    "SELECT r.template_id, r.module_id FROM res_module r JOIN res_string s ON s.module_template_id = r.template_id "
                    + "AND s.module_id = r.module_id WHERE r.template_id = %d AND s.string_id = %d AND s.string_value = '1' ORDER BY r.sort_order",
                    templateId, stringId));
        }

        /**
         * The parent of (templateId, moduleId), or null.
         */
        public static ContentItem getItem(Context context, int templateId, int moduleId) {
            // A parent template id of 0 or less marks a top-level module, for which null is
            // returned. Module (22, 7) with parent (3, 1) gives template 3, module 1.
            ContentItem module = getModule(context, templateId, moduleId);
            if (module == null || module.getParentTemplateId() <= 0) {
                return null;
            }
            // The parent comes back with its own parent ids at 0; call getModule to fill them.
            return new ContentItem(module.getParentModuleId(), module.getParentTemplateId());
        }

        public static ContentItem getParentItem(Context context, ContentItem item) {
            return getItem(context, item.getTemplateId(), item.getModuleId());
        }

        public static ContentItem getParentPage(Context context, ContentItem item, int parentTemplateId) {
            // Looks up only one level.
            return getLinkedPage(context, parentTemplateId, item, 1);
        }

        /**
         * The nearest ancestor of the given template within maxLevels parents, or null.
         */
        public static ContentItem getLinkedPage(Context context, int templateId, ContentItem item, int maxLevels) {
            ContentItem current = item;
            // The item itself is not compared; each step runs one getModule query. With maxLevels
            // 0 the result is null, and with 2 the parent and grandparent are tried in that order.
            for (int i = 0; i < maxLevels && current != null; i++) {
                current = getParentItem(context, current);
                if (current != null && current.getTemplateId() == templateId) {
                    return current;
                }
            }
            return null;
        }

        /**
         * The module with its parent ids from res_module; null when the module is not there.
         */
        public static ContentItem getModule(Context context, int templateId, int moduleId) {
            ContentItem module = new ContentItem(moduleId, templateId);
            ArrayList<ContentItem> parents = query(context, String.format(Locale.ENGLISH,
                    "SELECT parent_template_id, parent_module_id FROM res_module WHERE template_id = %d AND module_id = %d",
                    templateId, moduleId));
            if (parents.size() == 0) {
                return null;
            }
            // The query helper maps column 0 to the template id and column 1 to the module id, so
            // parent_template_id comes back through getTemplateId.
            module.parentTemplateId = parents.get(0).getTemplateId();
            module.parentModuleId = parents.get(0).getModuleId();
            return module;
        }

        /**
         * The item this one points to: its first res_link target, else its parent, else itself.
         */
        public static ContentItem getReferenceItem(Context context, int templateId, int moduleId) {
            // Reads every res_link row and filters in the reader by position. Columns 0 and 1 are
            // the source, 2 is the target template and 3 the target module; a target module of 0
            // or less is ignored. With no ORDER BY, "first" is the first row SQLite returns.
            ArrayList<ContentItem> links = readRows(AppUtils.openAppDatabase(context), "SELECT * FROM res_link", null, "PageRepository: ",
                    c -> c.getInt(0) == templateId && c.getInt(1) == moduleId && c.getInt(3) > 0 ? new ContentItem(c.getInt(3), c.getInt(2)) : null);
            if (links.size() > 0) {
                return links.get(0);
            }
            ContentItem parent = getItem(context, templateId, moduleId);
            // With neither a link nor a parent, the item points to itself, so the result is never
            // null.
            return parent != null ? parent : new ContentItem(moduleId, templateId);
        }

        public static ArrayList<ContentItem> getEntryIds(Context context, int typeId, int contentId, int sourceTemplateId) {
            return loadItems(context, typeId, contentId, sourceTemplateId);
        }

        /**
         * Entries that are also linked to category (5, filterId).
         */
        public static ArrayList<ContentItem> getEntryIdsForFilter(Context context, int sourceTemplateId, int typeId, int contentId, int filterId) {
            // The subquery picks the source-template modules that have a child link to category
            // (5, filterId). With typeId 3, contentId 1, source template 22 and filter 4, the
            // result is the template 22 children of (3, 1) that are also linked to category (5,
            // 4).
            return children(context, String.format(Locale.ENGLISH,
                    "l.parent_template_id = %d AND l.parent_module_id = %d AND l.child_template_id = %d AND l.child_module_id IN "
                    + "(SELECT parent_module_id FROM res_multilink WHERE parent_template_id = %d AND child_template_id = 5 AND child_module_id = %d)",
                    typeId, contentId, sourceTemplateId, sourceTemplateId, filterId));
        }

        /**
         * Template ids that have modules; each has a layout file.
         */
        public static ArrayList<Integer> getLayoutIds(Context context) {
            ArrayList<Integer> ids = new ArrayList<>();
            // Values come back as strings through the strings helper and are parsed back to ints.
            for (String id : strings(context, "SELECT DISTINCT template_id FROM res_module", 0)) {
                ids.add(Integer.parseInt(id));
            }
            return ids;
        }

        public static ArrayList<String> getImageNames(Context context) {
            // Column index 3 of res_image holds the image name.
            return strings(context, "SELECT * FROM res_image", 3);
        }

        /**
         * Icon file names of items (string 130).
         */
        public static ArrayList<String> getIconNames(Context context) {
            // length > 1 also drops one-character values, not only empty ones.
            return strings(context, "SELECT string_value FROM res_string WHERE string_id = 130 AND length(string_value) > 1", 0);
        }

        /**
         * Distinct non-empty values of one column.
         */
        private static ArrayList<String> strings(Context context, String sql, int column) {
            ArrayList<String> values = new ArrayList<>();
            for (String value : readRows(AppUtils.openAppDatabase(context), sql, null, "PageRepository: ", c -> c.getString(column))) {
                // Duplicates and empty values are dropped; the first occurrence keeps its place in
                // the order.
                if (!TextUtils.isEmpty(value) && !values.contains(value)) {
                    values.add(value);
                }
            }
            return values;
        }

        public static String getHeaderImagePath(Context context, int typeId, int pageId) {
            // Image slot 1 of the page, as AppConfig stores it.
            return AppConfig.getInstance(context).getImage(typeId, pageId, 1);
        }

        /**
         * Nothing is opened outside the page router.
         */
        public static boolean handleLocally(Context context, int templateId, int moduleId) {
            return false;
        }

        public static boolean isAvailable(Context context, int templateId, int moduleId) {
            // Existence check on res_module; true whenever at least one row matches.
            return query(context, String.format(Locale.ENGLISH,
                    "SELECT template_id, module_id FROM res_module WHERE template_id = %d AND module_id = %d", templateId, moduleId)).size() > 0;
        }
    }

    public static final class ItemRepository {

        private ItemRepository() {}

        /**
         * Sessions (template 22) linked to room categoryId.
         */
        public static ArrayList<ContentItem> getItems(Context context, int categoryId) {
            // Loads every template 22 item in sort_order and keeps those whose link id 97 equals
            // categoryId, so the result keeps that order.
            ArrayList<ContentItem> items = new ArrayList<>();
            AppConfig config = AppConfig.getInstance(context);
            for (ContentItem item : PageRepository.getItems(context, 22)) {
                if (config.getLinkId(item, 97) == categoryId) {
                    items.add(item);
                }
            }
            return items;
        }
    }

    public static final class ItemCatalog {

        private ItemCatalog() {}

        public static ArrayList<ContentItem> load(Context context, int listId) {
            return ModuleLoader.queryModulesSorted(context, listId);
        }

        /**
         * Display name of a module type: string 1 of the template's module 0.
         */
        public static String getTitle(Context context, int templateCode) {
            // Module 0 of a template carries the template's own strings.
            return AppConfig.getInstance(context).getString(templateCode, 0, 1);
        }
    }
}

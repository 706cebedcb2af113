/*
 * Builds the sectioned page list and stores notification flags. loadSections runs queryModules for
 * templates 22, 101 and 24. queryModules takes the ids AttendanceStore holds for a template and
 * keeps those that res_module in the project database lists under that template. Titled pages are
 * bucketed into PageGroups keyed by expiry date, and the groups are sorted by name and then
 * internally. The notify helpers keep "1"/"0" flags under "npb-" keys in ItemLookup category 8.
 */
package au.com.welvavan.evie.Models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import au.com.welvavan.evie.Models.ModuleData.ContentItem;
import au.com.welvavan.evie.Models.ModuleData.PageRepository;
import au.com.welvavan.evie.Models.PreferenceData.AttendanceStore;
import au.com.welvavan.evie.Models.PreferenceData.CacheEntry;
import au.com.welvavan.evie.Models.PreferenceData.ItemLookup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

@SuppressLint("DefaultLocale")
public class ModuleLoader {

    public static ArrayList<PageGroup> loadSections(Context context) {
        ArrayList<ContentItem> pagesToGroup = new ArrayList<ContentItem>();
        // Order matters: 22 is queried before 24, so sessionIds is complete when the 24 pages
        // check their parents.
        int[] moduleTypes = new int[]{
                22,
                101,
                24
                };

        HashSet<Integer> sessionIds = new HashSet<>();
        HashMap<Integer, ContentItem> parentSessionPages = new HashMap<>();

        for (int i = 0; i<moduleTypes.length; i++ ) {
            int listModule = moduleTypes[i];
            ArrayList<ContentItem> pages = queryModules(context, listModule);

            if (listModule == 22) {
                //  build a list of all the session ids to bind to
                for (ContentItem p: pages) {
                    sessionIds.add(p.getModuleId());
                }
            }

            if (listModule == 24) {
                for (ContentItem p: pages) {
                    //  check if it has a parent template

                    ContentItem parent = PageRepository.getParentPage(context, p, 22);
                    parentSessionPages.put(p.getModuleId(), parent);

                    //  Only pages without a parent, or whose parent session is not listed, are shown on their own
                    if (parent == null || parent.getTemplateId() == 0
                            || (parent.getTemplateId() == 22 && !sessionIds.contains(parent.getModuleId()))) {
                        pagesToGroup.add(p);
                    }
                }
            } else {
                pagesToGroup.addAll(pages);
            }
        }

        Map<String, PageGroup> groups = new HashMap<String, PageGroup>();

        // Pages with an empty field 1 are skipped. The rest share a PageGroup when their
        // getExpiryDate values are equal, and each group is created the first time its key is
        // seen.
        for (ContentItem page: pagesToGroup) {
            PageInfo child = new PageInfo(context, page);
            String title = AppConfig.getInstance(context).getString(child.getPage().getTemplateId(), child.getPage().getModuleId(), 1);

            if (!TextUtils.isEmpty(title)) {
                PageGroup group = groups.get(child.getExpiryDate());
                if (group == null) {
                    group = new PageGroup(child.getExpiryDate());
                    groups.put(child.getExpiryDate(), group);
                }
                group.addPage(child);
            }
        }

        // HashMap order is arbitrary, hence the explicit sort by SectionComparator before each
        // group sorts its own pages.
        ArrayList<PageGroup> sections = new ArrayList<PageGroup>(groups.values());
        Collections.sort(sections, new SectionComparator());

        for (PageGroup section: sections) {
            section.sortPages(true);
        }
        return sections;
    }

    /**
     * Returns an empty list when no ids are stored, when no row matches, or on any database error,
     * which is logged. The ids are Integers joined by commas, so the IN list holds only numbers
     * such as "3,8,15". Rows come back in whatever order SQLite returns them.
     */
    public static ArrayList<ContentItem> queryModules(Context context, int listModule) {
        ArrayList<ContentItem> result = new ArrayList<ContentItem>();

        //  get a list of the item_ids
        ArrayList<String> itemIds = new ArrayList<String>();

        SQLiteDatabase userDb = AppUtils.openDatabaseFile(DatabaseFiles.userDbPath(context));
        SQLiteDatabase projectDb = AppUtils.openDatabaseFile(DatabaseFiles.projectDbPath(context));
        try {
            //  get a list of the item_ids
            for (Integer itemid: AttendanceStore.getItemIds(context, listModule)) {
                itemIds.add(itemid.toString());
            }

            //  For each list, get all the modules in the list
            if (itemIds.size() > 0) {
                Cursor r = projectDb.rawQuery(String.format(Locale.ENGLISH,
                        "SELECT module_id FROM res_module WHERE module_id IN (%s) and template_id = %d",
                        TextUtils.join(",", itemIds), listModule), null);
                if (r.moveToFirst()) {
                    do {
                        ContentItem module = new ContentItem(r.getInt(0), listModule);
                        result.add(module);
                    } while (r.moveToNext());
                }
            }
        } catch (Exception ex) {
            Log.e("Database", "MSG: " + ex.getMessage());
        } finally {
            if (userDb != null) userDb.close();
            if (projectDb != null) projectDb.close();
        }
        return result;
    }

    public static void setNotifyEnabled(Context context, String key, boolean enabled) {
        // Turning off a key with no entry writes nothing, so disabling never creates a row.
        // Enabling always writes "1", and disabling an existing entry overwrites it with "0".
        String csKey = String.format("npb-%s", key);
        CacheEntry v = new ItemLookup(context).getEntry(csKey, 8);
        if (v == null) {
            if (!enabled) {
                return;
            }
        }

        ItemLookup.saveEntry(context, csKey, 8, enabled ? "1" : "0");
    }

    public static boolean isNotifyEnabled(Context context, String item_id) {
        String csKey = String.format("npb-%s", item_id);

        CacheEntry v = new ItemLookup(context).getEntry(csKey, 8);
        // A missing entry counts as disabled.
        if (v == null)
            return false;

        return v.value.equals("1");
    }

    /**
     * Collects keys whose value is "1" from category 8 ("npb-" prefix) and category 6 ("pc-"
     * prefix). A key is kept only if AppUtils.isValidUuid accepts it after the prefix is removed.
     * The same id appears twice when it is enabled in both categories.
     */
    public static ArrayList<String> getNotifyEnabledKeys(Context context) {
        ArrayList<String> result = new ArrayList<String>();

        ArrayList<CacheEntry> v = new ItemLookup(context).getEntries(8);
        for (CacheEntry item: v) {
            if (item.value.equals("1")) {
                String uuid = item.key.replace("npb-", "");
                if (AppUtils.isValidUuid(uuid)) {
                    result.add(uuid);
                }
            }
        }

        v = new ItemLookup(context).getEntries(6);
        for (CacheEntry item: v) {
            if (item.value.equals("1")) {
                String uuid = item.key.replace("pc-", "");
                if (AppUtils.isValidUuid(uuid)) {
                    result.add(uuid);
                }
            }
        }
        return result;
    }

    /**
     * Same as queryModules, except that rows are ordered by the sort_order column.
     */
    public static ArrayList<ContentItem> queryModulesSorted(Context context, int listModule) {
        ArrayList<ContentItem> result = new ArrayList<ContentItem>();

        //  get a list of the item_ids
        ArrayList<String> itemIds = new ArrayList<String>();

        SQLiteDatabase userDb = AppUtils.openDatabaseFile(DatabaseFiles.userDbPath(context));
        SQLiteDatabase projectDb = AppUtils.openDatabaseFile(DatabaseFiles.projectDbPath(context));
        try {
            //  get a list of the item_ids
            for (Integer itemid: AttendanceStore.getItemIds(context, listModule)) {
                itemIds.add(itemid.toString());
            }

            //  For each list, get all the modules in the list
            if (itemIds.size() > 0) {
                Cursor r = projectDb.rawQuery(String.format(Locale.ENGLISH,
                        "SELECT module_id FROM res_module WHERE module_id IN (%s) and template_id = %d " +
                                "ORDER BY sort_order",
                        TextUtils.join(",", itemIds), listModule), null);
                if (r.moveToFirst()) {
                    do {
                        ContentItem module = new ContentItem(r.getInt(0), listModule);
                        result.add(module);
                    } while (r.moveToNext());
                }
            }
        } catch (Exception ex) {
            Log.e("Database", "MSG: " + ex.getMessage());
        } finally {
            if (userDb != null) userDb.close();
            if (projectDb != null) projectDb.close();
        }
        return result;
    }
}

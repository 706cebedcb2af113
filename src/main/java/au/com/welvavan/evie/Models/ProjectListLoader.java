/*
 * Reads every row of the project table from the projects database into LocatedItem objects, most
 * recently accessed first.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.Locale;

public class ProjectListLoader {

    /**
     * Rows are mapped into LocatedItem fields: id holds project_id, name holds name,
     * shortDescription holds short_description, and icon holds icon.
     */
    public static ArrayList<LocatedItem> loadProjectList(Context context) {
        // last_access is stored as yyyy-MM-dd HH:mm:ss text, so descending text order is also
        // newest-first time order; rows with a NULL last_access sort last in SQLite's descending
        // order.
        String sql = String.format(
                Locale.ENGLISH,
                "SELECT project_id, name, short_description, icon FROM project ORDER BY last_access DESC"
        );
        ArrayList<LocatedItem> projectList = new ArrayList<>();
        SQLiteDatabase database = null;
        try {
            database = AppUtils.openDatabaseFile(DatabaseFiles.projectsDbPath(context));
            Cursor cursor = database.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                do {
                    LocatedItem item = new LocatedItem();
                    item.id = cursor.getString(0);
                    item.name = cursor.getString(1);
                    item.shortDescription = cursor.getString(2);
                    item.icon = cursor.getString(3);
                    projectList.add(item);
                } while (cursor.moveToNext());
            }
            cursor.close();
        } catch (Exception ex) {
            // Any failure is logged, and the rows read so far are returned, so a database that
            // cannot be opened yields an empty list, not an exception.
            Log.i("LOAD", "getAllAvailableApps: " + ex.getMessage());
        } finally {
            // database stays null when opening fails, hence the check.
            if (database != null) {
                database.close();
            }
        }

        return projectList;
    }
}

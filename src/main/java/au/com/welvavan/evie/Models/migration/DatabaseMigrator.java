/*
 * Moves three user tables from an old database file into a new one through a single SQLite
 * connection, using ATTACH so the rows are copied inside SQLite.
 */
package au.com.welvavan.evie.Models.migration;

import android.database.sqlite.SQLiteDatabase;

import au.com.welvavan.evie.Models.AppUtils;
import au.com.welvavan.evie.Models.DatabaseFiles;
import au.com.welvavan.evie.Models.EvieLog;

/**
 * Copies the rows of a legacy user database into a new one.
 */
public final class DatabaseMigrator {

    private DatabaseMigrator() {}

    public static void migrate(String legacyDbPath, String newDbPath) {
        SQLiteDatabase db = AppUtils.openDatabaseFile(newDbPath);
        // If the new database cannot be opened, nothing is copied and nothing is reported.
        if (db == null) {
            return;
        }

        try {
            // The path is escaped because it is embedded in a quoted SQL string literal.
            db.execSQL("ATTACH DATABASE '" + DatabaseFiles.escapeSql(legacyDbPath) + "' AS legacy");
            for (String table : new String[] { "fav_attendee", "module_status", "feedback" }) {
                try {
                    // SELECT * needs both tables to have the same columns in the same order.
                    // Legacy rows replace new rows with the same key. A failing table is logged
                    // and the next one is still tried.
                    db.execSQL("INSERT OR REPLACE INTO main." + table + " SELECT * FROM legacy." + table);
                } catch (Exception ex) {
                    EvieLog.logMessage("Migrating " + table + " failed: " + ex.getMessage());
                }
            }
            db.execSQL("DETACH DATABASE legacy");
        } catch (Exception ex) {
            EvieLog.logMessage("Migration failed: " + ex.getMessage());
        } finally {
            // The connection is closed on every path, including a failed attach.
            db.close();
        }
    }
}

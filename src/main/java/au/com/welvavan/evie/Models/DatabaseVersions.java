/*
 * Helpers for the app's SQLite database: running SQL batches in a single transaction, reading
 * version numbers from the control table, clearing translations and saving GMT timestamps to
 * preferences. Each method closes the handle it uses in a finally block, and most failures are
 * logged rather than thrown.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;

public class DatabaseVersions {

    static String responseKey = "response";
    static String sqlCommandsKey = "sqlCommands";

    /**
     * If the first statement fails, the delete is skipped; errors are only logged.
     */
    public static void resetLanguageTranslations(Context context) {

        SQLiteDatabase db = null;

        try {
            db = AppUtils.openAppDatabase(context);
            db.execSQL("UPDATE control SET current_version_translation = 0");
            db.execSQL("DELETE FROM res_string_translation");
        } catch (Exception e) {
            String data = "Reseting Language Failed: " + e.getMessage();
            EvieLog.logIfNotEmpty(data);
        } finally {

            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * GMT and an English locale keep the yyyy-MM-dd HH:mm:ss text independent of the device's time
     * zone and language.
     */
    public static void saveTimestamp(Context context, String key) {

        SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        dateFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String now = dateFormatter.format(new Date());
        AppUtils.putStringPref(context, key, now);
    }

    /**
     * Runs the statements in array order. If any statement or getString fails,
     * setTransactionSuccessful is skipped and endTransaction rolls back the whole batch;
     * AppConfig.reset runs only after full success. The database is opened outside the try, so a
     * failure to open reaches the caller.
     */
    public static void executeSqlCommands(Context context, JSONArray queries) {
        SQLiteDatabase db = AppUtils.openAppDatabase(context);

        try {
            db.beginTransaction();

            try {
                for (int i = 0; i < queries.length(); i++) {
                    String query = queries.getString(i);
                    db.execSQL(query);
                }

                db.setTransactionSuccessful();
                Log.i("WELVAVAN", "Successful");

                AppConfig.reset();

            } catch (Exception ex) {
                Log.e("WELVAVAN", ex.getMessage());
            } finally {
                db.endTransaction();
            }
        } catch (Exception ex) {
            return;
        } finally {

            if (db != null) {
                db.close();
            }
        }
    }

    public static boolean executeTransaction(Context context, ArrayList<String> queries) {

        SQLiteDatabase db = AppUtils.openAppDatabase(context);
        return runTransaction(db, queries);
    }

    /**
     * Closes db on every path, so callers must not reuse it. A failing statement rolls back the
     * batch and returns false; if every statement succeeds, or the list is empty, it returns true.
     */
    public static boolean runTransaction(SQLiteDatabase db, ArrayList<String> queries) {

        try {
            db.beginTransaction();

            try {
                for (String query : queries) {
                    db.execSQL(query);
                }

                db.setTransactionSuccessful();
                String data = "Successful Transaction";
                EvieLog.logIfNotEmpty(data);
            } catch (Exception ex) {
                String msg = ex.getMessage();
                EvieLog.logIfNotEmpty(msg);
                return false;
            } finally {
                db.endTransaction();
            }
        } catch (Exception ex) {
            return false;
        } finally {

            if (db != null) {
                db.close();
            }
        }

        return true;
    }

    /**
     * Returns the first three columns of the first control row, or {-1, -1, -1} when the table is
     * empty or reading fails.
     */
    public static int[] loadVersions(Context context) {

        SQLiteDatabase db = null;

        try {
            db = AppUtils.openAppDatabase(context);
            Cursor dbCursor = db.rawQuery("SELECT * FROM control", null);

            if (dbCursor.moveToFirst()) {
                return new int[]{dbCursor.getInt(0), dbCursor.getInt(1), dbCursor.getInt(2)};
            }

            return new int[]{-1, -1, -1};
        } catch (Exception ex) {
            String msg = "Loading versions failed " + ex.getMessage();
            EvieLog.logIfNotEmpty(msg);
        } finally {

            if (db != null) {
                db.close();
            }
        }

        return new int[]{-1, -1, -1};
    }

    public static void saveLatestUpdateTime(Context context) {

        saveTimestamp(context, "KEY_LATEST_UPDATE");
    }
}

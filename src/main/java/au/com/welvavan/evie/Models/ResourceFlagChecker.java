/*
 * Checks the app database directly for any res_string row of template 47, string 10 with value
 * '1'. It returns false when none exists or on any error, and closes the database either way.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class ResourceFlagChecker {

    public static boolean hasStringFlag(Context context) {
        boolean result = false;
        SQLiteDatabase db = null;

        try {
            db = AppUtils.openAppDatabase(context);

            Cursor cursor =
                db.rawQuery("SELECT * FROM res_string WHERE module_template_id = 47 AND string_id = 10 AND string_value = '1'", null);

            if (cursor != null && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception ex) {
        } finally {
            if (db != null) {
                db.close();
            }
        }

        return result;
    }
}

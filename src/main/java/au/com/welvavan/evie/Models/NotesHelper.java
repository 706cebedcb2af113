/*
 * Collects saved notes into a JsonRequestBuilder document named my-notes.pdf and records which
 * feedback has been given. saveNote writes ItemLookup group 2 entries under keys shaped
 * nn-template-module, which buildNotesDocument splits apart to look up a heading; groups 3 and 7
 * hold JSON notes. hasFeedback and saveFeedback share the feedback table in the user database,
 * keyed by four ids.
 */
package au.com.welvavan.evie.Models;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import au.com.welvavan.evie.Models.PreferenceData.CacheEntry;
import au.com.welvavan.evie.Models.PreferenceData.ItemLookup;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("DefaultLocale")
public class NotesHelper {

    /**
     * Returns null when any step throws outside the per-entry JSON catches, so a single group 2
     * key with a non-numeric part discards the whole document.
     */
    public static JSONObject buildNotesDocument(Context context, String userEmail) {

        SQLiteDatabase db = AppUtils.openDatabaseFile(DatabaseFiles.userDbPath(context));

        try {
            JsonRequestBuilder requestBuilder = new JsonRequestBuilder(context);

            AppConfig appConfig = AppConfig.getInstance(context);
            // Header values come first. Each note after them adds three values tagged 2, 3 and 4:
            // a heading, the text and an empty value.
            requestBuilder.addData(appConfig.getString(2, 1, 1), 0);
            requestBuilder.addData("My Notes", 1);

            if (userEmail != null) {
                requestBuilder.setEmail(userEmail);
            }

            requestBuilder.setFilename("my-notes.pdf");

            ArrayList<CacheEntry> data = new ItemLookup(context).getEntries(2);
            for(CacheEntry entry : data) {
                if(TextUtils.isEmpty(entry.value)) continue;

                // A key such as nn-12-5 splits into three parts, giving template 12 and module 5.
                // Keys with any other number of parts are skipped, including keys saved with a
                // negative id, whose minus sign adds a part.
                String[] idParts = entry.key.split("-");
                if(idParts.length != 3) {
                    continue;
                }

                int templateId = Integer.parseInt(idParts[1]);
                int moduleId = Integer.parseInt(idParts[2]);

                requestBuilder.addData(appConfig.getString(templateId, moduleId, 1), 2);
                requestBuilder.addData(entry.value, 3);
                requestBuilder.addData("", 4);
            }

            data = new ItemLookup(context).getEntries(3);
            // Each entry is parsed on its own, so malformed JSON or a missing notes or title key
            // skips only that entry.
            for(CacheEntry entry : data){
                try {
                    appendNote(requestBuilder, new JSONObject(entry.value));
                } catch (Exception ignored) {
                }
            }

            data = new ItemLookup(context).getEntries(7);
            for(CacheEntry entry : data){
                try {
                    appendNote(requestBuilder, new JSONObject(entry.value));
                } catch (Exception ignored) {
                }
            }

            return requestBuilder.build();

        } catch (Exception ex) {

            Log.e("Database", "MSG: " + ex.getMessage());

        } finally {

            if (db != null) {
                db.close();
            }
        }

        return null;
    }

    /**
     * For template 12 and module 5 the key is nn-12-5, the shape buildNotesDocument expects.
     */
    public static void saveNote(Context context, String notes, int templateId, int moduleId) {

        ItemLookup.saveEntry(context, String.format(Locale.ENGLISH, "%s%s-%s", "nn-", templateId, moduleId), 2, notes);
    }

    private static void appendNote(JsonRequestBuilder requestBuilder, JSONObject note) throws JSONException {

        String notes = note.getString("notes");
        String title = note.getString("title");

        // Empty notes add nothing; an empty title falls back to New Note.
        if (TextUtils.isEmpty(notes)) {
            return;
        }

        requestBuilder.addData(TextUtils.isEmpty(title) ? "New Note" : title, 2);
        requestBuilder.addData(notes, 3);
        requestBuilder.addData("", 4);
    }

    public static boolean hasFeedback(Context context, int feedbackTemplateId, int feedbackModuleId, int callerTemplateId, int callerModuleId) {

        boolean hasFeedback = false;
        SQLiteDatabase db = AppUtils.openDatabaseFile(DatabaseFiles.userDbPath(context));

        try {
            // Locale.ENGLISH keeps the %d digits ASCII so SQLite reads them as numbers. The result
            // is true when any row matches all four ids, and any error yields false.
            hasFeedback = db.rawQuery(String.format(
                    Locale.ENGLISH,
                    "SELECT * FROM feedback WHERE " +
                            "feedback_template_id = %d AND " +
                            "feedback_module_id = %d AND " +
                            "caller_template_id = %d AND " +
                            "caller_module_id = %d",
                    feedbackTemplateId,
                    feedbackModuleId,
                    callerTemplateId,
                    callerModuleId
            ), null).moveToFirst();
        } catch (Exception ex) {

            Log.e("Database", "MSG: " + ex.getMessage());

        } finally {

            if (db != null) {
                db.close();
            }
        }

        return hasFeedback;
    }

    public static void saveFeedback(Context context, int feedbackTemplateId, int feedbackModuleId, int callerTemplateId, int callerModuleId) {

        SQLiteDatabase db = AppUtils.openDatabaseFile(DatabaseFiles.userDbPath(context));

        try {
            // If the table has a unique constraint over these columns, REPLACE INTO lets SQLite
            // remove a conflicting row before inserting, so a repeat call need not fail; errors
            // are only logged.
            db.execSQL(String.format(
                    Locale.ENGLISH,
                    "REPLACE INTO feedback " +
                            "(feedback_template_id,feedback_module_id,caller_template_id,caller_module_id) VALUES " +
                            "(%d,%d,%d,%d)",
                    feedbackTemplateId,
                    feedbackModuleId,
                    callerTemplateId,
                    callerModuleId
            ));

        } catch (Exception ex) {

            Log.e("feedbackAnswered", "MSG: " + ex.getMessage());

        } finally {

            if (db != null) {
                db.close();
            }
        }
    }
}

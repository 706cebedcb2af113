/*
 * Mirrors one row of the project table in the projects database, keyed by project_id. load fills
 * an instance, and save or saveWithLastAccess write it back, both with REPLACE INTO over every
 * column. The static helpers open the database per call, run one statement for a given project id
 * or for AppConfig's current one, and close it again. Errors are swallowed, so lookups fall back
 * to false or to the field defaults.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.format.DateFormat;

import java.util.Date;
import java.util.Locale;

public class ProjectRecord {

    public String projectId;
    public String name;
    public String shortDescription;
    public String apiAddress;
    /**
     * These empty-string and 0 defaults are what callers see when load finds no row.
     */
    public String delegateId = "";
    public String languageCode = "";
    public int passwordAccess = 0;
    public String firstName = "";
    public String lastName = "";
    public String email = "";
    public String icon = "";

    /**
     * Uses AppConfig's current project id; returns an empty string when that project has no row.
     */
    public static String getDelegateId(Context context) {
        ProjectRecord project = new ProjectRecord();
        project.load(context, AppConfig.getInstance(context).projectId);
        return project.delegateId;
    }

    public static String getDelegateIdFor(Context context, String projectId) {
        ProjectRecord project = new ProjectRecord();
        project.load(context, projectId);
        return project.delegateId;
    }

    /**
     * Errors are ignored, so a failed delete leaves the row in place and tells the caller nothing.
     */
    public static void deleteProject(Context context, String projectId) {
        SQLiteDatabase database = AppUtils.openDatabaseFile(DatabaseFiles.projectsDbPath(context));
        try {
            String sql = "DELETE FROM project WHERE project_id = ?";
            database.execSQL(sql, new Object[]{projectId});
        } catch (Exception ex) {
            // couldn't delete data, ignore it
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    /**
     * Marks only the project AppConfig currently points to; with no matching row the UPDATE
     * changes nothing.
     */
    public static void setPasswordAccess(Context context) {
        SQLiteDatabase database = AppUtils.openDatabaseFile(DatabaseFiles.projectsDbPath(context));
        try {
            String sql = "UPDATE project SET password_access = 1 WHERE project_id = ?";
            database.execSQL(sql, new Object[]{AppConfig.getInstance(context).projectId});

        } catch (Exception ex) {
            // couldn't update data, ignore it
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public static boolean projectExists(Context context, String projectId) {
        boolean exists = false;
        SQLiteDatabase database = AppUtils.openDatabaseFile(DatabaseFiles.projectsDbPath(context));
        try {
            // Any matching row counts; a read failure is reported as not existing.
            String sql = "SELECT * FROM project WHERE project_id = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{projectId});
            if (cursor != null && cursor.moveToFirst()) {
                exists = true;
            }

        } catch (Exception ex) {
            // couldn't read data, treat it as missing
        } finally {
            if (database != null) {
                database.close();
            }
        }

        return exists;
    }

    public static void clearApiAddress(Context context, String projectId) {
        SQLiteDatabase database = AppUtils.openDatabaseFile(DatabaseFiles.projectsDbPath(context));
        try {
            // Stores an empty string, not NULL, so a later load reads apiAddress as "".
            String sql = "UPDATE project SET api_address = '' WHERE project_id = ?";
            database.execSQL(sql, new Object[]{projectId});

        } catch (Exception ex) {
            // couldn't update data, ignore it
        } finally {
            if (database != null) {
                database.close();
            }
        }
    }

    public static boolean hasPasswordAccess(Context context) {
        boolean hasAccess = false;
        SQLiteDatabase database = AppUtils.openDatabaseFile(DatabaseFiles.projectsDbPath(context));
        try {
            String sql = "SELECT password_access FROM project WHERE project_id = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{AppConfig.getInstance(context).projectId});
            if (cursor != null && cursor.moveToFirst()) {
                // Only the stored value 1 counts as access; 0, any other number, or no row gives
                // false.
                hasAccess = cursor.getInt(0) == 1 ? true : false;
                cursor.close();
            }

        } catch (Exception ex) {
            // couldn't read data, treat it as no access
        } finally {
            if (database != null) {
                database.close();
            }
        }

        return hasAccess;
    }

    public boolean hasValidDelegateId() {
        // True only for exactly 36 characters; a NULL delegate_id read by load makes this throw.
        return delegateId.length() == 36;
    }

    /**
     * Returns true when the row was found and every field copied. On no row or an error it returns
     * false, with projectId set to the requested id and the other fields unchanged.
     */
    public boolean load(Context context, String relatedProjectId) {
        projectId = relatedProjectId;
        SQLiteDatabase database = AppUtils.openDatabaseFile(DatabaseFiles.projectsDbPath(context));
        try {
            String sql = "SELECT name,short_description,api_address,delegate_id,language_code,password_access, first_name, last_name, email, icon FROM project WHERE project_id = ?";
            Cursor cursor = database.rawQuery(sql, new String[]{projectId});
            if (cursor != null && cursor.moveToFirst()){
                name = cursor.getString(0);
                shortDescription = cursor.getString(1);
                apiAddress = cursor.getString(2);
                delegateId = cursor.getString(3);
                languageCode = cursor.getString(4);
                passwordAccess = cursor.getInt(5);
                firstName = cursor.getString(6);
                lastName = cursor.getString(7);
                email = cursor.getString(8);
                icon = cursor.getString(9);
                cursor.close();
                return true;
            }
            return false;

        } catch (Exception ex) {
            // couldn't read data, do nothing
        } finally {
            if (database != null) {
                database.close();
            }
        }

        return false;
    }

    public void save(Context context) {
        SQLiteDatabase database = AppUtils.openDatabaseFile(DatabaseFiles.projectsDbPath(context));
        // last_access is not in the column list, so when REPLACE removes an existing row to insert
        // this one, last_access takes the column's default instead of its old value.
        String sql = "REPLACE INTO project (project_id,name,short_description,api_address,delegate_id,language_code,password_access, first_name, last_name, email, icon) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
        // Values must follow the column order of the SQL above.
        database.execSQL(sql, new Object[]{
                // params
                projectId,
                name,
                shortDescription,
                apiAddress,
                delegateId,
                languageCode,
                passwordAccess,
                firstName,
                lastName,
                email,
                icon
        });
        if (database != null) {
            database.close();
        }
    }

    /**
     * Same as save, but also stamps last_access with the current local time, which
     * ProjectListLoader sorts by to put this project first.
     */
    public void saveWithLastAccess(Context context) {
        // "HH" is a 24-hour clock, so sorting by last_access follows the time of day.
        String accessDate = DateFormat.format("yyyy-MM-dd HH:mm:ss", new Date()).toString();
        SQLiteDatabase database = AppUtils.openDatabaseFile(DatabaseFiles.projectsDbPath(context));
        String sql = "REPLACE INTO project (project_id,name,short_description,api_address,delegate_id,language_code,password_access, first_name, last_name, email, last_access, icon) VALUES (?,?,?,?,?,?,?,?,?,?,?,?)";
        database.execSQL(sql, new Object[]{
                // params
                projectId,
                name,
                shortDescription,
                apiAddress,
                delegateId,
                languageCode,
                passwordAccess,
                firstName,
                lastName,
                email,
                accessDate,
                icon
        });
        if (database != null) {
            database.close();
        }
    }

}

/*
 * Locates and prepares the app's SQLite files. Each path helper joins AppUtils' databases
 * directory with a file name built from the project id, plus a profile id for profile sync files.
 * Each ensure method copies a bundled template asset into place when the file is missing. The v3
 * user database is filled from the legacy file by DatabaseMigrator. A profile sync database is
 * made per profile, either from the asset or by renaming the base-profile file, after which
 * migrateFavourites copies favourites, bookmarks and notes from the user database.
 * openProfileSyncDb creates the sync file on demand.
 */
package au.com.welvavan.evie.Models;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import au.com.welvavan.evie.Models.migration.DatabaseMigrator;
import au.com.welvavan.evie.Models.PreferenceData.AttendanceStore;
import au.com.welvavan.evie.Models.PreferenceData.ItemLookup;

import java.io.File;
import java.util.Locale;

public class DatabaseFiles {

    public static String userDbPath(Context context) {
        return userDbPathVersion(context, 3);
    }

    public static String userDbPathVersion(Context context, int version) {
        String path = AppUtils.getDatabasesDir(context);
        String projectId = AppUtils.getProjectId(context);
        // Version 3 gets a "db" infix, so version 3 gives <dir>userdb_v3_<project>.sqlite and
        // version 2 gives <dir>user_v2_<project>.sqlite. The path is plain concatenation, so
        // getDatabasesDir must end with a separator.
        return path + String.format(Locale.ENGLISH, "user%s_v%d_%s.sqlite", version == 3 ? "db" : "", version, projectId);
    }

    public static String escapeSql(String text){
        // Doubles single quotes for use inside a quoted SQL literal, so O'Neil becomes O''Neil.
        // null becomes an empty string.
        return text == null ? "" : text.replace("'", "''");
    }

    public static void ensureProjectDb(Context context, String dbPath) {

        String errMsg = "";

        // Only a missing file is copied, and an existing file is never checked or replaced. A
        // successful copy returns silently, while finding an existing file logs "Project Db Valid"
        // through EvieLog.
        if (dbPath != null && dbPath.length() > 0) {

            File userDbFile = new File(dbPath);

            if (!userDbFile.exists()) {
                if (AppUtils.copyAssetToFile(context, "project_v2.sqlite", dbPath) != true) {
                    errMsg = "Failed to copy user database";
                } else {
                    return;
                }
            }
            else {
                errMsg = "Project Db Valid";
            }

        }
        else {
            errMsg = "user dbPath is null or empty";
        }

        EvieLog.logIfNotEmpty(errMsg);
    }


    public static void ensureUserDb(Context context, String dbPathLegacy, String dbPath) {
        String errMsg = "";

        if (dbPathLegacy != null && dbPathLegacy.length() > 0) {

            File userDbFile = new File(dbPath);

            // Migration runs only when the v3 file is first created. Once it exists, neither the
            // asset copy nor the legacy import runs again, and if the copy fails no migration is
            // attempted.
            if (!userDbFile.exists()) {
                EvieLog.logIfNotEmpty("No V3");
                File file;
                if (AppUtils.copyAssetToFile(context, "user_v3.sqlite", dbPath) != true) {
                    Log.e("WELVAVAN", "Failed to copy user database");
                    return;
                }

                file = new File(dbPathLegacy);
                if (file.exists()) {
                    DatabaseMigrator.migrate(dbPathLegacy, dbPath);
                }
                return;
            }
            else
            {
                errMsg = "V3 Valid";
            }
        }
        else {
            errMsg = "user dbPath is null or empty";
        }

        EvieLog.logIfNotEmpty(errMsg);
    }

    public static String projectDbPath(Context context) {

        String path = AppUtils.getDatabasesDir(context);
        String projectId = AppUtils.getProjectId(context);

        return path + String.format(Locale.ENGLISH, "project_v2_%s.sqlite", projectId);
    }

    public static void ensureProjectsDb(Context context, String dbPath) {

        String errMsg = "";

        if (dbPath != null && dbPath.length() > 0) {

            File userDbFile = new File(dbPath);

            if (!userDbFile.exists()) {
                if (AppUtils.copyAssetToFile(context, "projects.sqlite", dbPath) != true) {
                    errMsg = "Failed to copy user database";
                }
            }

        }
        else {
            errMsg = "user dbPath is null or empty";
        }

        // Unlike the other ensure methods, this one sends its failures to Log.e rather than
        // EvieLog.
        if (errMsg.length() > 0) Log.e("WELVAVAN", errMsg);
    }

    public static void ensureProfileSyncDb(Context context, String projectId, String profileId) {
        String errMsg = "";

        // if this is the global profile (ie default instance) then restore the base db
        if ("00000000-0000-0000-0000-000000000000".equals(profileId)) {
            String dbPath = profileSyncDbPath(context, projectId, profileId);

            if (dbPath != null && dbPath.length() > 0) {

                File userDbFile = new File(dbPath);
                if (!userDbFile.exists()) {
                    if (AppUtils.copyAssetToFile(context, "profile_sync.sqlite", dbPath) != true) {
                        Log.e("WELVAVAN", "Failed to copy Profile Sync database");
                        return;
                    }
                }

                // For the base profile, favourites are copied on every call, even when the file
                // already existed.
                migrateFavourites(context);
            } else {
                errMsg = "Profile Sync dbPath is null or empty";
            }

            if (errMsg.length() > 0) Log.e("WELVAVAN", errMsg);

        } else {

            //  need to force a db to be made for the appropriate profile

            // if a "dummy" is requested... do nothing else just return
            if (!AppUtils.isValidUuid(profileId)) {
                return;

            } else {
                // locate the generic base db

                String base = profileSyncDbPath(context, projectId, "00000000-0000-0000-0000-000000000000");
                // base is null when projectId is not a valid UUID, because profileSyncDbPath
                // returns null in that case.
                if (base != null && base.length() > 0) {
                    File baseFile = new File(base);
                    if (!baseFile.exists()) {
                        // if there's no base then copy anew
                        String dbPath = profileSyncDbPath(context, projectId, profileId);
                        File userDbFile = new File(dbPath);
                        if (!userDbFile.exists()) {
                            if (AppUtils.copyAssetToFile(context, "profile_sync.sqlite", dbPath) != true) {
                                Log.e("WELVAVAN", "Failed to copy Profile Sync database");
                                return;
                            }
                        }
                        // As on the base-profile path, the copy is followed by migrateFavourites.
                        migrateFavourites(context);

                    } else {
                        // there's a base, so just make / rename to the appropriate user
                        String profile = profileSyncDbPath(context, projectId, profileId);

                        File profileFile = new File(profile);
                        // The rename runs only when no file exists yet for this profile. renameTo
                        // moves the base file, so a later request for another profile finds no
                        // base and copies from the asset instead. An already existing profile file
                        // also lands in the else branch and logs the rename message.
                        if (!profileFile.exists() && baseFile.renameTo(profileFile)) {
                            migrateFavourites(context);

                        } else {
                            errMsg = "Unable to rename blank Sync database";
                        }
                    }
                } else {
                    errMsg = "Profile Sync base dbPath is null or empty";
                }

                if (errMsg.length() > 0) Log.e("WELVAVAN", errMsg);
            }
        }
    }

    public static String projectsDbPath(Context context) {

        String path = AppUtils.getDatabasesDir(context);
        // This name has no project id, unlike the project and user files, so one file serves every
        // project.
        return path + "projects.sqlite";
    }

    private static String profileSyncDbPath(Context context, String projectId, String profileId) {

        // if the selection isn't a "real" profile, base it on the zero UUID
        if (!AppUtils.isValidUuid(profileId)) {
            // Any non-UUID profile id, for example "dummy", maps to the base profile's file name.
            // A non-UUID projectId gives null, which the callers in ensureProfileSyncDb check for.
            profileId = "00000000-0000-0000-0000-000000000000";
        }
        if (!AppUtils.isValidUuid(projectId)) {
            return null;
        }

        return String.format(Locale.ENGLISH, "%sprofile_sync_%s_%s.sqlite",
                AppUtils.getDatabasesDir(context),
                projectId,
                profileId
        );
    }

    public static SQLiteDatabase openProfileSyncDb(Context context) {

        // retrieving id's
        String projectId = AppUtils.getProjectId(context);
        // AppConfig's dataVersion serves as the profile id.
        String profileId = AppConfig.getInstance(context).dataVersion;

        if (!AppUtils.isValidUuid(profileId)) {
            profileId = "00000000-0000-0000-0000-000000000000";
        }

        // get db filename for the profile requested
        String dbPath = profileSyncDbPath(context, projectId, profileId);

        // try and open db
        SQLiteDatabase db = AppUtils.openDatabaseFile(dbPath);

        // if db open was unsuccessful force a create of the db and try again
        if (db == null) {
            // If the first open fails, ensureProfileSyncDb is run and the open is tried once more.
            // A second failure returns null.
            EvieLog.logMessage("Creating Profile Sync Db");
            // create db
            DatabaseFiles.ensureProfileSyncDb(context, projectId, profileId);
            // retry
            db = AppUtils.openDatabaseFile(dbPath);
        }

        return  db;
    }

    // copies favourite attendees, bookmarks and notes from the user db
    private static void migrateFavourites(Context context) {
        SQLiteDatabase sqLiteDatabase = null;
        Cursor c = null;
        // The database is opened once and closed after all three copies. Each copy has its own
        // try, so a failing query skips only that part.
        sqLiteDatabase = AppUtils.openDatabaseFile(DatabaseFiles.userDbPath(context));
        try {
            c = sqLiteDatabase.rawQuery("SELECT attendee_id FROM fav_attendee", null);
            if (c != null && c.moveToFirst()) {
                do {
                    // Each favourite attendee id turns on notifications for that attendee through
                    // ModuleLoader.
                    ModuleLoader.setNotifyEnabled(context, c.getString(0), true);
                } while(c.moveToNext());
            }
            c.close();

        } catch(Exception e) {
            EvieLog.logMessage(e.getMessage());
        }

        try {
            c = sqLiteDatabase.rawQuery("SELECT template_id, module_id FROM module_status WHERE bookmarked = 1", null);
            if (c != null && c.moveToFirst()) {
                do {
                    // Each bookmarked row is stored as a bookmark keyed by the template id and
                    // module id in columns 0 and 1.
                    AttendanceStore.setBookmarked(context, c.getInt(0), c.getInt(1), true);
                } while(c.moveToNext());
            }
            c.close();

        } catch(Exception e) {
            EvieLog.logMessage(e.getMessage());
        }

        try {
            // Only rows with non-empty notes are copied, in template_id order. Each note is saved
            // under its template and module id.
            c = sqLiteDatabase.rawQuery("SELECT template_id, module_id, notes FROM module_status WHERE length(notes) > 0 ORDER BY template_id", null);
            if (c != null && c.moveToFirst()) {
                do {
                    NotesHelper.saveNote(context, c.getString(2), c.getInt(0), c.getInt(1));
                } while(c.moveToNext());
            }
            c.close();

        } catch(Exception e) {
            EvieLog.logMessage(e.getMessage());
        }

        if (sqLiteDatabase != null) {
            sqLiteDatabase.close();
        }

        // The lookup refresh runs after all three copies have been attempted.
        ItemLookup.refresh(context);
    }

}

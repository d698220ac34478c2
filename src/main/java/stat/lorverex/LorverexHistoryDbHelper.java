/*
 * Defines the SQLite schema for lorverex_history.db, kept under the app's files directory at
 * schema version 2. onCreate builds the session, event and sensor tables, each with an
 * autoincrement id, a ds/hh column pair and an index on that pair. onUpgrade from version 1 adds
 * only the sensor table and its index, so databases at version 1 are expected to hold session and
 * event already. Every DDL statement is wrapped separately, so a failure is logged rather than
 * aborting the open.
 */
package stat.lorverex;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import appenv.AppEnvironment;
import app.context2.Logger2;

/**
 * Opens lorverex_history.db with the session, event and sensor tables. Each column array matches its
 * table minus id.
 */
public class LorverexHistoryDbHelper extends SQLiteOpenHelper {

    /**
     * Static, and reassigned on every construction to the path relative to the files directory
     * rather than the full path given to super.
     */
    public static String dbPath;
    /**
     * Follows the session table's column order; rank is the only column not shared with sensor.
     */
    public static final String[] sessionColumns = {
            "app_session",
            "window_session",
            "page",
            "event_id",
            "arg1",
            "params",
            "rank",
            "create_time",
            "ext1", "ds", "hh"
    };
    /**
     * Identical to sessionColumns except that results takes the place of rank.
     */
    public static final String[] sensorColumns = {
            "app_session",
            "window_session",
            "page",
            "event_id",
            "arg1",
            "params",
            "results",
            "create_time",
            "ext1", "ds", "hh"
    };
    public static final String[] eventColumns = {
            "app_session",
            "window_session",
            "event_code",
            "params",
            "create_time",
            "ext1", "ds", "hh"
    };

    public LorverexHistoryDbHelper() {
        // Passing a full path under getFilesDir makes SQLiteOpenHelper open that file instead of a
        // name in the default databases folder. Version 2 drives onCreate for new files and
        // onUpgrade for version 1 files.
        super(
                AppEnvironment.getContext(),
                AppEnvironment.getContext().getFilesDir() + "/DAI/Database/lorverex_history.db",
                null,
                2);
        dbPath = "/DAI/Database/lorverex_history.db";
    }

    @Override
    public void onConfigure(SQLiteDatabase db) {
        super.onConfigure(db);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Each statement has its own try, so a failure is logged and the remaining tables and
        // indexes are still attempted; onCreate itself never throws.
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS session(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "app_session  TEXT," +
                    "window_session  INTEGER," +
                    "page  TEXT," +
                    "event_id  TEXT," +
                    "arg1  TEXT," +
                    "params  TEXT," +
                    "rank  INTEGER," +
                    "create_time  INTEGER," +
                    "ext1 TEXT," +
                    "ds INTEGER," +
                    "hh INTEGER" +
                    ");");
        } catch (Throwable e) {
            Logger2.error("", e);
        }
        try {  db.execSQL("CREATE INDEX IF NOT EXISTS ds_hh_index ON session(ds ,hh);");}
        catch (Throwable e) {  Logger2.error("", e); }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS event(id  INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "app_session  TEXT," +
                    "window_session  INTEGER," +
                    "event_code  TEXT," +
                    "params  TEXT," +
                    "create_time  INTEGER," +
                    "ext1 TEXT," +
                    "ds INTEGER," +
                    "hh INTEGER" +
                    ");");
        } catch (Throwable e) {
            Logger2.error("", e);
        }
        try {  db.execSQL("CREATE INDEX IF NOT EXISTS ds_hh_index ON event(ds ,hh);");}
        catch (Throwable e) {  Logger2.error("", e); }
        try {
            db.execSQL("CREATE TABLE IF NOT EXISTS sensor(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                    "app_session  TEXT," +
                    "window_session  INTEGER," +
                    "page  TEXT," +
                    "event_id  TEXT," +
                    "arg1  TEXT," +
                    "params  TEXT," +
                    "results  TEXT," +
                    "create_time  INTEGER," +
                    "ext1 TEXT," +
                    "ds INTEGER," +
                    "hh INTEGER" +
                    ");");
        } catch (Throwable e) {
            Logger2.error("", e);
        }
        try {  db.execSQL("CREATE INDEX IF NOT EXISTS ds_hh_index ON sensor(ds ,hh);");}
        catch (Throwable e) {  Logger2.error("", e); }
    }

    /**
     * This empty override replaces SQLiteOpenHelper's default, which throws on downgrade, so
     * opening with an older version keeps the existing schema.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Only a jump from version 1 is handled. The statements match the sensor parts of
        // onCreate, and IF NOT EXISTS makes them do nothing if the table is already present.
        if (oldVersion == 1) {
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS sensor(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                        "app_session  TEXT," +
                        "window_session  INTEGER," +
                        "page  TEXT," +
                        "event_id  TEXT," +
                        "arg1  TEXT," +
                        "params  TEXT," +
                        "results  TEXT," +
                        "create_time  INTEGER," +
                        "ext1 TEXT," +
                        "ds INTEGER," +
                        "hh INTEGER" +
                        ");");
            } catch (Throwable e) {
                Logger2.error("", e);
            }
            try {  db.execSQL("CREATE INDEX IF NOT EXISTS ds_hh_index ON sensor(ds ,hh);");}
            catch (Throwable e) {  Logger2.error("", e); }
        }
    }
}

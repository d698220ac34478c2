/*
 * Opens the ucache.db SQLite file through one shared helper and creates three visit tables:
 * ucache_visit, bundle_visit and pars_visit. All three have the same id, page_url, bundle_name and
 * visit_time columns. The schema version given to SQLiteOpenHelper decides whether onCreate builds
 * every table or onUpgrade adds the tables an older file lacks. Downgrades leave the file
 * untouched.
 */
package app.cache2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class VisitDatabaseHelper extends SQLiteOpenHelper {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built helper to other
     * threads.
     */
    private static volatile VisitDatabaseHelper instance;
    private static final String DATABASE_NAME = "ucache.db";
    private static final String ID = "id";
    private static final String PAGE_URL = "page_url";
    private static final String BUNDLE_NAME = "bundle_name";
    private static final String VISIT_TIME = "visit_time";
    private static final int DATABASE_V1 = 1;
    private static final int DATABASE_V2 = 2;
    private static final int DATABASE_V3 = DATABASE_V2+1;
    private static final String ucacheVisitTableSql = "CREATE TABLE IF NOT EXISTS ucache_visit"
            + String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s INTEGER DEFAULT 0)", ID, PAGE_URL, BUNDLE_NAME, VISIT_TIME);
    private static final String bundleVisitTableSql = "CREATE TABLE IF NOT EXISTS bundle_visit"
            + String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s INTEGER DEFAULT 0)", ID, PAGE_URL, BUNDLE_NAME, VISIT_TIME);
    private static final String parsVisitTableSql =
            "CREATE TABLE IF NOT EXISTS pars_visit"
                    + String.format("(%s INTEGER PRIMARY KEY, %s VARCHAR, %s VARCHAR, %s INTEGER DEFAULT 0)", ID, PAGE_URL, BUNDLE_NAME, VISIT_TIME);


    public VisitDatabaseHelper(Context context) {

        // Schema version 4 is passed as a literal rather than one of the constants above.
        // onUpgrade runs whenever the file's stored version is lower than this.
        super(context, DATABASE_NAME, null, 4);
    }

    public static VisitDatabaseHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (VisitDatabaseHelper.class) {
                if (instance == null) {
                    instance = new VisitDatabaseHelper(context);
                }
            }
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL(ucacheVisitTableSql);
        sqLiteDatabase.execSQL(bundleVisitTableSql);
        sqLiteDatabase.execSQL(parsVisitTableSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Cases fall through. From version 1 both bundle_visit and pars_visit are created, and
        // from 2 or 3 only pars_visit is created. IF NOT EXISTS makes a repeated create harmless.
        switch (oldVersion) {
            case DATABASE_V1:
                sqLiteDatabase.execSQL(bundleVisitTableSql);
            case DATABASE_V2:
            case DATABASE_V3:
                sqLiteDatabase.execSQL(parsVisitTableSql);
        }
    }

    /**
     * Overriding this replaces SQLiteOpenHelper's default downgrade exception, so the existing
     * tables are kept as they are.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 数据库退版时直接忽略
    }
}

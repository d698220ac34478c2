/*
 * Serves several SQLite databases through one content provider. The first path segment of a URI
 * picks the database (pkgcache, bigpkgcache, app_clean or junk), and a UriMatcher on the rest
 * picks a table or a fixed join. attachVolume creates database helpers on first use and keeps them
 * in a static map that all instances share; query, insert, update, delete and bulkInsert all get
 * their helper from that map. Requests under pkgcache go to the downloaded full package-cache
 * database when it is attached, and to the basic one otherwise. setAuthority and loadAuthority
 * rebuild the public URIs and the matcher, so clients should read those fields only after the
 * authority is settled.
 */
package com.ali.money.shield.sdk.cleaner.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import com.ali.money.shield.sdk.cleaner.utils.FileUtils;

import java.io.File;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CleanerProvider extends ContentProvider {

    private static final String TAG = "CleanerProvider";
    /**
     * Join clause passed as the table argument for appcache queries. It joins each appcache row to
     * its directory, package, description, alert and label rows, and the inner joins drop any
     * appcache row whose linked row is missing.
     */
    private static String allQueryTable = "appcache inner join pathquery on pathquery.dir_id = appcache.dir "
            + "inner join pkgquerydir on pkgquerydir.dir = appcache.dir "
            + "inner join descquery on descquery.id = appcache.filedesc "
            + "inner join alertquery on alertquery.id = appcache.cleanalert "
            + "inner join pkgquery on pkgquerydir.pkg = pkgquery.pkg_id "
            + "inner join namequery on namequery.id = pkgquery.label";
    /**
     * Projection aliases that match the tables joined in allQueryTable, so callers of the appcache
     * URI get plain column names such as pkg and dir instead of qualified ones.
     */
    public static String[] allQueryColumns = new String[] {
            "pkgquery.pkg AS pkg", "namequery.name AS name", "pathquery.dir AS dir",
            "appcache.path AS path", "appcache.filetype AS filetype", "appcache.deep AS deep",
            "descquery.desc AS desc", "alertquery.alert AS alert", "appcache.cleanop AS cleanop"  };
    private static String sqlQueryAll = "select pkgquery.pkg, pathquery.dir, appcache.path,appcache.filetype, appcache.deep, descquery.desc, alertquery.alert, appcache.cleanop from appcache "
    				+ "inner join pathquery on pathquery.dir_id = appcache.dir "
                    + "inner join pkgquerydir on pkgquerydir.dir = appcache.dir "
                    + "inner join descquery on descquery.id = appcache.filedesc "
                    + "inner join alertquery on alertquery.id = appcache.cleanalert "
                    + "inner join pkgquery on pkgquerydir.pkg = pkgquery.pkg_id "
                    + "where pkgquery.pkg = ? order by deep asc";
    /**
     * Returns the directories registered for one package, with the package name bound to the
     * single ? placeholder. It serves the pkgquerydir URI.
     */
    private static String sqlQueryDirByPkg = "select pathquery.dir from pathquery "
                    + "inner join pkgquerydir on pkgquerydir.dir = pathquery.dir_id "
                    + "inner join pkgquery on pkgquery.pkg_id = pkgquerydir.pkg " + "where pkgquery.pkg = ?";
    /**
     * The inverse of sqlQueryDirByPkg: the packages that own one directory. It serves the pkgquery
     * URI, and selectionArgs supplies the directory.
     */
    private static String sqlQueryPkgByDir = "select pkgquery.pkg from pkgquery "
                    + "inner join pkgquerydir on pkgquerydir.pkg = pkgquery.pkg_id "
                    + "inner join pathquery on pathquery.dir_id = pkgquerydir.dir " + "where pathquery.dir = ?";
    /**
     * Match codes sit in separate ranges: 11 to 15 for the pkgcache tables, 21 and 22 for the
     * white list, and 41 to 44 for the junk tables. A code must not repeat across ranges, because
     * all of them share one matcher.
     */
    private static final int JUNK_BASE = 40;
    private static final int URL_CACHE = 11;
    private static final int URL_PKG = 12;
    private static final int URL_DIR = 13;
    private static final int URL_MARKET = 14;
    private static final int URL_MAP = 15;
    private static final int SPEEDUP_BASE = 20;
    private static final int URI_MATCHER_RESULT_WHITE_LIST_TABLE   = SPEEDUP_BASE + 1;
    private static final int URI_MATCHER_RESULT_WHITE_LIST_TABLE_ID   = SPEEDUP_BASE + 2;
    // junk database
    private static final int PKGCACHE_BASE = 10;
    public static final String JUNK_DATABASES_NAME = "junk.db";
    private static final int JUNK_DATABASES_VERSION = 2;
    public static final String JUNK_VOLUME = "junk";
    public static final String SDK_PROVIDER_AUTHORITY_NAME = "com.ali.money.shield.sdk.cleaner.provider";
    /**
     * Mutable so that setAuthority can replace it. Every URI field below and every matcher pattern
     * is built from this value.
     */
    public static String AUTHORITY = "com.ali.money.shield.sdk.cleaner.provider";
    /**
     * Assigned by initUris and assigned again on each setAuthority call, so a copy kept from
     * before a change still points at the old authority.
     */
    public static Uri PKG_CACHE_TABLE_URI;
    public static Uri PKG_QUERY_TABLE_URI;
    public static Uri PKG_NAME_AND_DIR_URI;
    public static Uri PKG_QUERY_DIR_BY_PKG_URI;
    public static Uri PKG_MARKET_URI;
    public static Uri APP_WHITE_LIST_URI;
    /**
     * Plain string base ending in a slash. For example, JUNK_URI + "file" gives the URI of the
     * junk file table.
     */
    public static String JUNK_URI;
    // clean database
    public static final int APP_CLEAN_DATABASES_VERSION = 1;
    public static final String APP_CLEAN_VOLUME = "app_clean";
    public static final String APP_CLEAN_TABLE_NAME = "app_clean";
    public static final String APP_CLEAN_DATABASES_NAME = "clean_white_list.db";
    // pkgcache database
    public static final String PKGCACHE_DATABASES_NAME = "pkgcache_basic_v1.db";
    public static final String PKGCACHE_BIG_DATABASES_NAME = "pkgcache_all.db";
    /**
     * Name the completed download is expected to have. On the next attach, updatePkgCacheDatabase
     * renames it over pkgcache_all.db.
     */
    public static final String PKGCACHE_BIG_DATABASES_NAME_DOWNLOAD_TMP = "pkgcache.tmp";
    public static final int PKGCACHE_DATABASES_VERSION = 1;
    public static final int PKGCACHE_BIG_DATABASES_VERSION = 1;
    public static final String PKGCACHE_VOLUME = "pkgcache";
    public static final String BIG_PKGCACHE_VOLUME = "bigpkgcache";
    public static final String pkgSelectionField = "pkgquery.pkg";
    private static final String APP_WHITE_LIST = "white_list/";
    private static final String APP_WHITE_LIST_ID = "white_list/#";
    
    // junk database column
    public static final int DB_CODE_CONFIG = JUNK_BASE + 1; // 41
    public static final int DB_CODE_FILE = JUNK_BASE + 2;   // 42
    public static final int DB_CODE_APK = JUNK_BASE + 3;    // 43
    public static final int DB_CODE_RESIDUAL = JUNK_BASE + 4;   // 44

    private static UriMatcher mUrlMatcher;
    /**
     * Helpers keyed by volume name. The map is static, so every provider instance and the static
     * methods share it. attachVolume, getDatabaseForUri and the download swap synchronize on the
     * map itself.
     */
    private static final HashMap<String, DatabaseHelper> mDatabases;
    private final AtomicInteger mCount = new AtomicInteger(0);

    /**
     * Lists each distinct package, label and directory triple. It takes no arguments and serves
     * the pathquery URI.
     */
    private String getSqlQueryPkgAndDir = "select distinct pkgquery.pkg, namequery.name, pathquery.dir from pkgquery "
                    + "inner join pkgquerydir on pkgquerydir.pkg = pkgquery.pkg_id "
                    + "inner join pathquery on pathquery.dir_id = pkgquerydir.dir "
                    + "inner join namequery on pkgquery.label = namequery.id";

    static {
		// AUTHORITY is declared above this block, so it is already set when the default URIs and
		// matcher patterns are built from it.
		initUris();
        initUrlMatcher();
        mDatabases = new HashMap<String, DatabaseHelper>();
    }

    /**
     * Returns the cached helper for a volume, or builds one on a miss. The helper is created
     * inside the lock, so two callers never create two helpers for the same volume. An unknown
     * volume name gives null, and null is not cached.
     */
    private static DatabaseHelper attachVolume(Context ctx, String volume) {
        synchronized (mDatabases) {
            DatabaseHelper db = mDatabases.get(volume);
            if (db != null) {
                // Already attached, we're done
                return db;
            }
            if (PKGCACHE_VOLUME.equals(volume)) {
                db = new DatabaseHelper(ctx, PKGCACHE_DATABASES_NAME, PKGCACHE_DATABASES_VERSION);
            } else if (APP_CLEAN_VOLUME.equals(volume)) {
                db = new DatabaseHelper(ctx, APP_CLEAN_DATABASES_NAME, APP_CLEAN_DATABASES_VERSION);
            } else if (JUNK_VOLUME.equals(volume)) {
                db = new DatabaseHelper(ctx, JUNK_DATABASES_NAME, JUNK_DATABASES_VERSION);
            } else if (BIG_PKGCACHE_VOLUME.equals(volume)) {
                // Returns null when no full database file exists yet. Because null is not stored,
                // a later attach of bigpkgcache tries again.
                db = updatePkgCacheDatabase(ctx);
            }
            if (db != null) {
                mDatabases.put(volume, db);
            }
            return db;
        }
    }
    
    /**************************************  app clean start *************************************/
    
    private static void createAppWhiteListTable(SQLiteDatabase db) {
        // Dropping the table first means onCreate always starts empty. UNIQUE on pkg_name with ON
        // CONFLICT REPLACE makes a second row for the same package replace the earlier one.
        db.execSQL("DROP TABLE IF EXISTS " + APP_CLEAN_TABLE_NAME);
        String sql = "CREATE TABLE %s (%s INTEGER PRIMARY KEY, %s TEXT, %s INTEGER, %s INTEGER, %s INTEGER, %s TEXT, %s INTEGER,UNIQUE(%s) ON CONFLICT REPLACE);";
        db.execSQL(String.format(sql, APP_CLEAN_TABLE_NAME,
                "_id",
                "pkg_name",
                "app_clean_type",
                "app_clean_protected",
                "app_clean_warning",
                "retain_1", "retain_2",
                "pkg_name"));
    }
    
    private static void updateAppCleanDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
    /**************************************  app clean end *************************************/

    /**************************************  pkgcache start *************************************/

    public static void updatePkgCacheDataBaseWithServerDownload(Context context) {
        // Opens the full package-cache database and builds its indices. Only if that succeeds does
        // it install the helper as bigpkgcache. If indexing fails, the map keeps its previous
        // helper.
        DatabaseHelper temp = new DatabaseHelper(context, PKGCACHE_BIG_DATABASES_NAME, PKGCACHE_BIG_DATABASES_VERSION);
        if (createPkgcacheAllIndex(context, temp)) {
            synchronized (mDatabases) {
                // Swapped under the map lock, so getDatabaseForUri sees either the old helper or
                // the new one. The replaced helper is closed afterwards.
                DatabaseHelper old = mDatabases.put(BIG_PKGCACHE_VOLUME, temp);
                if (old != null) {
                    old.close();
                }
            }
        }
    }

    /**
     * Creates the lookup indices the join queries use on appcache and the query tables. Returns
     * true only when every statement ran. On an SQLite error it deletes the database file and
     * returns false.
     */
    private static boolean createPkgcacheAllIndex(Context context, DatabaseHelper databaseHelper) {
        boolean flag = false;
        if (databaseHelper == null) {
            return flag;
        }
        // This call sits before the try, so an error while opening reaches the caller and does not
        // trigger the file deletion below.
        SQLiteDatabase db = databaseHelper.getWritableDatabase();
        try {
            if (db != null) {
                // IF NOT EXISTS makes repeated runs on an already indexed database harmless.
                db.execSQL("CREATE INDEX IF NOT EXISTS dir_index on appcache(dir);");
                db.execSQL("CREATE INDEX IF NOT EXISTS filedesc_index on appcache(filedesc);");
                db.execSQL("CREATE INDEX IF NOT EXISTS cleanalert_index on appcache(cleanalert);");
                db.execSQL("CREATE INDEX IF NOT EXISTS path_index on appcache(path);");
                db.execSQL("CREATE INDEX IF NOT EXISTS filetype_index on appcache(filetype);");
                db.execSQL("CREATE INDEX IF NOT EXISTS deep_index on appcache(deep);");
                db.execSQL("CREATE INDEX IF NOT EXISTS cleanop_index on appcache(cleanop);");
                db.execSQL("CREATE INDEX IF NOT EXISTS query_pkg_index on pkgquery(pkg);");
                db.execSQL("CREATE INDEX IF NOT EXISTS query_path_index on pathquery(dir);");
                db.execSQL("CREATE INDEX IF NOT EXISTS query_desc_index on descquery(desc);");
                db.execSQL("CREATE INDEX IF NOT EXISTS query_alert_index on alertquery(alert);");
                flag = true;
            }
        } catch (SQLiteException e) {
            //删除错误的数据库文件
            String destPath = context.getDatabasePath(PKGCACHE_BIG_DATABASES_NAME).toString();
            if (FileUtils.fileExists(destPath)) {
                File file = new File(destPath);
                FileUtils.deleteRecursively(file);
            }
        } finally {
            if (db != null) {
                // The connection is closed even on success. The helper reopens it on the next
                // getReadableDatabase or getWritableDatabase call.
                db.close();
            }
        }
        return flag;
    }


    /**
     * Three cases. If a temp file exists, it replaces the full database and is indexed. Otherwise,
     * if the full file exists, it is opened as is. If neither exists, the result is null.
     */
    private static DatabaseHelper updatePkgCacheDatabase(Context context) {
        DatabaseHelper databaseHelper = null;
        File file = context.getDatabasePath(PKGCACHE_BIG_DATABASES_NAME);
        File tmpFile = context.getDatabasePath(PKGCACHE_BIG_DATABASES_NAME_DOWNLOAD_TMP);
        if (tmpFile.exists()) {//download complete
            if (file.exists()){
                file.delete();
            }
            // Once the rename succeeds, the temp file is gone, so the next attach takes the
            // existing-file branch.
            tmpFile.renameTo(file);
            databaseHelper = new DatabaseHelper(context, PKGCACHE_BIG_DATABASES_NAME, PKGCACHE_BIG_DATABASES_VERSION);
            // When indexing fails, createPkgcacheAllIndex also deletes the file, so a null result
            // here leaves no full database behind.
            if (!createPkgcacheAllIndex(context, databaseHelper)) {
                databaseHelper = null;
            }
        } else if (file.exists()) {
            databaseHelper = new DatabaseHelper(context, PKGCACHE_BIG_DATABASES_NAME, PKGCACHE_BIG_DATABASES_VERSION);
        }
        return databaseHelper;
    }
    
	/**
	 * Calls FileUtils.copyAssetToDatabase for the basic pkgcache name. DatabaseHelper's
	 * constructor also makes this call for that name.
	 */
	public static void initDatabase(Context context) {
		FileUtils.copyAssetToDatabase(context, PKGCACHE_DATABASES_NAME);
	}
    /**************************************  pkgcache end *************************************/

    /**************************************  junk start *************************************/
    private static void updateJunkDatabase(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every change so far belongs to the version 2 step. A fresh database (oldVersion 0) and
		// an upgrade from 1 both run this block.
		if (oldVersion < 2) {
			db.execSQL("CREATE TABLE IF NOT EXISTS config (name TEXT,"
					+ "value TEXT)");

			// file 表
			db.execSQL("CREATE TABLE IF NOT EXISTS file (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "path TEXT,isdir INTEGER,type INTEGER,"
					+ "size INTEGER DEFAULT 0,time DATETIME DEFAULT 0,"
					+ "desc TEXT,advice INTEGER)");
			db.execSQL("CREATE INDEX IF NOT EXISTS idx_file_path ON file (path)");
			db.execSQL("CREATE INDEX IF NOT EXISTS idx_file_type ON file (type)");

			// Only apk is dropped before being created. So moving from version 1 to 2 empties apk,
			// while config, file and residual keep their rows.
			db.execSQL("DROP TABLE IF EXISTS apk");
			db.execSQL("CREATE TABLE IF NOT EXISTS apk (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "path TEXT,type INTEGER,"
					+ "size INTEGER DEFAULT 0,time DATETIME DEFAULT 0,"
					+ "pkgname TEXT,apkname TEXT,apktype INTEGER,"
					+ "vercode INTEGER,vername TEXT,"
					+ "desc TEXT,advice INTEGER)");
			db.execSQL("CREATE INDEX IF NOT EXISTS idx_apk_path ON apk (path)");

			db.execSQL("CREATE TABLE IF NOT EXISTS residual (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
					+ "pkgname TEXT,apkname TEXT,path TEXT,"
					+ "size INTEGER DEFAULT 0,desc TEXT,advice INTEGER)");
			db.execSQL("CREATE INDEX IF NOT EXISTS idx_pkg_name ON residual (pkgname)");

		}
	}
    /**************************************  junk end *************************************/

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // White-list inserts go through insertInternal, which updates the row for the same
        // pkg_name if one exists. Junk-table inserts write directly and return the URI with the
        // new row id appended. An unknown URI throws.
        String table;
        SQLiteDatabase database;
        Uri rowUri = null;
        if (values == null) {
            throw new IllegalArgumentException("ContentValues is missed");
        }
        int match = mUrlMatcher.match(uri);
        switch (match) {
            case URI_MATCHER_RESULT_WHITE_LIST_TABLE:
    			// This key both finds an existing row and becomes the column insertInternal
    			// removes before updating.
    			String pkgName = values.getAsString("pkg_name");
    			rowUri = insertInternal(uri, values, AppWhiteList.whiteListColumns, "pkg_name", new String[]{pkgName}, APP_CLEAN_TABLE_NAME);
                break;
            case DB_CODE_RESIDUAL:
            case DB_CODE_FILE:
            case DB_CODE_APK:
            case DB_CODE_CONFIG:
                table = getTableFromUri(uri);
                // The database comes from the URI's volume, so a junk table name under another
                // volume is written into that volume's database.
                database = getSqliteDatabaseForUri(uri, true);
                if (database != null) {
                    long rowId = database.insert(table, null, values);
                    // A row id of -1 means the insert failed, and that is turned into an
                    // exception. If the volume has no database, the method returns null without
                    // throwing.
                    if (rowId <= 0) {
                        throw new SQLException("Failed to insert row into " + uri);
                    }
                    rowUri = ContentUris.withAppendedId(uri, rowId);
                }
                break;
            default:
                throw new IllegalArgumentException("Unknown URI:" + uri);
        }
        return rowUri;
    }
    
    @Override
    public boolean onCreate() {
        Context context = getContext();
        // All volumes are attached here. The full pkgcache goes last and may stay absent, in which
        // case pkgcache requests use the basic database.
        attachVolume(context, PKGCACHE_VOLUME);
        attachVolume(context, APP_CLEAN_VOLUME);
        attachVolume(context, JUNK_VOLUME);
        attachVolume(context, BIG_PKGCACHE_VOLUME);
        return false;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        int match = mUrlMatcher.match(uri);
        SQLiteOpenHelper dbHelper = getDatabaseForUri(uri);
        if (dbHelper == null) {
            return null;
        }
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (database == null) {
            return null;
        }
        switch (match) {
            case URL_CACHE:
                // The join clause acts as the table, so the selection can use qualified names such
                // as pkgquery.pkg, which pkgSelectionField holds.
                cursor = database.query(allQueryTable, projection, selection, selectionArgs, null, null, sortOrder);
                break;
            case URL_DIR:
                // Ignores projection, selection and arguments, and returns the full distinct
                // package, name and directory list.
                cursor = database.rawQuery(getSqlQueryPkgAndDir, null);
                break;
            case URL_PKG:
                // Matched on the pkgquery path, but it returns packages for a directory.
                // selectionArgs must hold exactly one value for the ? in sqlQueryPkgByDir.
                cursor = database.rawQuery(sqlQueryPkgByDir, selectionArgs);
                break;
            case URL_MARKET:
                cursor = database.query("market", projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case URL_MAP:
                // Matched on the pkgquerydir path, and returns the directories of the one package
                // given in selectionArgs.
                cursor = database.rawQuery(sqlQueryDirByPkg, selectionArgs);
                break;
            // Any volume segment reaches this table name, but only the app_clean database's
            // onCreate builds the table.
            case URI_MATCHER_RESULT_WHITE_LIST_TABLE:
                cursor = database.query(APP_CLEAN_TABLE_NAME, projection, selection,
                        selectionArgs, null, null, sortOrder);
                break;
            case DB_CODE_CONFIG: 
                cursor = database.query("config", projection, selection,
                                selectionArgs, null, null, sortOrder);
                break;
            case DB_CODE_FILE:
                cursor = database.query("file", projection, selection,
                            selectionArgs, null, null, sortOrder);
                break;
            case DB_CODE_APK:
                cursor = database.query("apk", projection, selection,
                            selectionArgs, null, null, sortOrder);
                break;
            case DB_CODE_RESIDUAL:
                cursor = database.query("residual", projection, selection,
                            selectionArgs, null, null, sortOrder);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI:" + uri);
        }

        return cursor;
    }

    private DatabaseHelper getDatabaseForUri(Uri uri) {
        synchronized (mDatabases) {
            if (uri.getPathSegments().size() >= 1) {
                String vDatabaseName = uri.getPathSegments().get(0);
                if(vDatabaseName.equals(PKGCACHE_VOLUME)){
                    DatabaseHelper database = mDatabases.get(BIG_PKGCACHE_VOLUME);
                    if(database != null){
                        return database;
                    }
                }
                return mDatabases.get(vDatabaseName);
            }
        }
        return null;
    }

    /**
     * Returns null when the URI names no attached volume, and callers treat that as zero rows or
     * no result.
     */
    private SQLiteDatabase getSqliteDatabaseForUri(Uri uri, boolean writable) {
        SQLiteOpenHelper helper = getDatabaseForUri(uri);
        if (helper != null) {
            if (writable) {
                return helper.getWritableDatabase();
            } else {
                return helper.getReadableDatabase();
            }
        }
        return null;
    }

    /**
     * Looks the volume up by name and attaches it on a miss. Unlike getDatabaseForUri, it does not
     * redirect pkgcache to the full database, so "pkgcache" always gives the basic one.
     */
    public static SQLiteDatabase getSqliteDatabaseForVolume(Context context, String volume, boolean writable) {
        SQLiteDatabase database = null;
        SQLiteOpenHelper helper = mDatabases.get(volume);
        if (helper == null) {
        	helper = attachVolume(context, volume);
        }
        if (helper != null) {
            if (writable) {
                database = helper.getWritableDatabase();
            } else {
                database = helper.getReadableDatabase();
            }
        }
        return database;
    }
    
    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result = 0;
        int match;
        // If the database is missing, it returns 0 before matching, so an unknown URI under an
        // unattached volume does not throw.
        SQLiteDatabase database = getSqliteDatabaseForUri(uri, true);
        if (database == null) {
            return result;
        }
        match = mUrlMatcher.match(uri);
        switch (match) {
            case DB_CODE_CONFIG:
                result = database.update("config", values, selection, selectionArgs);
                break;
            case DB_CODE_FILE:
                result = database.update("file", values, selection, selectionArgs);
                break;
            case DB_CODE_APK:
                result = database.update("apk", values, selection, selectionArgs);
                break;
            case DB_CODE_RESIDUAL:
                result = database.update("residual", values, selection, selectionArgs);
                break;
            case URI_MATCHER_RESULT_WHITE_LIST_TABLE:
                result = database.update(APP_CLEAN_TABLE_NAME, values, selection, selectionArgs);
                // Only the white-list cases notify observers, and they notify on the collection
                // URI, not the row URI.
                getContext().getContentResolver().notifyChange(APP_WHITE_LIST_URI, null);
                break;
            case URI_MATCHER_RESULT_WHITE_LIST_TABLE_ID:
                String id = uri.getPathSegments().get(2);
                // The caller's selection is replaced by the id condition, while selectionArgs
                // still pass through unchanged.
                selection = "_id=" + id;
                result = database.update(APP_CLEAN_TABLE_NAME, values, selection, selectionArgs);
                getContext().getContentResolver().notifyChange(APP_WHITE_LIST_URI, null);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return result;
    }
    
    @Override
    public int delete(Uri uri, String where, String[] selectionArgs) {
        int result = 0;
        int match = mUrlMatcher.match(uri);
        // Matching comes before the database lookup, but the null check still returns 0 before an
        // unknown code can throw.
        SQLiteDatabase database = getSqliteDatabaseForUri(uri, true);
        if (database == null) {
            return result;
        }
        switch (match) {
            case URI_MATCHER_RESULT_WHITE_LIST_TABLE:
                result = database.delete(APP_CLEAN_TABLE_NAME, where, selectionArgs);
                break;
            case DB_CODE_CONFIG:
                result = database.delete("config", where, selectionArgs);
                break;
            case DB_CODE_FILE:
                result = database.delete("file", where, selectionArgs);
                break;
            case DB_CODE_APK:
                result = database.delete("apk", where, selectionArgs);
                break;
            case DB_CODE_RESIDUAL:
                result = database.delete("residual", where, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        // Sent after every matched delete, even one that removed no rows.
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * The leading * matches any volume segment, so the table part alone decides the code, and
     * getDatabaseForUri picks the volume separately. The matcher is rebuilt from scratch, so
     * patterns for an old authority stop matching.
     */
    static void initUrlMatcher() {
        mUrlMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        mUrlMatcher.addURI(AUTHORITY, "*/appcache", URL_CACHE);
        mUrlMatcher.addURI(AUTHORITY, "*/pkgquery", URL_PKG);
        mUrlMatcher.addURI(AUTHORITY, "*/pathquery", URL_DIR);
        mUrlMatcher.addURI(AUTHORITY, "*/market", URL_MARKET);
        mUrlMatcher.addURI(AUTHORITY, "*/pkgquerydir", URL_MAP);

        mUrlMatcher.addURI(AUTHORITY, "*/" + APP_WHITE_LIST, URI_MATCHER_RESULT_WHITE_LIST_TABLE);
        mUrlMatcher.addURI(AUTHORITY, "*/" + APP_WHITE_LIST_ID, URI_MATCHER_RESULT_WHITE_LIST_TABLE_ID);

        mUrlMatcher.addURI(AUTHORITY, "*/config", DB_CODE_CONFIG);
        mUrlMatcher.addURI(AUTHORITY, "*/file", DB_CODE_FILE);
        mUrlMatcher.addURI(AUTHORITY, "*/apk", DB_CODE_APK);
        mUrlMatcher.addURI(AUTHORITY, "*/residual", DB_CODE_RESIDUAL);
    }
    
	/**
	 * Replaces the authority, then rebuilds the URI fields and the matcher from it in that order.
	 */
	public static void setAuthority(String authority) {
		AUTHORITY = authority;
		initUris();
		initUrlMatcher();
	}

	public static void loadAuthority(Context context) {
		if (context == null) {
			return;
		}
		// The application context gives the host package name, whose manifest meta-data holds the
		// authority under the key SDK_PROVIDER_AUTHORITY_NAME.
		context = context.getApplicationContext();
		try {
			ApplicationInfo appi = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			String authority = appi.metaData
					.getString(SDK_PROVIDER_AUTHORITY_NAME);
			setAuthority(authority);
		} catch (Throwable e) {
			// Any failure, including an application with no meta-data bundle, falls back to the
			// default authority.
			setAuthority(SDK_PROVIDER_AUTHORITY_NAME);
		}
	}

	/**
	 * Every pkgcache URI is built under the pkgcache segment, so getDatabaseForUri routes it to
	 * the full database when that is attached.
	 */
	static void initUris() {
		PKG_CACHE_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/"
				+ PKGCACHE_VOLUME + "/appcache");
		PKG_QUERY_TABLE_URI = Uri.parse("content://" + AUTHORITY + "/"
				+ PKGCACHE_VOLUME + "/pkgquery");
		PKG_NAME_AND_DIR_URI = Uri.parse("content://" + AUTHORITY + "/"
				+ PKGCACHE_VOLUME + "/pathquery");
		PKG_MARKET_URI = Uri.parse("content://" + AUTHORITY + "/"
				+ PKGCACHE_VOLUME + "/market");
		PKG_QUERY_DIR_BY_PKG_URI = Uri.parse("content://" + AUTHORITY + "/"
				+ PKGCACHE_VOLUME + "/pkgquerydir");
		APP_WHITE_LIST_URI = Uri.parse("content://" + AUTHORITY + "/"
				+ APP_CLEAN_VOLUME + "/" + APP_WHITE_LIST);
		JUNK_URI = "content://" + AUTHORITY + "/" + JUNK_VOLUME + "/";
	}

	/**
	 * Maps the four junk match codes to their table names. Any other code throws
	 * UnsupportedOperationException.
	 */
	private String getTableFromUri(Uri uri) {
        int code = mUrlMatcher.match(uri);
        if (code == DB_CODE_FILE) {
            return "file";
        } else if (code == DB_CODE_APK) {
            return "apk";
        } else if (code == DB_CODE_RESIDUAL) {
            return "residual";
        } else if (code != DB_CODE_CONFIG) {
            throw new UnsupportedOperationException("Invalid URI " + uri);
        } else {
            return "config";
        }
    }
    
    /**
     * Junk tables get one transaction on the junk database with replace-on-conflict, counting
     * non-null rows. For example, three values with one null give 2. Other URIs run each value
     * through insert inside a transaction on the URI's database and count every entry.
     */
    @Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
    	int code = mUrlMatcher.match(uri);
		int result = 0;
		SQLiteDatabase database = null;
		if (code == DB_CODE_CONFIG || code == DB_CODE_FILE || code == DB_CODE_APK
				|| code == DB_CODE_RESIDUAL) {
			// Always the junk helper, whatever volume the URI names.
			DatabaseHelper helper = mDatabases.get(JUNK_VOLUME);
			if (helper == null) {
				return result;
			}
			database = helper.getWritableDatabase();
			database.beginTransaction();
			try {
				String table = getTableFromUri(uri);
				for (ContentValues value : values) {
					if (value != null) {
						// CONFLICT_REPLACE replaces a row that clashes on a unique key instead of
						// failing the batch.
						database.insertWithOnConflict(table, null, value,
								SQLiteDatabase.CONFLICT_REPLACE);
						++result;
					}
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				// Any exception ends the transaction without marking it successful, which rolls
				// back every row, and the count is reported as 0.
				result = 0;
			} finally {
				database.endTransaction();
			}
		} else {
			SQLiteOpenHelper dbHelper = getDatabaseForUri(uri);
			if (dbHelper == null) {
				return 0;
			}
			database = dbHelper.getWritableDatabase();
			if (database == null) {
				return 0;
			}
			int numValues = values == null ? 0 : values.length;
			if (numValues > 0) {
				database.beginTransaction();
				try {
					for (int i = 0; i < numValues; ++i) {
						// insert looks up the same helper and so gets the same database object,
						// which places these writes inside the open transaction. An exception here
						// leaves the transaction unmarked and reaches the caller.
						insert(uri, values[i]);
					}
					database.setTransactionSuccessful();
				} finally {
					database.endTransaction();
				}
				// The count is the number of entries, not the number of rows actually inserted or
				// updated.
				result = numValues;
			}
		}
		return result;
	}

	/**
	 * Convenience overload that passes hasRaw as false.
	 */
	private Uri insertInternal(Uri uri, ContentValues values,
			String[] projection, String selectionFiled,
			String[] selectionArgs, String table) {
		boolean hasRaw = false;
		return insertInternal(uri, values, projection, selectionFiled, selectionArgs, table, hasRaw);
	}
	
	
	/**
	 * Looks for a row whose key column equals the given value. If none exists it inserts, and
	 * otherwise it updates that row by _id. Returns the row URI, or null if the lookup or insert
	 * fails.
	 */
	private Uri insertInternal(Uri uri, ContentValues values,
			String[] projection, String selectionFiled,
			String[] selectionArgs, String table, boolean hasRaw) {
		Cursor cursor = null;
		Uri rowUri = null;
		// For key pkg_name this builds pkg_name=?, bound to selectionArgs.
		String selectionFileld = selectionFiled + "=?";

		try {
			// querying before insert
			cursor = query(uri, projection, selectionFileld, selectionArgs,
					null);
			// A count of zero means no row with this key exists yet, so a plain insert follows.
			if (cursor.getCount() <= 0) {
				DatabaseHelper helper = getDatabaseForUri(uri);
				SQLiteDatabase db = helper.getWritableDatabase();
				long rowId = db.insert(table, null, values);
				if (rowId > 0) {
					rowUri = ContentUris.withAppendedId(uri, rowId);
				} else {
					throw new SQLException("Failed to insert row into " + uri);
				}
			} else {
				// The update targets the row by _id, so the key column is taken out of the values
				// and not rewritten.
				values.remove(selectionFiled);
				cursor.moveToFirst();
				// Appending the found _id gives a row URI such as white_list/7, which update
				// matches as the by-id case.
				rowUri = ContentUris.withAppendedId(
						uri,
						cursor.getLong(cursor.getColumnIndex("_id")));
				// a failed update still returns the existing row's uri
				try {
					if (update(rowUri, values, null, null) <= 0) {
						throw new SQLException("Failed to update existed row "
								+ rowUri);
					}
				} catch (Exception e) {
					e.getMessage();
				}
			}
		} catch (Exception e) {
			// Any failure, including a null cursor from query or a failed insert, ends with a null
			// row URI.
			e.getMessage();
			rowUri = null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return rowUri;
	}
	
    /**
     * Opens one database file per instance and picks its schema by file name. Only app_clean and
     * junk get tables created or upgraded here, and the pkgcache files receive no schema from this
     * class.
     */
    public final static class DatabaseHelper extends SQLiteOpenHelper {
        private String mName;
        private Context mContext;

        public DatabaseHelper(Context context, String name, int version) {
            super(context, name, null, version);
            mContext = context;
            mName = name;
            // Runs on every construction with the basic pkgcache name, before any connection is
            // opened.
            if (name.equals(PKGCACHE_DATABASES_NAME)) {
                FileUtils.copyAssetToDatabase(context, name);
            }
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // SQLiteOpenHelper calls this when the file has no version yet. Junk runs its full
            // upgrade path starting from version 0.
            if (mName.equals(APP_CLEAN_DATABASES_NAME)) {
                createAppWhiteListTable(db);
            } else if (mName.equals(JUNK_DATABASES_NAME)) {
                updateJunkDatabase(db, 0, JUNK_DATABASES_VERSION);
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            if (mName.equals(APP_CLEAN_DATABASES_NAME)) {
                updateAppCleanDatabase(db, oldVersion, newVersion);
            } else if (mName.equals(JUNK_DATABASES_NAME)) {
                updateJunkDatabase(db, oldVersion, newVersion);
            }
        }
    }
}

/*
 * Applies a freshly extracted data download to the app's local databases. Each DbUpdater receives
 * the context, the directory the archive was unpacked into and the count of files extracted, and
 * returns whether the local data was updated. The white-list updater merges rows of a downloaded
 * SQLite file into the live table one package at a time. The package-cache updater copies a
 * downloaded database file into the databases directory. Both remove the downloaded file when
 * done, whether or not the update succeeded, so a retry needs a fresh download.
 */
package com.ali.money.shield.sdk.cleaner.update;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ali.money.shield.sdk.cleaner.provider.AppWhiteList;
import com.ali.money.shield.sdk.cleaner.provider.CleanerProvider;
import com.ali.money.shield.sdk.cleaner.utils.FileUtils;

import java.io.File;

public class CleanerDbUpdaters {

    /**
     * Contract called on a worker thread after a download is unzipped; a true result is what lets
     * the caller record the new server version, while false leaves the stored version unchanged.
     */
    public interface DbUpdater {
        boolean update(Context context, String localPath, int count);
    }

    /**
     * Merges clean_white_list.db from localPath into the app_clean table. When the databases
     * directory does not exist yet, the file is simply copied into place; otherwise each
     * downloaded row is inserted or updated by pkg_name inside one transaction. Returns false if
     * the context gives no database path, the download has no rows, or a step outside the per-row
     * handling throws.
     */
    public static final DbUpdater cleanWhiteListUpdater = new DbUpdater() {
        @Override
        public boolean update(Context context, String localPath, int count) {
            boolean result = false;
            String path = localPath + File.separator + "clean_white_list.db";
            File localFile = new File(path);
            SQLiteDatabase sourceDb = null;
            SQLiteDatabase targetDb = null;
            Cursor copyCursor = null;
            try {
                // The database path is used only to find its parent directory and, in the copy
                // branch, as the copy target; in the merge branch rows go through the handle from
                // CleanerProvider instead.
                File destFile = context.getDatabasePath("clean_white_list.db");
                if (destFile == null) {
                    return false;
                }
                File destDir = destFile.getParentFile();
                // With no databases directory there is no existing file at destFile to merge with,
                // so a plain file copy replaces the merge and its result becomes the return value.
                if (!destDir.exists()) {
                    destDir.mkdirs();
                    result = FileUtils.copyFile(path, destFile.getAbsolutePath(), true);
                } else {
                    targetDb = CleanerProvider.getSqliteDatabaseForVolume(context, "app_clean", true);
                    if (targetDb == null) {
                        return false;
                    }
                    // The download is opened read-only because it is only a row source, and it is
                    // deleted in the finally block afterwards.
                    sourceDb = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
                    copyCursor = sourceDb.query(
                            "app_clean",
                            AppWhiteList.whiteListColumns,
                            null,
                            null,
                            null,
                            null,
                            null);
                    // A null or empty cursor skips the merge entirely and leaves result false.
                    if (copyCursor != null && copyCursor.getCount() > 0) {
                        copyCursor.moveToFirst();
                        // A failure while reading a downloaded row aborts the loop, and since
                        // setTransactionSuccessful is then skipped, endTransaction rolls back
                        // every change made so far.
                        targetDb.beginTransaction();
                        try {
                            // moveToFirst positions on the first row and move(1) returns false
                            // once it steps past the last row, which ends the loop.
                            do {
                                String pkgName = copyCursor.getString(copyCursor.getColumnIndex("pkg_name"));
                                int appCleanType = copyCursor.getInt(copyCursor.getColumnIndex("app_clean_type"));
                                int appCleanProtected = copyCursor.getInt(copyCursor.getColumnIndex("app_clean_protected"));
                                int appCleanWarning = copyCursor.getInt(copyCursor.getColumnIndex("app_clean_warning"));
                                String retain_1 = copyCursor.getString(copyCursor.getColumnIndex("retain_1"));
                                int retain_2 = copyCursor.getInt(copyCursor.getColumnIndex("retain_2"));

                                ContentValues values = new ContentValues();
                                values.put("pkg_name", pkgName);
                                values.put("app_clean_type", appCleanType);
                                values.put("app_clean_protected", appCleanProtected);
                                values.put("app_clean_warning", appCleanWarning);
                                values.put("retain_1", retain_1);
                                values.put("retain_2", retain_2);

                                Cursor selectionCursor = null;
                                try {
                                    // Looks up the existing row for this package so the incoming
                                    // values are merged with it rather than written over it.
                                    selectionCursor = targetDb.query(
                                            "app_clean",
                                            AppWhiteList.whiteListColumns,
                                            "pkg_name=?",
                                            new String[]{pkgName},
                                            null,
                                            null,
                                            null
                                    );
                                    // With no matching row, the downloaded row is inserted as is,
                                    // including its own app_clean_protected value.
                                    if (selectionCursor == null || selectionCursor.getCount() <= 0) {
                                        targetDb.insert("app_clean", null, values);
                                    } else {
                                        // keep the local protection flag and fill empty fields from the existing row
                                        selectionCursor.moveToFirst();
                                        values.put("app_clean_protected", selectionCursor.getInt(selectionCursor.getColumnIndex("app_clean_protected")));
                                        int oldAppCleanWarning = selectionCursor.getInt(selectionCursor.getColumnIndex("app_clean_warning"));
                                        // Example: the local row has protected=1, warning=3,
                                        // retain_2=5 and the download has protected=0, warning=0,
                                        // retain_2=0, so the update writes protected=1, warning=3,
                                        // retain_2=5.
                                        if (appCleanWarning == 0 && oldAppCleanWarning != 0) {
                                            values.put("app_clean_warning", oldAppCleanWarning);
                                        }
                                        String oldRetain1 = selectionCursor.getString(selectionCursor.getColumnIndex("retain_1"));
                                        int oldRetain2 = selectionCursor.getInt(selectionCursor.getColumnIndex("retain_2"));
                                        // An empty or null incoming retain_1 falls back to a
                                        // non-null existing value; a non-empty incoming string
                                        // always wins.
                                        if ((retain_1 == null || retain_1.length() == 0) && oldRetain1 != null) {
                                            values.put("retain_1", oldRetain1);
                                        }
                                        if (retain_2 == 0 && oldRetain2 != 0) {
                                            values.put("retain_2", oldRetain2);
                                        }
                                        // app_clean_type is not merged and is always taken from
                                        // the download.
                                        targetDb.update(
                                                "app_clean",
                                                values,
                                                "pkg_name=?",
                                                new String[]{pkgName}
                                        );
                                    }
                                } catch (Throwable throwable1) {
                                    // A failure on one package is logged and the loop moves on, so
                                    // one bad row neither stops the merge nor rolls back the
                                    // others.
                                    Log.e("AppCleanDataBaseManager", "############ Error: update localDatabase failed:" + throwable1.getMessage() + " ############");
                                } finally {
                                    if (selectionCursor != null) {
                                        selectionCursor.close();
                                    }
                                }
                            } while (copyCursor.move(1));
                            // Reached only when the whole loop finishes; this is the only place
                            // the merge path sets result to true.
                            targetDb.setTransactionSuccessful();
                            result = true;
                        } catch (Throwable throwable2) {
                            Log.e("AppCleanDataBaseManager", "############ Error: Delete old data and insert new data failed:" + throwable2.getMessage() + " ############");
                        } finally {
                            // Always ends the transaction, committing only if
                            // setTransactionSuccessful ran.
                            targetDb.endTransaction();
                        }
                    }
                }
            } catch (Throwable throwable) {
                Log.e("AppCleanDataBaseManager", "############ Error: Update local clean_white_list.db failed:" + throwable.getMessage() + " ############");
                result = false;
            } finally {
                if (sourceDb != null) {
                    sourceDb.close();
                }
                if (copyCursor != null) {
                    copyCursor.close();
                }
                // The downloaded file is removed on every path, including the early returns above,
                // because finally runs before those returns complete.
                localFile.delete();
            }
            return result;
        }
    };

    /**
     * Installs pkgcache_all.db from localPath. If no local copy exists yet, the file is copied
     * straight to its final name and CleanerProvider is told about the server download. If one
     * exists, the download is only staged as pkgcache.tmp and the live file is left untouched.
     * Returns true only when a copy succeeded; a missing download returns false.
     */
    public static final DbUpdater pkgCacheUpdater = new DbUpdater() {
        @Override
        public boolean update(Context context, String localPath, int count) {
            boolean flag = false;
            String realPath = localPath + File.separator + "pkgcache_all.db";
            String tempPath = context.getDatabasePath("pkgcache.tmp").toString();
            String destPath = context.getDatabasePath("pkgcache_all.db").toString();
            if (FileUtils.fileExists(realPath)) {
                if (FileUtils.fileExists(destPath)) {
                    if (FileUtils.copyFile(realPath, tempPath, false)) {
                        flag = true;
                    }
                } else if (FileUtils.copyFile(realPath, destPath, false)) {
                    flag = true;
                    CleanerProvider.updatePkgCacheDataBaseWithServerDownload(context);
                }
                // The downloaded file is removed whether or not the copy succeeded.
                FileUtils.deleteRecursively(new File(realPath));
            }
            return flag;
        }
    };
}

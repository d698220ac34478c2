/*
 * Hands callers one shared writable backup database under a reference count. open creates the
 * helper once, opens the database only on the first reference and counts each call. release closes
 * the database when the count drops back to zero. Both methods lock the manager, and each
 * successful open needs one matching release.
 */
package app.backup2;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alrivik.feature.clouddrive.CloudDriveStats;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

class BackupDbManager {

    static class InstanceHolder{
        /**
         * The constructor ignores its argument, so the shared instance is built with null.
         */
        private static final BackupDbManager INSTANCE = new BackupDbManager(null);
        static BackupDbManager getInstance(){
            return INSTANCE;
        }
    }

    private AtomicInteger refCount = new AtomicInteger();
    private SQLiteDatabase database;
    private SQLiteOpenHelper dbHelper;

    BackupDbManager(BackupSettings settings) {

    }

    // 引用计数归零时关闭数据库
    synchronized void release(){
        if(refCount.decrementAndGet() == 0 && database != null){
            database.close();
        }
    }

    // 第一次引用时打开可写数据库，失败时上报统计
    synchronized SQLiteDatabase open(Context context){
        try {
            if (dbHelper == null) {
                dbHelper = new BackupDbHelper(context);
            }
            if (refCount.get() == 0) {
                database = dbHelper.getWritableDatabase();
            }
            refCount.incrementAndGet();
        }catch (Throwable th){
            // On failure the count is left unchanged, the error message is reported to stats and
            // null is returned.
            database = null;
            String exp = th.getMessage();
            HashMap<String, String> event = new HashMap<String, String>();
            event.put("ev_ac", "clouddrive_backup_db");
            event.put("exp", exp);
            CloudDriveStats.reportStat("backup_db_open_exp", null, event);
        }
        return database;
    }
}

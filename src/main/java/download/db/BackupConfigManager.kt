/*
 * Shares one SQLite connection to the download record database among callers by counting
 * references. getDatabase lazily builds the helper and the writable database and adds a reference,
 * and each call must be balanced by one release. When the count drops to zero, a close is
 * scheduled 30 s later. closeDatabase re-checks the count under the same lock, so a getDatabase
 * call in that window keeps the connection open.
 */
package download.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import app.download7.AsyncExecutor
import com.uc.sdk.ulog.ULog
import java.util.concurrent.atomic.AtomicInteger

internal class BackupConfigManager(constants: DownloadRecordConstants?) {
    private var dbHelper: SQLiteOpenHelper? = null
    private var database: SQLiteDatabase? = null
    private val refCount = AtomicInteger()
    /**
     * A single Runnable instance, so release can remove a pending close before posting a new one.
     */
    private val closeTask = Runnable { closeDatabase(this@BackupConfigManager) }

    object InstanceHolder {
        private val INSTANCE = BackupConfigManager(null)

        @JvmStatic
        fun getInstance(): BackupConfigManager {
            return INSTANCE
        }
    }

    /** Drops one reference; the database is closed 30 s after the last reference is released. */
    @Synchronized
    fun release() {
        if (refCount.decrementAndGet() == 0) {
            AsyncExecutor.remove(closeTask)
            AsyncExecutor.postDelayed(closeTask, 30 * 1000L)
        }
    }

    @Synchronized
    fun getDatabase(context: Context): SQLiteDatabase? {
        if (dbHelper == null) {
            // The helper is bound to the first context passed in; later contexts are ignored.
            dbHelper = FileDownloadRecordDatabase(context)
        }
        refCount.incrementAndGet()
        if (database == null) {
            database = dbHelper!!.writableDatabase
        }
        return database
    }

    /** Same as getDatabase, for callers that need the connection. */
    fun openDatabase(context: Context): SQLiteDatabase {
        return getDatabase(context)!!
    }

    companion object {
        @JvmStatic
        fun getInstance(): BackupConfigManager {
            return InstanceHolder.getInstance()
        }

        @JvmStatic
        fun closeDatabase(dlDBManager: BackupConfigManager) {
            synchronized(dlDBManager) {
                if (dlDBManager.refCount.get() == 0 && dlDBManager.database != null) {
                    ULog.i("FileDlDBManager", "closeDatabase")
                    dlDBManager.database!!.close()
                    dlDBManager.database = null
                }
            }
        }
    }
}

/*
 * Shares one SQLite connection for file upload records through a reference count. Callers pair
 * acquireDatabase with release. The database closes only after it has sat unused for a delay.
 */
package search.upload.db

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

import com.uc.sdk.ulog.ULog
import com.ucweb.common.util.thread.ThreadManager

import java.util.concurrent.atomic.AtomicInteger

class FileUploadRecordDbManager private constructor() {
    companion object {
        @JvmStatic
        fun getInstance(): FileUploadRecordDbManager = DbManagerHolder.instance
    }

    private object DbManagerHolder {
        val instance = FileUploadRecordDbManager()
    }

    private var dbHelper: SQLiteOpenHelper? = null
    private var database: SQLiteDatabase? = null
    private val refCount = AtomicInteger(0)

    /**
     * Creates the helper once, and reopens the writable database if an earlier idle close set it
     * to null.
     */
    @Synchronized
    fun acquireDatabase(context: Context): SQLiteDatabase {
        if (dbHelper == null) {
            dbHelper = FileUploadDbHelper(context)
        }
        refCount.incrementAndGet()
        if (database == null) {
            database = dbHelper!!.writableDatabase
        }
        return database!!
    }

    private val closeTask = Runnable { closeIfIdle(this@FileUploadRecordDbManager) }

    // The database is closed 30 seconds after the last holder releases it.
    @Synchronized
    fun release() {
        // Reaching zero cancels any pending close and schedules a new one, so repeated releases
        // restart the 30-second wait.
        if (refCount.decrementAndGet() == 0) {
            ThreadManager.removeRunnable(closeTask)
            ThreadManager.postDelayed(0, closeTask, (30 * 1000).toLong())
        }
    }

    private fun closeIfIdle(manager: FileUploadRecordDbManager) {
        synchronized(manager) {
            // The count is checked again under the lock, because an acquire during the wait leaves
            // it above zero and keeps the database open.
            if (refCount.get() == 0) {
                ULog.i("FileUploadRecordDBManager", "closeDatabase")
                database!!.close()
                database = null
            }
        }
    }
}

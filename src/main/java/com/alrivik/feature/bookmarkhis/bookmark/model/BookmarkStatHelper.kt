package com.alrivik.feature.bookmarkhis.bookmark.model

import android.os.Build
import android.os.Handler
import android.webkit.ValueCallback
import cloudsync.AccountSyncManager
import com.uc.util.base.thread.ThreadManager
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingStore
import com.alrivik.feature.newcloudsync.syncsetting.SyncSettingType
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Weak reference lets the manager be collected. Once it is gone, the task returns without
 * reposting and the loop ends.
 */
class BookmarkStatHelper(bookmarkManager: BookmarkManager) {
    private val scheduled = AtomicBoolean(false)

    /**
     * The bookmark sync anchor (Java: getAnchor/setAnchor) that the cloud sync developer menu reads
     * and resets to -1; -1 until something sets it.
     */
    var anchor: Int = -1

    private val handler = Handler(ThreadManager.getBackgroundLooper())
    private val managerRef = WeakReference(bookmarkManager)
    private val statTask = object : Runnable {
        override fun run() {
            val bookmarkManager = managerRef.get()
            if (bookmarkManager == null) {
                return
            }
            // repeat every 15 minutes
            handler.postDelayed(this, 900000L)
            bookmarkManager.getModelHelper()
            if (!SyncSettingStore.getInstance().isEnabled(SyncSettingType.BOOKMARK)) {
                return
            }
            val value = hashMapOf(
                "bookmark_count" to bookmarkManager.countBookmarks().toString(),
                "folder_count" to bookmarkManager.countFolders().toString(),
                "platform" to "android",
            )
            StatAgent.trackEvent(
                "syncer_cloud_dalvetec_perf_page",
                19999,
                "stat_bookmark_count_event",
                null,
                null,
                null,
                value,
            )
        }
    }

    /**
     * Runs the account's cloud sync (which covers bookmarks); callback, when given, gets whether it
     * succeeded. force is passed by the callers but that sync has no lighter mode.
     */
    fun requestSync(callback: ValueCallback<Boolean>?, force: Boolean) {
        AccountSyncManager.startSync { _, type, _ ->
            callback?.onReceiveValue(type == AccountSyncManager.TYPE_SUCCESS)
        }
    }

    /** Same as requestSync: refreshes the bookmarks from the cloud. */
    fun refresh(callback: ValueCallback<Boolean>?, force: Boolean) {
        requestSync(callback, force)
    }

    /**
     * Does nothing below Android P. getAndSet lets only the first call post the task, and the
     * first report comes 15 minutes later.
     */
    fun scheduleStatReport() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return
        }
        if (!scheduled.getAndSet(true)) {
            handler.postDelayed(statTask, 900000L)
        }
    }
}

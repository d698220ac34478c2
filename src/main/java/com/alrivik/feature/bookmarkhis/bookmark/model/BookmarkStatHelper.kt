package com.alrivik.feature.bookmarkhis.bookmark.model

import android.os.Build
import android.os.Handler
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

/*
 * Watches MediaStore's internal and external image tables and, when the newest row looks like a
 * fresh screenshot, passes its path to every registered callback along with a flag telling whether
 * it came too soon after the last one shown. start registers two observers whose onChange calls
 * handleChange. handleChange queries the newest row, filters it through checkRecentScreenshot,
 * then applies the interval throttle. All callers share one instance, which holds the start time,
 * the recent-path list and the last show time under its own lock.
 */
package app.screenshot

import android.content.ContentResolver
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.util.Log
import app.context2.AppContextHolder
import cms.PelreTo
import java.io.File
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

class MediaScreenshotMonitor {

    companion object {
        const val BASE_CODE = 0

        /**
         * The single shared monitor, built through InstanceHolder; every observer and caller works
         * on its state.
         */
        @JvmStatic
        val instance: MediaScreenshotMonitor = InstanceHolder.instance

        @JvmStatic
        fun handleChange(r: MediaScreenshotMonitor, uri: Uri?) {
            val shiny = CropContext
            if (uri == null) return
            var cursor: Cursor? = null
            try {
                try {
                    // Asks for only the newest row by putting a limit in the sort clause; if that
                    // query throws, the fallback takes the first row of an unsorted query instead.
                    cursor = r.resolver?.query(
                        uri,
                        shiny.projection,
                        null,
                        null,
                        "date_modified desc limit 1"
                    )
                } catch (e: Exception) {
                    // 带排序条件的查询失败时，改用不带排序条件的查询
                    cursor = r.resolver?.query(uri, shiny.projection, null, null, null)
                }
                // A null cursor or an empty result means there is nothing to report.
                if (cursor == null || !cursor.moveToFirst()) return

                // 获取最新添加的媒体资源的路径和截屏时间
                val columnIndex = cursor.getColumnIndex("_data")
                val columnIndex2 = cursor.getColumnIndex("datetaken")
                val path: String? = cursor.getString(columnIndex)
                val dateTime = cursor.getLong(columnIndex2)

                // Rejects old, missing, repeated or non-screenshot paths; a true result also means
                // path is non-empty, so the later path!! holds.
                if (!r.checkRecentScreenshot(path, dateTime)) return

                // 检查是否频繁截图,配置项返回秒
                val interval = PelreTo.getLongParam("cms_sys_share_show_interval_limit", 7L)
                // Shares the monitor's lock with checkRecentScreenshot, so reading and updating
                // lastShowTime is atomic across observer threads. Example with the default 7: a
                // screenshot 5000 ms after the last shown one is flagged frequent and leaves
                // lastShowTime alone, while one 8000 ms after is not frequent and resets it.
                val frequent = synchronized(r) {
                    val now = System.currentTimeMillis()
                    if (now - r.lastShowTime < interval * 1000) {
                        true
                    } else {
                        r.lastShowTime = now
                        false
                    }
                }
                // The copy-on-write list lets callbacks be added while this loop is running.
                for (callback in r.callbacks) {
                    callback.onResult(path!!, frequent)
                }
            } catch (e: Exception) {
                Log.w("MediaScreenshotMonitor", "handleChange failed", e)
            } finally {
                cursor?.let {
                    if (!it.isClosed)
                        it.close()
                }
            }
        }
    }

    /** 共同回调类  */
    private val callbacks: CopyOnWriteArrayList<ScreenshotCallback> = CopyOnWriteArrayList()

    /**
     * Set from the app context in init; queries and observer registrations are skipped while it is
     * null.
     */
    private var resolver: ContentResolver? = null

    /** 内部、外部存储图片的观察者 */
    private var imageObserver: ContentObserver? = null
    /**
     * Registered in start on the external image table.
     */
    private var videoObserver: ContentObserver? = null

    /** 上次非频繁截屏回调的时间 */
    private var lastShowTime: Long = 0
    /** 最近处理过的图片路径，用于去重 */
    private val recentPaths = ArrayList<String>()
    /**
     * Keeps start from registering observers twice; stop clears it.
     */
    private var started = false

    /** 开始时间戳 */
    private var startTime: Long = 0

    /**
     * Passed as notifyForDescendants, so from Android Q on, changes to item URIs below each table
     * also reach the observers.
     */
    private val isQOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    init {
        resolver = AppContextHolder.getAppContext().contentResolver
    }

    private object InstanceHolder {
        val instance = MediaScreenshotMonitor()
    }

    /**
     * Built with a null handler, so onChange runs on the thread that delivers the notification and
     * forwards the changed URI to handleChange.
     */
    private inner class MediaChangeObserver(handler: Handler?) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            handleChange(this@MediaScreenshotMonitor, uri)
        }
    }


    /**
     * Synchronized because it reads startTime and changes recentPaths.
     */
    @Synchronized
    private fun checkRecentScreenshot(path: String?, dateTime: Long): Boolean {
        // 如果截屏时间小于我们监测到的开始时间，则不是有效图像
        if (dateTime < startTime) return false
        // Example: a row taken 12000 ms before now is refused; one taken 3000 ms before now
        // passes.
        val curTime = System.currentTimeMillis()
        // 如果截屏时间距现在超过10秒，则认为不是有效图像
        if (curTime - dateTime > 10000) return false
        // 检查图片路径
        if (path.isNullOrEmpty()) return false
        // 检查文件是否存在
        val file = File(path)
        if (!file.exists()) return false
        // 是否已经添加过
        if (recentPaths.contains(path)) return false

        // 控制长度
        if (recentPaths.size >= 16) {
            // Once 16 paths are stored, the oldest 8 are dropped before adding, so the list never
            // holds more than 16.
            repeat(8) { recentPaths.removeAt(0) }
        }
        // The path is recorded before the keyword test, so a path that does not match is also
        // never checked again.
        recentPaths.add(path)

        val lower = path.lowercase(Locale.getDefault())
        val keywords = CropContext.keywords

        // 判断图片是否是截屏
        repeat(14) {
            // A substring match of the lowercased path against the first 14 CropContext keywords
            // decides whether the path counts as a screenshot.
            if (lower.contains(keywords[it])) return true
        }

        return false
    }

    fun addCallback(callback: ScreenshotCallback) {
        callbacks.add(callback)
    }

    /** 开启监测 */
    fun start() {
        if (started) return
        started = true
        // checkRecentScreenshot ignores rows taken before this moment.
        startTime = System.currentTimeMillis()
        imageObserver = MediaChangeObserver(null)
        videoObserver = MediaChangeObserver(null)
        resolver?.registerContentObserver(
            MediaStore.Images.Media.INTERNAL_CONTENT_URI,
            isQOrLater,
            imageObserver!!
        )
        resolver?.registerContentObserver(
            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
            isQOrLater,
            videoObserver!!
        )
    }

    /** 关闭监测 */
    fun stop() {
        started = false
        if (imageObserver != null) {
            resolver?.unregisterContentObserver(imageObserver!!)
        }
        if (videoObserver != null) {
            resolver?.unregisterContentObserver(videoObserver!!)
        }
        // With startTime back at zero, the start-time check accepts any date until start runs
        // again.
        startTime = 0
    }
}

package app.media

import android.content.ContentResolver
import android.database.ContentObserver
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.text.TextUtils
import app.context2.AppContextHolder
import app.filedb.FileRecord
import app.filedb.InsertFileTask
import app.filescan2.FileNode
import app.filescan2.ScanItemFactory
import app.filescan2.ScanPaths
import placeholder.SafUtils
import com.uc.util.base.thread.ThreadPoolManager
import com.alrivik.files.scan.FileScanFilter
import com.alrivik.files.scan.ItemNotifyCallback
import com.alrivik.files.util.TaskRunner2
import com.alrivik.services.permission.PermissionsUtil
import java.io.File

/**
 * Process-wide singleton watching MediaStore's external files table; register() is idempotent and
 * each reported URI is handled off the main thread.
 */
object MediaStoreMonitor {
    private var resolver: ContentResolver? = null
    private var observer: ContentObserver? = null
    private var registered = false

    /**
     * From Android Q the observer also listens to descendant URIs, so changes to single items
     * under the files URI are reported too.
     */
    private val notifyDescendants = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q

    fun register() {
        if (registered) return
        // Set before the attempt, so a failed registration is never retried by later calls.
        registered = true
        runCatching {
            val context = AppContextHolder.getContext()
            resolver = context.contentResolver
            // A null handler makes onChange run on a binder thread rather than a looper, which is
            // why work is handed to the thread pool.
            observer = MediaObserver(null)
            resolver?.registerContentObserver(MediaStore.Files.getContentUri("external"), notifyDescendants, observer!!)

        }.onFailure {
            it.toString()
        }
    }

    private class MediaObserver(handler: Handler?) : ContentObserver(handler) {
        override fun onChange(selfChange: Boolean, uri: Uri?) {
            super.onChange(selfChange, uri)
            if (uri == null) {
                return
            }
            ThreadPoolManager.post(MediaUriTask(uri), null, 10)
        }
    }

    /**
     * Looks up the path and media type for a changed URI and queues a database insert when the
     * file passes filtering and permission checks; any failure is swallowed.
     */
    fun onMediaUri(uri: Uri) {
        val contentResolver = resolver ?: return
        var query: Cursor? = null
        try {
            // A query that throws, or returns null, ends the call quietly; the finally block still
            // closes any cursor.
            query = try {
                contentResolver.query(uri, arrayOf("_data", "media_type"), null, null, null)
            } catch (e: Exception) {
                return
            }
            query ?: return
            // Only the first row is read; the URI is expected to name a single item.
            if (query.moveToFirst()) {
                val dataIndex = query.getColumnIndex("_data")
                val mediaTypeIndex = query.getColumnIndex("media_type")
                val path = query.getString(dataIndex)
                val type = query.getInt(mediaTypeIndex)

                // 1 图片 2 音视 3 视频 6 文档  避免一些乱七八糟的东西
                if ((type == 1 || type == 2 || type == 3 || type == 6) == false) {
                    return
                }
                // A null path from the cursor throws here and is caught by the outer handler.
                val item = loadItem(path!!, type)
                if (item != null) {
                    uri.toString()
                    TaskRunner2.execute(3, InsertFileTask(item, ItemNotifyCallback(item)))
                    return
                }
            }
        } catch (e: Exception) {
            uri.toString()
            e.toString()
        } finally {
            if (query != null && !query.isClosed) {
                query.close()
            }
        }
    }

    /**
     * Returns a record only for an existing regular file accepted by the filter, readable under
     * current permissions, and with every ancestor up to the storage root accepted as a directory.
     */
    private fun loadItem(path: String, type: Int): FileRecord? {
        if (TextUtils.isEmpty(path)) {
            return null
        }
        val entry = File(path)
        if (!entry.isFile || !entry.exists()) {
            return null
        }
        val entryInfo = FileNode(entry, false)
        val filter = FileScanFilter.createFilter(entryInfo.sourceType)
        // Type 6 counts as non-media, so under media-only permission it also needs File.canRead().
        val mediaType = type == 1 || type == 2 || type == 3
        if (!filter.acceptsFileEntry(entryInfo)) {
            return null
        }
        if (!validPermission(entry, mediaType)) {
            return null
        }
        var parent: File? = entryInfo.file.parentFile
        var parentRoot = true
        // Walks upward until the storage root; reaching the filesystem top without meeting the
        // root also counts as accepted.
        while (parent != null) {
            val parentInfo = FileNode(parent, true)
            parentInfo.setSourceType(entryInfo.sourceType)
            // The root itself is not checked against the directory filter.
            if (parentInfo.lowerPath == ScanPaths.storageRootLower) {
                break
            }
            if (!filter.acceptsDirEntry(parentInfo)) {
                parentRoot = false
                break
            }
            parent = parent.parentFile
        }
        if (parentRoot) {
            return ScanItemFactory.fromScanResult(entryInfo, true)
        }
        return null
    }

    private fun validPermission(file: File, mediaType: Boolean): Boolean {
        // 10: every file is readable, 1: media files are readable, 0: rely on File.canRead()
        val state = if (SafUtils.isScopedStorage()) {
            when {
                PermissionsUtil.isManageAllFileGranted() -> 10
                PermissionsUtil.isStorageGranted() -> 1
                else -> 0
            }
        } else if (PermissionsUtil.isStorageGranted()) {
            10
        } else {
            0
        }
        // Any state other than 1 or 10 falls back to a plain readability check.
        return when (state) {
            1 -> mediaType || file.canRead()
            10 -> true
            else -> file.canRead()
        }
    }
}

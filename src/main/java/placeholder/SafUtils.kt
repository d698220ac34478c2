/*
 * Runs media move, copy, delete and rename on Android R and above through system consent screens
 * and the document-tree picker. Each request stores its callback and arguments in shared private
 * fields, launches a system screen, and is finished in onActivityResult, which the host activity
 * must forward here. A move or copy without a target tree goes through the picker first, then
 * re-enters requestMediaWrite with the chosen tree and persists permission on it. After that it
 * either asks write consent for a move or copies at once on a ThreadManager task.
 */
package placeholder

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.provider.OpenableColumns
import android.util.Log
import android.webkit.ValueCallback
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.documentfile.provider.DocumentFile
import app.context2.AppContextHolder
import com.ucweb.common.util.thread.ThreadManager
import java.io.IOException
import kotlin.jvm.JvmStatic

object SafUtils {

    /**
     * The request code tells onActivityResult which stored operation a result belongs to. Codes
     * not listed here go to SafFallback.
     */
    private const val REQUEST_CODE_DELETE_MEDIA = 4130
    private const val REQUEST_CODE_WRITE_AND_MOVE_MEDIA = 4133
    private const val REQUEST_CODE_PICK_FOLDER = 4134
    private const val REQUEST_CODE_RENAME_MEDIA = 4135

    /**
     * Set only by deleteMediaFiles and kept apart from pendingCallback.
     */
    private var pendingDeleteCallback: ValueCallback<Boolean>? = null

    /**
     * URI输入要移动的媒体文件
     * URI为输出SAF路径
     * ValueCallback为回调函数，传入boolean值代表操作是否成功
     */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.R)
    fun moveMediaFiles(
        urisToMove: Collection<Uri>,
        uri: Uri?,
        callback: ValueCallback<Boolean>
    ) {
        // Passing move = true makes requestMediaWrite ask write consent on the originals. It also
        // lets moveFilesToTree delete each original after its copy succeeds.
        requestMediaWrite(urisToMove, uri, callback, true)
    }

    /**
     * URI输入要复制的媒体文件
     * URI为输出SAF路径
     * ValueCallback为回调函数，传入boolean值代表操作是否成功
     */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.R)
    fun copyMediaFiles(
        urisToCopy: Collection<Uri>,
        uri: Uri?,
        callback: ValueCallback<Boolean>
    ) {
        // With move = false, no consent screen is shown once the tree is known, and the originals
        // are kept.
        requestMediaWrite(urisToCopy, uri, callback, false)
    }

    /**
     * URI输入要删除的媒体文件合集
     * ValueCallback回调函数给出操作是否成功
     */
    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.R)
    fun deleteMediaFiles(urisToDelete: Collection<Uri>, callback: ValueCallback<Boolean>) {
        try {
            // Stored before launching so the REQUEST_CODE_DELETE_MEDIA result can reach it. The
            // result is true only for RESULT_OK.
            pendingDeleteCallback = callback
            val contentResolver = AppContextHolder.getContext().contentResolver
            val pi = MediaStore.createDeleteRequest(contentResolver, urisToDelete)
            // The cast throws if no Activity is current. That, and any failure to build or launch
            // the request, is caught and reported as false at once.
            ActivityCompat.startIntentSenderForResult(
                AppContextHolder.getActivity() as Activity, pi.intentSender,
                REQUEST_CODE_DELETE_MEDIA, null, 0, 0, 0, null
            )
        } catch (e: Exception) {
            callback.onReceiveValue(false)
        }
    }

    private var scopedStorageCache: Boolean? = null

    /**
     * 检测当前分区是否为SAF
     * API等级大于29 且非Legacy storage (!Environment.isExternalStorageLegacy())
     * 将返回true
     */
    @JvmStatic
    fun isScopedStorage(): Boolean {
        // Computed once and then reused. Environment.isExternalStorageLegacy needs API 29, and the
        // && stops before calling it on older devices. API 30 without legacy storage gives true;
        // API 29 always gives false because the test is strictly above Q.
        if (scopedStorageCache == null) {
            scopedStorageCache = (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q
                    && !Environment.isExternalStorageLegacy())
        }
        return scopedStorageCache!!
    }

    interface UriListCallback {
        fun onResult(uris: List<Uri>?)
    }


    /**
     * Carry a move, copy or rename request from its launch to its onActivityResult branch, so a
     * new request overwrites one still waiting.
     */
    private var pendingUris: Collection<Uri>? = null
    private var pendingCallback: ValueCallback<Boolean>? = null
    private var pendingMove: Boolean? = null
    private var pendingTreeUri: Uri? = null
    private var pendingNewName: String? = null


    @RequiresApi(Build.VERSION_CODES.R)
    private fun requestMediaWrite(
        uris: Collection<Uri>,
        treeUri: Uri?,
        callback: ValueCallback<Boolean>,
        move: Boolean?,
    ) {
        // An Activity is required because the picker and the consent screens are both started for
        // a result.
        val context = AppContextHolder.getActivity()
        if (context !is Activity) {
            callback.onReceiveValue(false)
            return
        }
        if (treeUri == null) {
            // State is saved before the picker opens. The PICK_FOLDER branch reads it back and
            // calls this method again with the chosen tree.
            pendingCallback = callback; pendingUris = uris; pendingMove = move
            val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)

            if (context is Activity) {
                try {
                    context.startActivityForResult(intent, REQUEST_CODE_PICK_FOLDER)
                } catch (e: Throwable) {
                    Log.e("SafUtils", "openDocumentTree: ", e)
                    callback.onReceiveValue(false)
                    clearPending()
                }
            }
            return
        }
        // A persistable read/write grant keeps the tree writable after the picker closes. If the
        // provider refuses it, the request ends with false.
        val grantHasPermission = takePersistableTreePermission(context, treeUri)
        if (!grantHasPermission) {
            // 如果没有权限，直接返回false
            callback.onReceiveValue(false)
            clearPending()
            return
        }
        if (move == true) {
            // A move needs write consent on the originals because they will be deleted. The tree
            // is stored so the WRITE_AND_MOVE result can use it.
            pendingCallback = callback; pendingUris = uris; pendingTreeUri = treeUri; pendingMove = true
            try {
                val cr = AppContextHolder.getContext().contentResolver
                val pi = MediaStore.createWriteRequest(cr, uris)
                ActivityCompat.startIntentSenderForResult(
                    context as Activity, pi.intentSender,
                    REQUEST_CODE_WRITE_AND_MOVE_MEDIA, null, 0, 0, 0, null
                )
            } catch (e: Exception) {
                callback.onReceiveValue(false)
            }
        } else {
            // The lambda already holds uris, treeUri and move, so clearing the shared fields right
            // away does not affect the copy.
            ThreadManager.execute { moveFilesToTree(uris, callback, treeUri, move) }
            clearPending()
        }
    }

    @JvmStatic
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?){
        // Below R every result goes to SafFallback and no pending callback here is invoked.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            SafFallback.onActivityResult(requestCode, resultCode, intent)
            return
        }

        when (requestCode) {
            REQUEST_CODE_DELETE_MEDIA -> {
                pendingDeleteCallback?.onReceiveValue(resultCode == Activity.RESULT_OK)
                pendingDeleteCallback = null
            }

            REQUEST_CODE_PICK_FOLDER -> {
                val treeUri = intent?.data
                if (resultCode != Activity.RESULT_OK || treeUri == null) {
                    pendingCallback?.onReceiveValue(false); clearPending(); return
                }
                val uris = pendingUris
                val callback = pendingCallback
                if (uris != null && callback != null) {
                    // pendingMove is passed through so the re-entry still knows whether this is a
                    // move or a copy.
                    pendingTreeUri = treeUri
                    requestMediaWrite(uris, pendingTreeUri, callback, pendingMove)
                }
            }

            REQUEST_CODE_WRITE_AND_MOVE_MEDIA -> {
                val uris = pendingUris
                val treeUri = pendingTreeUri
                // Declined consent, or state lost since the launch, ends the move with false.
                if (resultCode != Activity.RESULT_OK || uris == null || treeUri == null) {
                    pendingCallback?.onReceiveValue(false)
                    clearPending()
                    return
                }
                val callback = pendingCallback
                val move = pendingMove
                ThreadManager.execute { moveFilesToTree(uris, callback, treeUri, move) }
                clearPending()
            }

            REQUEST_CODE_RENAME_MEDIA -> {
                if (resultCode != Activity.RESULT_OK) {
                    pendingCallback?.onReceiveValue(false); clearPending(); return
                }
                val uris = pendingUris
                val newName = pendingNewName
                if (uris == null || newName.isNullOrEmpty()) return
                // Only the first URI is used, since renameMediaFile stores exactly one. Any
                // exception from the DISPLAY_NAME update gives false.
                val uri = uris.first()
                val ok = try {
                    AppContextHolder.getContentResolver().update(uri, ContentValues().apply {
                        put(MediaStore.MediaColumns.DISPLAY_NAME, newName)
                    }, null, null)
                    true
                } catch (e: Exception) {
                    false
                }
                pendingCallback?.onReceiveValue(ok)
                clearPending()
            }

            else -> {
                SafFallback.onActivityResult(requestCode, resultCode, intent)
            }

        }
    }

    private fun moveFilesToTree(
        uris: Collection<Uri>,
        callback: ValueCallback<Boolean>?,
        treeUri: Uri?,
        move: Boolean?,
    ) {
        // j counts the URIs that were fully handled and k is the total; the callback gets true
        // only when the two match. For example, three URIs with one failing copy give j = 2 and k
        // = 3, so the result is false even though the other two were copied (and deleted, for a
        // move). An empty collection gives 0 == 0, which is true.
        var j = 0
        val k = uris.size
        for (v in uris) {
            try {
                // A failing URI is logged and skipped. If the copy succeeds but the delete throws,
                // the copy stays in the tree and j is not incremented.
                copyFileToTree(v, treeUri!!)
                if (move == true) {
                    AppContextHolder.getContext().contentResolver.delete(v, null)
                }
                j++
            } catch (e: Exception) {
                Log.e("SafUtils", "handleMoveMediaFilesResult: ", e)
            }
        }
        callback?.onReceiveValue(j == k)
    }

    /**
     * 传入系统提供的URI（content://…），会在目标目录中创建一个与原文件同名的文件，
     * 并将原文件的字节流拷贝过去。
     */
    private fun copyFileToTree(uri: Uri, treeUri: Uri) {
        val resolver = AppContextHolder.getContentResolver()
        // A null MIME type or display name makes the !! at createFile throw. The caller counts
        // that as a failed URI.
        val mimeType = resolver.getType(uri)

        val treeDoc = DocumentFile.fromTreeUri(AppContextHolder.getContext(), treeUri)
        // The name comes from the provider's DISPLAY_NAME column. It falls back to the URI's last
        // path segment when the query returns no cursor.
        val displayName = resolver.query(uri, null, null, null, null)?.use { cursor ->
            if (cursor.moveToFirst()) cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME))
            else null
        } ?: uri.lastPathSegment
        val targetFile = treeDoc?.createFile(mimeType!!, displayName!!)
        if (targetFile != null) {
            // The output stream is opened first and the input stream inside it; use closes both
            // even when copyTo throws.
            val ous = resolver.openOutputStream(targetFile.getUri())
                ?: throw IOException("Cannot open output stream")
            ous.use {
                val ins = resolver.openInputStream(uri)
                    ?: throw IOException("Cannot open input stream")
                ins.use {
                    ins.copyTo(ous)
                }
            }
        } else {
            throw IOException("Target file not created")
        }
    }

    @JvmStatic
    fun takePersistableTreePermission(context: Context, treeUri: Uri): Boolean {
        try {
            // Only SecurityException is turned into false. Other exceptions reach the caller.
            context.contentResolver.takePersistableUriPermission(
                treeUri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
            )
            return true
        } catch (e: SecurityException) {
            Log.e("SafUtils", "checkDocumentTreeHasPermission: ", e)
        }
        return false
    }

    /**
     * SAF文件选择
     */
    @JvmStatic
    fun pickFiles(
        context: Context,
        fileTypes: Array<String>,
        allowMultiple: Boolean,
        callback: UriListCallback
    ) {
        SafFallback.pickFiles(context, fileTypes, allowMultiple, callback)
    }

    @JvmStatic
    @RequiresApi(Build.VERSION_CODES.R)
    fun renameMediaFile(uriToRename: Uri, newName: String, callback: ValueCallback<Boolean>) {
        // The new name is applied only after the user approves, in the RENAME branch of
        // onActivityResult.
        val context = AppContextHolder.getActivity()
        if (context !is Activity) {
            callback.onReceiveValue(false)
            return
        }
        try {
            pendingCallback = callback; pendingUris = listOf(uriToRename); pendingNewName = newName
            val cr = AppContextHolder.getContext().contentResolver
            val pi = MediaStore.createWriteRequest(cr, listOf(uriToRename))
            ActivityCompat.startIntentSenderForResult(
                context, pi.intentSender, REQUEST_CODE_RENAME_MEDIA, null, 0, 0, 0, null
            )
        } catch (e: Exception) {
            callback.onReceiveValue(false)
        }
    }

    private fun clearPending() {
        // Also resets pendingDeleteCallback, so a delete still awaiting its result would no longer
        // be answered.
        pendingDeleteCallback = null
        pendingCallback = null
        pendingUris = null
        pendingNewName = null
        pendingTreeUri = null
        pendingMove = null
    }
}

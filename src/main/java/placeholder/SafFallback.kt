/*
 * Opens the system document picker for files (ACTION_OPEN_DOCUMENT) or for a directory tree
 * (ACTION_OPEN_DOCUMENT_TREE) and routes the result back to a callback. pickFiles and
 * pickTreeDirectory store their callback under the fixed request codes 4131 and 4132 before
 * starting the picker. The host Activity must forward its onActivityResult here; that method
 * removes the callback, gathers the chosen URIs, tries to keep persistable permission and reports
 * the list. Each code holds one callback, so starting a second pick of the same kind before the
 * result arrives replaces the first callback.
 */
package placeholder

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.util.Log
import android.util.SparseArray
import app.context2.AppContextHolder
import placeholder.SafUtils.UriListCallback

object SafFallback {
    private val pendingCallbacks = SparseArray<UriListCallback>()

    @JvmStatic
    @SuppressLint("WrongConstant")
    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request codes with no stored callback return here, so other results the Activity
        // forwards are ignored.
        val callback = pendingCallbacks[requestCode] ?: return

        // The callback is removed before use, so it fires at most once per pick.
        pendingCallbacks.remove(requestCode)

        if (resultCode == Activity.RESULT_OK && data != null) {
            val uriList: List<Uri>
            val uriSet = linkedSetOf<Uri>()
            // The single data URI goes in first, then every clipData URI. The linked set keeps
            // that order and drops repeats: data A with clip [A, B] gives [A, B].
            val clipData = data.data?.let {
                uriSet += it
                data.clipData
            } ?: data.clipData

            uriList = if (clipData == null && uriSet.isEmpty()) {
                emptyList()
            } else {
                clipData?.let {
                    val count = it.itemCount
                    for (i in 0 until count) {
                        val item = it.getItemAt(i)
                        item.uri?.let(uriSet::add)
                    }
                }
                uriSet.toList()
            }

            if (uriList.isNotEmpty()) {
                for (it in uriList) {
                    try {
                        // Read and write are requested together. A failure is only logged, and the
                        // URI is still handed to the callback.
                        AppContextHolder.getAppContext().contentResolver.takePersistableUriPermission(
                            it,
                            Intent.FLAG_GRANT_READ_URI_PERMISSION or Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        )
                    } catch (e: Exception) {
                        Log.e("SafUtils", "takePersistableUriPermission: ", e)
                    }
                }
            }

            callback.onResult(uriList)

        } else {
            // Cancel or a missing intent gives null, which callers can tell apart from an empty
            // list.
            callback.onResult(null)
        }
    }

    @JvmStatic
    fun pickFiles(
        context: Context,
        fileTypes: Array<out String>,
        allowMultiple: Boolean,
        callback: UriListCallback
    ) {
        // startActivityForResult needs an Activity, so any other context gets null at once.
        if (context !is Activity) {
            callback.onResult(null)
            return
        }
        val dataIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
            .putExtra(Intent.EXTRA_MIME_TYPES, fileTypes)
            .setType("*/*")
        if (allowMultiple) {
            dataIntent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        }
        // The callback is stored before launching so that a result always finds it; it is removed
        // again if the launch throws.
        pendingCallbacks.put(4131, callback)

        runCatching {
            context.startActivityForResult(
                dataIntent,
                4131
            )
        }.onFailure {
            Log.e("SafUtils", "openDocumentFile: ", it)
            pendingCallbacks.remove(4131)
            callback.onResult(null)
        }
    }

    /**
     * @param uri 选择器初始打开的目录，可为空，仅 API 26 及以上生效
     */
    @JvmStatic
    fun pickTreeDirectory(context: Context, uri: Uri?, callback: UriListCallback) {
        if (context !is Activity) {
            callback.onResult(null)
            return
        }
        val dataIntent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        // DocumentsContract.EXTRA_INITIAL_URI exists only from API 26, so older devices open at
        // the picker's default place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && uri != null) {
            dataIntent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, uri)
        }
        pendingCallbacks.put(4132, callback)
        runCatching {
            context.startActivityForResult(
                dataIntent,
                4132
            )
        }.onFailure {
            Log.e("SafUtils", "openDocumentTree: ", it)
            pendingCallbacks.remove(4132)
            callback.onResult(null)
        }
    }
}

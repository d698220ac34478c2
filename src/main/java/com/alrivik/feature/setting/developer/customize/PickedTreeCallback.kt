/*
 * Handles a directory picked through SAF: it toasts the first URI, saves it under
 * test_last_choose_file_tree and lists the tree's children through DocumentFile. A null or empty
 * result shows a notice toast instead.
 */
package com.alrivik.feature.setting.developer.customize

import android.net.Uri
import android.widget.Toast
import androidx.documentfile.provider.DocumentFile
import app.context2.AppContextHolder
import app.prefs2.PrefsUtil
import placeholder.SafUtils

class PickedTreeCallback : SafUtils.UriListCallback {
    override fun onResult(list: List<Uri>?) {
        if (null != list && list.isNotEmpty()) {
            Toast.makeText(
                AppContextHolder.getContext(),
                "选择的目录" + list[0],
                Toast.LENGTH_SHORT
            ).show()
            list.toString()
            // Only the first URI is used, even if several arrive.
            val uri = list[0]
            PrefsUtil.putString("test_last_choose_file_tree", uri.toString())
            val documentFile = DocumentFile.fromTreeUri(
                AppContextHolder.getContext(),
                uri
            )
            // fromTreeUri may return null, so children are listed only when a tree was built.
            if (null != documentFile) {
                val files = documentFile.listFiles()
                files.forEach {
                    it.name
                }
            }
        } else {
            Toast.makeText(
                AppContextHolder.getContext(),
                "没有获取到目录",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}

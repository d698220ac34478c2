package com.alrivik.feature.setting.developer.customize

import android.net.Uri
import android.widget.Toast
import app.context2.AppContextHolder
import placeholder.SafUtils

/**
 * Shows the PDFs picked in MediaStoreTestHelper's picker, or a toast that none came back.
 */
class PickedPdfCallback : SafUtils.UriListCallback {
    override fun onResult(uris: List<Uri>?) {
        if (null != uris && uris.isNotEmpty()) {
            Toast.makeText(
                AppContextHolder.getContext(),
                "选择的文件" + uris,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            Toast.makeText(
                AppContextHolder.getContext(),
                "没有获取到文件",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}

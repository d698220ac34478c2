/*
 * Runnable that shows the shared loading dialog with a fixed message, using the context from
 * AppContextHolder, which must be non-null.
 */
package com.alrivik.feature.aivideo.player

import app.context2.AppContextHolder
import dialog.LoadingDialog

class ShowLoadingTask : Runnable {
    override fun run() {
        val context = AppContextHolder.getContext()
        LoadingDialog.getInstance(context!!)
            .showDialog(context, "加载中")
    }

}

/*
 * Shows the shared loading dialog on the application context with a fixed label. getAppContext
 * must not return null, or the !! throws.
 */
package com.alrivik.feature.videotemplate.controller

import app.context2.AppContextHolder
import dialog.LoadingDialog

internal class ShowLoadingRunnable2 : Runnable {
    override fun run() {
        val context = AppContextHolder.getAppContext()
        LoadingDialog.getInstance(context!!).show(context, "加载中")
    }
}

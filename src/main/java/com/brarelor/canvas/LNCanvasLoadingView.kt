package com.brarelor.canvas

import android.content.Context
import android.os.Handler
import android.os.Looper
import dialog.LoadingDialog

/**
 * The loading indicator shown while the editing canvas is being set up: show() puts the loading dialog
 * up on the main thread and then tells the caller whether it is showing; forceClose() takes it down
 * (also when it is closed before the canvas is ready).
 */
class LNCanvasLoadingView(private val context: Context) {

    private val mainHandler = Handler(Looper.getMainLooper())
    private val dialog: LoadingDialog = LoadingDialog.getInstance(context)

    fun show(callback: (Boolean) -> Unit) {
        mainHandler.post {
            val shown = runCatching {
                dialog.showDialog(context)
                dialog.isShowing()
            }.getOrDefault(false)
            callback(shown)
        }
    }

    fun forceClose() {
        mainHandler.post { dialog.dismiss() }
    }
}

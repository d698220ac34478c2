/*
 * Starts a named background thread that loads the canvas library when it is not installed, then
 * registers the CMS config listener.
 */
package com.brarelor.canvas

import app.logging2.AppLogger

object LNCanvasViewDownloadTask {

    fun init(preloadBundle: Boolean) {
        Thread({
            try {
                if (!LNCanvasViewLibLoader.isLibAvailable()) {
                    LNCanvasViewLibLoader.loadLibWithPriority(null, preloadBundle)
                }
                LNCanvasViewCmsModel.init()
            } catch (e: Exception) {
                AppLogger.info("LNCanvasView", "LNCanvasViewDownloadTask 线程执行出错: ${e.message}")
            }
        }, "LNCanvasViewDownloadTask").start()
    }
}

/*
 * Timeout for the web editor launch: when run, it fails a loading flow that has not yet reached
 * WEB_CONTENT_DRAW, COMPLETE or ERROR.
 */
package com.alrivik.feature.study.edit.imageocr.h5

import com.alrivik.feature.study.edit.EditLoadingFlow as CyleRioLoadingFlow
import com.alrivik.feature.study.edit.webloading.WebLoadingFlow
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.ui.base.environment.windowmanager.WindowManager2

internal class TimeoutRunnable(private val loadingFlow: CyleRioLoadingFlow, private val windowManager: WindowManager2) : Runnable {
    override fun run() {
        // In that case a WebWindow on top is popped first, then the flow shows its error;
        // otherwise nothing happens.
        if (loadingFlow.state.value != WebLoadingFlow.State.WEB_CONTENT_DRAW &&
            loadingFlow.state.value != WebLoadingFlow.State.COMPLETE &&
            loadingFlow.state.value != WebLoadingFlow.State.ERROR
        ) {
            // 如果存在webwindow，销毁
            if (windowManager.getCurrentWindow() is WebWindow) {
                windowManager.popWindow(false)
            }
            // 显示错误
            loadingFlow.showError()
        }
    }
}

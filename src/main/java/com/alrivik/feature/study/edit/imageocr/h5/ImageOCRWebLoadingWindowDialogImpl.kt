/*
 * Loading window for the web OCR editor that lets the back key close the window when its cancel
 * condition allows it. Only a back key release is intercepted; every other event, and a back
 * release with no condition or a false condition, goes to the base dialog.
 */
package com.alrivik.feature.study.edit.imageocr.h5

import android.annotation.SuppressLint
import android.content.Context
import android.view.KeyEvent
import com.alrivik.feature.study.edit.webloading.WebLoadingFlow
import com.alrivik.feature.study.edit.webloading.WebLoadingView
import com.alrivik.feature.study.edit.webloading.WebLoadingWindowDialogImpl
import com.alrivik.ui.base.environment.windowmanager.WindowManager2

/**
 * webocr的loading窗口
 */
@SuppressLint("ViewConstructor")
class ImageOCRWebLoadingWindowDialogImpl(
    context: Context,
    windowManager: WindowManager2,
    content: WebLoadingView,
    private val cancelCondition: WebLoadingFlow.CancelCondition?
) : WebLoadingWindowDialogImpl(context, windowManager, content) {

    override fun dispatchKeyEvent(event: KeyEvent?): Boolean {
        when(event!!.keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                if (event.action == KeyEvent.ACTION_UP) {
                    if (cancelCondition != null) {
                        // Asking the condition can have side effects, such as the presenter's
                        // callback showing the loading error before it returns true.
                        if (cancelCondition.isCancelled) {
                            windowManager.popWindow(false)
                            return true
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event)
    }
}

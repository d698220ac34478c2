/*
 * Shows both log and showToast text as common toasts, so log messages are visible to the user.
 */
package com.alrivik.base.kmp

import com.alrivik.ui.toast.ToastManager
import app.network2.ToastApi

class ToastBridge : ToastApi {
    override fun log(toast: String) {
        ToastManager.getInstance().showCommonToast(toast, 0)
    }

    override fun showToast(toast: String) {
        ToastManager.getInstance().showCommonToast(toast, 0)
    }
}

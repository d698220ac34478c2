/*
 * Shows a fixed message through ToastManager's loading toast, passing 0 as the second argument.
 */
package com.brarelor.canvas

import com.alrivik.ui.toast.ToastManager

fun showLowVersionToast() {
    ToastManager.getInstance().showLoadingToast("手机系统版本过低，请升级系统版本", 0)
}

/*
 * Turns the Boolean result of a copy into a task posted through ThreadManager.post(2, ...):
 * CopySuccessToast when true, CopyFailedToast when false.
 */
package com.alrivik.feature.setting.developer.customize

import android.webkit.ValueCallback
import com.ucweb.common.util.thread.ThreadManager

class CopyResultCallback : ValueCallback<Boolean> {
    override fun onReceiveValue(result: Boolean) {
        if (result) {
            ThreadManager.post(2, CopySuccessToast())
        } else {
            ThreadManager.post(2, CopyFailedToast())
        }
    }
}

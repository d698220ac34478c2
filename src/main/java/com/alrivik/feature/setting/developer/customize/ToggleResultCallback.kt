package com.alrivik.feature.setting.developer.customize

import android.webkit.ValueCallback
import com.ucweb.common.util.thread.ThreadManager

/**
 * Forwards the move result to thread 2, where a success or failure toast runs.
 */
class ToggleResultCallback : ValueCallback<Boolean> {
    override fun onReceiveValue(result: Boolean) {
        if (result) {
            ThreadManager.post(2, MoveSuccessToast())
        } else {
            ThreadManager.post(2, MoveFailedToast())
        }
    }
}

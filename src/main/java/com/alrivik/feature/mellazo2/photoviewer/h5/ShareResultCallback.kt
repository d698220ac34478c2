/*
 * Passes a confirmation result to the share button and starts sharing for the stored index. It
 * does so only when the value is exactly true; false or null does nothing.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import android.webkit.ValueCallback

/**
 * 回调结果为 true 时触发分享
 */
class ShareResultCallback(
    private val shareBtn: PhotoViewerShareBtn, private val index: Int
) : ValueCallback<Boolean> {
    override fun onReceiveValue(value: Boolean?) {
        if (value == true) {
            shareBtn.triggerShareInner(index)
        }
    }
}

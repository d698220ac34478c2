/*
 * Reports success with an empty payload to the optional callback, and does nothing when the
 * callback is null.
 */
package com.brarelor.canvas

import callback.BooleanCallback
import image.result.AsResult

class LNCanvasNativeHelperDoLNFilterRunnable(
    private val resultCallback: BooleanCallback?
) : Runnable {
    override fun run() {
        resultCallback?.invoke(
            AsResult.success("")
        )
    }
}

/*
 * Adapts a Kotlin (Boolean) -> Unit lambda to the WebView ValueCallback interface, forwarding each
 * value unchanged.
 */
package com.brarelor.utils

import android.webkit.ValueCallback

class BooleanValueCallback(private val callback: (Boolean) -> Unit): ValueCallback<Boolean> {

    override fun onReceiveValue(flag: Boolean) {
        callback(flag)
    }
}

/*
 * Writes error messages to the Android log under the tag UBoxLogger.
 */
package com.alrivik.base.ubox.injectobj

import android.util.Log
import androidx.annotation.Keep

@Keep
class UBoxLoggerObj {
    fun d(msg: String) {
    }

    fun e(msg: String) {
        Log.e("UBoxLogger", msg)
    }
}

/*
 * Installs a looper observer only on Android Q or later, and only when the hidden-API availability
 * check passes; it returns that check's result. Any exception is logged and reported as false.
 */
package com.bririlin.browser.apm.fluency

import android.content.Context
import android.os.Build
import android.util.Log
import com.bririlin.browser.android.LooperObserver
import com.bririlin.browser.android.LooperObserverHelper
import com.bririlin.browser.free.HiddenAPIUtils
import util.trace.ThrowableFormatter

internal object LooperMonitor {
    private const val TAG = "LooperMonitor"

    fun setLoopObserver(context: Context, observer: LooperObserver?): Boolean {
        // Below Q it returns false before calling the hidden-API check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return false
        }

        return try {
            val isSuc = HiddenAPIUtils.instance.isAvailable(context)
            if (isSuc) LooperObserverHelper.setObserver(observer)
            return isSuc
        } catch (e: Throwable) {
            Log.e(TAG, ThrowableFormatter.format(e))
            return false
        }
    }
}

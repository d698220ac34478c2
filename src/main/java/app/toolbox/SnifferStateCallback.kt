/*
 * Records in the first slot of a shared Boolean array whether the sniffer cache holds a result for
 * the delivered web window; other window types leave the slot unchanged, and a null value makes
 * the cast throw.
 */
package app.toolbox

import android.webkit.ValueCallback
import com.alrivik.feature.clouddrive.sniffer.SnifferDataCache
import com.alrivik.feature.webwindow.Contract
import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.ui.base.environment.windowmanager.AbsWindow

class SnifferStateCallback(flags: BooleanArray) : ValueCallback<Any?> {
    val mVc1: BooleanArray = flags

    override fun onReceiveValue(value: Any?) {
        val absWindow: AbsWindow = value as AbsWindow
        if (absWindow is WebWindow) {
            val hasResult: Boolean = SnifferDataCache.getInstance()
                .hasSniffResult(absWindow as Contract.View)
            mVc1[0] = hasResult
        }
    }
}

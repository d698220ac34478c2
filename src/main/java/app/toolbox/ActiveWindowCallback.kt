/*
 * Writes the window passed to onReceiveValue into a shared Ref for the caller to read afterwards;
 * a null or non-window value makes the cast throw.
 */
package app.toolbox

import android.webkit.ValueCallback
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import kotlin.jvm.internal.Ref

class ActiveWindowCallback(utiliyV2rightwindowandaddfontHelper: Ref.ObjectRef<AbsWindow?>) :
    ValueCallback<Any?> {
    val mVc1: Ref.ObjectRef<AbsWindow?> = utiliyV2rightwindowandaddfontHelper

    override fun onReceiveValue(value: Any?) {
        val window: AbsWindow = value as AbsWindow
        mVc1.element = window
    }
}

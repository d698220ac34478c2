/*
 * Writes the window delivered to onReceiveValue into a shared Ref for the caller to read later; a
 * null or non-window value makes the cast throw.
 */
package app.toolbox

import android.webkit.ValueCallback
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import kotlin.jvm.internal.Ref

class WindowRefCallback(windowRef: Ref.ObjectRef<AbsWindow?>) : ValueCallback<Any?> {
    val window: Ref.ObjectRef<AbsWindow?> = windowRef

    override fun onReceiveValue(value: Any?) {
        val `object`: AbsWindow = value as AbsWindow
        window.element = `object`
    }
}

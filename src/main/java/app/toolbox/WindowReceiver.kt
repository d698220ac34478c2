/*
 * Stores each window it receives into a shared reference, so any holder of that ObjectRef can read
 * it later.
 */
package app.toolbox

import android.webkit.ValueCallback
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import kotlin.jvm.internal.Ref

class WindowReceiver(private val obj: Ref.ObjectRef<AbsWindow?>) : ValueCallback<AbsWindow> {

    override fun onReceiveValue(value: AbsWindow) {
        obj.element = value
    }
}

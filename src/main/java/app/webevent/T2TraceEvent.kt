/*
 * Event named "T2" whose ts is passed to the base and also returned by the timestamp override.
 */
package app.webevent

import com.alrivik.feature.webwindow.WebWindow
import java.lang.ref.WeakReference

data class T2TraceEvent(
    private val webWindow: WeakReference<WebWindow?>,
    override val url: String,
    private val ts: Long
) : PageEvent("T2", 0, 4, ts) {

    override val timestamp: Long get() = ts
}

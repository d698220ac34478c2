/*
 * Event built from a numeric web type, which chooses both the name and the third base argument; ts
 * is kept as the timestamp, and getType2 returns the raw type.
 */
package app.webevent

import com.alrivik.feature.webwindow.WebWindow
import java.lang.ref.WeakReference

data class WebViewEvent(
    private val webWindow: WeakReference<WebWindow?>,
    private val webType: Int,
    override val url: String,
    private val ts: Long
) : PageEvent(
    when (webType) {
        /**
         * Types without a case are named by their digits, so type 9 gives the name "9" and the
         * value -1.
         */
        5 -> "T0"
        6 -> "T1"
        7 -> "T2"
        8 -> "T3"
        14 -> "T2Trace"
        else -> webType.toString()
    },
    0,
    when (webType) {
        5 -> 2
        6 -> 3
        7 -> 4
        8 -> 4
        14 -> 4
        else -> -1
    },
    ts
) {

    override val timestamp: Long get() = ts

    fun getType2(): Int = webType
}

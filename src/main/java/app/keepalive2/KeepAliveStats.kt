/*
 * Sends keep-alive start and stop status reports through the shared stat delegate, each carrying
 * the caller's type under s_t and event under s_e.
 */
package app.keepalive2

import app.delegate2.StatDelegateHolder
import app.stat4.SpmUtils
import app.stat4.StatEvent

object KeepAliveStats {

    /**
     * Both events are built once, on first use of the object, and differ only in event name.
     */
    private val startEvent = StatEvent.of(
        "",
        "ai_chat_service_start",
        SpmUtils.build("0", "0", "0"),
        "sgs_keep_alive"
    )

    private val stopEvent = StatEvent.of(
        "",
        "ai_chat_service_stop",
        SpmUtils.build("0", "0", "0"),
        "sgs_keep_alive"
    )

    fun reportStart(type: String, event: String) {
        val hashMap = HashMap<String, String>()
        hashMap["s_t"] = type
        hashMap["s_e"] = event
        StatDelegateHolder.delegate.reportStatus(19999, startEvent, hashMap)
    }

    fun reportStop(type: String, event: String) {
        val hashMap = HashMap<String, String>()
        hashMap["s_t"] = type
        hashMap["s_e"] = event
        StatDelegateHolder.delegate.reportStatus(19999, stopEvent, hashMap)
    }

}

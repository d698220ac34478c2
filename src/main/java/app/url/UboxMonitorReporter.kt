/*
 * Sends ubox monitoring events as StatAgent custom events. Each public method sets a fixed event
 * name and builds or forwards a string map. reportUboxEvent adds the shared ev_ct field and spm
 * value before tracking.
 */
package app.url

import app.stat4.SpmUtils
import com.alrivik.business.stat.StatAgent
import java.util.LinkedHashMap
import java.util.Objects

/**
 * ubox 监控埋点上报
 */
object UboxMonitorReporter {

    private fun reportUboxEvent(eventName: String, args: Map<String, String>) {
        Objects.toString(args)
        // LinkedHashMap keeps ev_ct first. Because putAll runs after it, a caller's "ev_ct" key
        // overwrites "ubox".
        val param: MutableMap<String, String> = LinkedHashMap()
        param["ev_ct"] = "ubox"
        param.putAll(args)
        StatAgent.trackCustomEvent(
            "ubox",
            19999, eventName, null, null,
            SpmUtils.withPrefixAndTwoParts("ubox", "0", "0"), param
        )
    }

    fun reportJsException(errorMsg: String?) {
        val map = LinkedHashMap<String, String>()
        // A null message is sent as an empty string, so the map never holds null.
        map["error_msg"] = errorMsg ?: ""
        reportUboxEvent("ubox_js_exception", map)
    }

    fun reportMonitorError(map: Map<String, String>) {
        reportUboxEvent("ubox_monitor_error", map)
    }

    fun reportTemplateParseError(errorMsg: String?) {
        val map = LinkedHashMap<String, String>()
        // A null message is sent as an empty string, so the map never holds null.
        map["error_msg"] = errorMsg ?: ""
        reportUboxEvent("ubox_parse_template_error", map)
    }

    fun reportInitPerformance(map: Map<String, String>) {
        reportUboxEvent("ubox_init_performance", map)
    }
}

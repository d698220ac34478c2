/*
 * Records the opening of a web page as a page event holding its url, optional window params and
 * open time, and derives a mode and a header map from the params once, at construction. Equality,
 * hashing and toString use only the window reference, url, params and timestamp, so mode, headers
 * and referrer never affect equality.
 */
package app.webevent

import com.alrivik.feature.webwindow.WebWindow
import com.alrivik.feature.webwindow.WebWindowParams
import java.lang.ref.WeakReference

class LoadWebPageEvent(
        private val webWindowRef: WeakReference<WebWindow>?,
        override val url: String,//访问url
        private val param: WebWindowParams?,//参数
        private val timestamp4: Long = System.currentTimeMillis(),//打开时间
) : PageEvent( "LoadWebPage",0, 0, timestamp4) {
    /**
     * Falls back to SOURCE_DEFAULT_0 when no params are given.
     */
    private val mode: Int = param?.sourceType ?: WebWindowParams.SOURCE_DEFAULT_0
    private var referrer = ""
    /**
     * Holds the map returned by getCoreBizInfo, or a new empty map when there are no params;
     * getHeaders returns this same map.
     */
    private val headers: HashMap<String, String> = (param?.getCoreBizInfo() ?: HashMap<String, String>())

    override val timestamp: Long get() {
        return timestamp4
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LoadWebPageEvent) return false

        // WeakReference does not override equals, so this passes only when both events hold the
        // same reference object.
        if (webWindowRef != other.webWindowRef) return false
        if (url != other.url) return false
        if (param != other.param) return false
        if (timestamp4 != other.timestamp4) return false

        return true
    }

    override fun hashCode(): Int {
        var result = webWindowRef?.hashCode() ?: 0
        result = 31 * result + url.hashCode()
        result = 31 * result + (param?.hashCode() ?: 0)
        result = 31 * result + timestamp4.hashCode()
        return result
    }

    override fun toString(): String {
        return "LoadWebPageEvent(webWindow=$webWindowRef, url=$url, param=$param, ts=$timestamp4)"
    }

    fun getMode(): Int {
        return mode
    }

    fun getParam(): WebWindowParams? {
        return param
    }

    fun getReferrer(): String {
        return referrer
    }

    fun setReferrer(referrer: String) {
        this.referrer = referrer
    }

    fun getHeaders(): HashMap<String, String> {
        return headers
    }

}

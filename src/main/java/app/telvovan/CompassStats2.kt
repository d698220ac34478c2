/*
 * Reports an "open" stat for the compass module. It copies the page's origin, final and iframe
 * URLs and its title into an insertion-ordered map, then sends them through StatAgent.t with event
 * id 19999 and an spm built from "open", "0", "0".
 */
package app.telvovan

import app.stat4.SpmUtils
import com.alrivik.business.stat.StatAgent
import com.alrivik.feature.webwindow.webview.WebPageDelegate

/**
 * Stat writer for the compass module. Emits the `open` event.
 */
object CompassStats2 {
    fun reportOpen(delegate: WebPageDelegate) {
        val params = LinkedHashMap<String?, String?>()
        params["ev_ct"] = "video_compass"
        params["origin_url"] = delegate.originUrl
        params["final_url"] = delegate.finalUrl
        params["iframe_rl"] = delegate.iframeUrl
        params["title"] = delegate.title
        delegate.toString()
        StatAgent.t(
            "video_compass",
            19999,
            "open",
            null,
            null,
            SpmUtils.withPrefixAndTwoParts("open", "0", "0"),
            params
        )
    }
}

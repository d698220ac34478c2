/*
 * Page-start event named "PageStart" that carries a URL and holds its window through a weak
 * reference.
 */
package app.webevent

import com.alrivik.feature.webwindow.WebWindow
import java.lang.ref.WeakReference

data class PageStartEvent(
    private val webWindow: WeakReference<WebWindow?>,
    override val url: String
) : PageEvent("PageStart", 0, -1)

/*
 * Page-finish event named "PageFinish" that carries a URL and holds its window through a weak
 * reference.
 */
package app.webevent

import com.alrivik.feature.webwindow.WebWindow
import java.lang.ref.WeakReference

data class PageFinishEvent(
    private val webWindow: WeakReference<WebWindow?>,
    override val url: String
) : PageEvent("PageFinish", 0, -1)

/*
 * Event named "ShouldOverrideUrl" that carries a URL and a weak window; InteractionEventFilter
 * accepts it alongside TouchUpEvent.
 */
package app.webevent

import com.alrivik.feature.webwindow.WebWindow
import java.lang.ref.WeakReference

data class ShouldOverrideUrlEvent(
    private val webWindow: WeakReference<WebWindow?>,
    override val url: String
) : PageEvent("ShouldOverrideUrl", 0, -1)

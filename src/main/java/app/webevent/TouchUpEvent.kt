/*
 * Touch-up event whose refer defaults to the window's current URL, or "" when the weak reference
 * is cleared or the URL is null.
 */
package app.webevent

import com.alrivik.feature.webwindow.WebWindow
import java.lang.ref.WeakReference

data class TouchUpEvent(private val webWindow: WeakReference<WebWindow?>,
                        val refer: String = webWindow.get()?.url ?: "") : PageEvent("TouchUp", 0, -1)

/*
 * Page-leave event whose url defaults to the weakly held window's url, or null.
 */
package app.webevent

import com.alrivik.feature.webwindow.WebWindow
import java.lang.ref.WeakReference

data class LeavePageEvent(
    val webWindow: WeakReference<WebWindow>,
    override val url: String? = webWindow.get()?.url
) : PageEvent("LeavePage", 0, priority = 4)

/*
 * Reload event named "ReloadPage" that carries only a weakly held window and declares no URL.
 */
package app.webevent

import com.alrivik.feature.webwindow.WebWindow
import java.lang.ref.WeakReference

data class ReloadEvent(
    private val webWindow: WeakReference<WebWindow?>
) : PageEvent("ReloadPage", 0, 4)

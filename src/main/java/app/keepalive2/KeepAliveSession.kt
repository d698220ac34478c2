/*
 * Relays keep-alive start and stop for one web view to AiChatKeepAliveManager under its webViewId.
 * Only when the web switch is on does it also schedule a delayed task, which just logs, and cancel
 * it on the next result or on finish.
 */
package app.keepalive2

import com.uc.compass.export.view.ICompassWebView
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.keepalive.AiChatKeepAliveManager
import com.ucweb.common.util.thread.ThreadManager

internal class KeepAliveSession(
    val webViewId: Int,
    val webView: ICompassWebView
) : ResultCallback {

    private val keepAlive = AiChatKeepAliveManager
    private val tag = "AiChatKeepAlive"
    /**
     * Evaluated once per session on first access, so later switch changes do not affect this
     * instance.
     */
    private val enabled = lazy(WebKeepAliveSwitch())
    private var timeoutTask : Runnable? = null

    override fun onResult(timeOut: Long, title: String?) {
        ULog.i(tag, "web startKeepAive -> id=$webViewId timeOut=$timeOut title=$title")
        keepAlive.startKeepAive(webViewId, timeOut, title)
        if (!enabled.value) return
        // Cancelling first keeps at most one task pending; a timeOut of zero or less leaves none.
        ThreadManager.removeRunnable(timeoutTask)
        if (timeOut > 0) {
            timeoutTask = Runnable {
                ULog.i(tag, "timeout reset web-view")
            }
            ThreadManager.postDelayed(
                2,
                timeoutTask,
                timeOut
            )
        }
    }

    override fun onFinish() {
        ULog.i(tag, "web stopKeepAlive -> id=$webViewId ")
        keepAlive.stopKeepAlive(webViewId)
        if (!enabled.value) return
        ThreadManager.removeRunnable(timeoutTask)
    }

    fun detach() {
        keepAlive.stopKeepAlive(webViewId)
        if (!enabled.value) return
    }

}

/*
 * Sends one click statistic for the chat-AI entrance, reporting the URL of whatever window the
 * shared reference holds at the moment run executes.
 */
package app.toolbox

import com.alrivik.business.stat.StatAgent
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import app.stat4.SpmUtils
import app.stat4.StatEvent
import java.util.HashMap
import kotlin.jvm.internal.Ref

class ChatAiStatTask(private val obj: Ref.ObjectRef<AbsWindow?>) : Runnable {
    override fun run() {
        // The window is read when run executes, not at construction, so a window stored after
        // construction is still seen. A null element sends a null url.
        val url = obj.element?.url
        val m = HashMap<String?, String?>()
        m["ev_ct"] = "chatai"
        m["url"] = url
        StatAgent.onClick(
            StatEvent.create(
                "page_chatai_mobile_entrance",
                "aiweb_icon_click",
                SpmUtils.build("a2s0k", "29230994", "aiweb_icon", "click"),
                "chatai"
            ), m
        )
    }
}

/*
 * Reports a titlebar click statistic carrying a fixed category and the current window's URL.
 */
package app.toolbox

import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.alrivik.business.stat.StatAgent
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import kotlin.jvm.internal.Ref

class TitlebarClickStat(window: Ref.ObjectRef<AbsWindow?>) : Runnable {
    val mVc1: Ref.ObjectRef<AbsWindow?> = window

    override fun run() {
        var url: String? = null
        // Reads the shared Ref when run rather than at construction, so it sees a window stored
        // after this object was created; with no window the url entry is null.
        val window: AbsWindow? = mVc1.element
        if (window != null) {
            url = window.getUrl()
        }
        val titlebarClickMap: MutableMap<String?, String?> = HashMap<String?, String?>()
        titlebarClickMap.put(
            "ev_ct",
            "chatai"
        )
        titlebarClickMap.put("url", url)

        val evid: String? = SpmUtils.joinWithDots("a2s0k", "29230994", "aiweb_titlebar", "click")
        StatAgent.statClick(
            StatEvent.create(
                "page_chatai_mobile_entrance",
                "aiweb_titlebar_click", evid, "chatai"
            ),
            titlebarClickMap
        )
    }
}

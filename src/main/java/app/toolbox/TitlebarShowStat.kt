/*
 * Reports a titlebar exposure statistic with a fixed category and the current window's URL, built
 * the same way as the click report but sent through statExpose.
 */
package app.toolbox

import app.stat4.SpmUtils
import app.stat4.StatEvent
import com.alrivik.business.stat.StatAgent
import com.alrivik.ui.base.environment.windowmanager.AbsWindow
import kotlin.jvm.internal.Ref

class TitlebarShowStat(window: Ref.ObjectRef<AbsWindow?>) : Runnable {
    val mVc1: Ref.ObjectRef<AbsWindow?> = window

    override fun run() {
        var url: String? = null
        // The Ref is read at run time, so a window stored after construction is used; a null
        // window leaves url null in the map.
        val window: AbsWindow? = mVc1.element
        if (window != null) {
            url = window.getUrl()
        }
        val titlebarShowMap: MutableMap<String?, String?> = HashMap<String?, String?>()
        titlebarShowMap.put(
            "ev_ct",
            "chatai"
        )
        titlebarShowMap.put("url", url)

        val evid: String? = SpmUtils.joinWithDots("a2s0k", "29230994", "aiweb_titlebar", "show")
        StatAgent.statExpose(
            StatEvent.create(
                "page_chatai_mobile_entrance",
                "aiweb_titlebar_show", evid, "chatai"
            ),
            titlebarShowMap
        )
    }
}

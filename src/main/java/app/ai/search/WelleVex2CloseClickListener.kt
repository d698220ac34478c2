package app.ai.search

import com.uc.base.jssdk.JsSdkManager
import org.json.JSONObject

/**
 * Tells open pages that the AI search model was switched; [data] holds "switch" and "modality", the
 * same fields the pages send when they ask for a switch.
 */
internal class WelleVex2CloseClickListener(private val data: JSONObject) : Runnable {

    override fun run() {
        JsSdkManager.getInstance().sendEvent("QKEVT_AiSearchModelSwitch", data)
    }
}

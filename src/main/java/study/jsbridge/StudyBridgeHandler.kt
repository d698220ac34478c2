/*
 * Handles JavaScript bridge calls for the study and correct pages, always on the main thread, and
 * leaves authorization to JsSdkManager. execute picks a branch by API name. Three study banner and
 * top-bar calls post a toolbar event to EventCenter, and two of them attach the request JSON as a
 * string. correct.openAISolverPage sends a camera-result event through EventDispatcher. Each
 * matched call, plus the correct.* banner names in the fallback list, is then forwarded to
 * JsEventRegistry with its callback; execute itself returns null on every path.
 */
package study.jsbridge

import account.ids.ToolbarItemIds
import account.ids.ToolbarMenuIds
import android.os.Bundle
import android.text.TextUtils
import app.jsapi.JsApiExecutor
import app.jsbridge3.JsEventBridge.JsEventRegistry
import app.jssdk.ResultCallback
import com.alrivik.feature.study.main.StudyCameraWindowConfig
import com.alrivik.feature.study.result.CameraResultBuilder
import com.alrivik.feature.study.result.prerender.CameraWebPreRenderManager
import com.uc.base.jssdk.JsSdkManager
import renneto.RenneToKeys
import event.EventCenter
import message.EventDispatcher
import org.json.JSONObject

class StudyBridgeHandler : JsApiExecutor {
    override fun shouldInvokeInMainThread(apiName: String?): Boolean {
        return true
    }

    override fun checkAuth(host: String?, method: String?, origin: String?): Boolean {
        return JsSdkManager.getInstance().checkAuth(host, method, origin)
    }

    override fun execute(
        apiName: String?,
        data: JSONObject?,
        callbackId: Int,
        callbackName: String?,
        callback: ResultCallback?
    ): String? {
        // Null or empty names are ignored, and nothing is sent or dispatched.
        if (apiName.isNullOrEmpty()) {
            return null
        }
        if (TextUtils.equals(apiName, "study.showBottomFloatBanner")) {
            val bundle = Bundle().apply {
                // data?.toString() stores null under "data" when the call carried no JSON.
                putString("data", data?.toString())
            }
            EventCenter.getInstance().send(ToolbarMenuIds.menuId13, bundle)
            JsEventRegistry.dispatch(apiName, data, callback)
        } else if (TextUtils.equals(apiName, "study.hideBottomFloatBanner")) {
            // Hiding needs no payload, so the event carries a null bundle.
            EventCenter.getInstance().send(ToolbarMenuIds.menuId14, null)
            JsEventRegistry.dispatch(apiName, data, callback)
        } else if (TextUtils.equals(apiName, "study.updateAISolverTopBar")) {
            val bundle = Bundle().apply {
                putString("data", data?.toString())
            }
            EventCenter.getInstance().send(ToolbarMenuIds.menuId15, bundle)
            JsEventRegistry.dispatch(apiName, data, callback)
        } else if (TextUtils.equals(apiName, "correct.openAISolverPage")) {
            // With null data, both the event and the dispatch are skipped, and execute returns
            // null early.
            data?.let {
                EventDispatcher.getInstance().sendEvent(ToolbarItemIds.itemId20, 0, 0,
                    CameraResultBuilder.BundleResultBuilder().apply {
                        // The back-button flag follows the pre-render switch of
                        // CameraWebPreRenderManager.
                        backButtonShown(CameraWebPreRenderManager.getInstance().isPrerenderSwitchOn)
                        setConfig(RenneToKeys.ENTRY, "default")
                        setConfig(RenneToKeys.MODE, "question-search")
                        setConfig(StudyCameraWindowConfig.QC_MODE, "normal")
                        setBundle(Bundle().apply {
                            putString("data", it.toString())
                            // optString yields an empty string when the JSON has no such field.
                            putString("base64bp", it.optString("study_ai_resolving_image"))
                        })
                    })
                JsEventRegistry.dispatch(apiName, data, callback)
            } ?: return null
        } else if (arrayOf(
                "study.showBottomFloatBanner",
                "study.hideBottomFloatBanner",
                "study.updateAISolverTopBar",
                "correct.openAISolverPage",
                "correct.showBottomFloatBanner",
                "correct.hideBottomFloatBanner",
                "correct.updateBottomFloatBanner",
                "correct.updateAISolverTopBar"
            ).contains(apiName)
        ) {
            JsEventRegistry.dispatch(apiName, data, callback)
        }
        return null
    }

    companion object
}

/*
 * Turns web URLs and JS bridge calls into native AI studio screens. interceptUrl matches an
 * incoming URL by host and path against one fixed home URL and three config-supplied detail, share
 * and create-share URLs. It reads the query into a decoded map and posts EventDispatcher events
 * such as OPEN_AI_STUDIO_HOME and OPEN_DETAIL_WINDOW, returning true only on paths that dispatch.
 * handleJsCall maps bridge method names to events, EventRegistry dispatches or the host window
 * API, which offers the same open methods this class implements. Most methods report outcomes
 * through a ResultCallback rather than the returned string.
 */
package ai.template.intercept

import android.net.Uri
import app.home.TemplateDetailOpener
import aistudio.ideatemplate.IdeaTemplateCache
import analytics.EventRegistry
import cms.PelreTo
import com.talvovex.wellevex.WelleVexHelper
import com.talvovex.home.ASActEventHelper
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.OpenParams
import com.talvovex.home.detail.ASDetailConfig
import com.talvovex.home.detail.ASDetailFactory
import com.talvovex.home.detail.delegate.ASDetailCreateShareDataSourceDelegate
import com.bririlin.kmp_ai_studio.bean.AiHistoryData
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.bririlin.kmp_ai_studio.http.data.SpaceItem
import com.bririlin.kmp_ai_studio.http.data.SpaceItemContent
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplate
import com.bririlin.kmp_ai_studio.video_template.bean.AiVideoTemplateProcessor
import com.alrivik.feature.aivideo.controller.AiVideoPreviewController
import com.alrivik.feature.imagepicker.MellaZoImagePickerWindow
import com.alrivik.feature.videotemplate.controller.AiVideoTemplateController
import com.ucweb.common.util.thread.ThreadManager
import app.host.HostProvider
import app.jssdk.ResultCallback
import jsbridge.JsResult
import app.config2.ServiceLazyHolder as JsonProvider
import message.EventDispatcher
import message.MessageIds
import org.json.JSONObject
import app.hostapi.WindowApi
import util.parseIntOrDefault

class RenvaVanUrlInterceptor : WindowApi {

    /**
     * Only the host and path of this URL take part in matching, because isAt ignores the scheme,
     * port and query.
     */
    private val renvaVanUrl = "https://vt.sample-app.example/blm/select-pic-template-1044/index"

    override fun interceptUrl(url: String?): Boolean {
        // Null or empty input is never intercepted, so the caller loads the URL normally.
        if (url.isNullOrEmpty()) return false
        // An exception anywhere below is swallowed, and control falls through to return false.
        try {
            val uri = Uri.parse(url)
            if (uri.isAt(renvaVanUrl)) {
                val queryParams = parseQueryParams(url)
                val pageType = queryParams["pageType"]

                // The native home opens when the page asks for it or when the remote flag, off by
                // default, forces it. Otherwise this branch falls through to false and the web
                // page loads.
                if ("native" == pageType || PelreTo.getBoolean("as_home_index_intercept_native", false)) {
                    val params = OpenParams().apply {
                        tabType = 0
                        // fp_from wins unless it is null or empty. For example, fp_from="" with
                        // enter_from="feed" gives pageSource "feed".
                        pageSource = queryParams["fp_from"].takeIf { !it.isNullOrEmpty() } ?: queryParams["enter_from"]
                    }
                    // 注入业务特有的 tabId 参数
                    params.extras["tabId"] = queryParams["tabId"]
                    EventDispatcher.getInstance().sendEvent(MessageIds.OPEN_AI_STUDIO_HOME, 0, 0, params)
                    return true
                }
            } else if (uri.isAt(PelreTo.getParam("cms_ai_video_template_interceptor_v2", "https://pages.sample-app.example/r/ai-studio-mobile/detail"))
                || uri.isAt(PelreTo.getParam("ai_studio_template_share_url", "https://pages.sample-app.example/r/ai-studio-mobile/share"))
            ) {
                // detail page or template share page
                val params = parseQueryParams(url)

                // A missing templateId becomes empty and fails the check below, so such URLs are
                // not intercepted.
                val templateId = params["templateId"] ?: ""
                val templateType = params["templateType"]
                val actCode = params["actCode"]

                // Native detail is on by default through the remote flag, and a PLAYFUL_VIDEO
                // template opens natively even when that flag is off.
                if (templateId.isNotEmpty() && (PelreTo.getBoolean("cms_ai_template_native", true) || "PLAYFUL_VIDEO" == templateType)) {

                    if (!actCode.isNullOrEmpty()) {
                        // Records the activity code under the template id in
                        // ASActEventHelper.actCodes before the detail window is opened.
                        ASActEventHelper.actCodes.put(templateId, actCode)
                    }

                    openDetailPage(params)
                    return true
                }
            } else if (uri.isAt(PelreTo.getParam("cms_ai_studio_create_share_url", "https://pages.sample-app.example/r/ai-studio-mobile/external-share?uc_biz_str=OPT%3AW_PAGE_REFRESH%400%7COPT%3ABACK_BTN_STYLE%400%7COPT%3AW_ENTER_ANI%401%7COPT%3ATOOLBAR_STYLE%400%7COPT%3AIMMERSIVE%401"))) {
                val queryParams = parseQueryParams(url)

                val shareId = queryParams["shareId"]
                val authorId = queryParams["authorId"]
                val imageIndex = queryParams["image_index"]

                if (!shareId.isNullOrEmpty() && !authorId.isNullOrEmpty()) {
                    // Trims the author id and replaces each inner space with '+'. For example, "
                    // ab c " becomes "ab+c".
                    val formatAuthorId = authorId.trim().replace(" ", "+")
                    val fpFrom = queryParams["fp_from"]
                    val enterFrom = queryParams["enter_from"]

                    val pageFrom = fpFrom.takeIf { !it.isNullOrEmpty() } ?: enterFrom
                    val params = OpenParams().apply {
                        tabType = 0
                        pageSource = pageFrom
                        enabled = false
                    }
                    // The home event is posted before the detail event, so the two are queued in
                    // that order.
                    EventDispatcher.getInstance().postEvent(MessageIds.OPEN_AI_STUDIO_HOME, 0, 0, params)

                    val config = ASDetailFactory.createConfig(shareId, null)
                    config.dataType = ASDetailConfig.DetailDataType.CREATE_SHARE
                    config.showLoading = false
                    // imageUrl carries the page source here, the same field openDetailPage fills
                    // with fp_from or enter_from.
                    config.imageUrl = pageFrom
                    config.extras["shareId"] = shareId
                    config.extras["authorId"] = formatAuthorId
                    // A missing or unparseable image_index is stored as the default 0.
                    config.extras["image_index"] = imageIndex.parseIntOrDefault(0)
                    // The delegate is created after the extras are filled, so the config it
                    // receives already holds shareId, authorId and image_index.
                    config.dataProvider = ASDetailCreateShareDataSourceDelegate(config)
                    EventDispatcher.getInstance().postEvent(MessageIds.OPEN_DETAIL_WINDOW, 0, 0, config)
                    return true
                }
            }
        } catch (ignored: Exception) {
        }
        return false
    }

    /**
     * Splits the encoded query on '&' and drops segments that are empty or have no '='. It splits
     * each pair at its first '=' only and decodes both sides. For example, "a=1&b&c=x%3Dy=z" gives
     * {a=1, c=x=y=z}. "k=" maps k to an empty value, and a repeated key keeps its last value
     * because toMap overwrites. Any failure yields an empty map.
     */
    private fun parseQueryParams(url: String): Map<String, String> {
        try {
            val uri = Uri.parse(url)
            val query = uri.encodedQuery
            if (query.isNullOrEmpty()) return emptyMap()
            return query.split('&')
                .filter { it.isNotEmpty() && it.contains('=') }
                .mapNotNull { pair ->
                    try {
                        // The filter guarantees an '=', and limit 2 always yields two parts, so
                        // the catch below only guards decoding.
                        val (key, value) = pair.split('=', limit = 2)
                        key.decode() to value.decode()
                    } catch (e: Exception) {
                        null
                    }
                }
                .toMap()
        } catch (_: Exception) {
            return emptyMap()
        }
    }

    private fun String.decode(): String = Uri.decode(this)

    private fun Uri.isAt(url: String): Boolean {
        val target = Uri.parse(url)
        return path == target.path && host.equals(target.host, ignoreCase = true)
    }

    /**
     * Builds a detail config from the URL parameters and opens it directly through ASDetailFactory
     * rather than through an event.
     */
    private fun openDetailPage(params: Map<String, String>) {
        val templateId = params["templateId"] ?: ""
        val data = ASDetailFactory.createConfig(templateId, null)
            .apply {
                imageUrl = params["fp_from"].takeIf { !it.isNullOrEmpty() } ?: params["enter_from"]
                videoUrl = params["action"]
                prompt = params[""]
                shareId = params["reply_id"]
                title = templateId
                // The template comes from IdeaTemplateCache first, and WelleVexHelper is asked
                // only when the cache has nothing for the id.
                templateData = IdeaTemplateCache.getTemplate(templateId) ?: WelleVexHelper.getTemplate(templateId)
            }
        ASDetailFactory.openDetailWindow(data)
    }

    override fun isImagePickerWindow(window: Any?): Boolean {
        return window is MellaZoImagePickerWindow
    }

    /**
     * Routes a history item by its runtime type, and null or any other type returns false. Each
     * branch passes item smart-cast to its own type to AiVideoTemplateController.OpenFromHistory
     * and returns that result.
     */
    override fun openTemplateItem(
        recordId: String?,
        item: Any?,
        fromPage: String?,
        showVideoDirectly: Boolean
    ): Boolean {
        return when (item) {
            is AiVideoTemplate -> {
                AiVideoTemplateController.OpenFromHistory(recordId, item, fromPage, showVideoDirectly)
            }

            is SpaceItem -> {
                AiVideoTemplateController.OpenFromHistory(
                    recordId,
                    item,
                    fromPage,
                    showVideoDirectly
                )
            }

            is AiHistoryData -> {
                AiVideoTemplateController.OpenFromHistory(
                    recordId,
                    item,
                    fromPage,
                    showVideoDirectly
                )
            }

            else -> false
        }
    }

    override fun openTemplate(item: Any?, fromPage: String?): Boolean {
        // Only an AiVideoTemplate is opened, so null or any other type gives false.
        return (item as? AiVideoTemplate)?.let { AiVideoTemplateController.OpenFromPicker(it, fromPage) }
            ?: false
    }

    override fun handleJsCall(
        method: String,
        args: JSONObject,
        uuid: Int,
        callerUrl: String,
        callback: Any
    ): String {
        // Without a ResultCallback, no method is handled at all.
        val resultCallback = callback as? ResultCallback ?: return ""
        // An unknown method name gets no callback.
        when (method) {
            "template.closeWindow" -> {
                EventDispatcher.getInstance().sendEmptyEvent(MessageIds.TEMPLATE_CLOSE_WINDOW)
                resultCallback.onResult(JsResult.success())
            }

            "template.play" -> {
                EventDispatcher.getInstance().sendEvent(MessageIds.TEMPLATE_PLAY, 0, 0, args)
                resultCallback.onResult(JsResult.success())
            }

            "template.pause" -> {
                EventDispatcher.getInstance().sendEvent(MessageIds.TEMPLATE_PAUSE, 0, 0, args)
                resultCallback.onResult(JsResult.success())
            }

            "template.seek" -> {
                EventDispatcher.getInstance().sendEvent(MessageIds.TEMPLATE_SEEK, 0, 0, args)
                resultCallback.onResult(JsResult.success())
            }

            "template.getPlayerStatus" -> {
                // No result is sent here. The args and the callback travel together in the event
                // payload, so whoever handles TEMPLATE_GET_PLAYER_STATUS can answer the page.
                val d = HashMap<String, Any>().apply {
                    put("param", args)
                    put("", resultCallback)
                }
                EventDispatcher.getInstance().sendEvent(MessageIds.TEMPLATE_GET_PLAYER_STATUS, 0, 0, d)
            }

            "template.openGallery" -> {
                // This case sends no result through the callback here.
                EventDispatcher.getInstance().sendEvent(MessageIds.TEMPLATE_OPEN_GALLERY, 0, 0, args)
            }

            "template.onInteractInfoUpdate" -> {
                EventRegistry.dispatch("aigc_template_interact_info_update", args)
                resultCallback.onResult(JsResult.success())
            }

            "template.onFollowStatusChange" -> {
                EventRegistry.dispatch("aigc_template_follow_status_change", args)
                resultCallback.onResult(JsResult.success())
            }

            "template.openTemplateDetail" -> {
                // Success is reported without checking what openTemplateList returns.
                HostProvider.getHost()!!.window.openTemplateList(args)
                resultCallback.onResult(JsResult.success())
            }

            "templateHistory.openVideo" -> {
                try {
                    val fromPage = args.optString("fp_from")
                    // The record must parse and carry non-null extra, and it is then opened
                    // through the host with showVideoDirectly set to false.
                    val aiHistoryData = AiHistoryData.jsonToObject(args.toString())
                    if (aiHistoryData != null && aiHistoryData.extra != null && HostProvider.getHost()!!.window.openTemplateItem(
                            aiHistoryData.recordId,
                            aiHistoryData,
                            fromPage,
                            false
                        )
                    ) {
                        resultCallback.onResult(JsResult.success())
                    }
                } catch (ignored: Exception) {
                }
            }

            "generateHistory.openVideo" -> {
                try {
                    // The preview result maps to success or failure, and an exception also reports
                    // failure.
                    if (HostProvider.getHost()!!.window.openPreviewFromJson(args)) {
                        resultCallback.onResult(JsResult.success())
                    } else {
                        resultCallback.onResult(JsResult.failure())
                    }
                } catch (e: Exception) {
                    resultCallback.onResult(JsResult.failure())
                }
            }

            "template.openVideoTemplate" -> {
                // Parses the data object, converts it to an AiVideoTemplate and opens it through
                // the host. Success returns early, and every other path, including a caught
                // exception, falls through to the failure at 330.
                try {
                    val id = args.optString("")
                    val dataObj = args.optJSONObject("data")
                    if (dataObj != null) {
                        val ideaTemplate =
                            IdeaTemplateCache.parseTemplate(dataObj.toString())
                        if (ideaTemplate != null) {
                            val template =
                                AiVideoTemplateProcessor.create(ideaTemplate)
                            if (template != null && HostProvider.getHost()!!.window.openTemplate(
                                    template, id
                                )
                            ) {
                                resultCallback.onResult(JsResult.success())
                                return ""
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
                resultCallback.onResult(JsResult.failure())
            }

            "template.openRefImgDialog" -> {
                try {
                    args.optString("fp_from")
                    val dataObj = args.optJSONObject("data")
                    val actCode = args.optString("actCode")
                    if (dataObj != null) {
                        val ideaTemplate =
                            IdeaTemplateCache.parseTemplate(dataObj.toString())
                        // Only playful-type templates continue. A TemplateDetailOpener is posted
                        // through ThreadManager, and success is reported right after posting.
                        if (ASHomeUtil.isPlayfulType(ideaTemplate) && ideaTemplate != null) {
                            ThreadManager.post(
                                2,
                                TemplateDetailOpener(
                                    ideaTemplate,
                                    actCode
                                )
                            )
                            resultCallback.onResult(JsResult.success())
                            return ""
                        }
                    }
                    resultCallback.onResult(JsResult.failure())
                } catch (ignored: Exception) {
                }
            }
        }
        return ""
    }

    /**
     * Decodes the whole args JSON as SpaceItemContent with the shared Json instance and wraps it
     * in a SpaceItem for the preview. A decode error or a thrown open both return false.
     */
    override fun openPreviewFromJson(args: JSONObject): Boolean {
        return try {
            val item =
                SpaceItem(content = JsonProvider.getJson().decodeFromString<SpaceItemContent>(args.toString()))
            AiVideoPreviewController.openPreviewVideo(
                item,
                args.optString("fp_from"),
                false
            )
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Builds a multi-item detail config from the "list" array and sends it as OPEN_DETAIL_WINDOW.
     * It returns true even when the list is missing or empty.
     */
    override fun openTemplateList(args: JSONObject): Boolean {
        val id = args.optString("")
        val dataArray = args.optJSONArray("list")
        val list = mutableListOf<ASHomeIdeaTemplateData>()
        if (dataArray != null) {
            for (i in 0 until dataArray.length()) {
                // Elements that fail to parse are skipped. For example, three entries with one bad
                // entry produce a two-item list.
                IdeaTemplateCache.parseTemplate(dataArray.optString(i))?.let { data ->
                    list.add(data)
                }
            }
        }
        val config = ASDetailFactory.createConfigWithItems(id, list, null)
        // optInt gives 0 for a missing key, so loading is shown only when load_more is exactly 1.
        config.showLoading = args.optInt("load_more") == 1
        config.videoUrl = args.optString("action")
        config.prompt = args.optString("")
        config.shareId = args.optString("reply_id")
        config.imageUrl = args.optString("enter_from")
        EventDispatcher.getInstance().sendEvent(MessageIds.OPEN_DETAIL_WINDOW, 0, 0, config)
        return true
    }
}

/*
 * Holds template data by id so that a web window whose load URL carries a templateId query
 * parameter can receive that template as a page global. Templates are cached first, directly or
 * after parseTemplate, and then injectTemplate serializes the matching entry and evaluates it in
 * the page. Per-window marks stop statuses 6 and 7 from repeating the injection.
 */
package aistudio.ideatemplate

import app.config2.ServiceLazyHolder
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.alrivik.feature.webwindow.WebWindow
import com.ucweb.common.util.network.URLUtil
import java.util.WeakHashMap

/**
 * Web页面内的模板拓展能力
 */
object IdeaTemplateCache {
    // 缓存模板数据，key为模板id
    private val templateCache = WeakHashMap<String, ASHomeIdeaTemplateData>()

    // 已注入过的窗口hashCode
    private val injectedWindows = HashMap<Int, Boolean>()

    @JvmStatic
    fun cacheTemplate(templateData: ASHomeIdeaTemplateData?) {
        // A null template is ignored, and a template whose id is already cached replaces the
        // earlier entry.
        if (templateData != null) {
            templateCache[templateData.id] = templateData
        }
    }

    @JvmStatic
    fun injectTemplate(window: WebWindow?, status: Int, value: Any?) {
        if (window == null) {
            return
        }
        try {
            // Continues only for status 5, or for status 6 or 7 on a window not yet marked. For
            // example, status 6 twice on one window injects once, while status 5 injects every
            // time.
            if ((5 != status)
                && ((6 != status)
                        && (7 != status)
                        || injectedWindows[window.hashCode()] == true)
            ) {
                return
            }
            // The mark is set before the template lookup, so a window with no cached template
            // still counts as injected for statuses 6 and 7.
            injectedWindows[window.hashCode()] = true

            val param = window.urlLoadParam
            val templateId = URLUtil.getQueryParameter(param?.url, "templateId")
            if (templateId != null && templateId.isNotEmpty()) {
                val templateData: ASHomeIdeaTemplateData? = templateCache[templateId]
                if (templateData != null) {
                    val dataStr: String = ServiceLazyHolder.primaryStore().encodeToString(
                        ASHomeIdeaTemplateData.serializer(),
                        templateData
                    )
                    val scriptStr: String = java.lang.String.format(
                        "window.currentArticleInfo = %s", dataStr
                    )
                    window.evaluateJavascript(scriptStr, ScriptResultCallback())
                }
            }
        } catch (ignored: Exception) {
        }
    }

    @JvmStatic
    fun parseTemplate(dataJson: String?): ASHomeIdeaTemplateData? {
        // Returns null for null or empty input, and decoding errors are not caught here.
        if (dataJson != null && dataJson.isNotEmpty()) {
            return ServiceLazyHolder.primaryStore().decodeFromString(
                ASHomeIdeaTemplateData.serializer(),
                dataJson
            )
        }
        return null
    }

    fun getTemplate(templateId: String): ASHomeIdeaTemplateData? {
        return templateCache[templateId]
    }
}

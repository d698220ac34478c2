/*
 * Reports through a callback (ready, code, message) whether an AI tool can be rendered: 0 success,
 * 1 no template id, 2 and 3 template HTML missing or not ready, 6 web core not ready. When the JSI
 * runtime is not loaded it may wait up to one second, and the timeout and the init callback race.
 * The shared webCoreUnavailable flag and handler make whichever of them comes second do nothing.
 */
package com.alrivik.feature.searchpage.ubox

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.webkit.ValueCallback
import cms.PelreTo
import com.alrivik.feature.searchpage.cms.SearchAiToolCmsData
import com.alrivik.feature.searchpage.cms.SearchAiToolTemplateCache
import app.jsi.JsiInitializer

/**
 * 工具可用性检查
 */
object AiToolUBoxReadinessChecker {
        private val mainHandler = Handler(Looper.getMainLooper())
        private var webCoreUnavailable = false

        fun checkToolReady(toolData: SearchAiToolCmsData.AiToolData, callback: (Boolean, Int, String) -> Unit) {
            webCoreUnavailable = false
            this.validateTool(toolData, callback, false)
        }

        /** WebCore 初始化结束，包含成功和失败 */
        fun onWebCoreReady(toolData: SearchAiToolCmsData.AiToolData, callback: (Boolean, Int, String) -> Unit, isSuccess: Boolean) = if (webCoreUnavailable) Unit else {
            // Cancels the pending one-second timeout, along with any other message posted on this
            // shared handler.
            mainHandler.removeCallbacksAndMessages(null)
            if (isSuccess) {
                // Passes true so a JSI runtime still not loaded fails at once with code 6 instead
                // of waiting again.
                validateTool(toolData, callback, true)
            } else {
                callback(false, 6, "web core is not ready")
            }
        }

        /** WebCore 初始化未成功，超时了 */
        fun onWebCoreTimeout(callback: (Boolean, Int, String) -> Unit) {
            webCoreUnavailable = true
            callback(false, 6, "web core is not ready")
        }

        private fun validateTool(toolData: SearchAiToolCmsData.AiToolData, callback: (Boolean, Int, String) -> Unit, isTimeOutCallback: Boolean): Unit = when {
            // Waiting happens only when the config switch, on by default, allows it and this is
            // not already the retry after init.
            !JsiInitializer.isLoaded() ->
                if (PelreTo.getBoolean("cms_ubox_enable_wait_for_jsi_init", true) && !isTimeOutCallback) {
                    // 不可用的兜底逻辑，1s 内不能给出结果，就返回
                    mainHandler.postDelayed({ onWebCoreTimeout(callback) }, 1000)
                    JsiInitializer.INSTANCE.setCallback(ValueCallback { isSuccess -> onWebCoreReady(toolData, callback, isSuccess) })
                } else {
                    callback(false, 6, "web core is not ready")
                }

            // Template checks run only after the web core check passes, in this order; codes 2 and
            // 3 share a message and differ only by code.
            TextUtils.isEmpty(toolData.templateId) -> callback(false, 1, "no template id")
            !SearchAiToolTemplateCache.hasTemplateHtml(toolData) -> callback(false, 2, "no template html")
            !SearchAiToolTemplateCache.isTemplateHtmlReady(toolData) -> callback(false, 3, "no template html")
            else -> {
                callback(true, 0, "success")
            }
        }
    }

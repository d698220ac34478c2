/*
 * Exposes a dynamically loaded rendering engine to web pages through two JS methods.
 * "taldebex.initEngine" checks the token and 64-bit support, loads the native library through
 * DynamicLibLoader and posts EngineInitRunnable with the token and a reply callback.
 * "taldebex.renderElement" runs the same checks plus element and engine checks, then passes the
 * element to Engine.renderElement with a RenderCallback. The engine field is the shared state:
 * only initEngine assigns it, and render requests are refused while it is null.
 */
package com.alrivik.feature.webwindow.injection.jssdk.handler

import android.text.TextUtils
import android.webkit.ValueCallback
import app.context2.AppContextHolder
import taldebex.TaldebexLib
import taldebex.TaldebexTrace
import com.taldebex.sdk.Engine
import com.efs.tracing.SpanStatus
import com.uc.base.jssdk.JSApiResult
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.feature.dynamiclib.DynamicLibLoader
import com.alrivik.feature.trace.TraceHelper2
import com.ucweb.common.util.SystemUtil
import com.ucweb.common.util.thread.ThreadManager
import app.jsapi.JsApiExecutor
import app.jssdk.ResultCallback
import org.json.JSONObject
import app.util5.StringUtils2

class TaldebexJsHandler : JsApiExecutor {

    /**
     * Null until initEngine creates it; execute reads it without taking the lock.
     */
    private var engine: Engine? = null

    /**
     * Builds the error payload for failed calls, e.g. "token is null" gives {"error_msg":"token is
     * null"}; a failing put is swallowed so a JSONObject always comes back.
     */
    internal fun buildErrorJson(message: String): JSONObject {
        val errorJson = JSONObject()
        try {
            errorJson.put("error_msg", message)
        } catch (_: Throwable) {
        }
        return errorJson
    }

    // Creates the engine only once and returns the cached instance afterwards
    internal fun initEngine(token: String?): Engine? {
        // Locking on the handler lets concurrent callers share one creation; if Engine.create
        // returns null the field stays null and the next call tries again.
        synchronized(this) {
            if (engine == null) {
                // The span times only Engine.create and is ended with ok status once it returns.
                val span = TraceHelper2.newSpan(
                    "init_engine",
                    TaldebexTrace.getTraceKey(),
                    "taldebex_trace", 1.0
                ).startSpan()
                engine = Engine.create(AppContextHolder.getContext(), token)
                span.setStatus(SpanStatus.SpanStatusCode.ok, "")
                span.end()
            }
            return engine
        }
    }

    override fun checkAuth(method: String?, permission: String?, moduleName: String?): Boolean {
        return true
    }

    override fun execute(
        method: String?,
        params: JSONObject?,
        windowId: Int,
        contextInfo: String?,
        callback: ResultCallback?
    ): String? {
        // Absent params and missing keys both end as empty strings, so the blank checks below
        // cover either case.
        if (TextUtils.equals(method, "taldebex.renderElement")) {
            val token = params?.optString("token", "") ?: ""
            val element = params?.optString("element", "") ?: ""
            val sourceAssetId = params?.optString("sourceAssetId", "") ?: ""
            val templateName = params?.optString("templateName", "") ?: ""

            // Checks run in the order token, element, 64-bit, engine; the first to fail answers
            // with its error and execute returns.
            if (StringUtils2.isBlank(token)) {
                callback?.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.INVALID_PARAM,
                        buildErrorJson("token is null")
                    )
                )
                return ""
            }
            if (StringUtils2.isBlank(element)) {
                callback?.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.INVALID_PARAM,
                        buildErrorJson("element is null")
                    )
                )
                return ""
            }
            if (!SystemUtil.is64Bit()) {
                //  32位直接返回错误
                callback?.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        buildErrorJson("not support 32 bit system")
                    )
                )
                return ""
            }

            // Without an engine this request fails at once with UNKNOWN_ERROR, and a library load
            // is started in the background with EngineLoadCallback; the request itself is not
            // repeated.
            if (engine == null) {
                callback?.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        buildErrorJson("engine not init")
                    )
                )
                ThreadManager.post(0, Runnable {
                    loadTaldebexLib(EngineLoadCallback(), token)
                })
                return ""
            }

            //  start timing render logic
            val builder = TraceHelper2.newSpan(
                "start_render",
                TaldebexTrace.getTraceKey(),
                "taldebex_trace", 1.0
            )
            // The render span records asset id and template name so each render can be tied to its
            // asset.
            builder.setAttribute("asset_id", sourceAssetId)
            builder.setAttribute("template_name", templateName)
            // The span is not ended in execute; it goes to RenderCallback with the JS callback,
            // and execute returns right after renderElement is called.
            val span = builder.startSpan()

            // The element is logged when the CMS value for collect_taldebex_json equals "1",
            // ignoring case; the default "1" means logging also happens when the key is absent.
            if ("1".equals(
                    CMSService.getInstance().getParamConfig("collect_taldebex_json", "1"),
                    ignoreCase = true
                )
            ) {
                ULog.i("taldebex_handler", element)
            }
            //  render
            engine?.renderElement(
                token,
                element, RenderCallback(this, span, callback)
            )
        } else if (TextUtils.equals(method, "taldebex.initEngine")) {
            // Unlike rendering there is no engine check, so a library load runs even when an
            // engine already exists.
            val token = params?.optString("token", "") ?: ""
            if (StringUtils2.isBlank(token)) {
                callback?.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.INVALID_PARAM,
                        buildErrorJson("token is null")
                    )
                )
                return ""
            }

            if (!SystemUtil.is64Bit()) {
                callback?.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                        buildErrorJson("not support 32 bit system")
                    )
                )
                return ""
            }

            // load 创客贴 so
            loadTaldebexLib(ValueCallback<Engine?> { engine ->
                if (engine != null) {
                    // A non-null engine answers OK with {"msg":"init finish"}; null, which
                    // onLoadFail sends, answers UNKNOWN_ERROR.
                    callback?.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.OK,
                            JSONObject().apply {
                                try {
                                    put("msg", "init finish")
                                } catch (_: Throwable) {
                                }
                            })
                    )
                } else {
                    callback?.onResult(
                        JSApiResult(
                            JSApiResult.JsResultStatus.UNKNOWN_ERROR,
                            buildErrorJson("load taldebex lib failded")
                        )
                    )
                }
            }, token)
        }
        return ""
    }


    override fun shouldInvokeInMainThread(method: String?): Boolean {
        return false
    }


    /**
     * Before loading, the span records whether the library is already ready, under both dim_0 and
     * lib_avail. On success the span is reported and EngineInitRunnable is posted with the token
     * and callback; on failure the span is reported with the error text and the callback gets
     * null.
     */
    private fun loadTaldebexLib(callback: ValueCallback<Engine?>, token: String?) {
        val builder = TraceHelper2.newSpan(
            "start_load_lib",
            TaldebexTrace.getTraceKey(),
            "taldebex_trace", 1.0
        )
        val dim1Value =
            DynamicLibLoader.instance.isLibReady(TaldebexLib.libInfo)
        builder.setAttribute(
            "dim_0",
            DynamicLibLoader.instance.isLibReady(TaldebexLib.libInfo)
        )
        builder.setAttribute("lib_avail", dim1Value)
        val span = builder.startSpan()

        DynamicLibLoader.instance
            .load(TaldebexLib.libInfo, object : DynamicLibLoader.LoadCallback {
                override fun onLoadSuccess() {
                    TaldebexTrace.report(span, true, "")
                    ThreadManager.post(0, EngineInitRunnable(this@TaldebexJsHandler, token, callback))
                }

                override fun onLoadFail(errorMsg: String?) {
                    TaldebexTrace.report(span, false, errorMsg)
                    callback.onReceiveValue(null)
                }
            })
    }


}

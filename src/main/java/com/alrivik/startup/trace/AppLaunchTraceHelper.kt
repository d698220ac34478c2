/*
 * Process-wide holder for cold-start tracing: it owns the launch trace id, the root Tracer, the
 * global trace dimensions and the action params that describe how the app was opened.
 * startNewLaunch opens the app_startup_root span, and markLaunchStart records its start time.
 * endRootTrace copies session, scene and action data into the dimensions, ends that span and
 * queues a span list report. A restart flag set before startNewLaunch wipes the per-launch state
 * so a new trace id is used. Apart from the two ConcurrentHashMaps, state lives in plain fields.
 */
package com.alrivik.startup.trace

import android.content.Intent
import android.net.Uri
import android.os.BaseBundle
import android.os.Parcelable
import android.util.Log
import androidx.annotation.Keep
import com.efs.tracing.Tracer
import com.uc.channelsdk.activation.export.UCLink
import com.alrivik.business.stat.UtBootStatHelper
import com.alrivik.feature.trace.StartupTraceUtils
import com.alrivik.feature.trace.TraceHelper2
import com.alrivik.startup.StartupCallback
import com.ucweb.common.util.thread.ThreadManager
import runtime.AppRuntimeState
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

object AppLaunchTraceHelper {

    private var traceId: String? = null // 每次进程启动的Trace UUID
    private var rootTrace: Tracer? = null // Trace对象
    private var rootTraceStarted = false // registerTracerFactory只注册一次的标记位
    private var restartRequested = false // 重启时使用新的Trace链路
    /**
     * Set by beginMainActivityStart and cleared by endMainActivityStart, so main_activity_start is
     * ended at most once per begin.
     */
    private var mainActivityPending = false
    /**
     * Set back to true only on a requested restart.
     */
    private var rootTraceNeeded = true

    /**
     * 全局UT维度
     */
    private val traceDimensions = ConcurrentHashMap<String, Any>()

    /**
     * 第三方跳转相关参数，同时可作为全局UT维度打点
     * action: 冷启动类型，如normal,u_token,bw_activate或intent的action
     * action_entry: 从哪个入口跳过来
     * action_data: 第三方跳转时携带的完整数据
     */
    private val actionParams = ConcurrentHashMap<String, Any>()

    /**
     * Keep stops code shrinking from removing or renaming this class; its default rates are 1.0
     * and 0.01.
     */
    @Keep
    private class TraceConfig {
        var nuSampleRate: Float = 1.0f
        var noneNUSampleRate: Float = 0.01f

        override fun toString(): String {
            return "TraceConfig{" +
                    "nuSampleRate=" + nuSampleRate +
                    ", noneNUSampleRate=" + noneNUSampleRate +
                    '}'
        }
    }

    @JvmStatic
    fun createStartupTrace(parentTraceName: String?, parentTraceId: String?): Tracer? {
        // The root Tracer is built on the first call and returned on every later call; nothing in
        // this object resets it.
        if (rootTrace == null) {
            // The rate is 0.0 only when the app is inactive and
            // ActivePromotionTrace.isActiveAndLahuo is true; otherwise it is 1.0.
            val sampleRate = if (AppRuntimeState.isAppActive() || !ActivePromotionTrace.isActiveAndLahuo()) 1.0 else 0.0
            // A null parentTraceName throws NullPointerException here because of the non-null
            // assertion.
            rootTrace = TraceHelper2.getOrCreateTrace("", parentTraceName!!, sampleRate, "")
            flushTraceParams()
        }
        return rootTrace
    }

    @JvmStatic
    fun threadInfoMap(): Map<String, Any> = getThreadInfoMap()

    @JvmStatic
    fun getThreadInfoMap(): Map<String, Any> {
        val spanParams: MutableMap<String, Any> = HashMap()
        spanParams["_group"] = Thread.currentThread().name
        return spanParams
    }

    @JvmStatic
    fun getTraceId(): String {
        // The UUID stays fixed until a restart in startNewLaunch clears it; the next call then
        // makes a new one.
        if (traceId == null) {
            traceId = UUID.randomUUID().toString()
        }
        return traceId!!
    }

    @JvmStatic
    fun getActionParams(): Map<String, Any> {
        val data: MutableMap<String, Any> = actionParams
        if (data["action"] == null) {
            data["action"] = "normal"
        }
        return data
    }

    /**
     * 记录透传的action data
     */
    @JvmStatic
    fun parseIntent(intent: Intent?) {
        try {
            // Intents without an action change nothing. Only values that are present are written,
            // so keys a new intent lacks keep their earlier values.
            if (intent != null && intent.action != null) {
                val action = intent.action
                val actionData = actionParams
                actionData["action"] = action!!
                var uri = intent.data
                // For a SEND intent without a data URI, the stream extra supplies action_data
                // instead.
                if (uri == null) {
                    if ("android.intent.action.SEND".equals(action, ignoreCase = true)) {
                        uri = intent.getParcelableExtra<Parcelable>("android.intent.extra.STREAM") as Uri?
                    }
                }
                if (uri != null) {
                    actionData["action_data"] = uri.toString()
                }
                val bundle: BaseBundle? = intent.getBundleExtra("META DATA")
                if (bundle != null) {
                    val entry = bundle.getString("alias")
                    if (entry != null) {
                        actionData["action_entry"] = entry
                    }
                }
            }
        } catch (e: Exception) {
            Log.e("LaunchTracer", "parseIntent: ", e)
        }
    }

    @JvmStatic
    fun recordUToken(entry: String?) {
        try {
            val actionData = actionParams
            actionData["action"] = "u_token"
            if (entry != null) {
                actionData["action_entry"] = entry
            }
        } catch (ignored: Exception) {
        }
    }

    @JvmStatic
    fun recordBwActivateLink(ucLink: UCLink?) {
        try {
            val actionData = actionParams
            actionData["action"] = "bw_activate"
            if (ucLink != null && ucLink.originUri != null) {
                val entry = ucLink.originUri.toString()
                actionData["action_entry"] = entry
            }
        } catch (ignored: java.lang.Exception) {
        }
    }

    @JvmStatic
    fun setRestartRequested(requested: Boolean) {
        restartRequested = requested
    }

    @JvmStatic
    fun beginMainActivityStart() {
        mainActivityPending = true
        reportRootTrace("main_activity_start", getThreadInfoMap())
    }

    @JvmStatic
    fun endMainActivityStart() {
        if (!mainActivityPending) return
        mainActivityPending = false
        stopTrace("main_activity_start")
    }

    @JvmStatic
    fun startNewLaunch() {
        // On a restart, all per-launch state is dropped and dim_1 becomes 1; otherwise dim_1 is 0.
        if (restartRequested) {
            restartRequested = false
            rootTraceNeeded = true
            traceDimensions.clear()
            traceDimensions["dim_1"] = 1
            actionParams.clear()
            traceId = null
        } else {
            traceDimensions["dim_1"] = 0
        }
        // Does nothing until createStartupTrace has built the root Tracer.
        flushTraceParams()
        if (rootTraceNeeded) {
            // 每次调用冷启动开始创建一个新的TrackSpan，同一次启动多次只会调用一次
            StartupTraceUtils.startRootSpan("app_startup_root", null, getTraceId(), "", "app_startup")
            rootTraceNeeded = false
        }
        // 将启动root span设置为当前traceId和parent
        val actionData = actionParams
        // These sit beside action in actionParams, so getActionParams also returns them.
        actionData["parent_trace_name"] = "app_startup"
        actionData["parent_trace_id"] = getTraceId()
    }

    @JvmStatic
    fun markLaunchStart() {
        launchStartTime = System.currentTimeMillis()
    }

    @JvmStatic
    fun endRootTrace() {
        // 注册root trace的创建回调，只注册一次
        if (!rootTraceStarted) {
            StartupTraceUtils.registerTracerFactory("app_startup") { parentTraceName, parentTraceId ->
                createStartupTrace(parentTraceName, parentTraceId)
            }
            rootTraceStarted = true
        }

        // Only the first call after markLaunchStart ends the root span, because launchStartTime is
        // reset to 0 afterwards. Later calls go straight to the span list report.
        if (launchStartTime > 0L) {
            try {
                val rootReportParams: MutableMap<String, Any> = HashMap() // root span需要单独创建spanParams
                val sessionId = UtBootStatHelper.getInstance().getSessionId()
                if (sessionId != null) {
                    traceDimensions["dim_3"] = sessionId
                }

                // 添加一个冷启动场景维度
                val bootScene = UtBootStatHelper.getInstance().getBootScene()
                if (bootScene != null) {
                    traceDimensions["dim_4"] = bootScene
                }

                // 添加冷启动类型
                val action = getActionParams()["action"]
                if (action != null) {
                    traceDimensions["action"] = action
                }
                val actionData = getActionParams()["action_data"]
                if (actionData != null) {
                    traceDimensions["action_data"] = actionData
                }
                val actionEntry = getActionParams()["action_entry"]
                if (actionEntry != null) {
                    traceDimensions["action_entry"] = actionEntry
                }

                val startupIntentType: StartupCallback.StartupIntentType = StartupCallback.getStartupIntentType()
                // dim_5 holds the enum value itself, not its name.
                traceDimensions["dim_5"] = startupIntentType

                // 触发一次root span上传公共参数
                flushTraceParams()
                StartupTraceUtils.onSpanEnd(
                    "app_startup_root",
                    getTraceId(),
                    "app_startup",
                    null,
                    true,
                    null,
                    launchStartTime,
                    rootReportParams
                )
                launchStartTime = 0L
            } catch (e: java.lang.Exception) {
                Log.e("LaunchTracer", "taskEndRoot: ", e)
            }
        }

        // The id is read before posting, so the queued report uses this launch's id even if a
        // restart resets traceId first.
        val currentTraceId = getTraceId()
        ThreadManager.g {
            StartupTraceUtils.reportSpanList(currentTraceId, null, "app_startup_root", "")
        }
    }

    /**
     * An exception from putResource ends the loop, so the remaining dimensions are not written for
     * that flush.
     */
    private fun flushTraceParams() {
        try {
            rootTrace?.let { trace ->
                for ((key, value) in traceDimensions) {
                    trace.putResource(key, value)
                }
            }
        } catch (ignore: java.lang.Exception) {
        }
    }

    private var launchStartTime = 0L

    @JvmStatic
    fun reportRootTrace(spanId: String?, parentSpanParams: Map<String, Any>?) {
        StartupTraceUtils.onSpanStart(
            spanId,
            spanId,
            "app_startup_root",
            getTraceId(),
            "",
            "app_startup",
            0, false,
            parentSpanParams
        )
    }

    @JvmStatic
    @JvmOverloads
    fun stopTrace(spanId: String?, success: Boolean? = true, errCode: String? = null, params: Map<String, Any>? = null) {
        StartupTraceUtils.onSpanEndSimple(spanId, getTraceId(), "app_startup", success ?: true, errCode, params)
    }
}

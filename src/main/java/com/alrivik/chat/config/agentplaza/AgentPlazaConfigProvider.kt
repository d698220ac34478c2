/*
 * Supplies the agent configuration for one BizId and keeps a single in-memory copy in `config`.
 * That copy is written by `initialize`, by a successful remote fetch and by an accepted
 * `checkSupport` update, and it is read by `getCachedConfig`. `initialize` loads the copy from the
 * local file, or from a bundled asset when the file is empty. `fetchConfig` shares one in-flight
 * remote request among all concurrent callers. Each successful write also saves JSON to
 * `localStore`, so a later `initialize` can rebuild the same config.
 */
package com.alrivik.chat.config.agentplaza

import agent.config.AgentConfigImpl
import agent.config.PromptText
import app.chat.core.DebugInfo
import app.http.AssetTextReader
import app.http.ConfigFileStorage
import app.http.StringLoader
import com.alibaba.fastjson.JSON
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.config.AgentConfigProvider
import com.alrivik.chat.config.AgentConfigRequest
import com.alrivik.chat.config.AgentConfigResult
import com.alrivik.chat.config.AgentConfigUpdateRequest
import com.alrivik.chat.config.AgentConfigUpdateResult
import com.alrivik.chat.config.BizId
import com.alrivik.chat.config.ConfigFrom
import com.alrivik.chat.config.ItemLabel
import com.alrivik.chat.config.cms.buildCacheKey
import com.alrivik.chat.config.json.AgentMetaJSON
import com.alrivik.chat.trace.TraceInfo
import com.alrivik.chat.trace.TraceSpanHelper
import com.alrivik.chat.trace.reportStat
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import org.json.JSONObject
import java.util.UUID

/**
 * `hardcodeTag` only picks the asset folder used as the startup fallback.
 */
class AgentPlazaConfigProvider(
    private val bizId: BizId,
    enabled: Boolean = true,
    private val hardcodeTag: String? = null,
) : AgentConfigProvider {

    /**
     * Makes `initialize` run its body only on the first call.
     */
    private var initialized = false
    private var config: AgentConfigImpl? = null

    /**
     * Stores the raw `AgentPlazaData` JSON text, not the parsed config, so `initialize` parses it
     * again with the same path as a remote response.
     */
    private val localStore: StringLoader by lazy {
        ConfigFileStorage(bizId, "agent_config/config.json")
    }

    /**
     * For example, `hardcodeTag` "demo" gives "agent_center_hardcode/demo/data.json". A null or
     * empty tag falls back to `buildCacheKey(bizId)`.
     */
    private val hardcodeSource: AssetTextReader by lazy {
        val tag = if (!hardcodeTag.isNullOrEmpty()) {
            hardcodeTag
        } else {
            buildCacheKey(bizId)
        }
        AssetTextReader("agent_center_hardcode/$tag/data.json")
    }

    fun getBizId(): BizId = bizId

    /**
     * Returns null when `data` is null, when `agent_config` is blank, or when fastjson returns
     * null. Every non-null result carries the `biz_data` label in `inputState`.
     */
    private fun parseConfig(data: AgentPlazaData?): AgentConfigImpl? {
        if (data == null) return null
        return PromptText().let {
            it.text = "agent_center"
            val config = data.agent_config
            if (!config.isNullOrBlank()) {
                JSON.parseObject(config, AgentMetaJSON::class.java)?.let { meta ->
                    val agentConfig = AgentConfigImpl(bizId, meta, it)
                    // `sessionId` holds the raw `agent_config` JSON string, and the trace code
                    // later reads its length.
                    agentConfig.sessionId = config
                    ItemLabel().let { itemLabel ->
                        itemLabel.text = data.biz_data ?: ""
                        // If `biz_data` is missing it becomes "", and `JSONObject` throws on that.
                        // The failure is swallowed, so `priority` is simply not set here. When the
                        // JSON is valid but has no "play_item_id", the priority becomes -1.
                        runCatching {
                            JSONObject(itemLabel.text).let { jsonObject ->
                                itemLabel.priority = jsonObject.optInt("play_item_id", -1)
                            }
                        }
                        agentConfig.inputState = itemLabel
                    }
                    agentConfig
                }
            } else {
                null
            }
        }
    }

    /**
     * `with_user_data` defaults to true when the param is absent or not a Boolean. `config` and
     * the local file change only when the response parses into a config. Each failure returns
     * `ready = false` with the response code in `label`.
     */
    private suspend fun requestRemoteActual(request: AgentConfigRequest): AgentConfigResult {
        val requestBegin = System.currentTimeMillis()
        val withUserData = request.params["with_user_data"] as? Boolean ?: true
        val planRsp = AgentPlazaConfigRequestAPI.requestConfig(bizId, withUserData)
        ULog.i(
            "AgentPlaza",
            "[${bizId.bizKey}:${bizId.agentKey}] request agent plaza config finish (success:${planRsp.requestSuccess},code:${planRsp.code},msg:${planRsp.message}) use ${System.currentTimeMillis() - requestBegin}ms ${planRsp.data}"
        )
        if (planRsp.requestSuccess) {
            try {
                val planJson = JSON.parseObject(planRsp.data, AgentPlazaData::class.java)
                return parseConfig(planJson)?.let { agentConfig ->
                    config = agentConfig
                    // The whole response body is saved, not just `agent_config`, because
                    // `initialize` expects the full `AgentPlazaData` shape.
                    localStore.accept(planRsp.data)
                    AgentConfigResult(agentConfig).also {
                        it.extras["with_user_data"] = withUserData
                        it.extras["user_data"] = planJson?.user_data
                        it.from = ConfigFrom.REMOTE
                        it.label = planRsp.code
                        it.ready = true
                        it.detail = planRsp.message
                    }
                } ?: AgentConfigResult().also {
                    it.ready = false
                    it.label = planRsp.code
                    it.detail = "parse json error:" + planRsp.data
                }
            } catch (e: Exception) {
                return AgentConfigResult(null).also {
                    it.label = planRsp.code
                    it.ready = false
                    it.detail = "parse json error:${e.message}"
                }
            }
        } else {
            return AgentConfigResult(null).also {
                it.label = planRsp.code
                it.ready = false
                it.detail = planRsp.message
            }
        }
    }

    /**
     * Holds the shared in-flight request. It is null when no request is running.
     */
    private var remoteRequestJob: Deferred<AgentConfigResult>? = null
    private val scope = MainScope() // 自己管理的任务可以在这里，不能绑定页面的生命周期

    /**
     * A second caller awaits the first caller's Deferred and gets that same result, so its own
     * request params are ignored. `LAZY` start means the body runs only at `await`, which happens
     * after `remoteRequestJob = this`. Without it, a fast job could clear the field before it was
     * assigned and leave a finished job that is reused forever.
     */
    private suspend fun requestRemote(request: AgentConfigRequest): AgentConfigResult {
        val currentRequestJob = remoteRequestJob
        if (currentRequestJob != null) {
            ULog.i("AgentPlaza", "[${bizId.bizKey}:${bizId.agentKey}] wait exit request job")
            return currentRequestJob.await()
        } else {
            // Running in the provider's own scope means a cancelled caller stops waiting but does
            // not cancel the shared request.
            return scope.async(Dispatchers.IO, start = CoroutineStart.LAZY) {
                try {
                    requestRemoteWitDebugInfo(request)
                } finally {
                    remoteRequestJob = null
                }
            }.apply {
                remoteRequestJob = this
            }.await()
        }
    }

    /**
     * The debug flag `plazaRequestError` returns an empty result without opening a span. Otherwise
     * the stat report and the span end happen in `finally`, so they run even when the request
     * throws.
     */
    private suspend fun requestRemoteWitDebugInfo(request: AgentConfigRequest): AgentConfigResult {
        val debugInfo = request.params["request_debug_info"] as? DebugInfo
        if (debugInfo?.plazaRequestError == true) {
            return AgentConfigResult(null)
        }
        val beginTime = System.currentTimeMillis()
        val spanId = UUID.randomUUID().toString()
        val spanHandler =
            TraceSpanHelper.startSpan("chat_agent_center_request", spanId, null)
        val traceInfo = TraceInfo(span = spanHandler, spanId = spanId)
        try {
            val requestResult = requestRemoteActual(request)
            traceInfo.map["dim_0"] = bizId.bizKey
            traceInfo.map["dim_1"] = bizId.agentKey
            traceInfo.map["dim_2"] = request.tag.orEmpty()
            // This is the length of the `agent_config` JSON kept in `sessionId`, or "" when no
            // config came back.
            traceInfo.map["json_data_length"] = requestResult.config?.sessionId?.length?.toString().orEmpty()
            traceInfo.map["json"] = requestResult.config?.sessionId.orEmpty()
            traceInfo.statExclude.add("json")
            traceInfo.map["code"] = requestResult.label.orEmpty()
            traceInfo.map["msg"] = requestResult.detail.orEmpty()
            traceInfo.map["agent_name"] = requestResult.config?.agentInfo?.agentName.orEmpty()
            traceInfo.map["background_url"] = requestResult.config?.themeConfig?.background?.uri.orEmpty()
            traceInfo.map["background_color"] =
                requestResult.config?.themeConfig?.backgroundColor?.toString().orEmpty()
            traceInfo.success = requestResult.ready
            return requestResult
        } finally {
            // Measured in `finally` so the cost is recorded on failures too.
            traceInfo.map["inner_cost"] = (System.currentTimeMillis() - beginTime).toString()
            reportStat("chat_agent_center_request", null, traceInfo)
            TraceSpanHelper.endSpan(spanHandler, traceInfo.success, traceInfo.map)
        }
    }

    override suspend fun fetchConfig(request: AgentConfigRequest): AgentConfigResult {
        return withContext(Dispatchers.IO) {
            requestRemote(request)
        }
    }

    /**
     * Builds `AgentPlazaData` from the pushed fields and accepts it when there is no current
     * config, when the update is forced, or when it is at least as new. For example, with a
     * current `lastModifyTime` of 100, an incoming 100 updates and 99 returns "local config
     * newer". Any Throwable becomes a failed result carrying its message.
     */
    override suspend fun checkSupport(request: AgentConfigUpdateRequest): AgentConfigUpdateResult {
        return withContext(Dispatchers.IO) {
            try {
                AgentPlazaData().apply {
                    this.agent_config = request.agent_config
                    this.biz_data = request.biz_data
                }.let { planJson ->
                    parseConfig(planJson)?.let { newConfig ->
                        if (config == null ||
                            request.forceUpdate ||
                            newConfig.agentInfo.lastModifyTime >= config!!.agentInfo.lastModifyTime
                        ) {
                            config = newConfig
                            // The data is re-serialized so that the local file keeps the same
                            // `AgentPlazaData` shape that `initialize` parses.
                            localStore.accept(JSON.toJSONString(planJson))
                            AgentConfigUpdateResult(true, "update success")
                        } else {
                            AgentConfigUpdateResult(false, "local config newer")
                        }
                    } ?: AgentConfigUpdateResult(false, "parse config error")
                }

            } catch (e: Throwable) {
                AgentConfigUpdateResult(false, e.message.toString())
            }
        }
    }

    /**
     * The asset is used only when the local cache is null or empty. A whitespace-only local file
     * does not fall back to the asset: it leaves `config` null and `useHardcode` false. A parse
     * failure is logged and also leaves `config` null.
     */
    override fun initialize() {
        if (initialized) return
        initialized = true

        val initBegin = System.currentTimeMillis()
        var useHardcode = false
        var metaString: String? = ""

        config = runCatching {
            var cache = localStore.load()
            if (cache.isNullOrEmpty()) {
                useHardcode = true
                cache = hardcodeSource.load()
            } else {
                useHardcode = false
            }
            if (!cache.isNullOrBlank()) {
                metaString = cache
                JSON.parseObject(cache, AgentPlazaData::class.java)?.let { planJson ->
                    parseConfig(planJson)
                }
            } else {
                null
            }
        }.onFailure {
            ULog.e("AgentPlaza", "[${bizId.bizKey}:${bizId.agentKey}] init agent plaza config error:${it.message}")
        }.getOrNull()

        ULog.i(
            "AgentPlaza",
            "[${bizId.bizKey}:${bizId.agentKey}] init agent plaza config (${config != null}) hardcode:$useHardcode use ${System.currentTimeMillis() - initBegin}ms config=$metaString"
        )
    }

    /**
     * When debug info disables the cache, an empty result is returned. `plazaConfigModifyTime`
     * overwrites `lastModifyTime` on the shared config itself, which changes the result of later
     * `checkSupport` comparisons.
     */
    override fun getCachedConfig(request: AgentConfigRequest?): AgentConfigResult {
        val debugInfo = request?.params?.get("request_debug_info") as? DebugInfo
        if (debugInfo != null) {
            if (debugInfo.disablePlazaCache) {
                return AgentConfigResult(null)
            }
            debugInfo.plazaConfigModifyTime?.let {
                config?.agentInfo?.lastModifyTime = it
            }
        }
        return AgentConfigResult(config)
    }

}

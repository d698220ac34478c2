/*
 * Fetches agent configuration and preloads its resources for one bizId. A config fetch first takes
 * the newest locally provided config, unless the request forces remote. Otherwise it asks each
 * provider's load in list order until one returns a config, and every fetch is traced with a span
 * and a stat report. A base-resource preload fetches a config with forceRemote set, then loads its
 * resources concurrently; callers that arrive for the same config share one Deferred, kept in
 * pendingLoads and keyed by lastModifyTime. User data that comes from loads or updates is written
 * key by key into a settings repository that is created lazily.
 */
package com.alrivik.chat.config

import agent.data.AgentUserData
import app.chat.core.DataRequest as ConfigRequest
import com.uc.base.jssdk.JSApiResult
import com.alrivik.chat.config.download.ResLoader
import com.alrivik.chat.jsapi.JsApiRequest
import com.alrivik.chat.trace.ChatTraceLogger
import com.alrivik.chat.trace.TraceInfo
import com.alrivik.chat.trace.TraceSpanHelper
import com.alrivik.chat.trace.reportStat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.supervisorScope
import kotlinx.coroutines.withContext
import logging.Logger2
import org.json.JSONObject
import app.supplier.ChatSettingsRepository
import java.util.UUID

internal class AgentManagerImpl(
    override val bizId: BizId,
    private val resourceLoader: ResLoader,
    private val configProviders: List<AgentConfigProvider>
) : AgentManager {
    /**
     * Runs the coroutines for fetchConfigAsync and preloadAgentBaseResources, and the shared
     * preload Deferreds; the launches switch to Dispatchers.IO explicitly.
     */
    private val scope = MainScope()
    /**
     * Lets release run the providers' release only once.
     */
    private var destroyed = false
    /**
     * Keyed by the config's lastModifyTime as a string, and read or written only inside
     * synchronized(pendingLoads).
     */
    private val pendingLoads = mutableMapOf<String, Deferred<LoadResourceResult>>()
    /**
     * Synchronized lazy creation, so concurrent first access, for example from updateUserData on
     * Dispatchers.Default, builds a single repository.
     */
    override val agentData: ChatSettingsRepository by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        createAgentData()
    }

    private fun createAgentData(): ChatSettingsRepository {
        return ChatSettingsRepository(bizId)
    }

    /**
     * The finally block records the cost and ends the span even when fetchConfigInner throws; in
     * that case fillFetchTags never runs, so the fetch tags are absent from the report.
     */
    override suspend fun fetchConfig(request: ConfigRequest): ConfigResult {
        val startTime = System.currentTimeMillis()
        val spanName = "agent_fetch_request"
        val requestId = UUID.randomUUID().toString()
        val span = TraceSpanHelper.startSpan(spanName, requestId, null)
        val info = TraceInfo(span, requestId)
        try {
            val result = fetchConfigInner(request)
            fillFetchTags(info, request, result)
            return result
        } finally {
            info.map["inner_cost"] = (System.currentTimeMillis() - startTime).toString()
            reportStat(spanName, null, info)
            TraceSpanHelper.endSpan(span, info.success, info.map)
        }
    }

    /**
     * Trace success means a config was found, not result.success. When there is no config,
     * data_time becomes the string "null", because toString is called on a null value.
     */
    private fun fillFetchTags(info: TraceInfo, request: ConfigRequest, result: ConfigResult) {
        with(info.map) {
            this["dim_0"] = bizId.bizKey
            this["dim_1"] = bizId.agentKey
            this["force_remote"] = request.forceRemote.toString()
            this["check_remote"] = request.checkRemote.toString()
            this["tag"] = request.tag.orEmpty()
            this["biz_id"] = bizId.bizKey
            this["agent_id"] = bizId.agentKey
            this["fetch_from"] = result.configFrom.type
            this["config_from"] = result.config?.meta?.from.orEmpty()
            this["data_time"] = result.config?.meta?.lastModifyTime.toString()
        }
        info.success = result.config != null
    }

    private suspend fun fetchConfigInner(request: ConfigRequest): ConfigResult {
        // 请求本地数据。
        if (!request.forceRemote) {
            val localConfig = selectBestConfig(request)
            if (localConfig != null) {
                return ConfigResult(
                    success = true,
                    localConfig
                )
            }
        }
        // Providers are tried in list order and the first non-null config wins. User data from a
        // provider is applied even if that provider returns no config, so earlier providers can
        // write user data before a later one supplies the config.
        configProviders.forEach { provider ->
            val result = provider.load(request.toConfig())
            val userData = result.extras["user_data"]
            // Only a real Boolean true counts; the string "true" does not.
            val hasUserData = result.extras["with_user_data"] as? Boolean == true
            if (hasUserData && userData is String && userData.isNotBlank()) {
                updateUserData(AgentUserData(userData))
            }
            val config = result.config
            if (config != null) {
                return ConfigResult(
                    success = true,
                    config,
                    result.from
                )
            }
        }
        // Reached when every provider returns a null config, or when the provider list is empty.
        return ConfigResult(
            success = false,
            null
        )

    }

    /**
     * Nulls are dropped, and maxByOrNull keeps the first maximum, so on equal lastModifyTime the
     * earlier provider wins. For example, configs with times 100 and 200 give the 200 one. The
     * result is null when no provider has a config.
     */
    override fun selectBestConfig(request: ConfigRequest?): AgentConfig? {
        return configProviders.mapNotNull { provider ->
            provider.provide(request?.toConfig()).config
        }.maxByOrNull { config ->
            config.meta.lastModifyTime
        }
    }

    /**
     * No config is passed, so the result's config is null and the log lines show config:null.
     */
    override suspend fun loadResources(
        list: List<ResInfo>
    ): LoadResourceResult = withContext(Dispatchers.Default) {
        loadResourcesInner(list, null)
    }

    private suspend fun CoroutineScope.loadResourcesInner(
        list: List<ResInfo>,
        config: AgentConfig?
    ): LoadResourceResult {
        // An empty list counts as success.
        if (list.isEmpty()) {
            return LoadResourceResult(true, "empty resources")
        }
        val start = System.currentTimeMillis()
        val total = list.size
        ChatTraceLogger.i(
            "ChatResourceManager",
            "preload bizId:$bizId resources:$total config:${config?.meta?.lastModifyTime}"
        )
        var success = 0
        val loadResult = try {
            // Each resource loads in its own child coroutine under a supervisor scope, so loads
            // run concurrently. awaitAll rethrows the first failure, which lands in the catch
            // below.
            val result = supervisorScope {
                val deferred = list.map { resInfo -> async { resourceLoader.fetch(resInfo) } }
                deferred.awaitAll()
            }
            // A null entry counts as a failure. For example, 3 of 4 succeeding gives success false
            // with successCount 3.
            success = result.count { it?.success == true }
            LoadResourceResult(
                success == result.size,
                config = config,
                successCount = success,
                totalCount = total
            )
        } catch (t: Throwable) {
            Logger2.error("", t)
            // success is assigned only after all loads return, so on this path successCount is
            // always 0.
            LoadResourceResult(false, t.message, successCount = success, totalCount = total)
        }
        val cost = System.currentTimeMillis() - start
        ChatTraceLogger.i(
            "ChatResourceManager",
            "preload bizId:$bizId use ${cost}ms finish:[$success/$total] msg:${loadResult.message} with config:${config?.meta?.lastModifyTime}"
        )
        return loadResult
    }

    /**
     * Returns the same loader for every config.
     */
    override fun resourceLoaderFor(config: AgentConfig): ResLoader {
        return resourceLoader
    }

    /**
     * callback is cast to JsApiRequest, so only that type can be passed without a cast failure.
     */
    override fun fetchConfigAsync(
        request: ConfigRequest,
        callback: FetchCallback?
    ) {
        scope.launch(Dispatchers.IO) {
            var config: ConfigResult? = null
            try {
                config = fetchConfig(request)
            } catch (e: Exception) {
                Logger2.error("", e)
            }
            if (callback != null) {
                val result = config ?: ConfigResult(success = false)
                val jsRequest = callback as JsApiRequest
                // The JS status is always OK, and the outcome goes in "result": "0" when a config
                // was found, "-1" otherwise, including when fetchConfig threw.
                val codeString = if (result.config != null) "0" else "-1"
                jsRequest.json.put("result", codeString)
                jsRequest.callback?.onResult(
                    JSApiResult(
                        JSApiResult.JsResultStatus.OK,
                        jsRequest.json
                    )
                )
            }
        }
    }

    override fun preloadAgentBaseResources(callback: PreloadCallback?) {
        scope.launch(Dispatchers.IO) {
            val result = loadAgentBaseResources()
            callback?.onResult(result)
        }
    }

    private suspend fun loadAgentBaseResources(): LoadResourceResult {
        // forceRemote skips local selection, so only providers' load results can supply this
        // config.
        val config = fetchConfig(ConfigRequest(checkRemote = false, forceRemote = true)).config ?: return LoadResourceResult(
            success = false,
            "without valid config"
        )
        // Configs with the same lastModifyTime share one load. For example, two preloads made
        // while the load for time 1700 is running both await the same Deferred.
        val configDataId = config.meta.lastModifyTime.toString()
        val deferred = synchronized(pendingLoads) {
            pendingLoads.getOrPut(configDataId) {
                // Started in the manager's own scope, so the shared load does not belong to
                // whichever caller created it.
                scope.async { preloadResources(configDataId, config) }
            }
        }
        // A failure while awaiting still returns success true, with the error text in the message.
        return try {
            deferred.await()
        } catch (e: Throwable) {
            LoadResourceResult(
                true,
                "waiting resources load fail ${e.message}"
            )
        }
    }

    private suspend fun preloadResources(configDataId: String, config: AgentConfig): LoadResourceResult {
        ChatTraceLogger.i(
            "ChatResourceManager",
            "create new request bizId:$bizId config:$configDataId"
        )
        val startTime = System.currentTimeMillis()
        val spanName = "chat_preload_resources"
        val requestId = UUID.randomUUID().toString()
        val span = TraceSpanHelper.startSpan(spanName, requestId, null)
        val info = TraceInfo(span, requestId)
        // The tags are filled only when loadResources returns; the finally block reports and ends
        // the span in either case.
        val result = try {
            val loaded = loadResources(config.resources)
            info.success = loaded.success
            info.map["dim_0"] = bizId.bizKey
            info.map["dim_1"] = bizId.agentKey
            info.map["dim_3"] = config.resources.size.toString()
            info.map["success_count"] = loaded.successCount.toString()
            info.map["total_count"] = loaded.totalCount.toString()
            info.map["data_id"] = configDataId
            loaded
        } finally {
            info.map["inner_cost"] = (System.currentTimeMillis() - startTime).toString()
            reportStat(spanName, null, info)
            TraceSpanHelper.endSpan(span, info.success, info.map)
            // The entry is removed whether the load returns or throws, so later calls with the
            // same config start a new load.
            synchronized(pendingLoads) { pendingLoads.remove(configDataId) }
        }
        return result
    }

    /**
     * The config update runs before the user data; when the config update fails, the user data is
     * not applied.
     */
    override suspend fun updateAgentData(request: UpdateRequest): UpdateResult {
        var latestResult: AgentConfigUpdateResult? = null
        if (request.agentConfig?.isNotBlank() == true) {
            // Providers are tried in order until one reports support. latestResult holds the last
            // provider tried, so if none supports the update, the last provider's success decides
            // the outcome.
            configProviders.firstNotNullOfOrNull { provider ->
                val result = provider.update(request.toUpdateConfig())
                latestResult = result
                if (result.support) result else null
            }
            // An empty provider list leaves latestResult null, which is treated as failure.
            if (latestResult?.success != true) {
                return UpdateResult(false, "update agent config error msg:${latestResult?.message}")
            }
        }
        // User data is applied even when the request carries no agentConfig.
        if (request.userData?.isNotBlank() == true) {
            updateUserData(AgentUserData(request.userData!!))
        }
        return UpdateResult(true, "update success")
    }

    /**
     * The first check is a lock-free fast path; the second check inside the lock stops two
     * concurrent callers from both releasing the providers.
     */
    fun release() {
        if (destroyed) {
            return
        }
        synchronized(this) {
            if (destroyed) return
            destroyed = true
            configProviders.forEach {
                it.release()
            }
        }
    }

    /**
     * Each top-level key is stored through optString, so nested objects and numbers are stored in
     * their string form. Parse errors are logged and not rethrown.
     */
    suspend fun updateUserData(userData: AgentUserData) =
        withContext(Dispatchers.Default) {
            runCatching {
                val rawJson = JSONObject(userData.originJSON)
                rawJson.keys().forEach { key ->
                    agentData.putUserString(key, rawJson.optString(key))
                }
            }.onFailure {
                Logger2.error("parse agent user json error", it)
            }
        }
}

/*
 * Keeps one AgentConfig for a CMS resource code, built by a CmsDataConverter from live CMS data
 * or, when that is missing, from packaged hardcode data. ensureInitialized reads CMS once, applies
 * the result and registers the provider as a data listener, after which onDataChanged replaces the
 * config on each push. getConfig returns the cached value or, on request, runs one shared IO
 * coroutine that forces CMS diff checks for up to 30 seconds and reports a trace stat. The
 * provider's monitor guards initialization, the hardcode read and config writes, and reset
 * unregisters so the next read starts over.
 */
package com.alrivik.chat.config.cms

import com.uc.sdk.cms.CMSService
import com.uc.sdk.cms.data.CMSData
import com.uc.sdk.cms.data.CMSMultiData
import com.uc.sdk.cms.listener.DataConfigListener
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.config.AgentConfig
import com.alrivik.chat.config.BizId
import com.alrivik.chat.trace.ChatTraceLogger
import com.alrivik.chat.trace.TraceInfo
import com.alrivik.chat.trace.TraceSpanHelper
import com.alrivik.chat.trace.reportStat
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeout
import app.context2.Logger2

class AgentCoreConfigCmsProvider(
    val bizId: BizId,
    val cmsResCode: String,
    private val convertor: CmsDataConverter
) : DataConfigListener<AgentConfigCMS> {

    /**
     * Null until a conversion yields a value; written under the lock in applyData and read without
     * it elsewhere.
     */
    private var config: AgentConfig? = null
    private var initialized = false
    @Volatile private var hardcodeLoaded = false
    private var hardcodeData: CMSMultiData<AgentConfigCMS>? = null
    private val scope = MainScope()
    private var job: Job? = null

    private fun loadHardcodeData(): CMSMultiData<AgentConfigCMS>? {
        // Double-checked flag: the flag is set inside the lock after loading, so only one caller
        // performs the hardcode read, and a caller arriving during that read waits on the lock
        // for its result.
        if (hardcodeLoaded) return hardcodeData
        synchronized(this) {
            if (hardcodeLoaded) return hardcodeData
            val start = System.currentTimeMillis()
            val data: CMSMultiData<AgentConfigCMS>? =
                CMSService.getInstance().getMultiHardcodeDataConfig(cmsResCode, AgentConfigCMS::class.java)
            val cost = System.currentTimeMillis() - start
            ChatTraceLogger.instance.info("AgentCoreConfigCmsProvider", "init hardcode [${cost}ms] $cmsResCode, with data: ${data?.dataId}")
            hardcodeData = data
            // The volatile flag is written after hardcodeData, so a reader that passes the
            // lock-free check also sees the cached data; a null result is cached as well, while a
            // thrown read leaves the flag false and is retried.
            hardcodeLoaded = true
            return data
        }
    }

    /**
     * The converted value replaces config even when it is null, so an empty push with no usable
     * hardcode clears the config and later getConfig calls take the fetch path.
     */
    private fun applyData(data: CMSData<AgentConfigCMS>?, allowHardcode: Boolean) {
        val cmsData: AgentConfigCMS? = data?.bizDataList?.firstOrNull()
        // Conversion runs only when bizDataList has a first entry, but the whole CMSData is passed
        // to the converter.
        var newConfig = if (cmsData != null) convertor.convert(data!!) else null
        if (newConfig == null && allowHardcode) {
            try {
                val hardcode = loadHardcodeData()
                newConfig = if (hardcode != null) convertor.convert(hardcode) else null
            } catch (e: Exception) {
                Logger2.logError("", e)
            }
        }
        synchronized(this) {
            config = newConfig
        }
    }

    fun ensureInitialized() {
        // initialized is set in finally, so a failed first read is not retried until reset.
        if (initialized) return
        synchronized(this) {
            if (initialized) return
            val start = System.currentTimeMillis()
            try {
                var data = CMSService.getInstance().getDataConfig(cmsResCode, AgentConfigCMS::class.java)
                var fromHardcode = false
                if (data == null) {
                    data = loadHardcodeData()
                    fromHardcode = true
                }
                val cost = System.currentTimeMillis() - start
                ChatTraceLogger.instance.info("AgentCoreConfigCmsProvider", "init[${cost}ms] $cmsResCode, with data: ${data?.dataId} from hardcode=$fromHardcode")
                // Hardcode is consulted above only when getDataConfig returns null; live data with
                // an empty list leaves config null here.
                applyData(data, allowHardcode = false)
                CMSService.getInstance().addDataConfigListener(cmsResCode, AgentConfigCMS::class.java, false, this)
            } catch (e: Exception) {
                Logger2.logError("", e)
            } finally {
                initialized = true
            }
        }
    }

    /**
     * Retries the CMS read with hardcode fallback if the fetch loop ended without a config, then
     * fills trace dimensions; with no config, data_time becomes the string "null".
     */
    private fun fillConfigInfo(traceInfo: TraceInfo, totalLoopTimes: Int) {
        if (config == null) {
            applyData(CMSService.getInstance().getDataConfig(cmsResCode, AgentConfigCMS::class.java), allowHardcode = true)
        }
        val lastModifiedTime = config?.meta?.lastModifyTime
        ULog.i("AgentFetch", "check update finish $cmsResCode lastModifyTime: $lastModifiedTime")
        with(traceInfo.map) {
            put("dim_0", bizId.bizKey)
            put("dim_1", bizId.agentKey)
            put("loop_time", totalLoopTimes.toString())
            put("dim_4", config?.meta?.from.orEmpty())
            put("config_from", config?.meta?.from.orEmpty())
            put("data_time", config?.meta?.lastModifyTime.toString())
        }
    }

    suspend fun getConfig(waitForCmsFetch: Boolean): AgentConfig? {
        ensureInitialized()
        // A cached config returns at once without starting any fetch.
        config?.let { return it }
        if (!waitForCmsFetch) {
            return null
        }
        // Callers that arrive while a fetch runs join the same job instead of launching another.
        if (job == null) {
            job = scope.launch(Dispatchers.IO) {
                val start = System.currentTimeMillis()
                var totalLoopTimes = 0
                val traceId = UUID.randomUUID().toString()
                val traceSpan = TraceSpanHelper.startSpan("cms_fetch_agent", traceId, null)
                val traceInfo: TraceInfo = TraceInfo(traceSpan, traceId)
                try {
                    // On timeout the TimeoutCancellationException ends the coroutine, skipping
                    // fillConfigInfo, but the finally block still reports the stat.
                    withTimeout(30 * 1000L) {
                        repeat(11) {
                            totalLoopTimes++
                            val (stop, errorMessage) = suspendCancellableCoroutine<Pair<Boolean, String>> { continuation ->
                                CMSService.getInstance().forceCheckDiffUpdate(CmsUpdateCallbackImpl(continuation, this@AgentCoreConfigCmsProvider))
                            }
                            ULog.i("AgentFetch", "check update $cmsResCode result $errorMessage ")
                            // Only a non-stop result of "-5" pauses one second and may end early;
                            // every other result goes straight to the next of the 11 attempts.
                            if (!stop && errorMessage == "-5") {
                                delay(1000L)
                                // Read under the lock because onDataChanged may set config from
                                // another thread during the pause.
                                if (synchronized(this@AgentCoreConfigCmsProvider) { config != null }) {
                                    // maybe update by CMS listener
                                    ULog.i("AgentFetch", "receive cms data $cmsResCode when cms requesting")
                                    // Leaves the retry loop normally, so fillConfigInfo still runs
                                    // with the current loop count.
                                    return@withTimeout
                                }
                            }
                        }
                    }
                    fillConfigInfo(traceInfo, totalLoopTimes)
                } finally {
                    // For example, a fetch that started 1200 ms earlier records inner_cost "1200".
                    traceInfo.map.put("inner_cost", (System.currentTimeMillis() - start).toString())
                    reportStat("cms_fetch_agent", null, traceInfo)
                    TraceSpanHelper.endSpan(traceSpan, traceInfo.success, traceInfo.map)
                }
            }
        }
        try {
            job?.join()
        } catch (e: CancellationException) {
            // cancellation is not reported; the current config is returned below
        } catch (e: Throwable) {
            Logger2.logError("", e)
        }
        // Clearing the job lets a later call launch a fresh fetch if config is still null.
        job = null
        return config
    }

    fun getCurrentConfig(): AgentConfig? {
        ensureInitialized()
        return config
    }

    /** Same as [getConfig]. */
    suspend fun fetch(waitForCmsFetch: Boolean): AgentConfig? = getConfig(waitForCmsFetch)

    /** Same as [getConfig]. */
    suspend fun queryConfig(waitForCmsFetch: Boolean): AgentConfig? = getConfig(waitForCmsFetch)

    /** Same as [getCurrentConfig]. */
    fun cachedConfig(): AgentConfig? = getCurrentConfig()

    /** Same as [getCurrentConfig]. */
    fun getLocalConfig(): AgentConfig? = getCurrentConfig()

    /**
     * Stops following CMS updates and drops a running fetch; the next read initializes again
     * (re-reading CMS and registering the listener).
     */
    fun reset() {
        // config is not cleared, so reads after reset return the old value until re-initialization
        // overwrites it.
        CMSService.getInstance().removeConfigListener(cmsResCode, this)
        job?.cancel()
        synchronized(this) {
            initialized = false
        }
    }

    /** Same as [reset]. */
    fun resetCache() = reset()

    override fun onDataChanged(
        resCode: String?,
        data: CMSData<AgentConfigCMS>?,
        flag: Boolean
    ) {
        val dataId = data?.dataId
        ChatTraceLogger.instance.info("AgentCoreConfigCmsProvider", "on cms data update $cmsResCode, with data: $dataId")
        // Pushes allow hardcode fallback, unlike the initial apply.
        applyData(data, allowHardcode = true)
    }
}

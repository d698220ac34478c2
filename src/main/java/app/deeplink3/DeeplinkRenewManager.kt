/*
 * Turns deeplinks carrying a pre-action marker into refreshed URLs, falling back to the original
 * link on timeout. resolveUrl answers at once for unmatched or cached URLs. Otherwise it stores
 * the caller's callback with a main-looper timeout and calls startRenew, where renewGate lets only
 * one fetch run at a time. The fetcher's reply goes through handleResult, which caches and
 * delivers the URL; if onTimeout answers first, the late reply is dropped.
 */
package app.deeplink3

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

import com.uc.base.net.unet.HttpException
import com.alrivik.business.stat.StatAgent
import com.alrivik.business.stat.UtBootStatHelper
import com.alrivik.startup.trace.ActivePromotionTrace

import app.adrequest.LinkPrerenderHelper
import appenv.AppEnvironment
import app.prefetch.NewUserPrefetcher
import cms.CmsUtil

import java.util.HashMap
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicBoolean

object DeeplinkRenewManager {
    /**
     * startRenew uses the first handler whose isValid matches.
     */
    private val handlers: List<RemoteConfigFetcher> =
        listOf(
            RenewLinkHandler(),
            BwSyncHandler()
        )
    /**
     * Maps an original URL to its final URL; entries are only added, so a hit answers resolveUrl
     * at once and stops startRenew from fetching.
     */
    private val resultCache: ConcurrentHashMap<String, String> = ConcurrentHashMap<String, String>()
    var startTime: Long = 0
        private set
    var endTime: Long = 0
        private set
    var isFinished: Boolean = false
        private set

    // 用于计算url被唤醒和刷新后返回url的总耗时
    var requestTime: Long = 0
        private set
    var resultTime: Long = 0
        private set

    /**
     * True from the start of a fetch until its success or error callback; a different uncached URL
     * arriving meanwhile starts no fetch and is answered only by its timeout.
     */
    @Volatile
    private var renewGate = AtomicBoolean(false)

    // 是否已发起刷新请求
    @Volatile
    private var inProgress = AtomicBoolean(false)

    val isInProgress: Boolean
        get() = inProgress.get()

    /**
     * 存储每个原始 URL 对应的回调和超时 Runnable
     */
    private val pendingCallbacks = ConcurrentHashMap<String, CallbackInfo>()

    // 若超时时已有手动补偿，则跳过吐出对应的网络请求结果
    private var skipNextResult = false

    // 当前正在刷新的原始 url
    @Volatile
    private var renewingUrl: String? = null

    /**
     * 判断是否需要拦截刷新
     */
    fun needsRenew(url: String): Boolean {
        return handlers.any { it.isValid(url) }
    }

    // 当前命中的处理器
    private var activeHandler: RemoteConfigFetcher? = null

    /**
     * Returns silently when no handler matches, the URL is cached, or another fetch holds the
     * gate; an exception while starting reopens the gate and is only logged.
     */
    fun startRenew(context: Context, url: String) {
        if (!needsRenew(url)) return
        if (resultCache.containsKey(url)) return
        if (!renewGate.compareAndSet(false, true)) return
        try {
            // 计时
            startTime = System.currentTimeMillis()
            renewingUrl = url
            inProgress.set(true)

            val handler = handlers.find { it.isValid(url) }
            activeHandler = handler
            ActivePromotionTrace.traceEventPair(url, handler?.getName())
            handler?.fetch(context, url, object : HttpCallback2 {
                // A failure resolves to the original URL, which is cached and delivered like a
                // success.
                override fun onError(originalUrl: String, error: HttpException) {
                    // 计时
                    endTime = System.currentTimeMillis()
                    // 失败时以原始 url 作为结果
                    handleResult(originalUrl, originalUrl)
                    isFinished = true
                    val name = handler.getName()
                    reportRenewResult(
                        false,
                        url,
                        error,
                        name
                    )
                    renewGate.set(false)
                }

                override fun onSuccess(resultUrl: String) {
                    // 计时
                    endTime = System.currentTimeMillis()
                    handleResult(url, resultUrl)
                    val name = handler.getName()
                    reportRenewResult(true, url, null, name)
                    renewGate.set(false)
                }
            })

        } catch (e: Exception) {
            renewGate.set(false)
            Log.e("Startup.Renew", "renewDeeplink: ", e)
        }
    }

    /**
     * The callback runs synchronously for unmatched or cached URLs, on the main thread on timeout,
     * or otherwise on whatever thread the fetcher reports from.
     */
    fun resolveUrl(url: String, callback: (String?) -> Unit) {
        if (!needsRenew(url)) {
            callback(url)
            return
        }
        // 请求唤醒耗时打点
        requestTime = System.currentTimeMillis()

        // 检查缓存
        val cached = resultCache[url]
        if (cached != null) {
            // 请求完成耗时打点
            resultTime = System.currentTimeMillis()
            callback(cached)

            return
        }
        // Milliseconds, 2500 unless CMS sets it: a fetch replying after 3000 ms leaves the caller
        // with the original URL at 2500 ms, and its reply is dropped.
        val timeout = CmsUtil.getLongParam("cms_deeplink_pre_action_renew_timeout", 2500)

        val handler = Handler(Looper.getMainLooper())

        val timeoutRunnable = Runnable { onTimeout(url, callback) }

        handler.postDelayed(timeoutRunnable, timeout)

        pendingCallbacks.put(url, CallbackInfo(callback, handler, timeoutRunnable))

        startRenew(AppEnvironment.getApplicationContext(), url)
    }

    /**
     * Drops one result when onTimeout already answered, leaving that URL uncached so a later
     * resolveUrl fetches again.
     */
    private fun handleResult(url: String, result: String) {
        // 若超时时已有手动补偿，则跳过吐出对应的请求结果
        if (skipNextResult) {
            skipNextResult = false
            return
        }
        var finalUrl = result
        val finalDeeplink =
            LinkPrerenderHelper.processLink(result)
        // Only a processed link starting with http that is not yet prerendered is swapped for the
        // new-user prefetch URL; otherwise the raw result is kept.
        if (finalDeeplink != null && finalDeeplink.startsWith("http") && !LinkPrerenderHelper.isPrerendered(finalDeeplink)) {
            // 处理 newUser
            finalUrl = NewUserPrefetcher.prefetchNewUserUrl(
                true,
                finalDeeplink,
                ActivePromotionTrace.bootSceneHeaders(UtBootStatHelper.getInstance().getBootScene())
            )
        }
        resultCache.put(url, finalUrl)
        // Whichever removes the entry first, this or onTimeout, answers it, and the other then
        // finds nothing to answer.
        val info = pendingCallbacks.remove(url)
        if (info != null) {
            // 请求完成耗时打点
            resultTime = System.currentTimeMillis()
            info.handler.removeCallbacks(info.timeoutRunnable)
            info.callback(finalUrl)
        }
    }

    private fun onTimeout(url: String, callback: (String?) -> Unit) {
        if (pendingCallbacks.remove(url) == null) return
        resultTime = System.currentTimeMillis()
        isFinished = true
        // 标记吞掉从网络返回的结果，不触发handleResult相关逻辑
        if (renewingUrl == url && renewGate.get()) skipNextResult = true
        callback(url)
    }

    /**
     * 埋点
     */
    private fun reportRenewResult(success: Boolean, url: String, e: HttpException?, strategy: String) {
        // cost is endTime minus startTime, e.g. 1800 − 1000 gives "800"; on success e is null, so
        // error_code is the string "null" and error_msg is empty.
        val map: MutableMap<String, String> = HashMap<String, String>()
        map["ev_ct"] = "active_promotion"
        map["result"] = if (success) "1" else "0"
        // url唤醒与刷新耗时
        val cost = (endTime - startTime).toString()
        map["cost"] = cost
        map["url"] = url
        map["error_code"] = e?.errorCode().toString()
        map["error_msg"] = e?.message ?: ""
        map["strategy"] = strategy
        StatAgent.commitCustomEvent(null, 19999, "qklink_renew_result_stat", "", null, null, map)
    }

    /**
     * 内部数据结构：超时 Runnable 与回调的关联
     */
    private data class CallbackInfo(
        val callback: (String?) -> Unit,
        val handler: Handler,
        val timeoutRunnable: Runnable
    )

}

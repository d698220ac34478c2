/*
 * Fetches and caches two credentials over mtop, an OSS STS key and a token, as RxJava pipelines
 * run on the shared thread executor. Each pipeline creates the request, parses the bytes, stores
 * the result in volatile fields, retries, times out and reports stats. A fetched key sets an
 * expiry that getCachedStsKey checks with a three-minute margin, and a main-thread handler
 * schedules the next fetch just before that, so one success keeps refreshing itself; initStsKey
 * starts this at most once.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop

import android.os.Handler
import android.os.Looper
import android.util.Log
import cms.CmsUtil
import com.uc.sdk.cms.CMSService
import com.alrivik.base.rxutils.RxCustomException
import com.alrivik.business.stat.StatAgent2
import com.ucweb.common.util.thread.ThreadManager
import io.reactivex.internal.operators.observable.ObservableDoAfterNext
import io.reactivex.internal.schedulers.ExecutorScheduler
import java.nio.charset.Charset
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import io.reactivex.Observable
import mtopsdk.mtop.common.MtopCallback
import mtopsdk.mtop.common.MtopFinishEvent
import mtopsdk.mtop.domain.MtopRequest
import mtopconfig.MtopInstanceHolder
import app.prefs2.SharedPrefs
import app.study.oss.UploadLogger

class MtopStsTokenHelp {

    /**
     * Main-looper handler used only to hold the pending STS key refresh; created on first use.
     */
    private val handler by lazy {
        Handler(Looper.getMainLooper())
    }

    object Holder {
        private val instance = MtopStsTokenHelp()
        fun getInstance() = instance
    }

    companion object {
        fun getInstance() = Holder.getInstance()

        /**
         * Writes outcome, message, elapsed time and tag into args (a new map when null, otherwise
         * the caller's map is changed) and commits it.
         */
        fun reportOssStat(
            tag: String,
            success: Boolean,
            msg: String?,
            utm: Long,
            args: MutableMap<String, String>?
        ) {
            val ut = args ?: hashMapOf()
            ut["success"] = if (success) "1" else "0"
            ut["msg"] = msg ?: ""
            ut["tag"] = tag
            ut["u_tm"] = utm.toString()
            ut["ev_ct"] = "camera_tech"
            StatAgent2.commit(null, 19999, "oss_sts_ket_stat", null, ut)
        }
    }

    /**
     * Written on the executor thread by the fetch pipelines and read from caller threads, hence
     * volatile.
     */
    @Volatile
    private var stsKey: OssStsKey? = null
    @Volatile
    private var token: String? = null
    @Volatile
    private var expireDuration = "3600"
    @Volatile
    private var expireTime = 0L
    /**
     * Guards initStsKey; it is never reset, so a failed first fetch is not restarted from there.
     */
    @Volatile
    private var started = false

    @Deprecated("mtop will be replace by http")
    fun obtainStsKey(custom: MutableMap<String, String>?): Observable<OssStsKey> {
        val key = getCachedStsKey()
        return if (key != null && !key.isEmpty()) {
            // 缓存的stsKey 还存在，直接返回使用
            Observable.just(key)
        } else {
            getStsKeyObservable(custom)
        }
    }

    /**
     * Returns the cached token when set and records -1 as mtop_token_request_time in custom; no
     * expiry is checked, so a stored token is returned for every later call.
     */
    fun getMtopToken(custom: MutableMap<String, String>?): Observable<String> {
        val cacheToken = token
        return if (cacheToken != null) {
            // 缓存的token存在，直接返回
            custom?.put("mtop_token_request_time", "-1")
            Observable.just(cacheToken)
        } else {
            getMtopTokenObservable(custom)
        }
    }

    @Deprecated("mtop will be replace by http")
    fun getExpireTime() = expireTime

    @Deprecated("mtop will be replace by http")
    fun getCachedStsKey(): OssStsKey? {
        // 缓存的stsKey有效期大于3分钟，则直接返回使用，否则重新获取
        if (expireTime > 0 && System.currentTimeMillis() >= expireTime - 180000L) {
            // Example: with the default 3600 s, expireTime is fetch time plus 3,600,000 ms, so the
            // key is served until 3,420,000 ms after the fetch. When expireTime is 0 the check is
            // skipped and the still-null field is returned.
            return null
        }
        return stsKey
    }

    fun initStsKey() {
        // Runs only when cms_init_stskey_enable is "1", its default; started is set before
        // subscribing so repeat calls start nothing.
        if (!started &&
            CMSService.getInstance().getParamConfig("cms_init_stskey_enable", "1") == "1"
            ) {
            started = true
            obtainStsKey(null).subscribe({ }, { UploadLogger.error("init sts key error: " + it.message) })
            // The token is prefetched only when cms_use_baxia_secrity_key is explicitly configured
            // false.
            if (CmsUtil.getBoolean("cms_use_baxia_secrity_key", true) == false) {
                getMtopTokenObservable(null).subscribe()
            }
        }
    }

    private fun getMtopTokenObservable(custom: MutableMap<String, String>?): Observable<String> {
        val startTime = System.currentTimeMillis()
        // Shared holder passed to the parser and read by the error handler for the failure
        // details.
        val retryErrorData = Ref.ObjectRef<String?>()
        retryErrorData.element = ""
        // One map per call, given to the request and reused by reportStat on every attempt, so
        // earlier fields stay in it.
        val args = hashMapOf<String, String>()
        // Order matters: retry(2) resubscribes the create step up to twice more (three requests at
        // most), timeout then bounds all attempts together to 20 seconds, and any remaining error
        // switches to MtopTokenObservable(this).
        val observable = Observable
            .create(MtopTokenRequest(args))
            .map(
                StringMapFunction(
                    MtopTokenParser(
                        retryErrorData,
                        custom,
                        startTime
                    )
                )
            )
            .doOnError {
                // Placed before retry, so this runs and reports failure on every failed attempt,
                // not only the last.
                UploadLogger.error("mtop refresh token error: " + it.message)
                custom?.let { map ->
                    map["token_error"] = "${retryErrorData.element} ${it.message} "
                    map["token_error_ms"] = System.currentTimeMillis().toString()
                }
                args["error_data"] = retryErrorData.element ?: ""
                args["error_message"] = it.message.toString()
                reportStat(args, false)
            }
            .doOnNext {
                token = it
                SharedPrefs.putString("mtop_sts_token_key", it)
                reportStat(args, true)
            }
            .retry(2L)
            .timeout(
                20L,
                TimeUnit.SECONDS
            )
            .onErrorResumeNext(MtopTokenObservable(this))
            .subscribeOn(ExecutorScheduler(ThreadManager.getExecutor(), false))

        return observable as Observable<String>
    }

    /**
     * 获取ststKey 单次
     */
    @Deprecated("mtop will be replace by http")
    private fun getStsKeyObservable(custom: MutableMap<String, String>?): Observable<OssStsKey> {
        // retryErrorData and retryErrorTimes are single shared holders, so the per-attempt
        // StsRefreshErrorHandler and the final StsKeyErrorStat see the same values across retries.
        val retryErrorData = Ref.ObjectRef<String>()
        retryErrorData.element = ""
        val retryErrorTimes = arrayOf(0)
        val startTime = System.currentTimeMillis()
        // Each subscription, every retry included, builds a new stsAuth request with 10-second
        // timeouts; only a successful response with a body emits bytes, anything else becomes an
        // error.
        val stsKeyZipObservable = Observable
            .create<ByteArray> { emitter ->
                UploadLogger.info("refresh mtop sts key start：mOssStsExpireTime：$expireTime  currentTime: ${System.currentTimeMillis()}")
                val request = MtopRequest()
                request.apiName = "mtop.sm.study.service.auth.stsAuth"
                request.version = "1.0"
                request.setNeedEcode(false)
                request.setNeedSession(false)
                try {
                    MtopInstanceHolder.getMtop()
                        .build(request, MtopInstanceHolder.getTtid())
                        .addListener(object : MtopCallback.MtopFinishListener {
                            override fun onFinished(event: MtopFinishEvent?, o: Any?) {
                                val mtopResponse = event?.mtopResponse
                                if (mtopResponse != null && mtopResponse.isApiSuccess && mtopResponse.bytedata != null) {
                                    System.currentTimeMillis()
                                    emitter.onNext(mtopResponse.bytedata)
                                    emitter.onComplete()
                                } else {
                                    val s = mtopResponse?.bytedata?.toString(Charset.forName("UTF-8")) ?: "null"
                                    emitter.onError(
                                        RxCustomException(
                                            -1,
                                            "MtopStsKey error$s"
                                        )
                                    )
                                }
                            }
                        })
                        .setConnectionTimeoutMilliSecond(10000)
                        .setSocketTimeoutMilliSecond(10000).asyncRequest()
                } catch (e: Throwable) {
                    UploadLogger.error("getStsKeyObservable error : " + Log.getStackTraceString(e))
                    emitter.onError(Exception("getStsKeyObservable error" + e.message))
                }
            }
            .map(
                OssStsKeyFunction(
                    OssStsKeyParser(
                        retryErrorData
                    )
                )
            )
            .doOnError(
                StsRefreshErrorHandler(
                    custom,
                    retryErrorData,
                    retryErrorTimes
                )::invoke
            )
            .doOnNext {
                // expireDuration is updated before expireTime is computed and before the
                // after-next refresh reads it; with 3600 the key expires 3,600,000 ms from now.
                it.expireDurationTime?.let {
                    expireDuration = it
                }
                stsKey = it
                expireTime = System.currentTimeMillis() + (expireDuration.toLongOrDefault(3600L)) * 1000
                if (custom != null) {
                    val value = (System.currentTimeMillis() - startTime).toString()
                    custom["sts_rq_tm"] = value
                }
                reportOssStat("mtop", true, "success", System.currentTimeMillis() - startTime, custom)
            }
        // Runs after the key reaches the subscriber and schedules the next fetch, clearing any
        // pending one first. Example: 3600 s gives 3,600,000 ms minus 60000 × (4 + random in
        // [0,1)), about 3,300,000 to 3,360,000 ms, before the 3,420,000 ms cache cutoff.
        val stsKeyObservable = ObservableDoAfterNext(stsKeyZipObservable) {
            val refreshTimeMs = (expireDuration.toLongOrDefault(3600L)) * 1000
            val realRefreshTimeMs =
                (refreshTimeMs - 60000 * (4 + Math.random()) * 1.0f).toLong()
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed({
                UploadLogger.info("start loop refresh mtop sts key expireTime : $refreshTimeMs")
                getStsKeyObservable(null).subscribe({ }, { UploadLogger.error("loop refresh sts key error: " + it.message) })
            }, realRefreshTimeMs)
        }
            .retry(2L)
            .timeout(20L, TimeUnit.SECONDS)
            .doOnError(
                StsKeyErrorStat(
                    retryErrorTimes,
                    custom,
                    startTime,
                    retryErrorData
                )::invoke
            )
            .subscribeOn(ExecutorScheduler(ThreadManager.getExecutor(), false))
        // Up to three attempts share one 20-second timeout; StsKeyErrorStat runs after retry, so
        // it fires once when they all fail.
        return stsKeyObservable
    }

    // 解析失败或结果为0时使用默认值
    private fun String.toLongOrDefault(default: Long): Long {
        // Example: "7200" gives 7200, while "abc" or "0" give the default.
        val value = try {
            toLong()
        } catch (e: Throwable) {
            default
        }
        return if (value != 0L) value else default
    }

    /**
     * Mutates the passed map by adding timestamp, outcome and event category before committing it.
     */
    private fun reportStat(map : MutableMap<String, String>, success : Boolean) {
        map["current_time_millis"] = System.currentTimeMillis().toString()
        map["success"] = if (success) "1" else "0"
        map["ev_ct"] = "sts_token"
        StatAgent2.commit(null, 19999, "mtop_sts_ket_stat", null, map)
    }

}

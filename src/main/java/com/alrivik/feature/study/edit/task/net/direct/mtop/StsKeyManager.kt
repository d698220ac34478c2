/*
 * Keeps one credential cache per storage bucket and refetches each bucket's STS key over HTTP
 * before it expires. A caller gets a bucket's cache and calls obtainStsKey, which serves the
 * stored key until three minutes before expiry and otherwise runs the fetch pipeline. That
 * pipeline sends a signed request, picks the bucket's entry from the response, stores the key and
 * expiry, reports stats, then posts a main-thread timer that fetches again shortly before expiry.
 * Failed fetches are retried twice, after which a key cached by MtopStsTokenHelp is used if one
 * exists.
 */
package com.alrivik.feature.study.edit.task.net.direct.mtop

import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.HttpSimpleCallback
import com.uc.base.net.unet.quick.Http
import com.uc.encrypt.EncryptHelper
import com.uc.sdk.cms.CMSService
import com.alrivik.base.rxutils.RxCustomException
import com.alrivik.business.stat.StatAgent2
import com.alrivik.model.SettingFlags
import com.ucweb.common.util.thread.ThreadManager
import io.reactivex.internal.operators.observable.ObservableDoAfterNext
import io.reactivex.internal.schedulers.ExecutorScheduler
import cms.CmsUtil
import urlsign.UrlSigner
import app.study.oss.UploadLogger
import io.reactivex.functions.Consumer as Consumer2
import io.reactivex.ObservableEmitter as Emitter2
import io.reactivex.Observable as Observable2
import java.util.concurrent.TimeUnit
import kotlin.jvm.internal.Ref
import org.json.JSONObject

class StsKeyManager {
    /**
     * Bucket name to cache; entries are created on the first getCache call for a bucket and never
     * removed.
     */
    private val caches = hashMapOf<String, StsKeyCache>()

    object SingletonHolder {
        val manager = StsKeyManager()
    }

    companion object {
        /** The one manager (SingletonHolder's). */
        val manager: StsKeyManager
            get() = SingletonHolder.manager
    }

    /**
     * The host is resolved only when the cache is first created, so later config changes do not
     * affect an existing cache.
     */
    fun getCache(bucket: String): StsKeyCache {
        if (caches[bucket] == null) {
            var host = CmsUtil.getConfig("cms_camera_main_url_host", null)
            // With no host in CMS config, the setting flag picks the staging host when true and
            // the production host by default.
            if (TextUtils.isEmpty(host)) {
                host = if (SettingFlags.getBoolean("camera_oss_pub_env", false)) {
                    "https://staging.backend.example"
                } else {
                    "https://backend.example"
                }
            }
            caches[bucket] = StsKeyCache(host!!, bucket)
        }
        return caches[bucket]!!
    }

    /**
     * Creates caches for two fixed buckets, then starts auto refresh on every cache in the map,
     * including any created earlier.
     */
    fun preloadBuckets() {
        // 缓存 buckets
        getCache("sm-frontend-private-img")
        getCache("quark-photo-hz")
        caches.values.forEach { it.startAutoRefresh() }
    }

    /**
     * Per-bucket holder of the current key, its absolute expiry and the pending refresh timer;
     * fields are volatile because the fetch pipeline writes them on executor threads while callers
     * read them elsewhere.
     */
    class StsKeyCache(private val host: String, private val bucket: String) {

        /**
         * Main-looper handler, so refreshLoop starts on the main thread; the fetch itself moves to
         * the executor.
         */
        private val handler by lazy {
            Handler(Looper.getMainLooper())
        }

        /**
         * Absolute expiry in epoch milliseconds; 0 until the first successful fetch.
         */
        @Volatile
        private var expireTime: Long = 0

        @Volatile
        private var stsKey: OssStsKey? = null

        @Volatile
        private var started: Boolean = false

        /**
         * Lifetime in seconds as text, kept so a failed loop refresh can still schedule the next
         * attempt.
         */
        @Volatile
        private var expireDuration: String = "3600"

        fun getExpireTime() = expireTime

        /**
         * Returns null from 180,000 ms before expiry onward. Example: a key fetched at T with 3600
         * s expires at T + 3,600,000 and stops being served at T + 3,420,000. Before any fetch it
         * returns stsKey, which is then null.
         */
        fun getValidKey(): OssStsKey? {
            if (expireTime > 0L && System.currentTimeMillis() >= expireTime - 180_000) {
                return null
            }
            return stsKey
        }

        /**
         * Runs at most once per cache, when the CMS switch is "1" (the default); started is set
         * before subscribing, so a failed first fetch is only logged and later calls do not retry
         * it.
         */
        fun startAutoRefresh() {
            if (!started && CMSService.getInstance().getParamConfig("cms_init_stskey_enable", "1") == "1") {
                started = true
                obtainStsKey(null).subscribe(Consumer2<OssStsKey> { }, Consumer2<Throwable> {
                    UploadLogger.error("bucket $bucket start refresh sts key error: ${it.message}")
                })
            }
        }

        /**
         * A cached key is served only while valid and with every credential filled; otherwise a
         * network fetch runs and any given params map receives stat entries.
         */
        fun obtainStsKey(params: MutableMap<String, String>?): Observable2<OssStsKey> {
            val validKey = getValidKey()
            return if (validKey == null || validKey.isEmpty()) {
                fetchStsKey(params)
            } else {
                Observable2.just(validKey)
            }
        }

        /**
         * Cold pipeline: nothing is requested until subscription, and work runs on the
         * thread-manager executor. retry(2) allows up to three requests, and timeout sits after
         * retry, so all attempts together must deliver a key within 20 seconds. A fallback key
         * from onFinalRefreshError enters below doOnNext, so it is not stored in this cache.
         */
        private fun fetchStsKey(params: MutableMap<String, String>?): Observable2<OssStsKey> {
            // Receives the raw body of the last parsed response, so error stats can include it.
            val errorRef = Ref.ObjectRef<String>().apply { element = "" }
            val startRequestTime = System.currentTimeMillis()
            // One-element array, so callbacks and stat handlers share a counter that survives
            // retries.
            val reqTimes = arrayOf(0)
            // Each subscription, retries included, sends a new request; a parse exception in map
            // becomes an error that passes doOnError and then triggers retry.
            val refreshed = Observable2.create<ByteArray> { requestSts(reqTimes, it) }
                .map(OssStsKeyMapper { parseStsKey(errorRef, it) })
                .doOnError { onRefreshError(reqTimes, params, errorRef, it) }
                .doOnNext { onKeyRefreshed(params, startRequestTime, reqTimes, it) }
            // reschedule the periodic refresh after each delivered key
            return ObservableDoAfterNext(refreshed, Consumer2<OssStsKey> { scheduleRefresh(it) })
                .retry(2L)
                .timeout(20L, TimeUnit.SECONDS)
                .onErrorResumeNext(io.reactivex.functions.Function<Throwable, Observable2<OssStsKey>> { onFinalRefreshError(reqTimes, params, startRequestTime, errorRef, it) })
                .subscribeOn(ExecutorScheduler(ThreadManager.getExecutor(), false))
        }

        /**
         * Runs only after every retry failed or the timeout fired; reports elapsed time, attempt
         * count and whether a fallback exists, then emits that key or a code -1 error.
         */
        private fun onFinalRefreshError(
            reqTimes: Array<Int>,
            params: MutableMap<String, String>?,
            startRequestTime: Long,
            errorRef: Ref.ObjectRef<String>,
            it: Throwable
        ): Observable2<OssStsKey> {
            val fallbackKey = MtopStsTokenHelp.getInstance().getCachedStsKey()
            UploadLogger.error("(${reqTimes[0]})  bucket $bucket final refresh key error: ${it.message}")
            // A caller-supplied map receives the stat entries directly, so the caller sees them
            // too.
            val statParams = params ?: hashMapOf()
            val downgrade = if (fallbackKey != null) "1" else "0"
            statParams["sts_final_key_error"] = "${errorRef.element} ${it.message}"
            statParams["sts_rq_tm"] = (System.currentTimeMillis() - startRequestTime).toString()
            statParams["req_times"] = reqTimes[0].toString()
            statParams["downgrade_mtop"] = downgrade
            MtopStsTokenHelp.reportOssStat(
                "http",
                false,
                it.message,
                System.currentTimeMillis() - startRequestTime,
                statParams
            )
            if (fallbackKey != null) {
                return Observable2.just(fallbackKey)
            }
            return Observable2.error(RxCustomException(-1, "STS Error:${it.message}"))
        }

        /**
         * Called once per failed attempt before retry; each call overwrites sts_key_error, so the
         * map keeps the latest failure.
         */
        private fun onRefreshError(
            reqTimes: Array<Int>,
            params: MutableMap<String, String>?,
            errorRef: Ref.ObjectRef<String>,
            it: Throwable
        ) {
            UploadLogger.error("(${reqTimes[0]}) bucket $bucket refresh sts key error: ${it.message}")
            params?.let { p ->
                p["sts_key_error"] = "${errorRef.element} ${it.message}"
            }
        }

        private fun onKeyRefreshed(
            params: MutableMap<String, String>?,
            startRequestTime: Long,
            reqTimes: Array<Int>,
            it: OssStsKey
        ) {
            // A key without a duration keeps the previous duration.
            expireDuration = it.expireDurationTime ?: expireDuration
            stsKey = it
            val currentTime = System.currentTimeMillis()

            // Zero or non-numeric durations fall back to 3600 s. Example: "1800" at time T gives
            // expireTime T + 1,800,000.
            expireTime = currentTime + (expireDuration.toLongOrNull()?.takeIf { it != 0L }
                ?: 3600L) * 1000

            val statParams = params ?: hashMapOf()
            statParams["sts_rq_tm"] = (System.currentTimeMillis() - startRequestTime).toString()
            statParams["req_times"] = reqTimes[0].toString()

            StatAgent2.onCustomEvent(
                null,
                19999,
                "oss_sts_ket_stat",
                null,
                statParams.apply {
                    this["success"] = "1"
                    this["msg"] = "success"
                    this["tag"] = "http"
                    this["u_tm"] =
                        (System.currentTimeMillis() - startRequestTime).toString()
                    this["ev_ct"] = "camera_tech"
                }
            )
        }

        private fun scheduleRefresh(key: OssStsKey?) {
            // Same parsing rule as onKeyRefreshed, so the timer matches the stored expiry.
            val expireMillis: Long = (expireDuration.toLongOrNull()?.takeIf { it != 0L } ?: 3600L) * 1000
            // refresh 4 to 5 minutes before the key expires
            val expireOffset = (4 + Math.random()) * 60_000
            // Example: 3600 s gives 3,600,000 minus 240,000–300,000, so the refresh fires after
            // 3,300,000 to 3,360,000 ms.
            val milliseconds: Long = (expireMillis - expireOffset).toLong()
            // Clears any pending refresh first, so each cache holds at most one timer.
            handler.removeCallbacksAndMessages(null)
            handler.postDelayed(
                { refreshLoop(expireMillis) },
                milliseconds
            )
        }

        /**
         * Always goes to the network, ignoring the cached key; a delivered key rearms the timer
         * inside the pipeline, and a final error rearms it below.
         */
        private fun refreshLoop(expireTime: Long) {
            UploadLogger.info("start loop refresh {$bucket} sts key expireTime : $expireTime")
            fetchStsKey(null).subscribe(Consumer2<OssStsKey> { }, Consumer2<Throwable> {
                UploadLogger.error("bucket $bucket loop refresh sts key error: ${it.message}")
                scheduleRefresh(null)
            })
        }

        private fun requestSts(
            reqTimes: Array<Int>,
            emitter: Emitter2<ByteArray>
        ) {
            val start = System.currentTimeMillis()
            val url =
                host + "/api/auth/v1/sts/all?uc_param_str=utkpcglblilsgpgigsosntfrvesvchlodnds&bucket=$bucket"
            val signedUrl = UrlSigner.sign(url, false, false)
            // Counted before sending, so the first attempt logs as (1).
            reqTimes[0] = reqTimes[0] + 1
            UploadLogger.info(
                "(${reqTimes[0]}) refresh bucket $bucket sts key start：" +
                        "mOssStsExpireTime：$expireTime  currentTime: " + System.currentTimeMillis() +
                        " : url=$signedUrl "
            )
            val httpRequest = Http.get(signedUrl)
                .connectTimeout(10_000)
                .readTimeout(10_000)
            httpRequest.enqueue(StsRequestCallback(reqTimes, this, start, emitter))
        }

        /**
         * Requires code "0", then takes the array entry whose bucketName equals this cache's
         * bucket; credentials are decrypted, the duration stays text, and a missing endPoint
         * becomes an empty string.
         */
        private fun parseStsKey(
            respRef: Ref.ObjectRef<String>,
            data: ByteArray,
        ): OssStsKey {
            val stsResponse = String(data, Charsets.UTF_8)
            respRef.element = stsResponse
            val responseObject = JSONObject(stsResponse)
            val bucket = bucket
            val code = responseObject.getString("code")
            val msg = responseObject.optString("msg")
            if (!TextUtils.equals(code, "0")) {
                throw RxCustomException(-1, "STS($code)Error:${msg}")
            }
            val tokenArray = responseObject.getJSONArray("data")
            val size = tokenArray.length()
            for (i in 0 until size) {
                val dataObject = tokenArray.getJSONObject(i)
                val dataBucketName = dataObject.optString("bucketName")
                if (TextUtils.equals(dataBucketName, bucket)) {
                    // A missing or non-numeric duration reads as -1 and, like zero, is rejected.
                    val expireDurationTime = dataObject.optLong("expireDurationTime", -1)
                    if (expireDurationTime <= 0) {
                        throw RxCustomException(-1, "STS($code)Error:InvalidExpireDurationTime:${expireDurationTime}")
                    }
                    return OssStsKey(
                        accessId = EncryptHelper.decrypt(dataObject.getString("accessId")),
                        accessSecret = EncryptHelper.decrypt(dataObject.getString("accessSecret")),
                        expireDurationTime = dataObject.getString("expireDurationTime"),
                        securityToken = EncryptHelper.decrypt(dataObject.getString("securityToken")),
                        bucket = dataObject.getString("bucketName"),
                        endpoint = dataObject.optString("endPoint", ""),
                    )
                }
            }
            // Reached when no entry matches the bucket, including when the array is empty.
            throw RxCustomException(-1, "STS($code)Error:InvalidData:{$tokenArray}")
        }

        /**
         * Bridges the HTTP library's async callback to the Rx emitter, sending one terminal event
         * per callback.
         */
        class StsRequestCallback(
            private val reqTimes: Array<Int>,
            private val cache: StsKeyCache,
            start: Long,
            private val emitter: Emitter2<ByteArray>
        ) :
            HttpSimpleCallback() {

            /**
             * Transport failures become code -1 errors, which retry handles like parse errors.
             */
            override fun onFailure(request: HttpRequest, e: HttpException) {
                val error =
                    RxCustomException(-1, "HTTP(failure)Error:${e.message}")
                emitter.onError(error)
            }

            override fun onResponse(request: HttpRequest, response: HttpResponse) {
                // Only status 200 with a body succeeds; otherwise the status becomes the error
                // code and the body text, or "null", the message.
                if (response.statusCode() == 200 && response.data() != null) {
                    emitter.onNext(response.data())
                    emitter.onComplete()
                } else {
                    val errorMessage =
                        if (response.data() == null) "null" else String(
                            response.data(),
                            Charsets.UTF_8
                        )
                    emitter.onError(
                        RxCustomException(
                            response.statusCode(),
                            "HTTP(${response.statusCode()})Error:$errorMessage"
                        )
                    )
                }
            }
        }
    }
}

/*
 * Uploads a local file as a multipart POST to a CMS-configured host and emits the parsed
 * AIOssCallbackResponse through an RxJava emitter, retrying some failures with capped exponential
 * backoff. uploadWithRetry optionally checks connectivity first. It then loops over attempts,
 * reporting a span and start and end stat events for each one, and calls requestBinaryRestore.
 * requestBinaryRestore builds, signs and sends a single request and throws on any failure. The
 * caller owns the retry counter and lastError, which the loop reads and updates, and the calling
 * thread blocks while sleeping between attempts.
 */
package com.alrivik.feature.aichat

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import com.alibaba.fastjson.JSON
import com.uc.base.net.unet.HttpException
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse as UnetHttpResponse
import com.uc.base.net.unet.upload.MultipartBody
import com.uc.encrypt.CryptoSigner
import com.uc.encrypt.EncryptModel
import com.uc.sdk.cms.CMSService
import com.uc.sdk.ulog.ULog
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.ai.oss.AIOssException
import com.alrivik.ai.oss.UploadProgressCallback
import com.alrivik.base.rxutils.RxCustomException
import com.alrivik.business.stat.UtdidProvider
import com.alrivik.feature.account.AccountManager
import com.ucweb.common.util.network.URLUtil
import app.keyboard.AppContext
import codec.UrlCodec
import airship.callback.StatDispatcher
import app.trace6.SpanReporter
import io.reactivex.ObservableEmitter as Emitter2
import app.fileio2.FileUtils2
import app.file2.FileUtils3
import urlutil.UrlUtils
import urlsign.UrlSigner
import app.context2.AppContextHolder
import java.io.File
import java.net.SocketTimeoutException
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicReference
import kotlin.math.pow

object KmpAiUploader {

    /**
     * Runs synchronously on the caller's thread. Attempts continue while the shared counter is at
     * most maxRetries, so a counter starting at 0 with maxRetries 2 allows up to three attempts.
     * An AIOssException ends the upload at once, and the exception type decides whether other
     * failures are retried.
     */
    @JvmStatic
    @Throws(InterruptedException::class)
    fun uploadWithRetry(
        currentRetryCount: AtomicInteger,
        maxRetries: Int,
        spanReporter: SpanReporter,
        spanTags: Map<String, String>,
        spanName: String,
        ossBizId: String?,
        entry: String?,
        filePath: String,
        fileName: String?,
        md5: String?,
        fileType: String?,
        progressCallback: UploadProgressCallback?,
        lastError: AtomicReference<Throwable?>,
        emitter: Emitter2<AIOssCallbackResponse>
    ) {
        // check network
        if (CMSService.getInstance().getParamConfig("cms_aichat_kmp_upload_check_network_enable", "0") == "1") {
            // Only runs when the CMS switch equals "1"; the default "0" skips the connectivity
            // check.
            val context = AppContext.get()
            val connectivityManager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            var isAvailable = false

            // On API 23 and later, a network counts only if it has Wi-Fi, cellular or Ethernet
            // transport. Older versions rely on activeNetworkInfo.isConnected.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val network = connectivityManager.activeNetwork
                val capabilities = network?.let { connectivityManager.getNetworkCapabilities(it) }
                isAvailable = capabilities != null && (
                        capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET))
            } else {
                val activeNetwork = connectivityManager.activeNetworkInfo
                isAvailable = activeNetwork != null && activeNetwork.isConnected
            }

            if (!isAvailable) {
                // Fails before any attempt, span or stat event, and no onComplete follows on this
                // path.
                emitter.onError(AIOssException(-10, "network disconnected"))
                return
            }
        }

        while (currentRetryCount.get() <= maxRetries) {
            var hitError = false
            // A fresh span id for each attempt is also sent as the x-wpk-traceid header, which
            // ties the request to this attempt's span.
            val spanId = java.util.UUID.randomUUID().toString()
            // The tag is overwritten on each attempt, so it ends up holding the last attempt's
            // count.
            spanReporter.putTag("has_retry_count", currentRetryCount.get().toString())
            val currentAttemptStartTime = System.currentTimeMillis()

            try {
                StatDispatcher.onEvent(
                    "kmp_single_request_start",
                    mutableMapOf<String?, String?>().apply { putAll(spanTags) }
                )
                spanReporter.reportSpan("kmp_single_request", spanId, spanName, currentRetryCount.get(), spanTags)

                // Throws on any failure, including a server answer it rejects, so reaching the
                // next line means the upload succeeded.
                val response = requestBinaryRestore(
                    ossBizId,
                    entry,
                    filePath,
                    fileName,
                    md5,
                    fileType,
                    progressCallback,
                    currentRetryCount.get(),
                    spanId
                )
                    spanReporter.endSpan("kmp_single_request", spanId)
                    val singleRequestEndTime = System.currentTimeMillis()


                    val responseTags = mutableMapOf<String?, String?>().apply {
                        putAll(spanTags)
                        put("duration", (singleRequestEndTime - currentAttemptStartTime).toString())
                        put("isSuccess", "1")
                        put("errorCode", 0.toString())
                    }
                    StatDispatcher.onEvent("kmp_single_request_end", responseTags)

                    // Returning right after onNext and onComplete skips the error handling that
                    // follows the loop.
                    emitter.onNext(response)
                    emitter.onComplete()
                    return
            } catch (e: Exception) {
                // The error code is -1 unless the exception is an RxCustomException carrying its
                // own code.
                spanReporter.failSpan("kmp_single_request", spanId, e.message, if (e is RxCustomException) e.code else -1)

                val endTime = System.currentTimeMillis()
                val duration = endTime - currentAttemptStartTime
                val errorCode = if (e is RxCustomException) e.code else -1
                val errorMsg = e.message
                var shouldRetry = false

                val responseTags = mutableMapOf<String?, String?>().apply {
                    putAll(spanTags)
                    put("duration", duration.toString())
                    put("isSuccess", "0")
                    put("errorCode", errorCode.toString())
                    errorMsg?.let { put("errorMsg", it) }
                }
                StatDispatcher.onEvent("kmp_single_request_end", responseTags)

                when {
                    // Timeouts, HttpException and IllegalStateException are retried.
                    // requestBinaryRestore rethrows an unsuccessful response's HttpException, so
                    // failed HTTP statuses land here too.
                    e is TimeoutException || e.cause is SocketTimeoutException || e is HttpException -> {
                        shouldRetry = true
                        ULog.i("KMPAIUpload", "Timeout error on attempt ${currentRetryCount.get()}: ${e.message}")
                    }
                    e is IllegalStateException -> {
                        shouldRetry = true
                        ULog.i("KMPAIUpload", "IllegalStateException error on attempt ${currentRetryCount.get()}: ${e.message}")
                    }
                    // Business errors stop the upload at once without setting lastError. These
                    // include a missing file, an empty body and a rejected response.
                    e is AIOssException -> {
                        ULog.i("KMPAIUpload", "Business error, no retry: ${e.message}")
                        emitter.onError(e)
                        emitter.onComplete()
                        return
                    }
                    else -> {
                        // Anything else is not retried, for example a JSON parse failure or a
                        // non-numeric timeout config. The branch below then ends the loop.
                        ULog.e("KMPAIUpload", "Non-retryable error: ${e.message}", e)
                        lastError.set(e)
                        shouldRetry = false
                    }
                }

                if (shouldRetry && currentRetryCount.get() < maxRetries) {
                    // The backoff doubles from 2000 ms and is capped at 10000 ms. Counts 0, 1, 2
                    // and 3 give 2000, 4000, 8000 and 10000 ms.
                    val sleepTime = minOf(10000L, (2000 * 2.0.pow(currentRetryCount.get().toDouble())).toLong())
                    ULog.i("KMPAIUpload", "Retrying in $sleepTime ms... Attempt: ${currentRetryCount.get() + 1}")
                    spanReporter.putTag("sleep_time_" + currentRetryCount.get(), sleepTime.toString())
                    // The sleep happens inside the catch, so an interrupt leaves the method as
                    // InterruptedException, as the @Throws declares, without any emitter signal.
                    Thread.sleep(sleepTime)
                    // The counter advances only here, after a retryable failure.
                    currentRetryCount.incrementAndGet()
                } else {
                    // Reached by a non-retryable error, or by a retryable one that has used the
                    // last allowed attempt.
                    hitError = true
                    lastError.set(e)
                }
            }
            finally {
                // This break runs after the catch has finished, so the loop ends with lastError
                // holding the failure.
                if (hitError)
                {
                    break
                }
            }
        }


        // If lastError is still null here, no attempt stored an error in it, as when the counter
        // already exceeds maxRetries on entry.
        if (lastError.get() != null) {
            ULog.e("KMPAIUpload", "end with error: ${lastError.get()?.message}")
            emitter.onError(lastError.get()!!)
        } else {
            ULog.e("KMPAIUpload", "end with unknown error")
            emitter.onError(AIOssException(-1, "Unknown error after retries"))
        }
        emitter.onComplete()
    }

    /**
     * Performs one upload attempt and returns the response only when the server reports code 0
     * with a non-empty ws_gid. Every other outcome is thrown for uploadWithRetry to classify.
     */
    private fun requestBinaryRestore(
        ossBizId: String?,
        entry: String?,
        filePath: String,
        fileName: String?,
        md5: String?,
        fileType: String?,
        progressCallback: UploadProgressCallback?,
        retryCount: Int,
        spanId: String
    ): AIOssCallbackResponse {
        val realEntry = entry
        val realOssBizId = ossBizId
        // Progress is reported only on the first attempt, so retries do not send the caller's
        // progress back to the start.
        val isFirst = (retryCount == 0)
        // Throws AIOssException, which uploadWithRetry does not retry.
        if (!FileUtils2.exists(filePath)) {
            throw AIOssException(-1, "File not exist: $filePath")
        }
        val file = File(filePath)
        // Missing values are derived from the file. If the extension is pdf and no name or type is
        // given, the name becomes a random UUID plus .pdf and the type becomes PDF.
        val realMd5 = if (md5.isNullOrEmpty()) FileUtils3.fileMd5(filePath) else md5
        val extension = FileUtils3.getFileExtension(filePath, false)
        val realFileName =
            if (fileName.isNullOrEmpty()) UUID.randomUUID().toString() + "." + extension else fileName
        val realFileType = if (fileType.isNullOrEmpty()) extension.uppercase(Locale.getDefault()) else fileType

        // The whole file is read into memory, and the multipart body is later serialized into a
        // second byte array.
        var buffer = FileUtils2.readBytes(file)

        val contentBuffer = buffer

        val requestBody = MultipartBody.Builder().setType(MultipartBody.FORM)
            .apply {
                addPart(
                    MultipartBody.Part.createFormData(
                        "file",
                        realFileName,
                        contentBuffer
                    )
                )
            }.build()

        val paramMap = HashMap<String, String?>()
        paramMap["file_type"] = realFileType
        paramMap["entry"] = realEntry
        paramMap["md5"] = realMd5

        val hostUrl = CMSService.getInstance().getParamConfig(
            "cms_aichat_kmp_upload_android_host",
            "https://workspace.example"
        )

        var url = "$hostUrl/1/material/binary/restore"
        val timestamp = System.currentTimeMillis()
        val timestampStr = timestamp.toString()
        val signWg = AccountManager.getInstance().getSignWg(timestampStr)?:""
        val kpsWg = AccountManager.getInstance().getKpsWg()?:""
        val requestId = UUID.randomUUID().toString()
        val utdid = UtdidProvider.getUtdid(false)
        val method = "POST:"
        val path = "/1/material/binary/restore"
        // The signed string is POST:/1/material/binary/restore:<utdid>:<biz id>:<request
        // id>::<md5>, with the millisecond timestamp appended. The same timestamp is sent as both
        // ai_ts and vcode.
        val signStr = "$method$path:$utdid:$realOssBizId:$requestId::$realMd5"
        val secret = EncryptModel.getSignKey(AppContextHolder.getContext())
        val aiSign = CryptoSigner.getInstance().sign(secret, signStr + timestamp)

        val ucParamStr =
            "dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt"
        // These UrlCodec-encoded query parameters are added before UrlSigner.sign. file_type,
        // entry and md5 are appended after signing and are also sent as headers.
        url = UrlUtils.addParam(url, "biz_id", UrlCodec.encode(realOssBizId))
        url = UrlUtils.addParam(url, "req_id", UrlCodec.encode(requestId))
        url = UrlUtils.addParam(url, "ai_ts", timestampStr)
        url = UrlUtils.addParam(url, "ai_sign", UrlCodec.encode(aiSign))
        url = UrlUtils.addParam(url, "kps_wg", UrlCodec.encode(kpsWg))
        url = UrlUtils.addParam(url, "sign_wg", UrlCodec.encode(signWg))
        url = UrlUtils.addParam(url, "vcode", timestampStr)
        url = UrlUtils.addParam(url, "uc_param_str", ucParamStr)
        url = UrlSigner.sign(url, false, false)
        for (entry in paramMap.entries) {
            url = URLUtil.addParameter(url, entry.key, UrlCodec.encode(entry.value), true)
        }

        // An initial progress of 0.1 is reported only when a callback exists and this is the first
        // attempt.
        if (progressCallback != null) {
            (if (isFirst) progressCallback else null)?.onProgress(
                0.1f, 1, HashMap<String?, Any?>()
            )
        }

        ULog.i("KMPAIUpload", "requestBinaryRestoreWithRetry, file=$realFileName")


        // From here on, the buffer holds the full multipart body, and its size is the total given
        // to the progress stream.
        buffer = requestBody.toBytes()

        val inputStream = ProgressInputStream(
            buffer,
            buffer.size.toLong(),
            ProgressThrottleListener(isFirst, progressCallback)
        )

        // HTTP/2 and socket group limits are disabled for this request. Both timeouts come from
        // CMS, and a non-numeric value throws NumberFormatException, which the retry loop does not
        // retry.
        val httpRequest = HttpRequest.Builder()
            .method("POST")
            .url(url)
            .contentType(requestBody.contentType().toString())
            .upload(inputStream)
            .apply {
                addHeader("file_type", paramMap["file_type"])
                addHeader("entry", paramMap["entry"])
                addHeader("md5", paramMap["md5"])
                addHeader("x-wpk-traceid", spanId)
            }
            .disableHttp2(true)
            .disableSocketGroupLimits(true)
            .connectTimeout(Integer.parseInt(com.bririlin.kmp.base.cms.CMSService.getParamConfig("cms_aichat_kmp_upload_kmp_connect_timeout", "300000") ?: "300000")) //5min
            .readTimeout(Integer.parseInt(com.bririlin.kmp.base.cms.CMSService.getParamConfig("cms_aichat_kmp_upload_kmp_read_timeout", "300000") ?: "300000")) //5min
            .metricLogTag("AIChat_kmp_upload")
            .build()

        val httpResponse = httpRequest.execute()
        var exception: HttpException? = null
        // An unsuccessful UnetHttpResponse rethrows its HttpException, which is retried. A null
        // response becomes an AIOssException, which is not retried.
        if (httpResponse == null || !httpResponse.isSuccessful) {
            if (httpResponse is UnetHttpResponse && !httpResponse.isSuccessful) {
                throw httpResponse.error()
            }
            exception = httpResponse?.let {httpResponse.error()}
            throw AIOssException(
                -1, "Network or request error: $exception"
            )
        }

        val responseString = httpResponse.string()

        ULog.i("KMPAIUpload", "requestBinaryRestore, responseString=$responseString")

        // An empty body is treated as a business failure and is not retried.
        if (responseString.isEmpty()) {
            throw AIOssException(-1, "Empty response body")
        }

        val response = JSON.parseObject(
            responseString, AIOssCallbackResponse::class.java
        )
        // A response with a non-zero code, no data or an empty ws_gid becomes an AIOssException
        // carrying the server's code, or -1 when nothing could be parsed.
        if (response == null || response.code != 0
            || response?.data == null || response.data?.ws_gid.isNullOrEmpty())
        {

            throw AIOssException(
                response?.code ?: -1,
                "Upload failed: $responseString"
            )
        }

        return response
    }
}

package com.bririlin.kmp_ai_studio.http.oss_v2

import app.config2.ServiceLazyHolder
import app.context2.AppContextHolder
import app.file2.FileUtils3
import codec.UrlCodec
import com.alrivik.business.stat.UtdidProvider
import com.alrivik.feature.account.AccountManager
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.net.createHttpClient
import com.uc.encrypt.CryptoSigner
import com.uc.encrypt.EncryptModel
import io.ktor.client.statement.bodyAsText
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import urlsign.UrlSigner
import urlutil.UrlUtils
import java.util.Locale
import java.util.UUID
import kotlin.jvm.internal.Ref

/**
 * Uploads a local file to the material service in one signed multipart request
 * (/1/material/binary/restore, the same request the AI chat uploader sends) and returns the
 * material the service created. Upload progress goes to the listener in the 0.0 - 0.8 window, the
 * wait for the service in 0.8 - 1.0.
 */
class OssV2UploadManager {

    /**
     * Network errors are retried up to MAX_RETRIES times; a service answer that is not a material
     * (code != 0 or no ws_gid) fails at once with OssV2UploadException.
     */
    suspend fun uploadFile(
        preferredHost: String?,
        bizId: String,
        entry: String,
        fileUrl: String,
        fileName: String?,
        fileMd5: String?,
        fileType: String?,
        progressListener: ((progress: Float, total: Int, extra: Map<String, out Any?>) -> Unit)?,
    ): Result<OssV2CallbackResponse> {
        val traceHelper = TraceReporter()
        traceHelper.putTag("biz_id", bizId)
        traceHelper.putTag("entry", entry)
        val extension = FileUtils3.getFileExtension(fileUrl, false) ?: ""
        val realMd5 = if (fileMd5.isNullOrEmpty()) FileUtils3.fileMd5(fileUrl) ?: "" else fileMd5
        val realFileName = if (fileName.isNullOrEmpty()) UUID.randomUUID().toString() + "." + extension else fileName
        val realFileType = if (fileType.isNullOrEmpty()) extension.uppercase(Locale.getDefault()) else fileType
        val host = if (preferredHost.isNullOrEmpty()) {
            CMSService.getParamConfig("ai_upload_oss_host", "https://workspace-m.service.example") ?: ""
        } else {
            preferredHost
        }

        val client = createHttpClient(requestTimeoutMillis = 300_000, connectTimeoutMillis = 60_000)
        val fileBytes = Ref.ObjectRef<ByteArray?>()
        val retryCount = Ref.IntRef()
        val lastProgress = Ref.IntRef().apply { element = -1 }
        try {
            while (true) {
                val spanName = "oss_v2_binary_restore"
                traceHelper.beginChildSpan(spanName, traceHelper.traceId, retryCount.element)
                try {
                    val signedUrl = buildSignedUrl(host, bizId, realMd5, realFileType, entry)
                    val headers = mapOf(
                        "file_type" to realFileType,
                        "entry" to entry,
                        "md5" to realMd5,
                        "x-wpk-traceid" to traceHelper.traceId,
                    )
                    val text = coroutineScope {
                        // The service's wait is shown only once the body has been sent.
                        val waitProgress = launch {
                            while (lastProgress.element < 100) {
                                delay(200)
                            }
                            restoreProgressSimulator(progressListener)
                        }
                        try {
                            uploadRequest(
                                fileBytes, fileUrl, traceHelper, spanName, client, signedUrl, headers,
                                realFileName, retryCount, lastProgress, progressListener
                            ).bodyAsText()
                        } finally {
                            waitProgress.cancel()
                        }
                    }
                    val response = ServiceLazyHolder.secondaryStore.decodeFromString(OssV2CallbackResponse.serializer(), text)
                    if (response.code != 0 || response.data?.ws_gid.isNullOrEmpty()) {
                        traceHelper.failSpan(spanName, response.msg, response.code)
                        return Result.failure(OssV2UploadException(response.code, "Upload failed: $text"))
                    }
                    traceHelper.endSpan(spanName)
                    return Result.success(response)
                } catch (e: OssV2UploadException) {
                    return Result.failure(e)
                } catch (e: kotlinx.coroutines.CancellationException) {
                    throw e
                } catch (e: Exception) {
                    traceHelper.failSpan(spanName, e.message, -1)
                    if (retryCount.element >= MAX_RETRIES) {
                        return Result.failure(e)
                    }
                    retryCount.element++
                    delay(2000L * retryCount.element)
                }
            }
        } finally {
            client.close()
        }
    }

    /**
     * The gateway signature of the request, as the AI chat uploader builds it: method, path,
     * utdid, biz id, request id and MD5, signed with the timestamp that is also sent as ai_ts and
     * vcode. file_type, entry and md5 are added after the URL signature.
     */
    private fun buildSignedUrl(host: String, bizId: String, md5: String, fileType: String, entry: String): String {
        val timestamp = System.currentTimeMillis()
        val timestampStr = timestamp.toString()
        val signWg = AccountManager.getInstance().getSignWg(timestampStr) ?: ""
        val kpsWg = AccountManager.getInstance().getKpsWg() ?: ""
        val requestId = UUID.randomUUID().toString()
        val utdid = UtdidProvider.getUtdid(false)
        val signStr = "POST:$PATH:$utdid:$bizId:$requestId::$md5"
        val aiSign = CryptoSigner.getInstance().sign(EncryptModel.getSignKey(AppContextHolder.getContext()), signStr + timestamp)
        var url = "$host$PATH"
        url = UrlUtils.addParam(url, "biz_id", UrlCodec.encode(bizId))
        url = UrlUtils.addParam(url, "req_id", UrlCodec.encode(requestId))
        url = UrlUtils.addParam(url, "ai_ts", timestampStr)
        url = UrlUtils.addParam(url, "ai_sign", UrlCodec.encode(aiSign))
        url = UrlUtils.addParam(url, "kps_wg", UrlCodec.encode(kpsWg))
        url = UrlUtils.addParam(url, "sign_wg", UrlCodec.encode(signWg))
        url = UrlUtils.addParam(url, "vcode", timestampStr)
        url = UrlUtils.addParam(url, "uc_param_str", "dsdnfrpfbivesscpgimibtbmnijblauputogpintnwktprchmt")
        url = UrlSigner.sign(url, false, false)
        url = UrlUtils.addParam(url, "file_type", UrlCodec.encode(fileType))
        url = UrlUtils.addParam(url, "entry", UrlCodec.encode(entry))
        url = UrlUtils.addParam(url, "md5", UrlCodec.encode(md5))
        return url
    }

    private companion object {
        const val PATH = "/1/material/binary/restore"
        const val MAX_RETRIES = 2
    }
}

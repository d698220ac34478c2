package com.bririlin.kmp_ai_studio.http.oss_v2

import com.bririlin.browser.unet.api.UNetFlags
import com.bririlin.browser.unet.ktor.UNetFlagsAttributes
import io.ktor.client.HttpClient
import io.ktor.client.plugins.onUpload
import io.ktor.client.request.forms.MultiPartFormDataContent
import io.ktor.client.request.forms.formData
import io.ktor.client.request.post
import io.ktor.client.request.setBody
import io.ktor.client.statement.HttpResponse
import io.ktor.http.Headers
import io.ktor.http.HttpHeaders
import java.io.File
import kotlin.jvm.internal.Ref

/**
 * Upload-request coroutine invoked from the OSS-v2 upload path.
 * Posts the file as a multipart form to the signed URL and reports upload progress in the 0.0 - 0.8 window.
 */
internal suspend fun uploadRequest(
    fileBytes: Ref.ObjectRef<ByteArray?>,
    fileUrl: String,
    traceHelper: TraceReporter,
    prepareSpanName: String,
    client: HttpClient,
    signedUrl: String?,
    headers: Map<String, String>,
    fileName: String?,
    retryCount: Ref.IntRef,
    lastProgress: Ref.IntRef,
    progressListener: ((Float, Int, Map<String, Any>) -> Unit)?,
): HttpResponse {
    // The byte cache lives in a Ref shared across calls, so a retry reuses the bytes read on the
    // first attempt instead of reading the file again.
    if (fileBytes.element == null) {
        // Read the file from its path when no bytes are cached yet
        fileBytes.element = try { File(fileUrl).readBytes() } catch (_: Exception) { null }
    }
    val data = fileBytes.element
    // A read failure is turned into null above, so a missing or unreadable file ends here with
    // code -2 rather than an IO exception.
    if (data == null) {
        traceHelper.failSpan(prepareSpanName, "Failed to read file", -2)
        throw OssV2UploadException(-2, "Failed to read file")
    }

    return client.post(signedUrl ?: "") {
        setAttributes {
            put(
                UNetFlagsAttributes,
                setOf(UNetFlags.DisableHttpCache, UNetFlags.DisableHttp2, UNetFlags.DisableSocketGroupLimits),
            )
        }

        // Signed headers attached to the request
        this.headers.apply {
            for ((key, value) in headers) {
                append(key, value)
            }
        }

        // Multipart form carrying the file part
        val forms = formData {
            append("file", data, Headers.build {
                append(HttpHeaders.ContentDisposition, "filename=\"${fileName ?: "upload.jpg"}\"")
            })
        }
        setBody(MultiPartFormDataContent(forms))

        // The lastProgress Ref is shared across calls, so a value already reported stops the same
        // multiple of 10 from being reported twice.
        onUpload { sentBytes, totalBytes ->
            if (totalBytes == null || retryCount.element != 0) {
                // Report only while the total size is known and on the first attempt
                return@onUpload
            }
            // For example, 512 of 1024 bytes sent gives 50, which is a multiple of 10 and is
            // reported as 0.4.
            val percent = (sentBytes.toFloat() / totalBytes * 100).toInt()
            // Report only at meaningful intervals - multiples of 10 % (or 100 % completion)
            if (percent >= 100 || percent % 10 == 0 && percent != lastProgress.element) {
                lastProgress.element = percent
                val uiProgress = (percent / 100f) * 0.8f // 0.0 - 0.8 window
                progressListener?.invoke(uiProgress, 1, emptyMap())
            }
        }
    }
}

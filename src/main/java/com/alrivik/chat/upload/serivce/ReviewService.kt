/*
 * Asks the review endpoint for the audit status of one resource key and turns the JSON reply into
 * an UploadResult. Every failure on the way, from a network exception to an unreadable body or
 * empty data, ends as a failed result instead of a throw.
 */
package com.alrivik.chat.upload.serivce

import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.alrivik.chat.upload.UploadFileData
import app.delegate2.CommonDelegateHolder
import org.json.JSONArray
import org.json.JSONObject
import urlutil.UrlUtils

internal object ReviewService {

    suspend fun requestReview(
        baseUrl: String,
        resKey: String,
        bizId: String,
        data: UploadFileData
    ): UploadResult {
        val path = ""
        val url = baseUrl + path
        // Sends the key as a one-element array under resource_keys.
        val requestBody = JSONObject().apply {
            val jsonArray = JSONArray().apply {
                put(resKey)
            }
            put("resource_keys", jsonArray)
        }

        val requestUrl = CommonDelegateHolder.instance.delegate.resolveKey(UrlUtils.buildUrl(url, "", bizId))
        // A thrown request becomes null and is then handled like an unsuccessful response.
        val ans: HttpResponse? = try {
            Http.post(requestUrl, requestBody.toString().toByteArray())
                .contentType("application/json")
                .connectTimeout(10000)
                .readTimeout(10000)
                .execute()
        } catch (e: Exception) {
            null
        }

        // Only a successful response whose body can be read and parsed as JSON gets past this
        // point; every other case lands on the final failure.
        if (ans != null && ans.isSuccessful) {
            val content = try {
                ans.string()
            } catch (e: Exception) {
                null
            }
            if (content != null) {
                var ansJson: JSONObject? = null
                try {
                    ansJson = JSONObject(content)
                } catch (e: Exception) {
                    // ignore
                }
                val obj = ansJson
                if (obj == null) {
                    return UploadResult(false)
                } else {
                    // The returns inside let leave requestReview itself. An empty data array fails
                    // at once, while a missing array or a first entry that is not an object falls
                    // through to the final failure.
                    val naviStatus = obj.optJSONArray("data")?.let {
                        if (it.length() == 0) {
                            return UploadResult(false)
                        }
                        it.optJSONObject(0)
                    }
                    naviStatus?.let {

                        // optInt yields 0 when audit_status is absent, so a reply without it
                        // counts as not finished.
                        val status = it.optInt("audit_status")
                        val cdnUrl = it.optString("material_cdn_url")
                        val key = it.optString("file_type")
                        val fileName = it.optString("file_name")
                        val fileId = it.optString("")
                        // Only status 1 is approved: -1 fails as not approved, any other (still in review) is no success
                        if (status == -1) {
                            return UploadResult(false, -66, "review not approved", UploadErrorCode.REVIEW_FAIL, auditStatus = AuditStatus.NOT_APPROVED)
                        } else if (status != 1) {
                            return UploadResult(false, -44, "review not finished:$status")
                        }
                        // Success carries the CDN URL from the reply, the requested key and the
                        // caller's file data.
                        return UploadResult(
                            success = true,
                            code = 0,
                            message = "",
                            url = cdnUrl,
                            resKey = resKey,
                            data = data.toUploadInfo(),
                            auditStatus = AuditStatus.OK
                        )
                    }
                }
            }
        }

        return UploadResult(false)
    }
}

/*
 * Talks to the search upload service: each control call builds a JSON body and hands it to
 * postRequest, which signs it through postSigned, posts it to the ExpEndpoints base URL plus a
 * path, and turns the reply into a SearchFileResp. A null response, a non-2xx status or an
 * unparsable body are all turned into createFailure results, and every result carries the request
 * chid. proposeUpload, initPart, completePart and cancelUpload share a batchId, while uploadPart
 * PUTs one slice straight to its split URL. uploadPart writes etag and crc onto the split it uses
 * and completePart reads them, so slices are uploaded before completion is reported.
 */
package com.alrivik.feature.searchpage.model.fileupload.http

import android.util.Log
import com.alibaba.fastjson.JSON
import com.uc.base.net.unet.HttpRequest
import com.uc.base.net.unet.HttpResponse
import com.uc.base.net.unet.quick.Http
import com.uc.sdk.ulog.ULog
import com.alrivik.business.stat.UtdidProvider
import com.alrivik.feature.searchpage.model.fileupload.SearchFileLogger
import com.alrivik.feature.searchpage.model.fileupload.UploadInfo
import com.alrivik.feature.webwindow.nezha.service.security.SignatureConfigManager
import com.alrivik.feature.webwindow.nezha.service.security.data.SignatureConfig
import com.ucweb.common.util.network.URLUtil
import app.context2.Logger2
import app.exp.ExpEndpoints
import codec.UrlCodec
import app.util5.Md5Utils
import net.rendarix.UrlSignatureHelper
import urlsign.UrlSigner
import org.json.JSONArray
import org.json.JSONObject

object SearchFileUploadApi {

    private fun postRequest(json: JSONObject, path: String): SearchFileResp {
        // postSigned appends the chid here, so it is known even when the response comes back null.
        val chidSb = StringBuilder()
        val response = postSigned(json, ExpEndpoints.getBaseUrl() + path, chidSb, false)
        val chid = chidSb.toString()
        if (response == null) {
            return SearchFileResp.createFailure("request_error", "http error", chid)
        }
        return if (response.isSuccessful) {
            val respStr = response.string()
            response.close()
            // The return inside catch leaves postRequest itself, skipping the logging below.
            val fileResp = try {
                JSON.parseObject(respStr, SearchFileResp::class.java)
            } catch (e: Exception) {
                ULog.e("SearchFileUploadApi", "parse fileResp failed; respStr:$respStr")
                return SearchFileResp.createFailure("client", "error", chid)
            }
            Logger2.info(fileResp)
            if (fileResp == null) {
                ULog.e("SearchFileUploadApi", "fileResp == null; respStr:$respStr")
                SearchFileResp.createFailure("client", "error", chid)
            } else {
                fileResp.utExtraInfo["chid"] = chid
                // A non-zero business status is only logged; the reply is still returned and
                // callers check isSucceed.
                if (fileResp.status != 0) {
                    SearchFileLogger.DEFAULT_VALUE.log("SearchFileUploadApi", "postRequest to $path error! chid: $chid"
                            + ", status: ${fileResp.status}"
                            + ", code: ${fileResp.code}"
                            + ", msg: ${fileResp.msg}")
                }
                fileResp
            }
        } else {
            // The body is read for the log before close; the failure code is the HTTP status as
            // text, e.g. 500 gives code "500".
            val code = response.statusCode()
            SearchFileLogger.DEFAULT_VALUE.log("SearchFileUploadApi", "postRequest to $path error! chid: $chid"
                    + ", status code: $code, resp: ${response.string()}")
            response.close()
            SearchFileResp.createFailure(code.toString(), "http error", chid)
        }
    }

    /**
     * 申请上传。
     */
    fun proposeUpload(business: String, scene: String, batchId: String = "", renew: Boolean = batchId.isNotEmpty()): SearchFileResp {
        // renew defaults to whether batchId is set; with an empty batchId neither batchId nor
        // renew is sent, e.g. proposeUpload(b, s) posts only business and scene, while passing
        // batchId "x" also sends renew 1 unless false is given.
        val json = JSONObject()
        if (batchId.isNotEmpty()) {
            json.put("batchId", batchId)
            json.put("renew", if (renew) 1 else 0)
        }
        json.put("business", business)
        json.put("scene", scene)
        return postRequest(json, "/api/search/resource/proposeUpload")
    }

    /**
     * 取消上传。
     */
    fun cancelUpload(batchId: String, fileList: List<SearchFileResource>, renew: Boolean, business: String, scene: String): SearchFileResp {
        val json = JSONObject()
        json.put("batchId", batchId)
        json.put("renew", if (renew) 1 else 0)
        // business and scene are sent only when renewing.
        if (renew) {
            json.put("business", business)
            json.put("scene", scene)
        }
        val dataList = JSONArray()
        for (fileResource in fileList) {
            val fileJson = JSONObject()
            fileJson.put("resourceId", fileResource.resourceId)
            dataList.put(fileJson)
        }
        json.put("dataList", dataList)
        return postRequest(json, "/api/search/upload/cancelUpload")
    }

    /**
     * 分片上传完成通知。
     */
    fun completePart(batchId: String, fileList: List<SearchFileResource>): SearchFileResp {
        val json = JSONObject()
        json.put("batchId", batchId)
        val dataList = JSONArray()
        // etag and crc come from uploadPart; a split never uploaded still sends their empty-string
        // defaults.
        for (fileResource in fileList) {
            val fileJson = JSONObject()
            fileJson.put("resourceId", fileResource.resourceId)
            fileJson.put("uploadId", fileResource.uploadId)
            val splitList = JSONArray()
            for (split in fileResource.splitList) {
                val splitJson = JSONObject()
                splitJson.put("num", split.num)
                splitJson.put("etag", split.etag)
                splitJson.put("crc", split.crc)
                splitList.put(splitJson)
            }
            fileJson.put("split", splitList)
            dataList.put(fileJson)
        }
        json.put("dataList", dataList)
        return postRequest(json, "/api/search/upload/completePart")
    }

    /**
     * 初始化分片上传。
     */
    fun initPart(batchId: String, renew: Boolean, business: String, scene: String, fileList: List<UploadInfo>): SearchFileResp {
        val dataList = JSONArray()
        for (uploadInfo in fileList) {
            val fileJson = JSONObject()
            fileJson.run {
                put("name", uploadInfo.name)
                put("index", uploadInfo.index)
                put("md5", uploadInfo.md5)
                put("sha256", uploadInfo.sha256)
                put("size", uploadInfo.size)
                put("type", uploadInfo.type)
                put("uploadType", uploadInfo.uploadType)
                // uploadFrom is taken from the file item's referFrom.
                put("uploadFrom", uploadInfo.fileItem.referFrom)
            }
            val splitList = JSONArray()
            for (split in uploadInfo.splitList) {
                val splitJson = JSONObject()
                splitJson.run {
                    put("num", split.index)
                    put("md5", split.md5)
                    put("sha256", split.sha256)
                    put("size", split.size)
                }
                splitList.put(splitJson)
            }
            fileJson.put("split", splitList)
            dataList.put(fileJson)
        }
        val json = JSONObject()
        json.run {
            put("batchId", batchId)
            put("renew", if (renew) 1 else 0)
            put("business", business)
            put("scene", scene)
            put("dataList", dataList)
        }
        return postRequest(json, "/api/search/upload/initPart")
    }

    /**
     * 对 post 请求进行签名。
     *
     * @return 请求的 response，可能为 null。
     */
    fun postSigned(
        json: JSONObject,
        originUrl: String,
        chidSb: StringBuilder,
        withExtraConfig: Boolean
    ): HttpResponse? {
        // The same string is hashed and sent as the body, so body_flag matches the bytes actually
        // posted.
        val jsonStr = json.toString()

        // 追加 uc_param_str 与 body_flag 参数。
        val bodyFlag = Md5Utils.stringMd5Utf8(jsonStr)
        val bodyFlagUrl = URLUtil.b(UrlSigner.sign(URLUtil.b(originUrl, "uc_param_str",
                "dnntnwvepffrbijbprsvchgputdemennosstodcaaapcgidsdieinipixsnxkp", true), false, true),
                "body_flag", bodyFlag, true)

        // 加上 chid。
        val chid = json.hashCode().toString() + System.currentTimeMillis() + bodyFlag.hashCode()
        chidSb.append(UrlCodec.encode(chid))
        val originUrl0 = URLUtil.b(bodyFlagUrl, "chid", chidSb.toString(), true)

        val builder = Http.post(originUrl0, jsonStr.toByteArray())
        builder.contentType("application/json")
        // The two configs differ only in adding SignatureConfigManager.defaultExtraHeaders; both
        // list chid and body_flag as signed parameters at the HMAC-SHA1 level.
        val config = if (!withExtraConfig) {
            SignatureConfig(URLUtil.k(originUrl0), 0, URLUtil.p(originUrl0), 0,
                    "chid,body_flag", SignatureConfigManager.SIGNATURE_LEVEL.HMACSHA1_SIGNATURE.code)
        } else {
            SignatureConfig(URLUtil.k(originUrl0), 0, URLUtil.p(originUrl0), 0,
                    "chid,body_flag", SignatureConfigManager.SIGNATURE_LEVEL.HMACSHA1_SIGNATURE.code,
                    SignatureConfigManager.defaultExtraHeaders)
        }
        // Signing writes headers into the builder through the callback, so it has to run before
        // execute.
        UrlSignatureHelper.signUrl(originUrl0, config, RequestHeaderCallback(builder))
        return builder.execute()
    }

    /**
     * 上传分片。
     *
     * @return true: 上传成功。
     */
    fun uploadPart(
        fileDataBytes: ByteArray,
        uploadInfo: UploadInfo,
        fileRes: SearchFileResource,
        index: Int
    ): Boolean {
        // index selects the split in fileRes, so it must lie within splitList or the lookup
        // throws.
        val split = fileRes.splitList[index]
        // The access token joins the utdid and the split's tokenFact with the "#$#" separator.
        val accessToken = UtdidProvider.getUtdid(false) + "#$#" + split.tokenFact
        val builder = HttpRequest.Builder()
        // Signature, date and content-md5 all come from the split as the server prepared them, and
        // the payload hash header says the body itself is unsigned.
        builder.method("PUT")
                .url(split.url)
                .upload(fileDataBytes)
                .contentType("application/octet-stream")
                .addHeader("res-acs-factk", accessToken)
                .addHeader("content-md5", split.fingerprint)
                .addHeader("Content-Type", uploadInfo.uploadType)
                .addHeader("x-oss-content-sha256", "UNSIGNED-PAYLOAD")
                .addHeader("x-oss-date", split.uploadTime)
                .addHeader("Authorization", split.sign)
        val response = builder.execute()
        if (response.isSuccessful) {
            val headers = response.headers()
            // The split is updated in place so completePart can send these values; a missing
            // header leaves an empty string.
            split.etag = headers.find("ETag")?.value ?: ""
            split.crc = headers.find("x-oss-hash-crc64ecma")?.value ?: ""
            response.close()
            return true
        }
        // On failure the body is logged and the part reported as false; nothing is retried here.
        val statusCode = response.statusCode()
        Log.e("SearchFileUploadApi", "uploadPart error: $statusCode, ${(response.string())}")
        response.close()
        return false
    }

    /**
     * Adapts signing to the request builder by forwarding each header it is given.
     */
    private class RequestHeaderCallback(private val builder: HttpRequest.Builder)
        : UrlSignatureHelper.SignatureRequest {
        override fun hasSignHeader(): Boolean = false
        override fun setHeader(key: String, value: String) {
            builder.addHeader(key, value)
        }
    }
}

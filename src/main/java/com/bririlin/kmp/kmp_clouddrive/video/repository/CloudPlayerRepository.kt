/*
 * Wraps cloud-drive video endpoints. Each suspend function builds a query map or JSON body, sends
 * it through CloudDriveRequest, decodes the reply text into BaseResponse and returns a Result. A
 * call succeeds only when the envelope has code 0, status 200 and non-null data. Otherwise the
 * failure carries the envelope code and message, or, when nothing decoded, the HTTP code and raw
 * body text. The object keeps no state, so calls can run in any order. The two play-info calls hit
 * the same endpoint and differ only in that the second also reads the file size.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository

import com.bririlin.kmp.exception.ResultException
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.PlayInfoData
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo
import com.bririlin.kmp.kmp_clouddrive.video.model.VideoPreviewSaveData
import com.bririlin.kmp.kmp_clouddrive.video.model.response.BaseResponse
import com.bririlin.kmp.kmp_clouddrive.video.repository.request.CloudDriveRequest
import app.config2.ServiceLazyHolder
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.boolean
import kotlinx.serialization.json.decodeFromJsonElement
import kotlinx.serialization.json.int
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.long
import logging.AppLogger

/**
 * 网盘播放仓库类
 */
object CloudPlayerRepository {

    /**
     * 获取下载可下载资源列表
     * @param fid 下载文件ID
     */
    suspend fun getDownloadResolutionList(fid: String): Result<List<Resolution>> {
        val json = ServiceLazyHolder.getPrimaryStore()
        val bodyParams = mutableMapOf<String, JsonElement>()
        // fids is sent as a one-element array, so the request covers only the given file.
        bodyParams["fids"] = JsonArray(listOf(JsonPrimitive(fid)))
        bodyParams["open_resolution_source"] = JsonPrimitive(true)
        // The body is encoded with the same Json instance later used to decode the reply.
        val requestBody = json.encodeToString(bodyParams).encodeToByteArray()

        val httpResponse = CloudDriveRequest.postPath(
            "/1/clouddrive/batch/get/video/trans/resolution/list",
            body = requestBody
        )

        // 将HttpResponse数据反序列化为BaseResponse
        val response = try {
            // A missing body leaves response null instead of throwing, which leads to the failure
            // branch with the HTTP code and an empty message.
            httpResponse.data?.decodeToString()?.let { stringData ->
                json.decodeFromString<BaseResponse>(stringData)
            }
        } catch (e: Exception) {
            // A body that is not a valid BaseResponse returns at once with code -1 and the parser
            // message. The play and save calls instead log the error and continue with a null
            // response.
            return Result.failure(ResultException(-1, e.message ?: ""))
        }

        // 处理反序列化后的响应
        return if (response != null && response.code == 0 && response.status == 200 && response.data != null) {
            val playInfo = response.data!!.jsonObject

            // A missing resolution_list yields a successful empty list, not a failure.
            val resolutionList = playInfo["resolution_list"]
                ?.jsonArray
                ?.map { item ->
                    json.decodeFromJsonElement<Resolution>(item)
                }
                ?: emptyList()

            Result.success(resolutionList)
        } else {
            // For example, a reply of {"code":31001,"status":200,"message":"x"} has null data and
            // gives a failure with code 31001 and message "x". With no decoded reply, it gives the
            // HTTP code and the raw body text, or "".
            Result.failure(ResultException(response?.code ?: httpResponse.httpCode, message = response?.message ?: (httpResponse.data?.decodeToString() ?: "")))
        }
    }

    /**
     * 获取字幕信息
     * @param fid 文件ID
     */
    suspend fun getSubtitleInfo(fid: String): Result<SubtitleInfo> {
        val json = ServiceLazyHolder.getPrimaryStore()
        val queryParams = mapOf("fid" to fid)

        // Unlike the POST calls, fid goes in the query string and no body is sent.
        val httpResponse = CloudDriveRequest.fetch(
            "/1/clouddrive/file/info",
            params = queryParams
        )

        // 将HttpResponse数据反序列化为BaseResponse
        val response = try {
            httpResponse.data?.decodeToString()?.let { stringData ->
                json.decodeFromString<BaseResponse>(stringData)
            }
        } catch (e: Exception) {
            return Result.failure(ResultException(-1, e.message ?: ""))
        }

        // 处理反序列化后的响应
        return if (response != null && response.code == 0 && response.status == 200 && response.data != null) {
            val subtitleInfo = json.decodeFromJsonElement<SubtitleInfo>(response.data!!)
            // Whatever subtitleType was decoded is overwritten with 3 before the value is
            // returned.
            subtitleInfo.subtitleType = 3
            Result.success(subtitleInfo)
        } else {
            Result.failure(ResultException(response?.code ?: httpResponse.httpCode, message = response?.message ?: (httpResponse.data?.decodeToString() ?: "")))
        }
    }

    /**
     * 获取播放信息
     * @param resPaths 请求体参数
     */
    suspend fun requestPlayInfoData(resPaths: Map<String, JsonElement>): Result<PlayInfo> {
        val json = ServiceLazyHolder.getPrimaryStore()
        // resPaths is forwarded unchanged as the JSON body, so the caller supplies every request
        // field.
        val requestBody = json.encodeToString(resPaths).encodeToByteArray()

        val httpResponse = CloudDriveRequest.postPath(
            "/1/clouddrive/file/v2/play",
            body = requestBody
        )

        // 将HttpResponse数据反序列化为BaseResponse
        val response = try {
            httpResponse.data?.decodeToString()?.let { stringData ->
                json.decodeFromString<BaseResponse>(stringData)
            }
        } catch (e: Exception) {
            AppLogger.e("CloudPlayerRepository", "requestPlayInfoData: ${e.message}")
            // A parse failure is only logged; the resulting null response falls through to the
            // failure branch with the HTTP code and raw body.
            null
        }

        // 处理反序列化后的响应
        return if (response != null && response.code == 0 && response.status == 200 && response.data != null) {
            var playInfo = json.decodeFromJsonElement<PlayInfo>(response.data!!)

            // Only the first set-cookie value is kept. Without that header, serverCookie keeps
            // whatever was decoded from data.
            if (httpResponse.headers.containsKey("set-cookie")) {
                val cookie = httpResponse.headers["set-cookie"]?.get(0)
                playInfo = playInfo.copy(serverCookie = cookie)
            }

            Result.success(playInfo)
        } else {
            Result.failure(ResultException(response?.code ?: httpResponse.httpCode, message = response?.message ?: (httpResponse.data?.decodeToString() ?: "")))
        }
    }

    /**
     * 获取播放信息及文件大小
     * @param resPaths 请求体参数
     */
    suspend fun requestPlayInfoDataNew(resPaths: Map<String, JsonElement>): Result<PlayInfoData> {
        val json = ServiceLazyHolder.getPrimaryStore()
        // 将resPaths数据编码为字节数组
        val requestBody = json.encodeToString(resPaths).encodeToByteArray()
        // 发起POST请求
        val httpResponse = CloudDriveRequest.postPath(
            "/1/clouddrive/file/v2/play",
            body = requestBody
        )

        // 解析响应数据
        val response = try {
            httpResponse.data?.decodeToString()?.let { stringData ->
                json.decodeFromString<BaseResponse>(stringData)
            }
        } catch (e: Exception) {
            AppLogger.e("CloudPlayerRepository", "requestPlayInfoDataNew: ${e.message}")
            null
        }

        // 解析子响应数据
        return if (response != null && response.code == 0 && response.status == 200 && response.data != null) {
            var playInfo = json.decodeFromJsonElement<PlayInfo>(response.data!!)
            // Copied cookie handling from requestPlayInfoData, so both calls expose the server
            // cookie the same way.
            if (httpResponse.headers.containsKey("set-cookie")) {
                val cookie = httpResponse.headers["set-cookie"]?.get(0)
                playInfo = playInfo.copy(serverCookie = cookie)
            }
            // The size is read from the same data object that PlayInfo was decoded from, and a
            // missing size gives 0. For example, data with "size":1048576 returns
            // PlayInfoData(playInfo, 1048576).
            val fileSize = response.data!!.jsonObject["size"]?.jsonPrimitive?.long ?: 0L
            Result.success(PlayInfoData(playInfo, fileSize))
        } else {
            Result.failure(ResultException(response?.code ?: httpResponse.httpCode, message = response?.message ?: (httpResponse.data?.decodeToString() ?: "")))
        }
    }

    /**
     * 保存到网盘
     * @param sharePageSaveConfig 保存配置数据
     */
    suspend fun requestSaveToCloud(sharePageSaveConfig: JsonObject): Result<VideoPreviewSaveData> {
        val json = ServiceLazyHolder.getPrimaryStore()
        // The body is the JsonObject's own JSON text, not re-encoded through the store.
        val requestBody = sharePageSaveConfig.toString().encodeToByteArray()

        // The entry query parameter is fixed and does not depend on the save config.
        val httpResponse = CloudDriveRequest.postPath(
            "/1/clouddrive/share/sharepage/save",
            params = mapOf("entry" to "quark_mobile_group_player"),
            body = requestBody
        )

        // 将HttpResponse数据反序列化为BaseResponse
        val response = try {
            httpResponse.data?.decodeToString()?.let { stringData ->
                json.decodeFromString<BaseResponse>(stringData)
            }
        } catch (e: Exception) {
            AppLogger.e("CloudPlayerRepository", "requestSaveToCloud: ${e.message}")
            null
        }

        // 处理反序列化后的响应
        return if (response != null && response.code == 0 && response.status == 200 && response.data != null) {
            // task_resp must be present in data; without it, !! throws instead of producing a
            // failure Result.
            val taskResp = response.data!!.jsonObject["task_resp"]!!
            val taskRespObj = taskResp.jsonObject

            // 检查任务响应码
            val code = taskRespObj["code"]?.jsonPrimitive?.int
            // A successful envelope does not mean the save succeeded; the inner task code must
            // also be 0. A missing code is reported as -1. For example, task_resp
            // {"code":41013,"message":"m"} returns a failure with code 41013 and message "m".
            if (code == null || code != 0) {
                return Result.failure(ResultException(
                    code ?: -1,
                    message = taskRespObj["message"]?.jsonPrimitive?.content ?: ""
                ))
            }

            // 获取文件ID信息
            val data = taskRespObj["data"]
            val saveAs = data?.jsonObject?.get("save_as")?.jsonObject
            val pdirFid = saveAs?.get("to_pdir_fid")?.jsonPrimitive?.content
            // When is_album is true, the selected top fids are used; when it is absent or false,
            // the plain top fids are used. Either key must exist under save_as, or !! throws.
            val fids = if (sharePageSaveConfig["is_album"]?.jsonPrimitive?.boolean == true) {
                saveAs?.get("save_as_select_top_fids")!!.jsonArray
            } else {
                saveAs?.get("save_as_top_fids")!!.jsonArray
            }

            // Only the first fid and the target parent folder id are returned. The failure branch
            // reuses code, which is always 0 at this point.
            if (fids.isNotEmpty() && !pdirFid.isNullOrEmpty()) {
                val fid = fids[0].jsonPrimitive.content
                Result.success(VideoPreviewSaveData(fid, pdirFid))
            } else {
                Result.failure(ResultException(code, "saveToCloud: fids is null"))
            }
        } else {
            // This uses the same envelope and HTTP fallback as the other calls.
            Result.failure(ResultException(
                response?.code ?: httpResponse.httpCode,
                message = response?.message ?: (httpResponse.data?.decodeToString() ?: "")
            ))
        }
    }
}

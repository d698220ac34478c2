/*
 * Builds JSON request bodies for the cloud drive's share and task endpoints, sends them through
 * CloudDriveRequest, and decodes each reply into a BaseResponse wrapped in a per-call response
 * type. Most methods follow the same path: put JsonElement values into a map, encode it with the
 * shared appJson instance to UTF-8 bytes and POST it, then decode the reply inside a try block;
 * taskQuery instead sends a string parameter map through fetch. The object keeps no state, so
 * calls are independent and need no particular order. A decoding failure is logged and becomes a
 * null result, which is still wrapped and returned.
 */
package com.bririlin.kmp.kmp_clouddrive.share.service

import com.bririlin.kmp.kmp_clouddrive.base.model.util.Tools
import com.bririlin.kmp.kmp_clouddrive.share.TASK_OP_TYPE
import com.bririlin.kmp.kmp_clouddrive.share.TASK_SELECT_TYPE
import com.bririlin.kmp.kmp_clouddrive.video.repository.request.CloudDriveRequest
import jsonutil.appJson as json
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import logging.Logger

object QuaroZaService {

    /**
     * 创建分享任务
     *
     * @param fidList 文件 ID 列表（与 searchParam/currentDirFid 三选一）
     * @param title 分享标题
     * @param urlType 链接类型
     * @param passcode 访问密码
     * @param expiredType 过期类型
     * @param currentDirFid 当前目录 ID
     * @param excludeFids 排除文件列表
     * @param shareType 共享类型
     * @param searchParam 搜索分享参数
     * @param scene 场景标识
     * @param bizExtra 业务扩展数据
     * @param visitUserLimit 访问用户限制
     */
    suspend fun createShareTask(
        fidList: List<String>?,
        title: String?,
        urlType: String?,
        passcode: String?,
        expiredType: Int,
        currentDirFid: String?,
        excludeFids: List<String>?,
        shareType: Int,
        searchParam: Map<String, JsonElement>?,
        scene: String?,
        bizExtra: Map<String, JsonElement>?,
        visitUserLimit: Int?
    ): CreateShareResponse {
        // A null title, urlType or passcode is sent as an empty string rather than left out, so
        // these five keys are present in every create request.
        val body = mutableMapOf<String, JsonElement>(
            "title" to JsonPrimitive(title ?: ""),
            "url_type" to JsonPrimitive(urlType ?: ""),
            "passcode" to JsonPrimitive(passcode ?: ""),
            "expired_type" to JsonPrimitive(expiredType),
            "share_type" to JsonPrimitive(shareType)
        )

        // 三选一：fid_list / search_param / current_dir_fid
        if (!fidList.isNullOrEmpty()) {
            // The three selection keys are exclusive by precedence: a non-empty fidList wins even
            // if searchParam or currentDirFid is also given, so fidList ["a"] with currentDirFid
            // "d" sends only fid_list. If all three are empty, no selection key is sent at all.
            body["fid_list"] = JsonArray(fidList.map { JsonPrimitive(it) })
        } else if (!searchParam.isNullOrEmpty()) {
            body["search_param"] = JsonObject(searchParam)
        } else if (!currentDirFid.isNullOrBlank()) {
            body["current_dir_fid"] = JsonPrimitive(currentDirFid)
            // exclude_fids is sent only together with current_dir_fid, and there it is always an
            // array, empty when excludeFids is null.
            val excludeList = excludeFids?.map { JsonPrimitive(it) } ?: emptyList()
            body["exclude_fids"] = JsonArray(excludeList)
        }

        // Optional fields are left out when they are empty, blank or null. A visitUserLimit of 0
        // is still sent, because only null is skipped.
        if (!bizExtra.isNullOrEmpty()) {
            body["biz_extra"] = JsonObject(bizExtra)
        }
        if (!scene.isNullOrBlank()) {
            body["scene"] = JsonPrimitive(scene)
        }
        if (visitUserLimit != null) {
            body["visit_user_limit"] = JsonPrimitive(visitUserLimit)
        }

        // Only decoding sits inside the try block below, so an exception thrown by the request
        // call itself propagates to the caller.
        val response = CloudDriveRequest.postPath(
            "/1/clouddrive/share",
            body = json.encodeToString(body).encodeToByteArray()
        )

        val result = try {
            // This method passes the whole response to Tools.parseJsonString, while the other
            // methods decode response.data directly.
            val dataStr = Tools.parseJsonString(response)
            json.decodeFromString<BaseResponse>(dataStr)
        } catch (e: Exception) {
            // Any decoding exception is logged under the "ShareService" tag and turns into a null
            // result.
            Logger.d("ShareService", "createShareTask: ${e.message}")
            null
        }

        return if (result?.code == 0 && result?.status == 200 && result?.data != null) {
            CreateShareResponse(result)
        } else {
            CreateShareResponse(result)
        }
    }

    /**
     * 删除/重试任务
     *
     * @param taskIds 任务 ID 列表
     * @param opType 操作类型
     * @param selectType 选择类型
     * @param pwd 密码
     * @param rememberPwd 是否记住密码
     * @param conflictMode 冲突处理模式
     */
    suspend fun delOrRetryTask(
        taskIds: List<String>,
        opType: TASK_OP_TYPE,
        selectType: TASK_SELECT_TYPE,
        pwd: String?,
        rememberPwd: Boolean?,
        conflictMode: Int
    ): DelOrRetryTaskResponse {
        // The extra object always carries pwd and remember_pwd; a null pwd becomes "" and a null
        // rememberPwd becomes false.
        val extra = mutableMapOf<String, JsonElement>(
            "pwd" to JsonPrimitive(pwd ?: ""),
            "remember_pwd" to JsonPrimitive(rememberPwd ?: false)
        )
        // A conflictMode of 0 counts as unset and leaves conflict_mode out of the body.
        if (conflictMode != 0) {
            extra["conflict_mode"] = JsonPrimitive(conflictMode)
        }

        // op_type and select_type are sent as enum ordinals, so reordering the constants of
        // TASK_OP_TYPE or TASK_SELECT_TYPE changes the numbers the server receives.
        val body: Map<String, JsonElement> = mapOf(
            "task_ids" to JsonArray(taskIds.map { JsonPrimitive(it) }),
            "op_type" to JsonPrimitive(opType.ordinal),
            "select_type" to JsonPrimitive(selectType.ordinal),
            "extra" to JsonObject(extra)
        )

        val response = CloudDriveRequest.postPath(
            "/1/clouddrive/task/status",
            body = json.encodeToString(body).encodeToByteArray()
        )

        val result = try {
            // A null response.data gives a null result with no log entry; only exceptions thrown
            // during decoding are logged.
            val dataStr = response.data?.decodeToString()
            dataStr?.let { json.decodeFromString<BaseResponse>(it) }
        } catch (e: Exception) {
            Logger.d("ShareService", "delOrRetryTask: ${e.message}")
            null
        }

        return if (result?.code == 0 && result?.status == 200 && result?.data != null) {
            DelOrRetryTaskResponse(result)
        } else {
            DelOrRetryTaskResponse(result)
        }
    }

    /**
     * 删除分享任务
     *
     * @param scene 场景标识
     * @param shareIds 分享 ID 列表
     */
    suspend fun deleteShareTask(
        scene: String?,
        shareIds: List<String>?
    ): QuaroZaResponse {
        // Null inputs still produce both keys: scene becomes "" and shareIds becomes an empty
        // array.
        val body: Map<String, JsonElement> = mapOf(
            "scene" to JsonPrimitive(scene ?: ""),
            "share_ids" to JsonArray(shareIds?.map { JsonPrimitive(it) } ?: emptyList())
        )
        val response = CloudDriveRequest.postPath(
            "/1/clouddrive/task/status",
            body = json.encodeToString(body).encodeToByteArray()
        )

        val result = try {
            val dataStr = response.data?.decodeToString()
            dataStr?.let { json.decodeFromString<BaseResponse>(it) }
        } catch (e: Exception) {
            Logger.d("ShareService", "deleteShareTask: ${e.message}")
            null
        }

        return if (result?.code == 0 && result?.status == 200 && result?.data != null) {
            QuaroZaResponse(result)
        } else {
            QuaroZaResponse(result)
        }
    }

    /**
     * 获取分享信息
     *
     * @param shareId 分享 ID
     * @param cmsScene 场景（为 3 时请求文件分类数量）
     */
    suspend fun getShareInfo(
        shareId: String?,
        cmsScene: Int?
    ): ShareInfoResponse {
        // Only a cmsScene of exactly 3 requests category counts. For example, 3 gives 1, while
        // null or any other value gives 0.
        val fetchFileCategoryNum = if (cmsScene == 3) 1 else 0
        // distribute_share_plan is fixed at 1 for every call.
        val body = mapOf<String, JsonPrimitive>(
            "share_id" to JsonPrimitive(shareId ?: ""),
            "fetch_file_category_num" to JsonPrimitive(fetchFileCategoryNum),
            "distribute_share_plan" to JsonPrimitive(1)
        )

        val response = CloudDriveRequest.postPath(
            "/1/clouddrive/share/password",
            body = json.encodeToString(body).encodeToByteArray()
        )

        val result = try {
            val dataStr = response.data?.decodeToString()
            dataStr?.let { json.decodeFromString<BaseResponse>(it) }
        } catch (e: Exception) {
            Logger.d("ShareService", "getShareInfo: ${e.message}")
            null
        }

        return if (result?.code == 0 && result?.status == 200 && result?.data != null) {
            ShareInfoResponse(result)
        } else {
            ShareInfoResponse(result)
        }
    }

    /**
     * 查询任务状态
     *
     * @param taskId 任务 ID
     * @param retryIndex 重试次数
     */
    suspend fun taskQuery(
        taskId: String,
        retryIndex: Int?
    ): TaskQueryResponse {
        // Both parameters are sent as strings, with a null retryIndex sent as "0"; for example, a
        // retryIndex of 2 gives "2".
        val params = mapOf(
            "task_id" to taskId,
            "retry_index" to (retryIndex ?: 0).toString()
        )

        // This method hands a string parameter map to fetch instead of posting an encoded JSON
        // body.
        val response = CloudDriveRequest.fetch(
            "/1/clouddrive/task",
            params
        )

        val result = try {
            val dataStr = response.data?.decodeToString()
            dataStr?.let { json.decodeFromString<BaseResponse>(it) }
        } catch (e: Exception) {
            Logger.d("ShareService", "taskQuery: ${e.message}")
            null
        }

        // As in every method here, the decoded result is passed to the wrapper whether or not it
        // is null, so callers get the same wrapper type either way and must read code, status and
        // data themselves.
        return if (result?.code == 0 && result?.status == 200 && result?.data != null) {
            TaskQueryResponse(result)
        } else {
            TaskQueryResponse(result)
        }
    }
}

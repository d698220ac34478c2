/*
 * Turns a share-creation reply into typed fields: the data object gives the task id and sync flag,
 * and when the task ran synchronously its embedded task_resp is decoded both into info and into a
 * CommentObserver carrying its status fields plus the raw data element. The metadata object is
 * read on its own to fill tqGap and shareControl, whether or not the call succeeded.
 */
package com.bririlin.kmp.kmp_clouddrive.share.service

import share.model.WelleVex2WidgetHelper
import share.model.ShareControl as AnchorDelayRunnable
import share.model.CommentObserver
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import app.config2.ServiceLazyHolder

/**
 * 创建分享返回信息
 */
class CreateShareResponse(
    response: BaseResponse? = null,
) : QuaroZaResponse(response) {

    var taskId = ""

    /**
     * task_sync	false	true 则数据直接返回、 false 则需要异步查询  查异步任务接口需要查询
     */
    var taskSync = false

    /**
     * 当task_sync为true  即直接返回数据的时候不为空
     */
    var info: WelleVex2WidgetHelper? = null

    /**
     * task_resp 的响应,data 保留原始 JSON
     */
    var taskQueryResp: CommentObserver? = null

    var tqGap: Long? = null

    /**
     * 分享管控
     */
    var shareControl: AnchorDelayRunnable? = null

    init {
        if (isSuccess() && response?.data != null) {
            val dataMap = response.data.jsonObject

            taskId = dataMap["task_id"]?.jsonPrimitive?.content ?: ""
            // Only a JSON boolean literal true gives true; a quoted string "true" keeps its quotes
            // through toString and so parses as false.
            taskSync = dataMap["task_sync"]?.toString()?.toBoolean() ?: false
            //同步的返回
            if (taskSync && dataMap.containsKey("task_resp")) {
                val taskResp = dataMap["task_resp"]?.jsonObject
                val apiData = taskResp?.get("data")
                info = apiData?.jsonObject?.toString()?.run {
                    ServiceLazyHolder.primaryStore.decodeFromString(this)
                }

                // Missing fields fall back to false, 0 and "", but a missing status stays null; a
                // non-numeric code or status makes toInt throw.
                val isSuccess = taskResp?.get("isSuccess")?.jsonPrimitive?.content?.toBoolean() ?: false
                val code = taskResp?.get("code")?.jsonPrimitive?.content?.toInt() ?: 0
                val message = taskResp?.get("message")?.jsonPrimitive?.content ?: ""
                val status = taskResp?.get("status")?.jsonPrimitive?.content?.toInt()
                taskQueryResp = CommentObserver(isSuccess, code, message, status, apiData)
            }
        }
        // Unlike the data block, this runs without checking isSuccess().
        if (response?.metadata != null) {
            val metaDataConfig = response.metadata.jsonObject
            tqGap = metaDataConfig["tq_gap"]?.jsonPrimitive?.content?.toLong()
            shareControl =
                metaDataConfig["share_control"]?.jsonObject?.toString()?.run {
                    ServiceLazyHolder.primaryStore.decodeFromString(this)
                }
        }
    }
}

/*
 * Reads a task-poll reply after a successful call: the raw data object is kept in data, its code
 * replaces the error code through setErrCode, and status, progress and the fid of the first
 * offdl_result list entry are extracted, while tq_gap in metadata fills tqGap.
 */
package com.bririlin.kmp.kmp_clouddrive.share.service

import com.bririlin.kmp.kmp_clouddrive.share.TASK_QUERY_STATUS
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive

/**
 * 查询任务返回信息
 */
class TaskQueryResponse(
    response: BaseResponse? = null,
) : QuaroZaResponse(response) {

    var data: JsonObject? = null

    var status: TASK_QUERY_STATUS? = null

    var progress: Int? = null

    var fid: String? = null

    var tqGap: Long? = null

    init {
        if (isSuccess()) {
            if (response?.data != null) {
                val dataMap = response.data.jsonObject
                data = dataMap
                // A missing code is passed as 0.
                setErrCode(dataMap["code"]?.jsonPrimitive?.content?.toInt() ?: 0)
                // status 为 TASK_QUERY_STATUS 的下标
                dataMap["status"]?.jsonPrimitive?.content?.toInt()?.let {
                    if (it < TASK_QUERY_STATUS.entries.size) status = TASK_QUERY_STATUS.entries[it]
                }
                if (data != null) {
                    progress = dataMap["progress"]?.jsonPrimitive?.content?.toInt() ?: 0
                    dataMap["offdl_result"]?.jsonObject?.let {
                        if (it.containsKey("list")) {
                            // 把列表拿出来
                            val alist = it["list"]?.jsonArray
                            // Only the first list element is used; an empty or absent list leaves
                            // fid null, while an element without fid gives "".
                            if (alist != null && !alist.isEmpty()) {
                                val listEle = alist[0].jsonObject
                                fid = listEle["fid"]?.jsonPrimitive?.content ?: ""
                            }
                        }
                    }
                } else {
                    progress = 0
                    fid = ""
                }
            }

            if (response?.metadata != null) {
                tqGap = response.metadata.jsonObject["tq_gap"]?.jsonPrimitive?.content?.toLong()
            }
        }
    }
}

/*
 * Fetches history records by ID and turns the raw JSON reply into a typed response. fetchRecords
 * sends the ID list to the record endpoint through ASHomeRequester with a RecordsCallback. That
 * callback parses the reply and forwards success or failure to the caller's callback, if one was
 * given.
 */
package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.bean.AiHistoryData
import com.bririlin.kmp_ai_studio.home.net.ASHomeRequester
import com.bririlin.kmp_ai_studio.home.net.RequestCallBack
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeResponse
import com.bririlin.kmp_ai_studio.utils.getArray
import com.bririlin.kmp_ai_studio.utils.getInt
import com.bririlin.kmp_ai_studio.utils.getNestedObject
import com.bririlin.kmp_ai_studio.utils.getString
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import network.RequestIdGenerator

object AiHistoryRequester {
    fun fetchRecords(
        requestId: String?,
        recordIds: List<String>,
        back: RequestCallBack<ASHomeResponse<MutableList<AiHistoryData>>>?
    ) {
        // A null or empty requestId is replaced by a generated one.
        val finalRequestId = if (requestId.isNullOrEmpty()) {
            RequestIdGenerator.generate()
        } else requestId

        val params = mutableMapOf<String, Any>(
            "recordIds" to recordIds
        )

        ASHomeRequester.requestAsyncJson(
            finalRequestId, ASHomeRequester.host, "/api/app/image/v1/record", params,
            RecordsCallback(back)
        )
    }

    /**
     * Transport failures pass through with their code and message unchanged.
     */
    class RecordsCallback(private val back: RequestCallBack<ASHomeResponse<MutableList<AiHistoryData>>>?) :
        RequestCallBack<String> {
        override fun onFailure(code: Int, msg: String?) {
            back?.onFailure(code, msg)
        }

        override fun onSuccess(data: String) {
            runCatching {
                // The starting values of code 0, empty msg and empty list are what the caller gets
                // when the reply is {}, is not an object, or lacks data.list.
                val response = ASHomeResponse<MutableList<AiHistoryData>>()
                response.code = 0
                response.msg = ""
                response.data = arrayListOf()
                when (val json = Json.parseToJsonElement(data)) {
                    is JsonObject -> {
                        if (!json.isEmpty()) {
                            response.code = json.getInt("code", 0)
                            response.msg = json.getString("msg")
                        }
                        val dataStr = json.getNestedObject("data")
                        val itemArr = dataStr?.getArray("list")
                        itemArr?.forEach {
                            // Each element is decoded on its own, and elements that decode to null
                            // are dropped rather than failing the whole reply.
                            AiHistoryData.jsonToObject(it.toString())?.let { response.data?.add(it) }
                        }
                    }

                    else -> {}
                }

                back?.onSuccess(response)
            }.onFailure {
                // Malformed JSON or any other exception in this block is reported as failure code
                // -1.
                back?.onFailure(-1, "string is not a valid JSON")
            }
        }
    }

}

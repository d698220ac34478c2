/*
 * Serves creation-channel topics either from a network request or from an in-memory cache filled
 * by earlier successful replies. reqCreator is the entry point: it fetches when forced or when the
 * cache is empty, and otherwise builds a success reply from the cache. Fetched JSON is decoded,
 * and a reply with code 0 refreshes the cache before the caller is told.
 */
package com.bririlin.kmp_ai_studio.home.net

import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorData
import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorResponse
import com.bririlin.kmp_ai_studio.home.net.bean.AIStudioCreatorTopic

import app.config2.ServiceLazyHolder
import app.network2.RequestIdGenerator

object ASCreatorModel {
    private const val PATH_CHANNEL_CREATION = "/api/app/channel/v1/topic"

    /**
     * Shared state: written only by handleDataOnResponse and read by buildCreateResponse and by
     * reqCreator's empty check.
     */
    private val cachedTopicList = ArrayList<AIStudioCreatorTopic>()
    val topicList: ArrayList<AIStudioCreatorTopic>
        get() = cachedTopicList

    /**
     * Builds a reply shaped like a server success (code 0) from the cache without a network call;
     * each topic is copied before its templates are reassigned.
     */
    private fun buildCreateResponse(): AIStudioCreatorResponse<AIStudioCreatorData> {
        val response = AIStudioCreatorResponse<AIStudioCreatorData>()
        val responseData = AIStudioCreatorData()
        val list = cachedTopicList.map { topic ->
            return@map topic.copy().apply {
                // distinctBy keeps the first template per id, in order; for example ids [1, 2, 1]
                // become [1, 2].
                this.templateList = this.templateList?.distinctBy { it.id }?.toCollection(ArrayList())
            }
        }
        responseData.topicList = ArrayList(list)
        response.data = responseData
        response.code = 0
        response.msg = "cached_data"
        return response
    }

    private fun handleDataOnResponse(creatorData: AIStudioCreatorData?) {
        // A null body, a null topic list or an empty list leaves the previous cache untouched.
        val topicList = creatorData?.topicList ?: return
        if (topicList.isEmpty()) {
            return
        }

        cachedTopicList.clear()
        cachedTopicList.addAll(topicList)

        // These are the same topic objects as in the decoded reply, so the caller also sees
        // de-duplicated templates.
        for (topic in cachedTopicList) {
            topic.templateList = topic.templateList?.distinctBy { it.id }?.toCollection(ArrayList())
        }
    }

    private fun reqCreatorList(callBack: RequestCallBack<AIStudioCreatorResponse<AIStudioCreatorData>>?) {
        val request = RequestIdGenerator.generateRequestId()
        val parameters = mutableMapOf<String, Any>().apply {
            put("platform", "mobile")
        }

        ASHomeRequester.requestAsyncJson(
            request,
            ASHomeRequester.getHost(),
            PATH_CHANNEL_CREATION,
            parameters,
            object : RequestCallBack<String> {
                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    callBack?.onFailure(errorCode, errorMessage)
                }

                override fun onSuccess(data: String) {
                    val json = ServiceLazyHolder.json()
                    val serializer = AIStudioCreatorResponse.serializer(AIStudioCreatorData.serializer())
                    val resultData = json.decodeFromString(serializer, data)
                    // Only code 0 counts as success; any other code goes to onFailure, with a null
                    // code sent as -1.
                    if (resultData.code == 0) {
                        handleDataOnResponse(resultData.data  )

                        callBack?.onSuccess(resultData)
                    } else {
                        callBack?.onFailure(resultData.code ?: -1, resultData.msg)
                    }
                }
            })
    }

    fun reqCreator(
        newest: Boolean,
        callBack: RequestCallBack<AIStudioCreatorResponse<AIStudioCreatorData>>?
    ) {
        // newest forces a network request; otherwise the cache is used whenever it holds at least
        // one topic.
        if (newest || cachedTopicList.isEmpty()) {
            reqCreatorList(object : RequestCallBack<AIStudioCreatorResponse<AIStudioCreatorData>> {
                override fun onFailure(errorCode: Int, errorMessage: String?) {
                    callBack?.onFailure(errorCode, errorMessage)
                }

                override fun onSuccess(data: AIStudioCreatorResponse<AIStudioCreatorData>) {
                    callBack?.onSuccess(data)
                }
            })
        } else {
            val response = buildCreateResponse()
            callBack?.onSuccess(response)
        }
    }
}

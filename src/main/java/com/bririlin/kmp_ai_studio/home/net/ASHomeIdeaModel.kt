/*
 * Keeps an in-memory cache of inspiration tabs and their template lists, filled page by page from
 * a channel endpoint, and also sends like/dislike interactions and recommendation-list requests.
 * reqChannelList builds paging parameters from cached tab state (nextPos, tabSnapshotId, the last
 * template's sessionId and a page counter), fetches on the IO dispatcher, then merges the result
 * under a mutex through handleDataOnResponse before calling back. A response for no tab name
 * replaces the whole tab list and map, while one for a named tab resets or appends to that tab's
 * entry only. Interaction requests go through ASHomeRequester and decode the returned JSON string
 * here; reqRecommendList suspends and returns a wrapped response instead of using a callback.
 */
package com.bririlin.kmp_ai_studio.home.net

import app.config2.ServiceLazyHolder
import network.RequestIdGenerator
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaData
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTabData
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeIdeaTemplateData
import com.bririlin.kmp_ai_studio.home.net.bean.ASHomeResponse
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.RecommendListData
import com.bririlin.kmp_ai_studio.itrace.ASTraceIdGenerator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.builtins.nullable
import kotlinx.coroutines.Dispatchers

object ASHomeIdeaModel {
    private const val PATH_CHANNEL_INSPIRATION = "/api/app/channel/v2/inspiration"
    private const val PATH_INTERACTION = "/api/app/interaction/v1/act"

    /**
     * tab名字 -> tab 数据
     */
    private val mutableTabDataMap: LinkedHashMap<String?, ASHomeIdeaTabData> = LinkedHashMap()

    /**
     * 完整 tab 列表
     */
    private val mutableTabList: ArrayList<ASHomeIdeaTabData> = ArrayList()

    /**
     * 每个tab 当前分页数量
     */
    internal val tabCurPageMap: LinkedHashMap<String?, Int> = LinkedHashMap()

    /**
     * Serializes merges of concurrent responses into the maps and page counter; reqChannelList
     * reads the cached state outside this lock when building parameters.
     */
    private val mergeMutex = Mutex()

    /**
     * Both getters return the mutable collections themselves typed as read-only, so callers see
     * every later merge.
     */
    val tabList: List<ASHomeIdeaTabData> get() = mutableTabList
    val tabDataMap: Map<String?, ASHomeIdeaTabData> get() = mutableTabDataMap

    /**
     * Builds a success response (code 0, msg "no_more") holding a copy of the tab with a fresh
     * empty list, so callers take the normal success path without a network call; the cached tab's
     * own list is not replaced.
     */
    private fun buildNoMoreResponse(tabData: ASHomeIdeaTabData): ASHomeResponse<ASHomeIdeaData> {
        val resultData = ASHomeResponse<ASHomeIdeaData>()
        val ideaData = ASHomeIdeaData()
        val newTabList = ArrayList<ASHomeIdeaTabData>()
        newTabList.add(
            tabData.copy().apply {
                this.templateList = ArrayList()
            }
        )
        ideaData.tabList = newTabList
        resultData.data = ideaData
        resultData.code = 0
        resultData.msg = "no_more"
        return resultData
    }

    internal fun handleDataOnResponse(newest: Boolean, tabName: String?, data: ASHomeIdeaData?) {
        val tabList = data?.tabList
        if (tabList.isNullOrEmpty()) return
        for (tabData in tabList) {
            val needClientDedup = tabData.needClientDedup
            // A null flag counts as dedup on; the first template of each id wins, e.g. ids [a, b,
            // a] become [a, b], and null ids count as one id.
            if (needClientDedup != false) {
                val modifyList = ArrayList<ASHomeIdeaTemplateData>()
                val dealIdSet = HashSet<String?>()
                tabData.templateList?.forEach {
                    if (dealIdSet.add(it.id)) {
                        modifyList.add(it)
                    }
                }
                tabData.templateList = modifyList
            }
            // Every kept template gets its tab's id, name, dedup flag and a copy of its tab.
            tabData.templateList?.forEach {
                it.tabId = tabData.tabId
                it.tabName = tabData.tabName
                it.needClientDedup = tabData.needClientDedup
                it.tabData = tabData.copy()
                it.tabData?.templateList?.clear()
            }
        }
        when {
            // A named tab is merged into its own entry; any other tabs in the response are ignored
            // here.
            !tabName.isNullOrEmpty() -> {
                // 指定 tab 的数据
                val targetTabData = mutableTabDataMap[tabName]
                val loadedIdSet = (targetTabData?.templateList ?: ArrayList()).map { it.id }.toSet()
                // If the response lacks the requested tab, the cache is left unchanged.
                val newTabData = tabList.firstOrNull { it.tabName == tabName } ?: return

                if (newest) {
                    // A fresh load clears the cached list in place, so the append below replaces
                    // the old items.
                    targetTabData?.templateList?.clear()
                } else {
                    // 加载旧数据时需要去重
                    if (newTabData.needClientDedup != false) {
                        // Older pages drop ids already cached, e.g. cached [a, b] and new [b, c]
                        // keep only [c].
                        newTabData.templateList = newTabData.templateList?.filter { !loadedIdSet.contains(it.id) }
                            as MutableList<ASHomeIdeaTemplateData>
                    }
                }

                // With no cached entry the new tab is stored as a copy; otherwise paging fields
                // come from the response and its templates are appended.
                val apiTabData = targetTabData ?: newTabData.copy()
                // 已有该 tab 数据时追加新数据
                if (targetTabData != null) {
                    apiTabData.tabSnapshotId = newTabData.tabSnapshotId
                    apiTabData.hasMore = newTabData.hasMore
                    apiTabData.templateList = apiTabData.templateList ?: ArrayList()
                    apiTabData.nextPos = newTabData.nextPos
                    newTabData.templateList?.let {
                        apiTabData.templateList?.addAll(it)
                    }
                }
                mutableTabDataMap[tabName] = apiTabData
            }

            else -> {
                // 返回一个列表数据
                mutableTabList.clear()
                // Full reload: on duplicate tab names the map keeps the last tab while the list
                // keeps all of them.
                mutableTabDataMap.clear()

                mutableTabList.addAll(tabList)
                mutableTabDataMap.putAll(tabList.associateBy { it.tabName })
            }
        }
    }

    fun reqChannelList(
        newest: Boolean,
        tabName: String?,
        reqExtras: Map<String, Any?>? = null,
        callBack: RequestCallBack<ASHomeResponse<ASHomeIdeaData>>? = null
    ) {
        val targetTabData = mutableTabDataMap[tabName]
        // 指定tab没有更多
        if (!newest && targetTabData != null && targetTabData.hasMore == false) {
            val mockEmpty = buildNoMoreResponse(targetTabData)
            callBack?.onSuccess(mockEmpty)
            return
        }
        val templateList = targetTabData?.templateList
        val oldListSize = templateList?.size ?: 0
        // An offset is sent only when paging older and the cached list is non-empty.
        val oldListLastOffset = if (newest || oldListSize <= 0 || targetTabData == null) {
            null
        } else {
            targetTabData.nextPos
        }
        RequestIdGenerator.next()
        val param = LinkedHashMap<String, Any?>()
        param["platform"] = "mobile"
        param["limit"] = 20
        if (!tabName.isNullOrEmpty()) {
            param["tabName"] = tabName
        }
        // Fresh loads and unknown tabs send snapshot 0; older loads reuse the cached snapshot.
        param["tabSnapshotId"] = if (newest || targetTabData == null) {
            0L
        } else {
            targetTabData.tabSnapshotId ?: 0L
        }
        param["fetchAllTabContent"] = false
        if (oldListLastOffset != null) {
            param["offset"] = oldListLastOffset
        }
        if (PATH_CHANNEL_INSPIRATION == "/api/app/channel/v1/inspiration") {
            if (oldListLastOffset == null) {
                param["offset"] = 0
            }
        }
        param["method"] = if (newest) "new" else "his"
        if (!newest && oldListSize > 0) {
            // The last cached template's sessionId is sent, or an empty string when it is null.
            val lastSessionId = targetTabData?.templateList?.getOrNull(oldListSize - 1)?.sessionId ?: ""
            param["sessionId"] = lastSessionId
        }
        // Fresh loads send page 1; older loads send the stored page plus one, with a missing entry
        // counting as 1, so the first older load sends 2.
        val pageSize = (if (newest) {
            0
        } else {
            tabCurPageMap[tabName] ?: 1
        }) + 1
        param["curPage"] = pageSize
        if (reqExtras != null) {
            // Extras go in last, so they override defaults such as limit or method.
            param.putAll(reqExtras)
        }

        // Each call starts its own scope, so callbacks run on an IO thread, not the caller's.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                ASTraceIdGenerator.refresh("inspirationTab")
                val ideaResp = AIStudioDataAPI.fetchIdeaList(param)
                if (ideaResp.code == 0) {
                    val repObj = ASHomeResponse<ASHomeIdeaData>()
                    repObj.code = ideaResp.code
                    repObj.msg = ideaResp.msg
                    repObj.data = ideaResp.data

                    // The page counter moves only after a successful merge; failed or non-zero
                    // responses leave it as it was.
                    mergeMutex.withLock {
                        handleDataOnResponse(newest, tabName, repObj.data)

                        tabCurPageMap[tabName] = pageSize
                    }

                    callBack?.onSuccess(repObj)
                } else {
                    callBack?.onFailure(ideaResp.code, ideaResp.msg)
                }
            } catch (e: Exception) {
                // Exceptions from the fetch or the merge reach the callback as code -1.
                callBack?.onFailure(-1, e.message ?: "Network error")
            }
        }
    }

    fun reqInteraction(
        action: String?,
        templateIds: List<String?>,
        callBack: RequestCallBack<ASHomeResponse<String?>>?
    ) {
        val requestId = RequestIdGenerator.next()
        val param = LinkedHashMap<String, Any?>()
        param["platform"] = "mobile"
        param["action"] = action
        param["templateIds"] = templateIds
        // The raw response string is decoded here into a response wrapping a nullable string.
        ASHomeRequester.requestAsyncJson(requestId, ASHomeRequester.host, PATH_INTERACTION, param as MutableMap<String, Any>, object : RequestCallBack<String> {
            override fun onSuccess(data: String) {
                val respData = ServiceLazyHolder.getSecondaryStore()
                    .decodeFromString(ASHomeResponse.serializer(String.serializer().nullable), data)
                // A non-zero code is reported as a failure, not a success.
                if (respData.code == 0) {
                    callBack?.onSuccess(respData)
                } else {
                    callBack?.onFailure(respData.codeOrZero, respData.msg)
                }
            }

            override fun onFailure(errorCode: Int, errorMessage: String?) {
                callBack?.onFailure(errorCode, errorMessage)
            }
        })
    }

    fun reqLike(like: Boolean, templateId: String?, callBack: RequestCallBack<ASHomeResponse<String?>>?) {
        // Maps the flag to the "like" or "dislike" action for a single template id.
        reqInteraction(if (like) "like" else "dislike", listOf(templateId), callBack)
    }

    suspend fun reqRecommendList(
        newest: Boolean,
        reqExtras: Map<String, Any?>? = null
    ): ASHomeResponse<RecommendListData>? = withContext(Dispatchers.IO) {
        val param = LinkedHashMap<String, Any?>()
        param["platform"] = "mobile"
        // ENTER marks a fresh load and DOWN a load of older items; extras added after can override
        // either.
        param["direction"] = if (newest) "ENTER" else "DOWN"
        param["limit"] = 20
        if (reqExtras != null) {
            param.putAll(reqExtras)
        }
        try {
            val resp = AIStudioDataAPI.fetchRecommendList(param as Map<String, Any>)
            return@withContext ASHomeResponse<RecommendListData>().apply {
                code = resp.code
                msg = resp.msg
                data = resp.data
            }
        } catch (e: Exception) {
            // Failures come back as a response with code -1 instead of a thrown exception, so the
            // result is not null on this path.
            return@withContext ASHomeResponse<RecommendListData>(-1, e.message ?: "Network error")
        }
    }
}

/*
 * Builds the reading-history list for display by merging local book history with AI history and
 * inserting a date header row wherever the day changes. The invoke operator first starts the local
 * history job. When the AI switch is on, it may emit an early list built from the stored AI cache,
 * and it then always runs finishWithAi. finishWithAi fetches AI history under a timeout, saves it,
 * merges and groups it, and reports a status. With the switch off, invoke simply returns the
 * awaited local list. Every result reaches the callbacks on the main dispatcher through
 * switchMainInvoke, and the manager holds the shared state: the AI-loaded flag, the last history
 * time and the history lists.
 */
package com.bririlin.novelsdk.kmp.history.data

import account.AccountFacade
import cms.HomeSearchLeftBtnCmsModelParam
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.novelsdk.kmp.history.data.HistoryDataManager.QUERY_WHERE
import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import com.bririlin.novelsdk.kmp.net.KMPNovelNetRequestManager
import history.HistoryDateFormatter
import jsonutil.GuaranteeOrderJsonObjectReader
import app.config2.ServiceLazyHolder
import jsonutil.toPlainValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.JsonObject
import logging.TraceLogger
import airship.storage.PrefsFacade
import kotlin.jvm.internal.Ref

/**
 * Holds the options for one load. showFirstRenderByCache enables the early cache emission, and
 * useAICache lets computeCachePair read the stored AI list. Either callback may be null, in which
 * case it is skipped.
 */
internal class LoadDataBlock(
    private val manager: HistoryDataManager,
    private val showFirstRenderByCache: Boolean,
    private val queryBlock: ((HistoryDataManager.QUERY_WHERE, List<LocalBookHistoryModel>) -> Unit)?,
    private val suspendQueryBlock: (suspend (HistoryDataManager.QUERY_WHERE, List<LocalBookHistoryModel>) -> Unit)?,
    private val useAICache: Boolean
) {
    /**
     * 加载数据
     */
    suspend operator fun invoke(parent: CoroutineScope): List<LocalBookHistoryModel> {
        KMPNovelNetRequestManager.debugLog("loadData 1")
        // The local history job is started before the CMS check so it runs while the AI cache is
        // read; both branches later await it.
        val bookHistoryTask =
            manager.getBookHistoryJob(parent)

        // true is passed to CMSService as the fallback value for this switch.
        if (CMSService.getParamBoolean("cms_novel_history_ai_agent_expose", true)) {
            //开启了ai问一问，走下面的逻辑
            if (showFirstRenderByCache) {
                //先尝试展示本地缓存下来的ai历史记录，然后异步刷新
                val (cacheList, canLoadMore) = computeCachePair()
                // A null from computeCachePair becomes an empty list, so the merge below then
                // holds only local history.
                val aiCacheHistoryList = cacheList ?: emptyList()
                //ai缓存数据加入到显示缓存
                manager.getHistoryLists().addShowAiCache(aiCacheHistoryList)
                //初始化所有的历史记录
                manager.getHistoryLists().initTotalBookHistory(bookHistoryTask.await())

                //显示所有的本地记录
                val finalList = bookHistoryTask.await()
                // Local and cached AI entries are merged and sorted with the manager's comparator;
                // the header logic below depends on this order to detect day changes.
                val results = ArrayList<LocalBookHistoryModel>()
                results.addAll(finalList)
                results.addAll(aiCacheHistoryList)
                //排序后返回，排序后历史记录就是相对准确的
                results.sortWith(manager.getHistoryComparator())
                val formatter = HistoryDateFormatter
                val historyLastTime = manager.getLastHistoryTime()
                val newResults = mutableListOf<LocalBookHistoryModel>()
                // Serves as a cut-off: entries older than its lastOptTime are dropped in the loop.
                // When canLoadMore is false the time is 0, so nothing is cut. When more AI pages
                // can load, the last cached AI item's time is used, so older local entries wait
                // for later pages. With no AI items it keeps whatever createHistoryModel set.
                var lastDayBookHistoryModel: LocalBookHistoryModel? =
                    formatter.createHistoryModel().also { dayModel ->
                        aiCacheHistoryList.lastOrNull()?.apply {
                            dayModel.lastOptTime =
                                //如果需要手动加载则需要获取接口返回的最后一条的时间
                                if (canLoadMore) aiCacheHistoryList.last().lastOptTime
                                else 0L
                            dayModel.title =
                                Instant.fromEpochMilliseconds(dayModel.lastOptTime)
                                    .toLocalDateTime(formatter.timeZone)
                                    .date
                                    .toString() //用于和日期做对比
                        }
                    }
                // Calendar day of the first sorted entry in the formatter's time zone; null when
                // the merged list is empty.
                val currentDate = results.firstOrNull()?.run {
                    Instant.fromEpochMilliseconds(lastOptTime)
                        .toLocalDateTime(formatter.timeZone)
                        .date
                }
                // Both sides are compared as strings. A title row for the first entry is added
                // only when its day differs from the stored last history time, so a list that
                // continues the previously shown day does not repeat that day's title.
                if (historyLastTime == null || currentDate?.toString() != historyLastTime.toString()) {
                    results.firstOrNull()?.let {
                        newResults.add(formatter.fillTitle(it))
                    }

                }
                // Seeded with the first entry's day so the loop adds no second header for the day
                // already titled above.
                var lastDate: LocalDate? = currentDate
                val nowDate = Instant.fromEpochMilliseconds(System.currentTimeMillis())
                    .toLocalDateTime(HistoryDateFormatter.timeZone)
                    .date

                // For each entry at or after the cut-off, a header model is added when its day
                // differs from lastDate, carrying the item's time and a title from formatTime
                // relative to today, followed by the item tagged history_book. Example: items on
                // days A, A, B give A item, A item, header B, B item.
                results.forEach { finalListModel ->
                    if (finalListModel.lastOptTime >= lastDayBookHistoryModel!!.lastOptTime) {
                        val updateTime = Instant.fromEpochMilliseconds(
                            finalListModel.lastOptTime
                        ).toLocalDateTime(HistoryDateFormatter.timeZone).date
                        if (lastDate.toString() != updateTime.toString()) {
                            val dateRecord: LocalBookHistoryModel =
                                HistoryDateFormatter.createHistoryModel()
                            dateRecord.lastOptTime = finalListModel.lastOptTime
                            dateRecord.title =
                                HistoryDateFormatter.formatTime(updateTime, nowDate)
                            newResults.add(dateRecord)
                            lastDate = updateTime
                        }
                        finalListModel.listShowType = "history_book"
                        newResults.add(finalListModel)
                    }
                }
                // The cache-based list is emitted here, tagged QUERY_FROM_CACHE, before the
                // network step runs.
                switchMainInvoke(
                    queryBlock = queryBlock,
                    suspendQueryBlock = suspendQueryBlock,
                    stat = QUERY_WHERE.QUERY_FROM_CACHE,
                    cbList = newResults
                )
            }
            // Runs even after the cache emission, so with showFirstRenderByCache set the callbacks
            // fire twice on this path.
            return finishWithAi(
                parent = parent,
                bookHistoryTask = bookHistoryTask
            )
        } else {
            // With AI off, only the local history is returned, without date headers, and reported
            // as QUERY_FORM_NET_NORMAL.
            val finalList = getBookHistoryForJob(bookHistoryTask)
            switchMainInvoke(
                queryBlock = queryBlock,
                suspendQueryBlock = suspendQueryBlock,
                stat = QUERY_WHERE.QUERY_FORM_NET_NORMAL,
                cbList = finalList
            )
            return finalList
        }
    }

    private suspend fun LoadDataBlock.finishWithAi(
        parent: CoroutineScope, bookHistoryTask: Deferred<List<LocalBookHistoryModel>>,
    ): List<LocalBookHistoryModel> {
        // Both refs are filled through getAIHistoryTask, letting that call report whether more AI
        // pages exist and the expose state alongside the list.
        val hasMoreRef = Ref.BooleanRef()//ai是否还有更多
        val canExposeRef = Ref.ObjectRef<HomeSearchLeftBtnCmsModelParam>()
        canExposeRef.element = HomeSearchLeftBtnCmsModelParam.initialState() //控制是否曝光状态
        // Read before getAIHistoryTask because that call may set the loaded flag; the status
        // choice below compares the before and after values.
        val aiLoadedBefore = manager.getAiHistoryLoaded()
        val aiRemoteHistoryList = getAIHistoryTask(parent, hasMoreRef, canExposeRef)

        // A hidden expose state reports an empty list as QUERY_FROM_REPEAT and returns before
        // anything is merged, saved or recorded.
        if (canExposeRef.element == HomeSearchLeftBtnCmsModelParam.hiddenState()) { //历史记录不展示
            switchMainInvoke(
                queryBlock = queryBlock,
                suspendQueryBlock = suspendQueryBlock,
                stat = QUERY_WHERE.QUERY_FROM_REPEAT,
                cbList = emptyList()
            )
            return emptyList()
        }
        //ai历史记录先持久化待下次首次展示使用
        KMPNovelNetRequestManager.debugLog("loadData historyList load:")
        // Saving runs as a separate coroutine in parent and is not awaited, so the merge continues
        // while it writes.
        parent.async {
            manager.saveStoredHistory(hasMoreRef.element, aiRemoteHistoryList)
        }
        //初始化所有的历史记录
        manager.getHistoryLists().initTotalBookHistory(bookHistoryTask.await())

        //显示所有的本地记录
        val finalList = manager.getHistoryLists().getNoShowBookHistory()
        // Decides, as canLoadMore does on the cache path, whether the cut-off takes the last AI
        // item's time.
        val canLoadMore = manager.canShowAiHistory()
        val results = ArrayList<LocalBookHistoryModel>()
        results.addAll(finalList)
        results.addAll(aiRemoteHistoryList)
        //排序后返回，排序后历史记录就是相对准确的
        results.sortWith(manager.getHistoryComparator())
        val formatter = HistoryDateFormatter
        val historyLastTime = manager.getLastHistoryTime()
        val repeatHistoryDatas = mutableListOf<LocalBookHistoryModel>()
        var lastDayBookHistoryModel: LocalBookHistoryModel? = formatter.createHistoryModel().also { dayModel ->
            aiRemoteHistoryList.lastOrNull()?.apply {
                dayModel.lastOptTime =
                    //如果需要手动加载则需要获取接口返回的最后一条的时间
                    if (canLoadMore) aiRemoteHistoryList.last().lastOptTime
                    else 0L
                dayModel.title = Instant.fromEpochMilliseconds(dayModel.lastOptTime)
                    .toLocalDateTime(formatter.timeZone)
                    .date
                    .toString() //用于和日期做对比
            }
        }
        val currentDate =
            results.firstOrNull()
                ?.run {
                    Instant.fromEpochMilliseconds(lastOptTime)
                        .toLocalDateTime(formatter.timeZone)
                        .date
                }
        if (historyLastTime == null || currentDate?.toString() != historyLastTime.toString()) {
            results.firstOrNull()?.let {
                repeatHistoryDatas.add(formatter.fillTitle(it))
            }

        }
        var lastDate: LocalDate? = currentDate
        val nowDate = Instant.fromEpochMilliseconds(System.currentTimeMillis())
            .toLocalDateTime(HistoryDateFormatter.timeZone)
            .date

        // Same grouping as the cache path, except each kept entry is also removed from the
        // not-shown set.
        results.forEach { finalListModel ->
            if (finalListModel.lastOptTime >= lastDayBookHistoryModel!!.lastOptTime) {
                val updateTime = Instant.fromEpochMilliseconds(
                    finalListModel.lastOptTime
                ).toLocalDateTime(HistoryDateFormatter.timeZone).date
                if (lastDate.toString() != updateTime.toString()) {
                    val dateRecord: LocalBookHistoryModel = HistoryDateFormatter.createHistoryModel()
                    dateRecord.lastOptTime = finalListModel.lastOptTime
                    dateRecord.title = HistoryDateFormatter.formatTime(updateTime, nowDate)
                    repeatHistoryDatas.add(dateRecord)
                    lastDate = updateTime
                }
                finalListModel.listShowType = "history_book"
                repeatHistoryDatas.add(finalListModel)
                manager.getHistoryLists().removeNoShow(finalListModel)
            }
        }
        // The fetched AI items are recorded, and the time of the last emitted row is stored, so
        // the next load's title check can skip a day already shown.
        manager.getHistoryLists().addAiHistory(aiRemoteHistoryList)
        manager.setLastHistoryTime(
            HistoryDateFormatter.formatLastTime(repeatHistoryDatas.lastOrNull()?.lastOptTime)
        )
        // NORMAL means more AI pages remain and NO_NET means the AI list ended on this load. Once
        // AI history was already marked loaded, or this load failed, FAIL is reported.
        if (!manager.getAiHistoryLoaded() || !aiLoadedBefore && !hasMoreRef.element) {
            if (hasMoreRef.element) { //ai还有更多那就正常走
                switchMainInvoke(
                    queryBlock = queryBlock,
                    suspendQueryBlock = suspendQueryBlock,
                    stat = QUERY_WHERE.QUERY_FORM_NET_NORMAL,
                    cbList = repeatHistoryDatas
                )

            } else {
                switchMainInvoke(
                    queryBlock = queryBlock,
                    suspendQueryBlock = suspendQueryBlock,
                    stat = QUERY_WHERE.QUERY_FORM_NET_NO_NET,
                    cbList = repeatHistoryDatas
                )
            }
        } else {
            switchMainInvoke(
                queryBlock = queryBlock,
                suspendQueryBlock = suspendQueryBlock,
                stat = QUERY_WHERE.QUERY_FORM_NET_FAIL,
                cbList = repeatHistoryDatas
            )
        }
        return repeatHistoryDatas
    }

    /**
     * 检测缓存是否有数据
     */
    private suspend fun computeCachePair(): Pair<List<LocalBookHistoryModel>?, Boolean> {
        // Returns the cached AI list with its can-load-more flag. A disabled cache, a "[]" or
        // empty string, a missing list key or any thrown error all give null to false.
        return if (useAICache) {
            manager.getCache()
            try {
                val cacheStoredString =
                    PrefsFacade.getStringValue("HISTORY_REMOTE_FIRST_SCREEN_KEY")
                        .also {
                            TraceLogger.debug("storeAiHistory", "get json:$it")
                        }
                if (cacheStoredString.isNotEmpty()
                    && cacheStoredString != "[]"
                ) {
                    var canLoadMore:Boolean? = null
                    var resList:List<LocalBookHistoryModel> = emptyList()
                    val json = ServiceLazyHolder.primaryStore.parseToJsonElement(cacheStoredString)
                    if (json is JsonObject) {
                        val result=GuaranteeOrderJsonObjectReader(json)
                        val userId = (result.getRoot() as? JsonObject)?.get("u_id")?.toPlainValue()?.toString()
                        // The stored list is used only when its u_id matches the current account.
                        // Otherwise, as with a non-object root, the result is an empty list with
                        // the flag defaulting to true.
                        if (userId == AccountFacade.getUid()) {
                            val list=(result.getRoot() as? JsonObject)?.get("REMOTE_DATA_LIST_KEY")?.toPlainValue()?.toString()
                            if(list!=null){
                                TraceLogger.debug("storeAiHistory","get json:$list")
                                // True only when the stored boolean is true; a missing key counts
                                // as false.
                                canLoadMore=result.getBoolean("REMOTE_DATA_LIST_CAN_LOAD_MORE_KEY") == true
                                resList=ServiceLazyHolder.primaryStore.decodeFromString(ListSerializer(LocalBookHistoryModel.serializer()),list)
                                TraceLogger.debug("storeAiHistory","get resList:${resList.size}")
                            } else {
                                return null to false
                            }
                        }
                    }
                    resList to (canLoadMore?:true)
                } else {
                    null to false
                }
            } catch (_: Throwable) {
                null to false
            }
        } else {
            null to false
        }
    }

    /**
     * 获取ai历史记录
     */
    private suspend fun getAIHistoryTask(
        parent: CoroutineScope,
        hasMoreRef: Ref.BooleanRef,
        canExposeRef: Ref.ObjectRef<HomeSearchLeftBtnCmsModelParam>,
    ): List<LocalBookHistoryModel> {
        // Once AI history is marked loaded, no fetch happens and hasMoreRef stays false.
        if (manager.getAiHistoryLoaded()) {
            return emptyList()
        }
        //首次加载ai的历史记录才做加载ai的历史记录的操作
        val aiRemoteHistoryJob = parent.async { manager.fetchAiRemoteHistory() }
        //获取CMS等待最大间隔
        val timeOut =
            CMSService.getParamConfig("cms_novel_history_max_wait_time", "5000")?.toLong()
                ?: 5000L
        // If the wait exceeds the timeout, an empty list is used in place of the result.
        val aiTimeInList = withTimeoutOrNull(timeOut) {
            manager.waitAiTimeInList(aiRemoteHistoryJob, hasMoreRef, canExposeRef)
        } ?: emptyList()
        // Marks loading done unless more pages remain, so a timeout before hasMoreRef became true
        // also ends further AI fetches.
        if (!hasMoreRef.element) {
            manager.setAiHistoryLoaded(true)
        }
        return aiTimeInList
    }

    private suspend fun getBookHistoryForJob(
        bookHistoryTask: Deferred<List<LocalBookHistoryModel>>,
    ): List<LocalBookHistoryModel> {
        return getLocalBookHistoryCache(bookHistoryTask)
    }

    private suspend fun getLocalBookHistoryCache(
        bookHistoryTask: Deferred<List<LocalBookHistoryModel>>,
    ): List<LocalBookHistoryModel> = bookHistoryTask.await()

    private suspend fun switchMainInvoke(
        queryBlock: ((HistoryDataManager.QUERY_WHERE, List<LocalBookHistoryModel>) -> Unit)?,
        suspendQueryBlock: (suspend (HistoryDataManager.QUERY_WHERE, List<LocalBookHistoryModel>) -> Unit)?,
        stat: HistoryDataManager.QUERY_WHERE,
        cbList: List<LocalBookHistoryModel>,
    ) {
        // Both callbacks run on the main dispatcher, the plain one first, and the suspend one
        // finishes before this returns.
        withContext(Dispatchers.Main) {
            queryBlock?.invoke(stat, cbList)
            suspendQueryBlock?.invoke(stat, cbList)
        }
    }
}

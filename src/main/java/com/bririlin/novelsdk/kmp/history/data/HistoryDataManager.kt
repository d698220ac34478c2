/*
 * Builds the reading-history list for display by merging read records decoded from the shared
 * bookshelf JSON with AI chat history held in a HistoryListHolder. refreshLocalBookHistory refills
 * the holder, sorts everything newest first and inserts a header model whenever the calendar date
 * changes, then stores the last shown date in lastHistoryTime. A per-user delete time read from
 * preferences filters AI entries and bounds the remote AI history request. The accessors expose
 * the cache, holder, comparator and flags so other load steps share one state.
 */
package com.bririlin.novelsdk.kmp.history.data

import account.AccountFacade
import app.info.SharedAppInfo
import cache.HistoryCache
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.novelsdk.kmp.history.model.LocalBookHistoryModel
import com.bririlin.novelsdk.kmp.history.net.AIHistoryNetWorkManager
import com.bririlin.novelsdk.kmp.history.net.AIHistoryResponse
import history.HistoryDateFormatter
import app.config2.JsonObjectReader
import app.config2.ServiceLazyHolder
import app.config2.toPlainValue as toValue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.withContext
import kotlinx.datetime.Instant
import kotlinx.datetime.LocalDate
import kotlinx.datetime.toLocalDateTime
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonArray
import logging.Logger as AuxLogger
import app.logging2.Logger2
import airship.storage.PrefsFacade

internal class HistoryDataManager {

    enum class QUERY_WHERE {
        QUERY_FORM_NET_NORMAL,
        QUERY_FORM_NET_NO_NET,
        QUERY_FORM_NET_FAIL,
        QUERY_FROM_CACHE,
        QUERY_FROM_REPEAT
    }

    private var lastHistoryTime: LocalDate? = null
    private var aiHistoryLoaded = false
    private val cache = HistoryCache()
    private val scope = createMainScope()
    private var firstLoad = true
    private var queryWhere = QUERY_WHERE.QUERY_FORM_NET_NORMAL

    /**
     * Runs clearNoMore on the shared AIHistoryNetWorkManager object each time a manager is
     * created, before canShowAiHistory first consults hasMore.
     */
    init {
        AIHistoryNetWorkManager.clearNoMore()
    }

    /**
     * AI history is offered only when the CMS switch is on (true is passed as the fallback), this
     * manager has not marked it loaded, and the network manager still reports more.
     */
    fun canShowAiHistory(): Boolean {
        val feature =
            CMSService.getParamBoolean("cms_novel_history_ai_agent_expose", true)
        if (!feature) {
            return false
        }
        return !aiHistoryLoaded && AIHistoryNetWorkManager.hasMore()
    }


    /**
     * Shared by refreshLocalBookHistory, getBookHistoryJob and aiRemoteHistoryJob; its no-show
     * list shrinks as entries are shown.
     */
    private val historyLists = HistoryListHolder()

    private val recencyComparator = HistoryRecencyComparator()

    // Accessors for the manager's state, used by the history load steps kept in their own files
    // (aiTimeInList, preloadData, getBookHistoryForJob, storeAiHistory, LoadDataBlock).
    fun getCache(): HistoryCache = cache

    fun getHistoryLists(): HistoryListHolder = historyLists

    fun getHistoryComparator(): Comparator<LocalBookHistoryModel> = recencyComparator

    fun getLastHistoryTime(): LocalDate? = lastHistoryTime

    fun setLastHistoryTime(time: LocalDate?) {
        lastHistoryTime = time
    }

    fun getAiHistoryLoaded(): Boolean = aiHistoryLoaded

    fun setAiHistoryLoaded(loaded: Boolean) {
        aiHistoryLoaded = loaded
    }

    fun isFirstLoad(): Boolean = firstLoad

    fun setFirstLoad(first: Boolean) {
        firstLoad = first
    }

    suspend fun fetchAiRemoteHistory(): AIHistoryResponse = aiRemoteHistoryJob()


    suspend fun refreshLocalBookHistory(): List<LocalBookHistoryModel> {
        return try {
            val json = SharedAppInfo.getBookshelfJson()
            Logger2.i("dev_http", "bookshelf json = $json")
            AuxLogger.i("dev_http", "bookshelf json = $json")
            // Cleared here, so the copy read into lastTime below is always null during this call.
            lastHistoryTime = null
            val local = ServiceLazyHolder.getPrimaryStore().decodeFromString(JsonObject.serializer(), json)
            val readRecords = local["readRecords"]?.jsonArray
            // Decoding runs on the IO dispatcher; a missing readRecords key gives an empty list
            // instead of failing.
            val bookHistory = withContext(Dispatchers.IO) {
                readRecords?.map { item ->
                    ServiceLazyHolder.getPrimaryStore()
                        .decodeFromJsonElement(LocalBookHistoryModel.serializer(), item)
                }
            } ?: emptyList()
            // Every local record starts in the no-show list; the loop below removes each one it
            // shows.
            historyLists.resetBookHistory(bookHistory)
            val aiHistory = historyLists.getDisplayList()
            // Uses the live AI list, or the cached one while the live list is empty, keeping only
            // entries newer than the delete time; a delete time of 0 keeps any positive time.
            val realBookHistory = aiHistory.filter { it.lastOptTime > getDeleteTime() }



            val showAIHistory = canShowAiHistory()
            // This local list shadows the historyLists property, which is why the loop reaches the
            // holder through this@HistoryDataManager.
            val historyLists = mutableListOf<LocalBookHistoryModel>()
            historyLists.addAll(bookHistory)
            historyLists.addAll(realBookHistory)
            historyLists.sortWith(recencyComparator)
            val formatter = HistoryDateFormatter
            val lastTime = lastHistoryTime
            val histories = mutableListOf<LocalBookHistoryModel>()
            // Only entries at or after this model's time are shown
            val emptyHistoryModel = formatter.createHistoryModel()

            // Sets the cutoff: with AI history shown, older entries wait for a later page; when AI
            // history is hidden, 0 lets everything through. Example: AI at 500 and 300, local at
            // 400 and 200 gives sorted 500, 400, 300, 200; the first three pass the cutoff of 300
            // and 200 stays unshown.
            val lastAiHistory = realBookHistory.lastOrNull()
            if (lastAiHistory != null) {
                if (showAIHistory) {
                    emptyHistoryModel.lastOptTime = lastAiHistory.lastOptTime
                } else {
                    emptyHistoryModel.lastOptTime = 0
                }
                val instant = Instant.fromEpochMilliseconds(emptyHistoryModel.lastOptTime)
                // The title is the cutoff date in ISO form, such as 2024-01-05, in the formatter's
                // time zone.
                emptyHistoryModel.title = instant.toLocalDateTime(formatter.timeZone).date.toString()
            }

            val firstHistory = historyLists.firstOrNull()
            // Despite its name this holds a full date, so headers change per calendar day, not per
            // month.
            var currentMonth =
                firstHistory?.lastOptTime?.let { Instant.fromEpochMilliseconds(it) }
                    ?.toLocalDateTime(formatter.timeZone)?.date


            // Since lastTime is null, its string is "null" and the first entry gets a title
            // whenever the merged list is non-empty; with an empty list both sides are "null".
            if (currentMonth.toString() != lastTime.toString()) {
                if (firstHistory != null) {
                    histories.add(formatter.fillTitle(firstHistory))
                }
            }


            // Today's date in the formatter's time zone, passed to formatTime as the reference for
            // each header text.
            val nowMonth =
                Instant.fromEpochMilliseconds(System.currentTimeMillis()).toLocalDateTime(formatter.timeZone).date
            historyLists.forEach { history ->
                if (history.lastOptTime >= emptyHistoryModel.lastOptTime) {
                    val date = Instant.fromEpochMilliseconds(history.lastOptTime)
                    val month = date.toLocalDateTime(formatter.timeZone).date
                    // The first entry matches currentMonth and gets no header here because
                    // fillTitle already titled it; each later change of date adds a header
                    // carrying that entry's time.
                    if (currentMonth.toString() != month.toString()) {
                        val monthHistoryModel = formatter.createHistoryModel()
                        monthHistoryModel.lastOptTime = history.lastOptTime
                        val description =
                            formatter.formatTime(month, nowMonth)
                        monthHistoryModel.title = description
                        histories.add(monthHistoryModel)
                        currentMonth = month
                    }
                    history.listShowType = "history_book"
                    histories.add(history)
                    this@HistoryDataManager.historyLists.removeNoShow(history)
                }
            }
            val lastBookHistoryModel = histories.lastOrNull()


            // The date of the last item, header or record, is kept in lastHistoryTime.
            lastHistoryTime = with(formatter) { lastBookHistoryModel?.lastOptTime.toDate() }

            histories
        } catch (e: Throwable) {
            emptyList()
        }
    }


    /**
     * Decodes the bookshelf records afresh only while the holder has never been filled, without
     * storing them; otherwise it returns the records not yet shown.
     */
    private suspend fun getBookHistoryJob(scope: CoroutineScope): Deferred<List<LocalBookHistoryModel>> {
        if (historyLists.isTotalEmpty()) {
            return scope.async {
                val json = SharedAppInfo.getBookshelfJson()
                Logger2.i("dev_http", "bookshelf json = $json")
                AuxLogger.i("dev_http", "bookshelf json = $json")
                val local = ServiceLazyHolder.getPrimaryStore().decodeFromString(JsonObject.serializer(), json)
                val json2 = local["readRecords"] as JsonArray
                json2.map { item ->
                    ServiceLazyHolder.getPrimaryStore()
                        .decodeFromJsonElement(LocalBookHistoryModel.serializer(), item)
                }
            }
        }
        return scope.async {
            historyLists.getNoShowBookHistory()
        }
    }


    /**
     * Asks for AI history following the last shown AI entry, limited by the current delete time.
     */
    private suspend fun aiRemoteHistoryJob(): AIHistoryResponse {
        val manager = AIHistoryNetWorkManager
        return manager.getAITalkHistoryData(
            prev = historyLists.getLastShownAiHistory(),
            updateTime = getDeleteTime()
        )
    }


    /**
     * Holds all local records, the local records not yet shown, the live AI entries, and cached AI
     * entries used until live ones arrive.
     */
    class HistoryListHolder(
        private val totalBookHistoryList: MutableList<LocalBookHistoryModel> = mutableListOf(),
        private val noShowBookHistoryList: MutableList<LocalBookHistoryModel> = mutableListOf(),
        private val showAIHistoryList: MutableList<LocalBookHistoryModel> = mutableListOf(),
        private val showAICacheHistoryList: MutableList<LocalBookHistoryModel> = mutableListOf()
    ) {
        fun addShowAiCache(ls: List<LocalBookHistoryModel>) {
            showAICacheHistoryList.addAll(ls)
        }

        /**
         * Once the live list has any entry, the cache is dropped so getDisplayList switches to
         * live data for good.
         */
        fun addAiHistory(ls: List<LocalBookHistoryModel>) {
            showAIHistoryList.addAll(ls)
            if (showAIHistoryList.isNotEmpty()) {
                if (showAICacheHistoryList.isNotEmpty()) {
                    showAICacheHistoryList.clear()
                }
            }
        }

        fun getLastShownAiHistory(): LocalBookHistoryModel? {
            return showAIHistoryList.lastOrNull()
        }


        fun getNoShowBookHistory(): List<LocalBookHistoryModel> {
            // Returns the backing mutable list, so later removeNoShow calls are seen through a
            // reference taken earlier.
            return noShowBookHistoryList
        }

        fun getDisplayList(): List<LocalBookHistoryModel> {
            return if (showAIHistoryList.isNotEmpty()) showAIHistoryList else showAICacheHistoryList
        }

        /**
         * Fills only an empty holder, so repeated calls are no-ops, whereas resetBookHistory
         * always replaces both lists.
         */
        fun initTotalBookHistory(bookHistory: List<LocalBookHistoryModel>) {
            if (totalBookHistoryList.isEmpty()) {
                totalBookHistoryList.addAll(bookHistory)
                noShowBookHistoryList.addAll(totalBookHistoryList)
            }
        }

        fun resetBookHistory(localBookHistoryModels: List<LocalBookHistoryModel>) {
            totalBookHistoryList.clear()
            noShowBookHistoryList.clear()
            totalBookHistoryList.addAll(localBookHistoryModels)
            noShowBookHistoryList.addAll(totalBookHistoryList)
        }

        /**
         * Removes only the first element equal to item.
         */
        fun removeNoShow(item: LocalBookHistoryModel) {
            noShowBookHistoryList.remove(item)
        }

        fun isTotalEmpty(): Boolean {
            return totalBookHistoryList.isEmpty()
        }
    }

    // Orders the newest history first
    class HistoryRecencyComparator : Comparator<LocalBookHistoryModel> {
        /**
         * Sorts descending by lastOptTime: comparing 200 with 100 returns -1, so 200 comes first.
         */
        override fun compare(a: LocalBookHistoryModel, b: LocalBookHistoryModel): Int {
            return if (a.lastOptTime < b.lastOptTime) {
                1
            } else if (a.lastOptTime == b.lastOptTime) {
                0
            } else {
                -1
            }
        }
    }

    companion object {
        // The stored delete time only applies when it belongs to the current user
        private fun getDeleteTime(): Long {
            // Expects a JSON object with u_id and delete_time; a missing value, bad JSON or
            // another user's entry all give 0.
            val deleteTimeJson = PrefsFacade.getString("kmp_novel_history_delete_time", null)
            Logger2.i("dev_http", "get kmp_novel_history_delete_time $deleteTimeJson")
            AuxLogger.i("dev_http", "get kmp_novel_history_delete_time $deleteTimeJson")
            var deleteTime = 0L
            if (!deleteTimeJson.isNullOrEmpty()) {
                try {
                    val reader = JsonObjectReader(ServiceLazyHolder.getPrimaryStore().parseToJsonElement(deleteTimeJson))
                    val uid = (reader.jsonObj as? JsonObject)?.get("u_id")?.toValue()?.toString()
                    if (uid == AccountFacade.getUid()) {
                        val time = (reader.jsonObj as? JsonObject)?.get("delete_time")?.toValue()?.toString()
                        if (time != null) {
                            // A non-numeric value makes toLong throw, which the catch absorbs,
                            // leaving 0.
                            deleteTime = time.toLong()
                        }
                    }
                } catch (e: Throwable) {
                }
            }
            return deleteTime
        }
    }

}

/*
 * Tracks per-tool usage counters and a slot map from position index to tool key, and uses them to
 * decide which tools stay in dynamic slots of a page tool list. Counters live in items and slots
 * in positionMap. load() restores both once from DataService. The widget callbacks and clear()
 * change them and call scheduleSave(), which copies the slot map and posts save() to thread 3.
 * selectDynamicTools() releases slots whose tools used up their daily exposure budget,
 * pickBestTool() ranks candidates, setPosition() records a placement and refresh() prunes entries
 * for tools no longer listed or on top.
 */
package galmevik

import app.navi2.AiToolNaviDynamicManager
import app.util5.StringUtils2
import com.uc.browser.DataService
import com.uc.sdk.ulog.ULog
import com.uc.util.base.thread.ThreadManager
import com.alrivik.feature.navigation.cms.data.HomePageAiToolData
import com.alrivik.feature.navigation.dynamic.DynamicToolsResult
import com.alrivik.feature.navigation.view.WidgetInfo
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicBoolean
import media.util.DateUtils2

object NavLocalDataHolder {

    /**
     * Per-tool counters keyed by bizId, in a copy-on-write list so loops here iterate a snapshot
     * while callbacks append new entries.
     */
    private val items = CopyOnWriteArrayList<GalmeVikItem>()
    /**
     * Maps slot index to tool key. A null value marks a slot released by selectDynamicTools().
     * load() replaces it wholesale when storage holds a non-empty map.
     */
    private var positionMap = HashMap<Int, String?>()
    /**
     * Copy of positionMap taken on the caller thread by scheduleSave(), read by save().
     */
    @Volatile
    private var pendingPositionMap = HashMap<Int, String?>()
    /**
     * Set by the first load() call, so storage is read at most once, even when that read throws.
     */
    private val loadStarted = AtomicBoolean(false)

    private fun save() {
        // Runs on the posted thread. Items are copied at this moment, while the slot map is the
        // copy taken earlier by scheduleSave().
        val data = DynamicAiToolData().apply {
            this.dynamicAiToolItems = ArrayList(items)
            this.positionMap = this@NavLocalDataHolder.pendingPositionMap
        }
        DataService.saveObject("ai_tool_dynamic", "ai_tool_data", data)
    }

    /**
     * Searches a copy of the list by bizId. When nothing matches, a new item is appended, so later
     * calls with the same key find it.
     */
    private fun findOrCreate(toolKey: String): GalmeVikItem {
        var item: GalmeVikItem? = null
        if (!items.isEmpty()) {
            val iterator = ArrayList<GalmeVikItem>(items).iterator()
            while (true) {
                if (iterator.hasNext()) {
                    val candidate = iterator.next()
                    if (candidate?.bizId == toolKey) {
                        item = candidate
                        break
                    }
                } else {
                    break
                }
            }
        }
        if (item == null) {
            item = GalmeVikItem()
            item.bizId = toolKey
            items.add(item)
        }
        return item
    }

    /**
     * Empties counters and slots and persists the empty state.
     */
    fun clear() {
        items.clear()
        positionMap.clear()
        scheduleSave()
    }

    /**
     * Records that bizId now sits at slot index. Daily exposures, last show time and clicks
     * restart at zero, and totalCount grows by one. Null or empty ids are ignored. No save is
     * scheduled here, so the slot reaches storage on the next scheduleSave().
     */
    fun setPosition(index: Int, bizId: String?) {
        if (bizId == null || bizId.length == 0) {
            return
        }
        val item = findOrCreate(bizId)
        item.dayExposeCount = 0
        item.lastShowTime = 0
        item.clickCount = 0
        item.totalCount++
        positionMap[index] = bizId
    }

    /**
     * Splits occupied slots in two. A tool still under its daily budget keeps its slot, goes into
     * the first map and is removed from pageAiToolDataList. Any other tool has its counters reset
     * and its slot nulled, and goes into the second map. Slots whose tool is absent from the page
     * list are left as they are.
     */
    fun selectDynamicTools(pageAiToolDataList: MutableList<HomePageAiToolData>, startIndex: Int): DynamicToolsResult {
        val dataMap = LinkedHashMap<String, HomePageAiToolData>()
        for ((_, value) in pageAiToolDataList.withIndex()) {
            dataMap[value.key] = value
        }
        val itemMap = LinkedHashMap<String, GalmeVikItem>()
        for ((_, value) in items.withIndex()) {
            itemMap[value.bizId] = value
        }
        val removeItem = LinkedHashMap<Int, HomePageAiToolData>()
        val keepItem = LinkedHashMap<Int, HomePageAiToolData>()
        val targetSet = LinkedHashSet<HomePageAiToolData>()

        // The destructured value is the key itself, the slot index. Writing null to an existing
        // key below is not a structural change to the HashMap, so this iteration keeps going.
        for ((_, index) in positionMap.keys.withIndex()) {
            val toolKey = positionMap[index]
            if (toolKey != null && toolKey.length != 0) {
                val item = itemMap[toolKey]
                val toolData = dataMap[toolKey]
                if (toolData == null) {
                    // 页面没展示，忽略
                    continue
                }
                // Slots below startIndex and tools without a counter skip the budget check and are
                // released.
                if (item != null && index >= startIndex) {
                    // 判断是否达到展示次数
                    val exposeDay = AiToolNaviDynamicManager.getInstance().getExposeDay()
                    var count = item.dayExposeCount
                    // An exposure already counted today is taken off. Example: exposeDay 3 and
                    // dayExposeCount 3, last shown today, gives 2 < 3, so the tool stays. The same
                    // count last shown yesterday gives 3, and the slot is released.
                    if (DateUtils2.isSameDay(item.lastShowTime, System.currentTimeMillis())) {
                        count--
                    }
                    if (count < exposeDay) {
                        // 还没达到上限（今日展示算一次）
                        if (targetSet.add(toolData)) {
                            removeItem.put(index, toolData)
                        }
                        continue
                    }
                }
                // 已达到展示上限或不参与动态展示，复位
                keepItem.put(index, toolData)
                item?.clickCount = 0
                item?.dayExposeCount = 0
                item?.lastShowTime = 0
                positionMap[index] = null
            }
        }
        pageAiToolDataList.removeAll(targetSet)
        return DynamicToolsResult(removeItem, keepItem)
    }

    /**
     * Keeps only counters and slots whose tool appears in the given list and does not report
     * isTop(). Null or empty slots are dropped too. positionMap keeps its instance and is
     * refilled. Nothing is saved here.
     */
    fun refresh(pageAiToolDataList: List<HomePageAiToolData>) {
        val dataMap = LinkedHashMap<String, HomePageAiToolData>()
        for ((_, value) in pageAiToolDataList.withIndex()) {
            dataMap[value.key] = value
        }
        val cacheItems = ArrayList<GalmeVikItem>()
        for ((_, cachedItem) in items.withIndex()) {
            val toolData = dataMap[cachedItem.bizId]
            if (toolData != null && toolData.isTop().not()) {
                cacheItems.add(cachedItem)
            }
        }
        val newPositionMap = LinkedHashMap<Int, String?>()
        for ((_, index) in positionMap.keys.withIndex()) {
            val toolKey = positionMap[index]
            if (toolKey == null || toolKey.length == 0) continue

            val toolData = dataMap[toolKey]
            if (toolData == null || toolData.isTop()) continue
            newPositionMap[index] = toolKey
        }
        positionMap.clear()
        positionMap.putAll(newPositionMap)
        items.clear()
        items.addAll(cacheItems)
        ULog.i("DynamicAiToolMove", "本地数据：" + dump())
    }

    /**
     * Picks the non-ignored tool with the most clicks and breaks ties by the fewest placements.
     * Tools without a counter are scored with a fresh item. Example: A with 2 clicks and 5 total,
     * B with 2/3 and C with 1/0 gives B. When nothing is chosen, for example because every key is
     * ignored, it falls back to the first entry. An empty list throws IllegalArgumentException.
     */
    fun pickBestTool(pageAiToolDataList: List<HomePageAiToolData>, ignoreList: List<String>): HomePageAiToolData {
        require(pageAiToolDataList.isNotEmpty()) { "pageAiToolDataList must not be empty" }

        val dataList = pageAiToolDataList.toList()
        val dataMap = HashMap<String, GalmeVikItem>()
        for (item in ArrayList<GalmeVikItem>(items)) {
            dataMap[item.bizId] = item
        }
        val size = dataList.size
        var i = 0
        // Starting at -1 lets the first candidate with a non-negative clickCount win.
        var maxClick = -1
        var maxTotal = -1
        var bestItem: HomePageAiToolData? = null
        while (i < size) {
            val toolData = dataList[i]
            if (!ignoreList.contains(toolData.key)) {
                var item = dataMap[toolData.key]
                if (item == null) {
                    // 在我们动态管理之外的工具
                    item = GalmeVikItem()
                }
                if (item.clickCount >= maxClick) {
                    // On equal clicks, an entry replaces the best only with a strictly lower
                    // totalCount, so the earlier entry wins a full tie.
                    if (item.clickCount != maxClick || item.totalCount < maxTotal) {
                        maxClick = item.clickCount
                        maxTotal = item.totalCount
                        bestItem = toolData
                    }
                }
            }
            i++
        }
        return bestItem ?: pageAiToolDataList.first()
    }

    /**
     * One braced line per item, used in the log line written by refresh().
     */
    fun dump(): String {
        val builder = StringBuilder()
        for (item in items) {
            builder.append("{")
            builder.append(item.toString())
            builder.append("}\n")
        }
        return builder.toString()
    }

    /**
     * Appends stored items to any already held. It replaces positionMap only when the stored map
     * is non-empty. Exceptions are caught and ignored, and because loadStarted is already set, no
     * later call retries.
     */
    fun load() {
        if (loadStarted.compareAndSet(false, true)) {
            try {
                val local = DataService.loadObject(
                    "ai_tool_dynamic",
                    "ai_tool_data",
                    DynamicAiToolData::class.java
                )
                val localItems = local.dynamicAiToolItems
                if (localItems.isNotEmpty()) {
                    items.addAll(localItems)
                }
                val localPositionMap = local.positionMap
                if (localPositionMap != null && localPositionMap.isNotEmpty()) {
                    positionMap = localPositionMap
                }
            } catch (e: Exception) {
            }
        }
    }

    /**
     * The lock covers only posting. The slot map is copied here on the caller thread; save()
     * snapshots the items when it runs on that thread.
     */
    @Synchronized
    fun scheduleSave() {
        pendingPositionMap = HashMap(positionMap)
        // Each call posts its own save(). A save that runs after a later call has replaced
        // pendingPositionMap writes that newer map.
        ThreadManager.postToThread(3, {
            save()
        })
    }

    /**
     * Ignored when the dynamic feature is off or the widget is sticky. A click adds one to
     * clickCount and restarts the daily exposure count, which gives the tool a fresh budget in
     * selectDynamicTools().
     */
    fun onWidgetClicked(widgetInfo: WidgetInfo) {
        if (!AiToolNaviDynamicManager.getInstance().isDynamicEnabled()) {
            return
        }
        if (widgetInfo.isSticky) {
            return
        }
        val toolKey = widgetInfo.getBizId()
        val aiToolItem = findOrCreate(toolKey)
        aiToolItem.clickCount++
        aiToolItem.dayExposeCount = 0
        scheduleSave()
    }

    /**
     * Counts at most one exposure per tool per day as judged by DateUtils2.isSameDay.
     * dayExposeCount grows only when lastShowTime falls on another day, and then lastShowTime is
     * stamped. Example: showing a tool at 09:00 and 15:00 on the same day adds one. Sticky widgets
     * and those with a non-blank parent key are skipped. A save is scheduled even when nothing
     * changed.
     */
    fun onWidgetExposed(widgetInfo: List<WidgetInfo>) {
        if (!AiToolNaviDynamicManager.getInstance().isDynamicEnabled()) {
            return
        } // 动态迁移开关判断

        val now = System.currentTimeMillis()
        for (info in widgetInfo) {
            if (info.isSticky || StringUtils2.isNotBlank(info.getAiToolParentKey())) {
                continue
            }
            val toolKey = info.getBizId()
            val aiToolItem = findOrCreate(toolKey)
            if (!DateUtils2.isSameDay(aiToolItem.lastShowTime, now)) {
                aiToolItem.dayExposeCount++
            }
            aiToolItem.lastShowTime = now
        }
        scheduleSave()
    }
}

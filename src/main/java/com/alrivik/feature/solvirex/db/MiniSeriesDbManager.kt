/*
 * Keeps an in-memory copy of the mini-series follow and history lists and writes each change
 * through to MiniSeriesDb. initAsync reads both lists from MiniSeriesDb and passes them to
 * initialize through ThreadManager.r(2). initialize fills one shared itemsById map and two ordered
 * id lists, then calls the listeners queued by addInitListener. The add, remove and sync methods
 * post the in-memory change through ThreadManager.E and call MiniSeriesDb directly. The find and
 * list methods read only the in-memory state, so they return nothing until initialize has run.
 */
package com.alrivik.feature.solvirex.db

import android.util.Log
import app.predicate.StringEqualityPredicate
import app.predicate.StringMatchPredicate
import app.predicate.TaskCallback
import app.sort.ComparisonUtil
import com.ucweb.common.util.thread.ThreadManager

object MiniSeriesDbManager {
    /** The single instance, under the name Java callers read. */
    @JvmField
    val instance: MiniSeriesDbManager = this

    private val followIds: MutableList<String> = ArrayList()
    private val historyIds: MutableList<String> = ArrayList()
    /**
     * Shared by both id lists and by putItem, so one entry serves an id that is both followed and
     * in history. Removing an id from a list leaves its entry here.
     */
    private val itemsById: MutableMap<String, MiniSeriesDbItem> = LinkedHashMap<String, MiniSeriesDbItem>()
    private val pendingListeners: MutableList<TaskCallback> = ArrayList<TaskCallback>()

    /**
     * Set at the start of initialize. Once it is true, initAsync and initialize return at once and
     * addInitListener calls back directly.
     */
    @Volatile
    private var initialized = false

    class MiniSeriesTsComparator : Comparator<MiniSeriesDbItem> {
        override fun compare(o1: MiniSeriesDbItem, o2: MiniSeriesDbItem): Int {
            return ComparisonUtil.compare(o1.ts, o2.ts)
        }
    }

    /**
     * Returns without reading the database once initialized. A second call made before the posted
     * initialize has run still reads and posts again, and initialize then ignores the later lists.
     */
    fun initAsync() {
        if (initialized) {
            return
        }
        val database = MiniSeriesDb
        val followItems = database.getFollowList()
        val historyItems = database.getHistoryList()
        historyItems.size
        followItems.size
        ThreadManager.r(2) {
            MiniSeriesDbManager.initialize(
                followItems,
                historyItems
            )
        }
    }

    private fun initialize(followItems: List<MiniSeriesDbItem>, historyItems: List<MiniSeriesDbItem>) {
        if (initialized) {
            return
        }
        initialized = true
        for (item in followItems) {
            itemsById.put(item.id, item)
            followIds.add(item.id)
        }
        for (item in historyItems) {
            itemsById.put(item.id, item)
            historyIds.add(item.id)
        }
        // Listeners run only after both lists are filled, so they see complete data. Clearing the
        // queue afterward keeps any listener from running twice.
        for (listener in pendingListeners) {
            listener.onFinish()
        }
        pendingListeners.clear()
    }

    /**
     * The listener is called before this returns if initialize has already run; otherwise it waits
     * in pendingListeners.
     */
    fun addInitListener(listener: TaskCallback) {
        if (initialized) {
            listener.onFinish()
        } else {
            pendingListeners.add(listener)
        }
    }

    fun addFollow(item: MiniSeriesDbItem) {
        ThreadManager.E {
            MiniSeriesDbManager.putFollow(
                item
            )
        }
        MiniSeriesDb.addFollow(item)
    }

    fun removeFollow(seriesId: String) {
        ThreadManager.E {
            MiniSeriesDbManager.removeFromFollow(
                seriesId
            )
        }
        MiniSeriesDb.removeFollow(seriesId)
    }

    /**
     * followIds is checked first because itemsById also holds history items, so an id that is only
     * in history returns null.
     */
    fun findFollow(seriesId: String): MiniSeriesDbItem? {
        if (!followIds.contains(seriesId)) {
            return null
        }
        return itemsById.get(seriesId)
    }

    /**
     * Builds a new list in followIds order. An id with no map entry is logged and skipped instead
     * of failing the call.
     */
    fun getFollowList(): List<MiniSeriesDbItem> {
        val items: MutableList<MiniSeriesDbItem> = ArrayList<MiniSeriesDbItem>()
        for (seriesId in followIds) {
            val item = itemsById.get(seriesId)
            if (item == null) {
                Log.e("MiniSeriesDb", "getFollowList error, series id not found: " + seriesId)
                continue
            }
            items.add(item)
        }
        return items
    }

    fun addHistory(item: MiniSeriesDbItem) {
        ThreadManager.E {
            MiniSeriesDbManager.putHistory(
                item
            )
        }
        MiniSeriesDb.addHistory(item)
    }


    /**
     * An id already in followIds is overwritten at its own index, so it keeps its place; a new id
     * is appended. The map entry is replaced either way: follows [a, b] plus b stays [a, b], with
     * b's item replaced by this one.
     */
    fun putFollow(item: MiniSeriesDbItem) {
        val existingId = followIds.firstOrNull { it == item.id }
        if (existingId != null) {
            val index = followIds.indexOf(existingId)
            if (index < 0) {
                followIds.add(item.id)
            } else {
                followIds[index] = item.id
            }
        } else {
            followIds.add(item.id)
        }
        itemsById[item.id] = item
    }

    fun removeHistory(seriesId: String) {
        ThreadManager.E {
            MiniSeriesDbManager.removeFromHistory(
                seriesId
            )
        }
        MiniSeriesDb.removeHistory(seriesId)
    }

    /**
     * Same rules as putFollow, applied to historyIds.
     */
    fun putHistory(item: MiniSeriesDbItem) {
        val existingId = historyIds.firstOrNull { it == item.id }
        if (existingId != null) {
            val index = historyIds.indexOf(existingId)
            if (index < 0) {
                historyIds.add(item.id)
            } else {
                historyIds[index] = item.id
            }
        } else {
            historyIds.add(item.id)
        }
        itemsById[item.id] = item
    }

    fun findHistory(seriesId: String): MiniSeriesDbItem? {
        if (!historyIds.contains(seriesId)) {
            return null
        }
        return itemsById.get(seriesId)
    }

    /**
     * Sorts the found items with MiniSeriesTsComparator and then reverses them. With an ascending
     * ts comparison, ts 100, 300, 200 come out as 300, 200, 100, newest first.
     */
    fun getHistoryList(): List<MiniSeriesDbItem> {
        val items: MutableList<MiniSeriesDbItem> = ArrayList<MiniSeriesDbItem>()
        for (seriesId in historyIds) {
            val item = itemsById.get(seriesId)
            if (item == null) {
                Log.e("MiniSeriesDb", "getHistoryList error, series id not found: " + seriesId)
                continue
            }
            items.add(item)
        }
        return items.sortedWith(MiniSeriesTsComparator()).reversed()
    }

    fun hasHistory(): Boolean {
        return historyIds.isNotEmpty()
    }

    /**
     * Overwrites the caller's progress and ts with the cached values, then stores that item in
     * memory and in MiniSeriesDb. An id missing from itemsById leaves the item untouched and
     * writes nothing.
     */
    fun syncProgressFromCache(item: MiniSeriesDbItem) {
        val cachedItem = itemsById.get(item.id) ?: return
        item.progress = cachedItem.progress
        item.ts = cachedItem.ts
        ThreadManager.E {
            MiniSeriesDbManager.putItem(
                item
            )
        }
        MiniSeriesDb.updateItem(item)
    }

    fun putItem(item: MiniSeriesDbItem) {
        itemsById.put(item.id, item)
    }

    private fun removeFromHistory(seriesId: String?) {
        historyIds.removeAll(StringEqualityPredicate(seriesId))
    }

    private fun removeFromFollow(seriesId: String?) {
        followIds.removeAll(StringMatchPredicate(seriesId))
    }
}

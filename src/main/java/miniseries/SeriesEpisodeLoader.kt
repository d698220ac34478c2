/*
 * Builds articleList for one mini series from the series detail request and inserts episodes so
 * that they stay in episode order. addListener does the first fetch, starting either at the saved
 * history episode or around currentArticle, and then passes on to loadArticles. loadArticles
 * checks the unbroken run of episodes after and before an index and asks loadRange for up to four
 * missing episodes on each side. loadIfMissing asks for a single episode. fetchInProgress holds
 * back both of these until the first fetch answers, and pendingRanges keeps overlapping ranges
 * from being requested twice.
 */
package miniseries

import android.webkit.ValueCallback
import com.alrivik.feature.solvirex.bean.series.MiniSeriesArticle
import com.alrivik.feature.solvirex.bean.series.MiniSeriesDetailResponse
import com.alrivik.feature.solvirex.db.MiniSeriesDbManager
import com.ucweb.common.util.network.URLUtil
import com.ucweb.common.util.thread.ThreadManager
import app.context2.IntRange2
import solvirex.callback.SolviRexListener
import kotlin.math.max
import kotlin.math.min

/**
 * startEpisode can change because addListener overwrites it with the history episode and raises it
 * to at least 1. from decides whether the history is consulted.
 */
class SeriesEpisodeLoader(
    private val seriesId: String,
    private var startEpisode: Int,
    private val from: String
) : AbstractSolviRexSource() {

    /**
     * Optional episode already on screen. When it is set and no history seek applies, it becomes
     * the first list entry and the first fetch starts two episodes before it.
     */
    var currentArticle: MiniSeriesArticle? = null
    /**
     * True from the start of the first fetch until its callback runs. While it is set, another
     * addListener call only stores its listener.
     */
    private var callbackPending = false
    /**
     * Only the latest such listener is kept. It gets the same inserts as the first listener and is
     * then handed to loadArticles.
     */
    private var pendingCallback: SolviRexListener? = null
    private var fetchInProgress = false
    /**
     * Requested ranges that have no answer yet. Each one is removed in its callback, whether the
     * response holds items or not.
     */
    private val pendingRanges = mutableListOf<IntRange2>()

    override fun addListener(listener: SolviRexListener) {
        // Once any episode is loaded, a new listener gets the whole list as one insert at 0.
        if (articleList.isNotEmpty()) {
            listener.onItemsLoaded(0, articleList.size, articleList)
            return
        }
        if (callbackPending) {
            pendingCallback = listener
            return
        }
        pendingCallback = null
        callbackPending = true

        // Any source other than the next-episode entry may resume from history. For example,
        // history at episode 7 makes the fetch start at 7 with a count of 1.
        val historyFirst = from != "bookstore.miniSeriesNextEpisode"
        val historyItem = MiniSeriesDbManager.findHistory(seriesId)
        val needSeekToHistory = historyFirst && historyItem != null && historyItem.episodeNo > 0

        val current = currentArticle
        // With history, the current article is not added. Otherwise it is shown at once as a
        // one-item list, before the network answers.
        if (historyFirst && historyItem != null && historyItem.episodeNo > 0) {
            startEpisode = historyItem.episodeNo
        } else if (current != null) {
            current.playUrl = URLUtil.L(current.playUrl, "video_mode", "episode")
            articleList.add(current)
            listener.onItemsLoaded(0, 1, articleList)
        }
        startEpisode = max(1, startEpisode)

        val fetchStart = if (historyFirst && historyItem != null && historyItem.episodeNo > 0) {
            historyItem.episodeNo
        } else if (current != null) {
            // Current episode 10 gives start 8 and, with count 4, episodes 8 to 11. Episode 2
            // gives max(1, 0) = 1.
            max(1, current.episodeInfo.episodeNo - 2)
        } else {
            startEpisode
        }
        // One episode for a history seek or when there is nothing to centre on, four around the
        // current article.
        val prefetchCount = if (needSeekToHistory || current == null) 1 else 4
        fetchInProgress = true
        val callback = ValueCallback<MiniSeriesDetailResponse?> { response ->
            callbackPending = false
            if (response != null && response.data.items.isNotEmpty()) {
                response.data.items.size
                val beforeItems = ArrayList<MiniSeriesArticle>()
                val afterItems = ArrayList<MiniSeriesArticle>()
                val currentEpisode = current?.episodeInfo?.episodeNo ?: -1
                response.data.items.forEachIndexed { _, item ->
                    if (!needSeekToHistory && current != null && item.episodeInfo.episodeNo == currentEpisode) {
                        current.series = response.data.series
                        current.metadata = response.metadata
                        current.content = item.content
                        return@forEachIndexed
                    }
                    val article = MiniSeriesArticle.createArticle(item, response.metadata, "episode", channelName, hashCode().toString())
                    article.series = response.data.series
                    // Without a history seek, episodes numbered below the current one go in front
                    // of it and all others after it, so the list stays ordered by episode.
                    if (!needSeekToHistory && current != null && item.episodeInfo.episodeNo < currentEpisode) {
                        beforeItems.add(article)
                    } else {
                        afterItems.add(article)
                    }
                }
                response.data.series
                // With a history seek every item goes to afterItems, so the first one, the history
                // episode, gets the stored progress times 1000 as its seek position and is marked
                // as coming from history.
                if (historyFirst && historyItem != null && historyItem.episodeNo > 0 && afterItems.isNotEmpty()) {
                    val target = afterItems[0]
                    target.currentSeek = (historyItem.progress * 1000).toInt()
                    target.fromHistory = true
                }
                // Earlier episodes go in at index 0, which shifts the current article right. They
                // are reported before the later ones, whose insert position is the list size at
                // that moment.
                if (beforeItems.isNotEmpty()) {
                    articleList.addAll(0, beforeItems)
                    listener.onItemsLoaded(0, beforeItems.size, articleList)
                    pendingCallback?.let { it.onItemsLoaded(0, beforeItems.size, articleList) }
                }
                if (afterItems.isNotEmpty()) {
                    val inserted = articleList.size
                    articleList.addAll(afterItems)
                    listener.onItemsLoaded(inserted, afterItems.size, articleList)
                    pendingCallback?.let { it.onItemsLoaded(inserted, afterItems.size, articleList) }
                }
                fetchInProgress = false
                // loadArticles from index 0 then fills the gaps beside the first entry, using the
                // stored listener if there is one.
                loadArticles(0, pendingCallback ?: listener)
            } else {
                // An empty or missing response resets both listeners. callbackPending is already
                // cleared, so a later addListener can try again.
                fetchInProgress = false
                listener.onReset()
                pendingCallback?.onReset()
            }
        }
        ThreadManager.g(Runnable {
            api.requestSeriesDetail(seriesId, fetchStart, prefetchCount, callback)
        })
    }

    override fun isPlaying(): Boolean {
        val item = MiniSeriesDbManager.findHistory(seriesId)
        return item == null || item.progress <= 1.0
    }

    override fun loadArticles(index: Int, listener: SolviRexListener) {
        // While the first fetch runs, it returns without notifying the listener.
        if (fetchInProgress) return
        // An empty list means the first fetch has not run yet, so it is started instead.
        if (articleList.isEmpty()) {
            addListener(listener)
            return
        }

        // Count consecutive episodes after the current position
        val article = articleList[index] as MiniSeriesArticle
        // count ends as the number of entries after index whose episode numbers go up by one each
        // time. lastEpisode is the last of them.
        var count = 0
        var lastEpisode = article
        run {
            for (i2 in index + 1 until articleList.size) {
                val nextEpisode = articleList[i2] as MiniSeriesArticle
                val expectedEpisode = lastEpisode.episodeInfo.episodeNo + 1
                if (nextEpisode.episodeInfo.episodeNo != expectedEpisode) {
                    return@run
                }
                count++
                lastEpisode = nextEpisode
            }
        }

        // More than two following episodes are enough, so the listener gets an empty insert. The
        // episodes before index are still checked in either case.
        if (count > 2) {
            listener.onItemsLoaded(0, 0, articleList)
        } else {
            val startEpisode = lastEpisode.episodeInfo.episodeNo + 1
            // If another entry follows the run, the gap up to it is filled. Episodes 5 then 9 give
            // min(9 - 5 - 1, 4) = 3, which is episodes 6 to 8. At the end of the list the count is
            // capped by the episodes left in the series.
            val fetchCount = if (count + index < articleList.size - 1) {
                val next = articleList[count + index + 1] as MiniSeriesArticle
                min(next.episodeInfo.episodeNo - lastEpisode.episodeInfo.episodeNo - 1, 4)
            } else {
                min(4, lastEpisode.episodeInfo.episodeTotalCount - lastEpisode.episodeInfo.episodeNo)
            }
            article.episodeInfo.episodeNo
            lastEpisode.episodeInfo.episodeNo
            loadRange(startEpisode, fetchCount, listener)
        }

        // Count consecutive episodes before the current position
        val article2 = articleList[index] as MiniSeriesArticle
        // Episode 1 has nothing before it, so the listener is reset and the backward check stops.
        if (article2.episodeInfo.episodeNo == 1) {
            listener.onReset()
            return
        }

        // Same walk backwards: count2 counts the consecutive earlier episodes, and lastEpisode2
        // ends as the earliest of them.
        var count2 = 0
        var lastEpisode2 = article2
        for (i2 in index - 1 downTo 0) {
            val nextEpisode = articleList[i2] as MiniSeriesArticle
            if (nextEpisode.episodeInfo.episodeNo != lastEpisode2.episodeInfo.episodeNo - 1) {
                break
            }
            count2++
            lastEpisode2 = nextEpisode
        }

        if (count2 > 2) {
            listener.onItemsLoaded(0, 0, articleList)
            return
        }

        val prevEpisode = index - count2
        // With an earlier entry, the gap is filled from its top end. Entries 2 and 9 give min(6,
        // 4) = 4 and start max(3, 5) = 5, which is episodes 5 to 8. Without one, up to four
        // episodes directly below lastEpisode2 are requested, never below 1.
        val (fetchCount2, fetchStart2) = if (prevEpisode > 0) {
            val prevArticle = articleList[prevEpisode - 1] as MiniSeriesArticle
            val count = lastEpisode2.episodeInfo.episodeNo - prevArticle.episodeInfo.episodeNo - 1
            val start = max(prevArticle.episodeInfo.episodeNo + 1, lastEpisode2.episodeInfo.episodeNo - 4)
            Pair(min(count, 4), start)
        } else {
            val count = min(lastEpisode2.episodeInfo.episodeNo - 1, 4)
            val start = max(1, lastEpisode2.episodeInfo.episodeNo - count)
            Pair(count, start)
        }
        article2.episodeInfo.episodeNo
        lastEpisode2.episodeInfo.episodeNo
        loadRange(fetchStart2, fetchCount2, listener)
    }

    private fun loadRange(start: Int, count: Int, listener: SolviRexListener) {
        // A count of zero or less, as at the series end, resets the listener and sends no request.
        if (count <= 0) {
            listener.onReset()
            return
        }
        // Inclusive range: start 6 with count 3 covers episodes 6 to 8.
        val range = IntRange2(start, start + count - 1)
        // Skip if an already requested range overlaps this one
        for (pendingRange in pendingRanges) {
            val overlaps = range.overlaps(pendingRange)
            range.toString()
            pendingRange.toString()
            if (overlaps) return
        }
        pendingRanges.add(range)
        val callback = ValueCallback<MiniSeriesDetailResponse?> { response ->
            pendingRanges.remove(range)
            if (response != null && response.data.items.isNotEmpty()) {
                val newItems = ArrayList<MiniSeriesArticle>()
                for (item in response.data.items) {
                    val article = MiniSeriesArticle.createArticle(item, response.metadata, "episode", channelName, hashCode().toString())
                    article.series = response.data.series
                    newItems.add(article)
                }
                // The new block goes before the first entry whose episode is above start, or at
                // the end if there is none. With 1, 2, 9 and start 3 it lands at index 2.
                val totalSize = articleList.size
                var insertIndex = articleList.size
                for (i in 0 until totalSize) {
                    val existing = articleList[i] as MiniSeriesArticle
                    if (existing.episodeInfo.episodeNo > start) {
                        insertIndex = i
                        break
                    }
                }
                articleList.addAll(insertIndex, newItems)
                articleList.size
                response.data.items.size
                listener.onItemsLoaded(insertIndex, response.data.items.size, articleList)
            } else {
                listener.onReset()
            }
        }
        ThreadManager.g(Runnable {
            api.requestSeriesDetail(seriesId, start, count, callback)
        })
    }

    /**
     * Does nothing when the episode is already listed, and resets the listener while the first
     * fetch runs.
     */
    fun loadIfMissing(episodeNo: Int, listener: SolviRexListener) {
        if (fetchInProgress) {
            listener.onReset()
            return
        }
        for (article in articleList) {
            if ((article as MiniSeriesArticle).episodeInfo.episodeNo == episodeNo) {
                return
            }
        }
        // A single-episode request, still subject to the overlap check in loadRange.
        loadRange(episodeNo, 1, listener)
    }
}

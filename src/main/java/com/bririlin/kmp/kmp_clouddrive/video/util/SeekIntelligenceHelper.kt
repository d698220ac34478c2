/*
 * Keeps a rolling history of up to ten seek records, saved as a JSON list in preferences, plus an
 * in-memory list of seek mid-times. restoreHistory reads the saved list back.
 * addSeekIntelligenceModel appends a record, drops the oldest past ten and rewrites the saved
 * JSON, so storage matches memory after each add. Mid-times are never saved and are read out as
 * one pipe-separated string, while getStatInfoString summarises the history per title.
 */
package com.bririlin.kmp.kmp_clouddrive.video.util

import airship.storage.KeyValueStore
import airship.storage.PrefsFacade
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.sync.withLock
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

object SeekIntelligenceHelper {

    // Most recent seek records, oldest first, capped at 10 entries
    private var recentHistoryList: ArrayDeque<SeekIntelligenceModel> = ArrayDeque(10)

    @Serializable
    data class SeekIntelligenceModel(
        val videoFid: String? = null,
        val videoTitle: String? = null,
        val seekStartTime: String? = null,
        val seekEndTime: String? = null
    )

    /**
     * Each suspend function locks this mutex before reading or changing either list.
     */
    private val mutex = kotlinx.coroutines.sync.Mutex()
    private var seekMidTimeList: MutableList<Long> = mutableListOf()

    // Loads the persisted history, keeping at most 10 entries
    fun restoreHistory() {
        val historyJson = PrefsFacade.getStringValue("key_seek_intelligence_history", "[]", null)
        val historyEntries: List<SeekIntelligenceModel> =
            ServiceLazyHolder.primaryStore.decodeFromString(
                ListSerializer(SeekIntelligenceModel.serializer()),
                historyJson
            )
        for (entry in historyEntries) {
            // Entries are added after any already held and only while fewer than ten are present,
            // so stored entries past that count are skipped.
            if (recentHistoryList.size < 10) {
                recentHistoryList.add(entry)
            }
        }
    }

    suspend fun getLastSeekIntelligenceModel(): SeekIntelligenceModel? {
        return mutex.withLock { recentHistoryList.lastOrNull() }
    }

    suspend fun addSeekMidTime(time: Long) {
        mutex.withLock {
            // An entry is removed only when the list is above 500, so it levels off at 501: with
            // 501 held, one is dropped and the new one brings it back to 501.
            if (seekMidTimeList.size > 500) {
                seekMidTimeList.removeFirst()
            }
            seekMidTimeList.add(time)
        }
    }

    suspend fun clearSeekMidTime() {
        mutex.withLock { seekMidTimeList.clear() }
    }

    suspend fun getMidTimeString(): String {
        return mutex.withLock {
            seekMidTimeList.joinToString("|") { it.toString() }
        }
    }

    suspend fun addSeekIntelligenceModel(item: SeekIntelligenceModel?) {
        mutex.withLock {
            // This return exits the whole function from the inline lock block, which releases the
            // lock, so a null item changes and writes nothing.
            if (item == null) return
            recentHistoryList.add(item)
            while (recentHistoryList.size > 10) {
                recentHistoryList.removeFirst()
            }
            val historyJson = ServiceLazyHolder.primaryStore.encodeToString(
                    ListSerializer(SeekIntelligenceModel.serializer()),
                    recentHistoryList.toList()
                )
            PrefsFacade.putStringValue("key_seek_intelligence_history", historyJson, null)
        }
    }

    suspend fun getStatInfoString(): String {
        return mutex.withLock {
            // Groups keep the order in which titles first appear, and a null title prints as null.
            // Two records titled A, 1→5 and 8→9, give {A:1_5|8_9}, and an empty history gives {}.
            val statDataFormat = recentHistoryList
                .groupBy { it.videoTitle }
                .map { (key, value) ->
                    "$key:" + value.map { "${it.seekStartTime}_${it.seekEndTime}" }
                        .joinToString("|") { it }
                }
                .joinToString(",")

            "{$statDataFormat}"
        }
    }
}

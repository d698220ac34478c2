/*
 * Keeps a map of download records keyed by string id in memory and mirrors it to a single file as
 * a serialized map. load fills the cache from that file, and until it or a write runs, getEntry
 * sees an empty map. replace, upset and upsetAll change the cache and then rewrite the whole file
 * from it. The ReentrantLock guards cache access and each file read or write. writeMutex keeps
 * upset and upsetAll writes in the same order as their cache changes.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.download

import app.config2.ServiceLazyHolder
import app.network2.FileUtils2
import app.threadsafe.threadSafe
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.io.buffered
import kotlinx.io.files.Path
import kotlinx.io.files.SystemFileSystem
import kotlinx.io.readString
import kotlinx.io.writeString
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.MapSerializer
import kotlinx.serialization.builtins.serializer

/**
 * The lock passed in guards both the cache and every file read or write, so sharing it with other
 * code also serializes that code against this store.
 */
class AsRDownloadKvStore(
    @PublishedApi internal val lock: ReentrantLock = ReentrantLock()
) {

    private var memoryCache by threadSafe(lock, mutableMapOf<String, DownloadLocalMap>())
    private val writeMutex = Mutex()
    /**
     * A failure to open the file, such as a missing file, comes back as a failed Result. A failure
     * while reading becomes a successful null, which load treats like a blank file.
     */
    private suspend fun readFromFile(path: String): Result<String?> {
        return runCatching {
            SystemFileSystem.source(Path(path)).buffered().use { source ->
                withContext(Dispatchers.IO) {
                    lock.withLock {
                        runCatching { source.readString() }.getOrNull()
                    }
                }
            }
        }
    }

    /**
     * The sink is opened with append false, so each call replaces the whole file with content.
     * Errors thrown by writeString or flush are caught inside and do not reach the returned
     * Result.
     */
    private suspend fun writeToFile(content: String, path: String): Result<Unit> {
        return runCatching {
            SystemFileSystem.sink(Path(path), false).buffered().use { sink ->
                withContext<Unit>(Dispatchers.IO) {
                    lock.withLock {
                        runCatching {
                            sink.writeString(content, 0, content.length)
                            sink.flush()
                        }
                    }
                }
            }
        }
    }


    /**
     * Keys of the stored map are not checked against id.
     */
    @Serializable
    data class DownloadLocalMap(val id: String, val url: String, val downloaded: Boolean, val version: Long)

    companion object {
        private val storePath = FileUtils2.getAppSubDir("AIStudio/Download/") + "effect.download"
    }


    suspend fun load() {
        val content = readFromFile(storePath)
        // A missing, unreadable or blank file starts an empty cache
        if (content.getOrNull().isNullOrBlank()) {
            memoryCache = mutableMapOf<String, DownloadLocalMap>()
            return
        }
        // If decoding fails, the exception is swallowed and the previous cache stays as it was.
        runCatching {
            content.getOrNull()?.let {
                memoryCache =
                    ServiceLazyHolder.primaryStore.decodeFromString(
                        MapSerializer(String.serializer(), DownloadLocalMap.serializer()),
                        it
                    )
                        .toMutableMap()
            }
        }
    }

    suspend fun replace(map: Map<String, DownloadLocalMap>) {
        // The cache holds a copy, so later changes to map are not seen; the file is then rewritten
        // from that copy.
        memoryCache = map.toMutableMap()
        writeToFile(
            ServiceLazyHolder.primaryStore.encodeToString(
                MapSerializer(String.serializer(), DownloadLocalMap.serializer()),
                memoryCache
            ), storePath
        )
    }

    fun getEntry(id: String): DownloadLocalMap? {
        return lock.withLock {
            memoryCache[id]
        }
    }

    suspend fun upset(id: String, entry: DownloadLocalMap) {
        writeMutex.withLock {
            // Encoding under the lock makes the snapshot match the cache at that moment. The lock
            // is released before writeToFile takes it again on an IO thread, so it is never held
            // across the suspension.
            val content = lock.withLock {
                memoryCache[id] = entry
                ServiceLazyHolder.primaryStore.encodeToString(
                    MapSerializer(String.serializer(), DownloadLocalMap.serializer()),
                    memoryCache
                )
            }
            writeToFile(content, storePath)
        }
    }

    suspend fun upsetAll(map: Map<String, DownloadLocalMap>) {
        writeMutex.withLock {
            val content = lock.withLock {
                // Entries in map overwrite existing ones with the same id, and an empty map still
                // rewrites the file.
                memoryCache.putAll(map)
                ServiceLazyHolder.primaryStore.encodeToString(
                    MapSerializer(String.serializer(), DownloadLocalMap.serializer()),
                    memoryCache
                )
            }
            writeToFile(content, storePath)
        }
    }

}

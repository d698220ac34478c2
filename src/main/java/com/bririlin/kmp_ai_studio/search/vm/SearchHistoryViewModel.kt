/*
 * Keeps the search history list in a StateFlow backed by a store that is created on first use, and
 * offers load, add, remove and clear operations on it. Each operation holds one ReentrantLock,
 * sets historyState to the new list and returns that list through AsResult.success, or returns the
 * caught Throwable through AsResult.fromThrowable. Remove and clear write their list back with
 * repository.accept, while add passes the store to SearchHistoryRepository.upsertSearchHistory.
 */
package com.bririlin.kmp_ai_studio.search.vm

import app.logging2.AppLogger
import app.logging2.LogLevel
import app.search4.SearchHistory
import common.gate.SearchHistoryRepository
import common.gate.ValueGate
import image.result.AsResult
import image.result.getOrDefault
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class SearchHistoryViewModel() {
    @Suppress("UNCHECKED_CAST")
    private val repository: ValueGate<List<SearchHistory>> by lazy { SearchHistoryStoreProvider().invoke() as ValueGate<List<SearchHistory>> }
    /**
     * Written only while the lock is held, so collectors of historyFlow never see two operations
     * interleave their writes.
     */
    private val historyState = MutableStateFlow<List<SearchHistory>>(emptyList())
    val historyFlow: StateFlow<List<SearchHistory>> = historyState
    private val lock = ReentrantLock()

    fun loadHistory(): AsResult<List<SearchHistory>> {
        return lock.withLock {
            try {
                historyState.value = repository.current()
                AppLogger.log(LogLevel.DEBUG, "AsSearchHistoryViewmodel", "read: ${historyState.value}")
                AsResult.success(historyState.value)
            } catch (th: Throwable) {
                AsResult.fromThrowable(th)
            }
        }
    }

    fun addHistory(text: String): AsResult<List<SearchHistory>> {
        return lock.withLock {
            try {
                val result = SearchHistoryRepository.upsertSearchHistory(text, repository)
                // Uses the current list as the fallback value for getOrDefault when the upsert
                // result carries no list.
                historyState.value = result.getOrDefault(historyState.value)
                AsResult.success(historyState.value)
            } catch (th: Throwable) {
                AsResult.fromThrowable(th)
            }
        }
    }

    fun removeHistory(historyKey: String):AsResult<List<SearchHistory>> {
       return lock.withLock {
           try {
               // Starts from the stored list rather than historyState, so this works even if
               // loadHistory was never called; every entry whose key equals historyKey is dropped.
               historyState.value = repository.current()
                   .filterNot { it.key == historyKey }

               repository.accept(historyState.value)
               AsResult.success(historyState.value)
           } catch (th: Throwable) {
               AsResult.fromThrowable(th)
           }
       }
    }

    fun clearHistory():AsResult<List<SearchHistory>> {
        return lock.withLock {
                try {
                    historyState.value = emptyList()
                    repository.accept(historyState.value)
                    AsResult.success(historyState.value)
                } catch (th: Throwable) {
                    AsResult.fromThrowable(th)
                }
        }
    }
 }

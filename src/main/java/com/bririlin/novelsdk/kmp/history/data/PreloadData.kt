/*
 * Triggers preloading on the cache object obtained from the manager.
 */
package com.bririlin.novelsdk.kmp.history.data

internal suspend fun preloadData(manager: HistoryDataManager) {
    val cache = manager.getCache()
    cache.preload()
}

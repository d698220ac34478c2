/*
 * Keeps one space list response per account, both in a synchronized in-memory map and as
 * serialized JSON in a prefs store, and only while a CMS switch is on. loadCache copies the stored
 * entry into the map, while getCachedResponse reads only the map, so it returns null until
 * loadCache or saveCacheFromResponse has filled that key. saveCacheFromResponse updates the map at
 * once and writes prefs on a background coroutine. removeCachedItems edits the list held in the
 * map and then rewrites prefs. prepareCacheAsync loads in the background, sets dirty, and may then
 * start a remote fetch.
 */
package com.bririlin.kmp_ai_studio.create

import account.AccountFacade
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.SpaceListResponse
import app.config2.ServiceLazyHolder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import airship.storage.PrefsFacade

object ASCreateCacheManager {
    /**
     * Set to true after prepareCacheAsync's load and after any failed loadCache; only setDirty
     * clears it.
     */
    private var dirty: Boolean = false
    /**
     * Keyed by uid, by the current account's uid, or by "" when neither exists; a null value means
     * the stored entry was empty.
     */
    private val cache: MutableMap<String, SpaceListResponse?> =
        java.util.Collections.synchronizedMap(mutableMapOf<String, SpaceListResponse?>())

    fun setDirty(dirty: Boolean) {
        this.dirty = dirty
    }
    private fun isCacheEnabled(): Boolean {
        // Any value other than "1" turns off every cache read and write; the default "1" keeps the
        // cache on.
        return CMSService.getParamConfig("cms_as_create_tab_cache_enable", "1") == "1"
    }

    fun getDirty(): Boolean = dirty

    fun prepareCacheAsync() {
        if (!isCacheEnabled()) return
        CoroutineScope(Dispatchers.Default).launch {
            val response = loadCache(null)
            setDirty(true)
            // A remote refresh starts only when a stored copy decoded and the second switch is
            // "1", so a first launch with no stored copy makes no fetch here.
            if (response != null && CMSService.getParamConfig("cms_as_create_tab_cache_update", "1") == "1") {
                updateCacheFromRemote()
            }
        }
    }

    fun loadCache(uid: String?): SpaceListResponse? {
        if (!isCacheEnabled()) return null
        return try {
            // An empty or missing uid falls back to the current account
            val key = uid?.takeIf { it.isNotEmpty() } ?: AccountFacade.instance.getUid() ?: ""
            val json = PrefsFacade.getStringValue(
                    "space_list_response_$key",
                    "",
                    "as_create_tab_cache_sp"
                )
            val res =
                if (json.isNotEmpty())
                    ServiceLazyHolder.getPrimaryStore().decodeFromString(SpaceListResponse.serializer(), json)
                else null
            // An empty entry still caches null, so getCachedResponse then returns null rather than
            // a stale response.
            cache[key] = res
            res
        } catch (_: Exception) {
            // A read or decode failure leaves the map unchanged and returns null.
            dirty = true
            null
        }
    }

    fun getCachedResponse(uid: String?): SpaceListResponse? {
        if (!isCacheEnabled()) return null
        // Uses the same key rule as loadCache but never reads prefs.
        return cache[uid?.takeIf { it.isNotEmpty() } ?: AccountFacade.instance.getUid() ?: ""]
    }

    /** Drops the in-memory copies; the stored (prefs) copies stay for the next loadCache. */
    fun clearCache() {
        cache.clear()
    }

    fun removeCachedItems(removedIds: List<String>?, uid: String?) {
        if (removedIds.isNullOrEmpty() || !isCacheEnabled()) return
        val key = uid?.takeIf { it.isNotEmpty() } ?: AccountFacade.instance.getUid() ?: ""
        val cachedResponse = cache[key]
        cachedResponse?.data?.list?.let { items ->
            val iterator = (items as MutableList<com.bririlin.kmp_ai_studio.http.data.SpaceItem>).iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                val recordId = item.content?.recordId
                if (!recordId.isNullOrEmpty() && recordId in removedIds) {
                    iterator.remove()
                }
            }
            // Prefs are rewritten even when no item was removed.
            storeCache(key, cachedResponse)
        }
    }

    fun saveCacheFromResponse(direction: Long, type: String?, response: SpaceListResponse?, uid: String?) {
        // Only the first page is stored: direction 0 with type "next_page" and code 0 passes,
        // while direction 20 is ignored; unlike the other methods, an empty uid is not replaced by
        // the current account.
        if (uid.isNullOrEmpty() || direction != 0L || type != "next_page" || response == null || response.code != 0 || !isCacheEnabled()) {
            return
        }
        cache[uid] = response
        CoroutineScope(Dispatchers.Default).launch {
            storeCache(uid, response)
        }
    }

    /** Writes the response to the prefs entry that loadCache reads for this key. */
    private fun storeCache(key: String, response: SpaceListResponse) {
        try {
            val json = ServiceLazyHolder.getPrimaryStore().encodeToString(
                    SpaceListResponse.serializer(),
                    response
                )
            if (json.isNotEmpty()) {
                PrefsFacade.putStringValue(
                    "space_list_response_$key",
                    json,
                    "as_create_tab_cache_sp"
                )
            }
        } catch (_: Exception) {
        }
    }

    fun updateCacheFromRemote() {
        if (!isCacheEnabled()) return
        CoroutineScope(Dispatchers.Default).launch {
            // Direction 0 and "next_page" are the only arguments that saveCacheFromResponse will
            // store.
            AIStudioDataAPI.fetchSpaceList(0L, 20, "next_page")
        }
    }
}

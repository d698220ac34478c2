/*
 * Keeps the retouch guide areas both in memory and as JSON in preferences.
 * getAndUpdateResourceWith fetches guides on the given scope, stores the returned areas through
 * cacheAreas and reports code, message and info on the main thread. getAreas serves the in-memory
 * list and falls back to decoding the stored JSON when that list is empty.
 */
package com.bririlin.kmp_ai_studio.zone.retouch.data

import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesResource.Area
import com.bririlin.kmp_ai_studio.http.data.RetouchGuidesResource.Info
import jsonutil.appJson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.builtins.ListSerializer
import airship.storage.PrefsFacade

class RetouchGuideCacheManager(private val scope: CoroutineScope) {

    /**
     * An empty list is treated as not loaded, so each getAreas call retries the stored JSON until
     * it yields a non-empty list.
     */
    private var guideAreas: List<Area> = emptyList()

    private fun cacheAreas(areas: List<Area>) {
        // Memory is updated before serializing, so the areas stay available for this process even
        // if encoding or storing fails.
        guideAreas = areas
        try {
            val json = appJson().encodeToString(ListSerializer(Area.serializer()), areas)
            PrefsFacade.setString("ZONE_RETOUCH_GUIDE_AREAS_CACHE", json)
        } catch (e: Exception) {
        }
    }

    fun getAndUpdateResourceWith(resourceCode: String?, completion: ((Int?, String?, Info?) -> Unit)?) {
        scope.launch {
            var code: Int = 0
            var msg: String? = null
            var info: Info? = null
            try {
                val response = fetchRetouchGuides(AIStudioDataAPI, resourceCode)
                code = response.code
                msg = response.msg
                info = response.data?.info
                cacheAreas(response.data?.areas ?: emptyList())
            } catch(e: Exception) {
                // A failed fetch reports code -1, leaves info null and keeps the previously cached
                // areas.
                code = -1
                msg = e.message.toString()
            } finally {
                // Because this runs in finally, the completion is invoked once on both success and
                // failure.
                completion?.let {
                    withContext(Dispatchers.Main) {
                        it.invoke(code, msg, info)
                    }
                }
            }
        }
    }

    fun getAreas(): List<Area> {
        if (guideAreas.isNotEmpty())
            return guideAreas
        try {
            val json = PrefsFacade.getString("ZONE_RETOUCH_GUIDE_AREAS_CACHE", "").orEmpty()
            // If reading or decoding fails, the exception is dropped and the current, possibly
            // empty, list is returned.
            guideAreas = appJson().decodeFromString(ListSerializer(Area.serializer()), json)
        } catch(e: Exception) {
        }
        return guideAreas
    }

}

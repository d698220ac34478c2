/*
 * Holds one lazily created cache manager and routes guide lookups by a type string. "template"
 * queries the template feed on the IO dispatcher and passes the first template to onResult on the
 * main thread. "retouch" hands the lookup to the cache manager, wrapping onResult in
 * TabDataLoadCallback. Any other type reports null at once. init must run before a "retouch"
 * lookup.
 */
package com.talvovex.home.tab.editor

import android.content.Context
import android.util.Log
import com.bririlin.kmp_ai_studio.http.AIStudioDataAPI
import com.bririlin.kmp_ai_studio.zone.retouch.data.RetouchGuideCacheManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object RetouchGuideManager {

    private var cacheManager: RetouchGuideCacheManager? = null

    fun init(context: Context) {
        // Only the first call creates the manager; later calls keep the existing instance.
        if (cacheManager == null) {
            val scope = CoroutineScope(Dispatchers.Main)
            cacheManager = RetouchGuideCacheManager(scope)
        }
    }

    fun getCacheManager(): RetouchGuideCacheManager {
        // Throws if init has not run yet, so callers cannot get a null manager.
        return cacheManager ?: throw IllegalStateException("RetouchGuideCacheManager not initialized")
    }

    fun loadGuide(type: String, templateId: String, onResult: (Any?) -> Unit) {
        when (type) {
            "template" -> {
                // Fetch by ID
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        val response = AIStudioDataAPI.queryTemplateFeed(
                            "mobile",
                            "",
                            "ENTER",
                            10,
                            null,
                            templateId,
                        )
                        // A null data or templateList gives a null result. An empty list makes
                        // get(0) throw, and the catch below turns that into a null result.
                        val templateData = response.data?.templateList?.get(0)
                        withContext(Dispatchers.Main) {
                            onResult(templateData)
                        }
                    } catch (e: Throwable) {
                        // Catching Throwable covers both network failures and the indexing failure
                        // above.
                        Log.e("RetouchGuideManager", "Failed to fetch template feed", e)
                        withContext(Dispatchers.Main) {
                            onResult(null)
                        }
                    }
                }
            }
            "retouch" -> {
                // Fetch via the cache manager
                CoroutineScope(Dispatchers.IO).launch {
                    val cache = getCacheManager()
                    try {
                        cache.getAndUpdateResourceWith(
                            templateId, 
                            { code, msg, info -> TabDataLoadCallback(onResult).invoke(code, msg, info) }
                        )
                    } catch (e: Exception) {
                        Log.e("RetouchGuideManager", "Failed to fetch resource by ID", e)
                        // As in the template branch, this null result is delivered on the main
                        // thread.
                        withContext(Dispatchers.Main) {
                            onResult(null)
                        }
                    }
                }
            }
            else -> {
                // Unknown types get their null result synchronously on the caller's thread, not on
                // the main dispatcher.
                onResult(null)
            }
        }
    }
}

/*
 * Loads the editor's resource data, returning a copy cached in prefs when one decodes and
 * refreshing it from the network in the background; with no cached copy it waits for the network.
 * applyResourceData stores the data, hides disabled items, builds a tab-to-child-to-entry-name map
 * and hands the resource items to AsRDownloader. refreshRecommend fetches label-based
 * recommendations separately, appends their nodes and then notifies registered listeners. Both
 * caches go through AsEditorManager.lock, while nodeWrappers and resourceNames are plain fields.
 * One lazily created instance is shared through the companion.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.provider

import airship.storage.PrefsFacade
import app.config2.ServiceLazyHolder
import app.sort2.ChainPipeline
import app.sort2.SmartTabSortChain
import app.threadsafe.threadSafe
import ai.studio.resource.ResourceCacheWriter
import com.bririlin.kmp.base.kmp_base.ScopeFactoryKt as ScopeFactory
import com.bririlin.kmp_ai_studio.http.fetchAiStudioRecommendResource
import com.bririlin.kmp_ai_studio.http.fetchAiStudioResource
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.http.data.ResourceItem
import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.LabelInfo
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import image.result.AsResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.CopyOnWriteArraySet

class AsEditorDataProvider private constructor() {

    /**
     * Main resource data, null until applyResourceData runs; resourceItems and processResourceData
     * read it.
     */
    private var memoryCache by threadSafe(AsEditorManager.lock, null as ResourceData?)
    var recommendMemoryCache by threadSafe(AsEditorManager.lock, null as ResourceData?)
        private set
    /**
     * Replaced by each applyResourceData, while each recommend refresh appends its own nodes to
     * the current list.
     */
    private var nodeWrappers: List<NodeWrapper> = emptyList()
    var resourceNames: Map<String, Map<String, List<String>>>? = null
        private set

    /**
     * Volatile so that other threads see the flag while the recommend fetch is running.
     */
    @Volatile
    var isRecommendLoading: Boolean = false
        private set
    /**
     * Copy-on-write lets refreshRecommend iterate over the listeners while others add or remove
     * them.
     */
    private val listeners: MutableSet<() -> Unit> = CopyOnWriteArraySet()

    private suspend fun fetchWithCache(): ResourceData? {
        val storer = ResourceCacheWriter()
        val cached = try {
            val cachedStr = PrefsFacade.getStringValue("key_as_resource_data_cache", "", null)
            // A blank string or one that fails to decode counts as having no cache, so the network
            // path below runs.
            if (cachedStr.isBlank()) {
                null
            } else {
                ServiceLazyHolder.primaryStore.decodeFromString(ResourceData.serializer(), cachedStr)
            }
        } catch (_: Throwable) {
            null
        }
        if (cached != null) {
            // Serve the cached copy right away and refresh it in the background
            ScopeFactory.createMainScope().launch {
                try {
                    val response = fetchAiStudioResource()
                    val data = response.data
                    if (response.code == 0 && data != null) {
                        applyResourceData(data)
                    }
                    // saveResponse is called with every response, including ones whose code is not
                    // 0.
                    storer.saveResponse(response)
                } catch (_: Throwable) {
                }
            }
            return cached
        }
        val response = fetchAiStudioResource()
        val data = response.data
        if (response.code == 0 && data != null) {
            applyResourceData(data)
        }
        storer.saveResponse(response)
        return response.data
    }

    private fun applyResourceData(data: ResourceData) {
        memoryCache = data
        nodeWrappers = data.nodes ?: emptyList()
        hideDisabledItems(memoryCache)
        // tab name -> child name -> names of the entries shown under that child
        resourceNames = LinkedHashMap<String, Map<String, List<String>>>().apply {
            memoryCache?.uiTabs?.forEach { tab ->
                put(
                    tab.name,
                    LinkedHashMap<String, List<String>>().apply {
                        tab.children?.forEach { child ->
                            put(
                                child.name,
                                ArrayList<String>().apply {
                                    // For example, a child "filter" with sub-children "warm" and
                                    // "cool" gives ["filter_recommend", "warm", "cool"], and a
                                    // leaf child lists its nodes' tabIds.
                                    if (child.children == null) {
                                        child.nodes?.forEach { n ->
                                            add(n.tabId)
                                        }
                                    } else {
                                        add("${child.name}_recommend")
                                        child.children.forEach { sub ->
                                            add(sub.name)
                                        }
                                    }
                                }
                            )
                        }
                    }
                )
            }
        }
        // resourceItems reads the memoryCache set at the start of this method.
        AsRDownloader.instance.appendResourceAsync(this.resourceItems)
    }

    private suspend fun applyRecommendData(data: ResourceData) {
        // Disabled items are hidden before the data is published to recommendMemoryCache.
        hideDisabledItems(data)
        recommendMemoryCache = data
        nodeWrappers = nodeWrappers + (data.nodes ?: emptyList())
        recommendMemoryCache?.resources?.let { resources ->
            AsRDownloader.instance.appendResource(resources)
        }
    }


    /**
     * Every entry in allTabs is filtered, then only the first uiTab with each of the five names;
     * names that are absent are skipped.
     */
    private fun hideDisabledItems(data: ResourceData?) {
        data?.allTabs?.forEach { tab ->
            tab.hideDisabledItems()
        }
        val tabs = data?.uiTabs ?: return
        tabs.firstOrNull { it.name == "color" }?.hideDisabledItems()
        tabs.firstOrNull { it.name == "mosaic" }?.hideDisabledItems()
        tabs.firstOrNull { it.name == "quick_export" }?.hideDisabledItems()
        tabs.firstOrNull { it.name == "beauty_oneclickeffect_recommend" }?.hideDisabledItems()
        tabs.firstOrNull { it.name == "beauty_oneclickeffect" }?.hideDisabledItems()
    }

    /**
     * Sorts with SmartTabSortChain; on any error it returns the unsorted memoryCache, which may be
     * null.
     */
    fun processResourceData(): ResourceData? {
        return try {
            val pipeline = ChainPipeline<ResourceData?>().apply {
                addChains(SmartTabSortChain())
            }
            val processedData = pipeline.applyChains(memoryCache)
            processedData
        } catch (_: Throwable) {
            memoryCache
        }
    }


    suspend fun getResourceItemsRefreshIfNeeded(): List<ResourceItem> {
        // Because the error from refreshData is discarded, this can still return an empty list,
        // and an empty fetched list triggers a refetch on every call.
        if (resourceItems.isEmpty()) {
            refreshData()
        }
        return resourceItems
    }

    suspend fun refreshData(): AsResult<ResourceData> {
        return try {
            // A null from both cache and network becomes a failure result through the thrown
            // exception.
            fetchWithCache()?.let { data ->
                applyResourceData(data)
                AsResult(data)
            } ?: throw RuntimeException("Unable to fetch resource data from cache or network")
        } catch (e: Throwable) {
            AsResult.fromThrowable(e)
        }
    }

    suspend fun refreshRecommend(labels: List<LabelInfo>?): AsResult<ResourceData> {
        return try {
            withContext(Dispatchers.IO) {
                isRecommendLoading = true
                try {
                    // Null labels are sent as an empty list, and a response without data sets the
                    // cache to null.
                    recommendMemoryCache = fetchAiStudioRecommendResource(labels ?: emptyList()).data
                } finally {
                    isRecommendLoading = false
                }
                // Listeners are told only when data arrived, after the recommend nodes are
                // applied.
                if (recommendMemoryCache == null) {
                    return@withContext null
                }
                recommendMemoryCache
            }?.let { data ->
                applyRecommendData(data)
                // Listeners run after withContext returns, on the caller's context, and only when
                // data arrived.
                listeners.forEach { it.invoke() }
                AsResult(data)
            } ?: throw RuntimeException("Unable to fetch resource data from cache or network")
        } catch (e: Throwable) {
            AsResult.fromThrowable(e)
        }

    }

    fun addListener(listener: () -> Unit) {
        // Lambdas are compared by identity, so a newly created lambda is added even if it has the
        // same body.
        if (listeners.contains(listener)) return
        listeners.add(listener)
    }

    fun clearRecommendMemoryCache() {
        // Recommend nodes already appended to nodeWrappers stay there.
        recommendMemoryCache = null
    }

    fun removeListener(listener: () -> Unit) {
        // Removal only works with the same lambda instance that was added.
        listeners.remove(listener)
    }

    val resourceItems
        get() = memoryCache?.resources ?: emptyList()

    companion object {
        private val lazyInstance = lazy {
            AsEditorDataProvider()
        }
        // The JvmName avoids a clash between this getter and getInstance() in Java.
        @get:JvmName("instanceValue")
        val instance: AsEditorDataProvider get() = lazyInstance.value

        /** The shared provider, in the call forms the panels use. */
        fun getInstance(): AsEditorDataProvider = instance

        // Returns the companion object itself.
        val accessor: Companion get() = this

    }
}

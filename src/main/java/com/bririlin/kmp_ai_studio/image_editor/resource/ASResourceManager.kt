/*
 * ASResourceManager fetches the AI studio resource data, derives the resource list and model
 * resource from it, and tracks download state for each node in StateFlows keyed by node key.
 * fetchResourceData stores the data and calls initResourceData, which sets `resources` and then
 * refreshes every node's state. preLoadResource fetches first if the list is empty, queues the
 * preload items on UploadOrDownloadQueue and waits for them. The downloadResource overloads start
 * downloads in `scope` and report progress through the same flows. updateResourceState keeps
 * Finish and Error from being overwritten by later Progress, Finish or Error updates.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import app.threadsafe.threadSafe
import com.bririlin.kmp.base.cms.CMSService
import com.bririlin.kmp.base.kmp_base.createMainScope
import com.bririlin.kmp_ai_studio.http.fetchAiStudioResource
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.ResourceItem as Resource
import com.bririlin.kmp_ai_studio.http.data.ResourceData
import com.bririlin.kmp_ai_studio.image_editor.download.ASDownloadManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.util.concurrent.locks.ReentrantLock
import kotlin.concurrent.withLock

/**
 * The delegated properties and the preload queue all receive the same `lock`, so they share one
 * lock.
 */
class ASResourceManager(private val scope: CoroutineScope = createMainScope()) {
    private val lock = ReentrantLock()
    var resources: List<Resource> by threadSafe(lock, emptyList())
        private set
    private var modelResource: Resource? by threadSafe(lock, null)
    internal val downloadManager = ASDownloadManager()
    var preloadResource: List<DownloadResource> by threadSafe(lock, emptyList())
    /**
     * Keyed by NodeWrapper.key, not by URL. Entries are added by getNodeResourceFlow and by
     * resourceFlow with isNew set to false.
     */
    private val _downloadStateFlows: MutableMap<String, MutableStateFlow<ResourceState>> by threadSafe(lock, mutableMapOf())
    /**
     * Assigned once at construction from the backing map and typed read-only, so callers cannot
     * add entries through it.
     */
    val downloadStateFlows: Map<String, StateFlow<ResourceState>> = _downloadStateFlows
    private val preloadQueue = UploadOrDownloadQueue<Resource, DownloadResource>(scope, lock = lock).apply {
        // The uploader hands each Resource to this manager's preloadQueue function, not to this
        // property.
        setUploader { this@ASResourceManager.preloadQueue(it) }
    }

    // Read and written under the lock; every node is prepared before the data is handed out
    var resourceData: ResourceData? = null
        get() = lock.withLock {
            // Every read calls prepare on all tabs again, so repeated reads repeat that work.
            field?.also { data -> data.allTabs?.forEach { it.prepare() } }
        }
        private set(value) {
            lock.withLock { field = value }
        }
    private var mosaicEraserPath: String? = null
    private var defaultFontPath: String? = null
    fun getScope(): CoroutineScope {
        return scope
    }

    fun getModelLocalPath(): String {
        // With no model resource, null is passed to getLocalPath, and the result then depends on
        // the download manager.
        return downloadManager.getLocalPath(modelResource?.url)
    }

    fun isModelDownloaded(): Boolean {
        val model = modelResource ?: return false
        val url = model.url ?: return false
        return downloadManager.isDownloaded(url)
    }

    /**
     * The initial state is chosen in this order: a null url gives Error, a downloaded file with a
     * non-blank path gives Finish, and anything else gives UnInit. With isNew the flow is new and
     * not shared. Otherwise it is stored in the shared map under the key of the last text-tab node
     * with the same resourceId. If no such node exists, the flow is a new one that no other caller
     * can look up.
     */
    private fun resourceFlow(resource: Resource, isNew: Boolean = true): MutableStateFlow<ResourceState> {
        val url = resource.url
        val localPath = resolveLocalPath(url)
        val initState = when {
            url == null -> ResourceState.Error(url, "resources_url_is_null")
            hasDownloadedFile(url) -> ResourceState.Finish(url, localPath)
            else -> ResourceState.UnInit(url)
        }
        if (isNew) {
            return MutableStateFlow(initState)
        } else {
            val nodeKey = resourceData
                ?.textTab
                ?.nodes
                ?.lastOrNull { it.resourceId == resource.resourceId }
                ?.key
            return if (nodeKey != null) {
                _downloadStateFlows.getOrPut(nodeKey) {
                    MutableStateFlow(initState)
                }
            } else {
                MutableStateFlow(initState)
            }
        }
    }

    private fun hasDownloadedFile(resourceUrl: String?): Boolean {
        if (resourceUrl == null) return false
        // Both checks must hold, so a file marked as downloaded but with a blank local path still
        // counts as not downloaded.
        return downloadManager.isDownloaded(resourceUrl) && resolveLocalPath(resourceUrl).isNullOrBlank().not()
    }

    private fun resolveLocalPath(resourceUrl: String?): String? {
        // Null and blank URLs are rejected before the download manager is queried.
        if (resourceUrl.isNullOrBlank()) return null
        return if (downloadManager.isDownloaded(resourceUrl)) {
            downloadManager.getLocalPath(resourceUrl)
        } else {
            null
        }
    }

    // UnInit always applies; Progress, Finish and Error only replace UnInit or Progress
    internal fun updateResourceState(stateFlow: MutableStateFlow<ResourceState>, newState: ResourceState) {
        // Worked cases: a flow in Finish that receives Progress stays Finish, and a flow in Error
        // that receives Finish stays Error. A flow can only leave a terminal state by first being
        // set to UnInit, which is what the deprecated downloadResource does before a retry.
        stateFlow.value = when (newState) {
            is ResourceState.UnInit -> newState
            is ResourceState.Progress -> if (stateFlow.value is ResourceState.UnInit || stateFlow.value is ResourceState.Progress) {
                newState
            } else {
                stateFlow.value
            }
            is ResourceState.Finish -> if (stateFlow.value is ResourceState.UnInit || stateFlow.value is ResourceState.Progress) {
                newState
            } else {
                stateFlow.value
            }
            is ResourceState.Error -> if (stateFlow.value is ResourceState.UnInit || stateFlow.value is ResourceState.Progress) {
                newState
            } else {
                stateFlow.value
            }
        }
    }

    // Names the resource helper files (ChannelResourceDownload, refreshDownloadState, downloadResourceTask)
    // use for the members above.
    internal fun isDownloadedFile(resourceUrl: String?): Boolean = hasDownloadedFile(resourceUrl)

    internal fun resolveLocalPathOf(resourceUrl: String?): String? = resolveLocalPath(resourceUrl)

    internal var preloadResources: List<DownloadResource>
        get() = preloadResource
        set(value) {
            preloadResource = value
        }

    /**
     * Returns the mutable backing map itself, so changes made by helpers are seen by all
     * observers.
     */
    internal fun getDownloadStateFlowMapOf(): MutableMap<String, MutableStateFlow<ResourceState>> = _downloadStateFlows

    @JvmName("updateResourceStateOf")
    internal fun MutableStateFlow<ResourceState>.updateResourceState(newState: ResourceState) =
        updateResourceState(this, newState)

    /**
     * `key` is matched against resourceId, not the node key, over the text tab only, and the last
     * match wins. A path is returned only when that node's flow is in Finish.
     */
    fun getEffectLocalPath(key: String): String? {
        return resourceData?.textTab?.nodes?.lastOrNull { it.resourceId == key }?.let { nodeResource ->
            val nodeStateFlow = _downloadStateFlows[nodeResource.key]
            return when (val state = nodeStateFlow?.value) {
                is ResourceState.Finish ->{
                    state.localPath
                }
                else -> null
            }
        }
    }

    fun findNodeByKey(key: String): NodeWrapper? {
        // Matches by node key over all nodes, taking the first match.
        return resourceData?.nodes?.firstOrNull { it.key == key }
    }

    fun getDefaultFontPath(): String? {
        // The result is cached after the first non-null value. A null result is not cached, so the
        // lookup runs again on the next call. Any exception makes this return null.
        return kotlin.runCatching {
            defaultFontPath ?: run {
                val currentResource = preloadResource.firstOrNull {
                    // The config is read again for each preload entry examined. The literal is
                    // used both as the config default and as a fallback when the lookup returns
                    // null.
                    val cmsKey = CMSService.getParamConfig("cms_as_text_def_font_key", "xuheiti_7007684112744841260")
                        ?: "xuheiti_7007684112744841260"
                    it.resource?.resourceId == cmsKey
                }
                downloadManager.getLocalPath(currentResource?.resource?.url).apply {
                    defaultFontPath = this
                }
            }
        }.getOrNull()
    }

    fun getMosaicEraserPath(): String? {
        // Works like getDefaultFontPath, but with its own cache and its own config key.
        return kotlin.runCatching {
            mosaicEraserPath ?: run {
                val currentResource = preloadResource.firstOrNull {
                    val cmsKey = CMSService.getParamConfig("cms_as_mosaic_eraser_resource_key", "mosaic_eraser_android")
                        ?: "mosaic_eraser_android"
                    it.resource?.resourceId == cmsKey
                }
                downloadManager.getLocalPath(currentResource?.resource?.url).apply {
                    mosaicEraserPath = this
                }
            }
        }.getOrNull()
    }

    fun getNodeResourceFlow(node: NodeWrapper): StateFlow<ResourceState> {
        val nodeKey = node.key
        val urlKey = node.resourceId
        val nodeStateFlow = _downloadStateFlows.getOrPut(nodeKey) {
            // The initial UnInit carries the node's resourceId in its url field, and the flow is
            // created only on first request.
            MutableStateFlow(ResourceState.UnInit(urlKey))
        }
        return nodeStateFlow
    }

    suspend fun preLoadResource() {
        withContext(Dispatchers.Default) {
            val timer = ElapsedTimer("preLoadResource")
            timer.restart()
            if (resources.isEmpty()) {
                // Runs the fetch in the manager's scope and suspends until it finishes, so
                // `resources` is populated before filtering.
                scope.async { fetchResourceData() }.await()
            }
            val needDownloadItems = resources
                .filter { it.isPreload }
                .map { DownloadResource(it, null) }
                .minus(preloadResource)
            if (needDownloadItems.isEmpty()) {
                timer.logElapsedWithMessage("allReady preload")
                return@withContext
            }
            // Queues only the resources that are still needed, then suspends until the queue
            // reports a result for each one.
            preloadQueue.setUploadList(needDownloadItems.mapNotNull { it.resource })
            val result = preloadQueue.awaitResults().values.toList()
            // A result with a null localPath is counted as a failure. The split is used only for
            // the log line.
            val failResources = result.filter { it.localPath == null }
            val successResources = result.filter { it.localPath != null }
            timer.logElapsedWithMessage("preload success need:[${needDownloadItems.size}]  success:[${successResources.size}] failResources:${failResources}")
            // Refreshes every node after preloading so that flows for newly downloaded files can
            // move to Finish.
            resourceData?.nodes?.forEach { refreshDownloadState(it, resources) }
        }
    }

    @Deprecated("Use AsRDownloader instead")
    fun downloadResource(nodeWrapper: NodeWrapper) {
        scope.launch {
            // A snapshot of the list, so the callback keeps working with the list as it was at
            // launch.
            var resources = resources
            var stateFlow = refreshDownloadState(nodeWrapper, resources)
            // An Error is reset to UnInit first, because updateResourceState would otherwise
            // ignore the Progress update that follows.
            if (stateFlow.value is ResourceState.Error) {
                updateResourceState(stateFlow, ResourceState.UnInit(stateFlow.value.url))
            }
            if (stateFlow.value is ResourceState.UnInit) {
                updateResourceState(stateFlow, ResourceState.Progress(stateFlow.value.url, 0f))
                stateFlow.value.url?.let {
                    // Only a non-null URL starts a download. With a null URL the flow stays at
                    // Progress 0.
                    downloadManager.download(it, "resource_type_effect", DownloadNodeResourceCallback(this@ASResourceManager,
                        stateFlow, nodeWrapper, resources))
                }
            }
        }
    }

    fun downloadResource(flow: MutableStateFlow<ResourceState>) {
        // The work is delegated to downloadResourceTask, launched in the manager's scope.
        scope.launch { downloadResourceTask(flow, this@ASResourceManager) }
    }

    suspend fun fetchResourceData(): ResourceData? {
        return withContext(Dispatchers.Default) {
            val timer = ElapsedTimer("fetchResourceData")
            timer.restart()
            val fetchResult = fetchAiStudioResource()
            // When the fetch returns no data, the assignment is skipped, so the previous
            // resourceData stays in place and initialization does not run.
            resourceData = fetchResult.data ?: return@withContext null
            initResourceData()
            timer.logElapsed()
            resourceData
        }
    }

    /**
     * This wrapper swaps the argument order and runs the overload on Dispatchers.Default.
     */
    internal suspend fun refreshDownloadState(resourceNode: NodeWrapper, list: List<Resource>) = withContext(Dispatchers.Default) {
        refreshDownloadState(list, resourceNode)
    }

    suspend fun initResourceData() {
        // Must be set first, because the node refresh below receives this list.
        resources = resourceData?.resources ?: emptyList()
        resourceData?.nodes?.forEach { refreshDownloadState(it, resources) }
        resourceData?.allTabs?.forEach { it.updateNodeTypes() }
        resourceData?.run {
            uiTabs?.firstOrNull { it.key == "color" }?.updateNodeTypes()
        }
        resourceData?.run {
            uiTabs?.firstOrNull { it.key == "mosaic" }?.updateNodeTypes()
        }

        // Failures while updating these two tabs are swallowed. The color and mosaic updates above
        // are not wrapped, so their exceptions propagate.
        kotlin.runCatching {
            resourceData?.run {
                uiTabs?.firstOrNull { it.key == "quick_export" }?.updateNodeTypes()
            }
            resourceData?.run {
                uiTabs?.firstOrNull { it.key == "beauty_oneclickeffect_recommend" }?.updateNodeTypes()
            }
        }
        // Picks the first resource whose type is resource_type_model. isModelDownloaded and
        // getModelLocalPath depend on it.
        modelResource = resources.firstOrNull { it.type == "resource_type_model" }
    }

    /**
     * Equality covers both fields, which controls the subtraction in preLoadResource.
     */
    data class DownloadResource(val resource: Resource?, val localPath: String?)

    /**
     * Every state carries the URL it refers to.
     */
    sealed class ResourceState {
        abstract val url: String?

        data class UnInit(override val url: String?) : ResourceState()

        data class Progress(override val url: String?, val progress: Float) : ResourceState()

        data class Finish(override val url: String?, val localPath: String?) : ResourceState()

        data class Error(override val url: String?, val msg: String?) : ResourceState()
    }

    companion object
}

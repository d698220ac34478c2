package node

import com.bririlin.kmp_ai_studio.http.data.NodeType
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor.context.EditorSession
import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.ResourceState
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsDownloadState
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The default resourceState is read once at construction from the session's node resource flow, so
 * later flow updates do not change it. Without a session or flow it falls back to UnInit with an
 * empty key.
 */
data class NodeUIWrapper(
    val nodeWrapper: NodeWrapper,
    val panelId: String,
    var isSelected: Boolean,
    var resourceState: ResourceState = EditorSession.instance?.resourceManager?.getNodeResourceFlow(nodeWrapper)?.value ?: ResourceState.UnInit(""),
    var manualSelected: Boolean = false, // 手动选中标记
    val tabId: String = "",
    val tabName: String = "",
    var resourceStateV2: MutableStateFlow<AsDownloadState>? = nodeWrapper.resourceId?.let {
        /**
         * The value is null when the node has no resourceId. Otherwise it is the downloader's
         * shared state flow for that id.
         */
        AsRDownloader.instance.stateStore.getStateFlow(it)
    },
    // The id of the first-level tab the node's tab sits under (resource panels).
    val srcTabId: String = "",
    // Whether applying this node records its operation text in the panel history.
    var isShouldOptionOpDes: Boolean = false,
) {

    /** A node with no resource to download (bundled) renders at once, without the download step. */
    val isLocal: Boolean
        get() = nodeWrapper.resourceId.isNullOrBlank()

    fun isOriginCustomNode(): Boolean {
        return "custom_node_wrapper_key_origin" == nodeWrapper.key
    }

    fun isBeautySmoothEffect(): Boolean {
        return nodeWrapper.type == NodeType.EFFECT && nodeWrapper.tabId == "beauty_smooth"
    }

    fun isFilterOrQuickExport(): Boolean {
        return nodeWrapper.type == NodeType.FILTER || nodeWrapper.type == NodeType.QUICK_EXPORT
    }

    // A node counts as recommended when its tabId ends with "_recommend".
    fun isRecommend(): Boolean {
        return nodeWrapper.tabId.endsWith("_recommend")
    }
}

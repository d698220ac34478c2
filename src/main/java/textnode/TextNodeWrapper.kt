/*
 * Holds a text node's type, wrapped node and selection flags, plus the download state flow for the
 * node's resource when it has one.
 */
package textnode

import com.brarelor.panel.text.module.TextNodeType
import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsDownloadState
import com.bririlin.kmp_ai_studio.image_editor_v2.download.AsRDownloader
import kotlinx.coroutines.flow.MutableStateFlow

data class TextNodeWrapper(
    val nodeType: TextNodeType,
    val nodeWrapper: NodeWrapper,
    val isSelected: Boolean,
    val resourceStateFlow: MutableStateFlow<AsDownloadState>? = nodeWrapper.resourceId?.let {
        AsRDownloader.instance.getDownloadState(it)
    },
    val manualSelected: Boolean = false
)

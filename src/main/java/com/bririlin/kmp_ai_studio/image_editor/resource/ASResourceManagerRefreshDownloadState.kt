/*
 * Refreshes one node's download state by finding its resource by id, reusing or creating that
 * node's state flow, and setting it to Error, Finish or UnInit from the url and the on-disk check.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.ResourceItem
import kotlinx.coroutines.flow.MutableStateFlow

internal fun ASResourceManager.refreshDownloadState(
    resources: List<ResourceItem>,
    node: NodeWrapper
): MutableStateFlow<ASResourceManager.ResourceState> {
    val resource = resources.find { it.resourceId == node.resourceId }
    val url = resource?.url
    val localPath = this@refreshDownloadState.resolveLocalPathOf(url)
    val isDownloaded = this@refreshDownloadState.isDownloadedFile(url)
    // getOrPut keeps one flow per node key, so existing collectors keep observing the same
    // instance across refreshes.
    val flow = this@refreshDownloadState.getDownloadStateFlowMapOf().getOrPut(node.key) {
        MutableStateFlow(ASResourceManager.ResourceState.UnInit(url))
    }
    flow.updateResourceState(
        when {
            // A node with no matching resource gets a null url and is marked Error before the
            // downloaded check is considered.
            url == null -> ASResourceManager.ResourceState.Error(url, "resources_url_is_null")
            isDownloaded -> ASResourceManager.ResourceState.Finish(url, localPath)
            else -> ASResourceManager.ResourceState.UnInit(url)
        }
    )
    return flow
}

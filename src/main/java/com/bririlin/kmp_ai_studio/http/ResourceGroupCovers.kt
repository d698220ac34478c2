package com.bririlin.kmp_ai_studio.http

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper
import com.bririlin.kmp_ai_studio.http.data.ResourceGroup

/** The tab's category is its key ("color", "mosaic", "quick_export" ...). */
internal fun ResourceGroup.getTabCategoryId(): String = id

/**
 * A node listed under several tabs of this tab tree may carry its cover in only one of them; every
 * copy without a cover takes the cover of a same-key node that has one. Nodes whose key has no cover
 * anywhere in the tree keep theirs empty.
 */
internal fun ResourceGroup.ensureCoverUrlFilled() {
    val treeNodes: List<NodeWrapper> = allTabs().flatMap { it.nodes }
    val coverByKey = HashMap<String, String>()
    for (node in treeNodes) {
        val cover = node.coverImage
        if (!cover.isNullOrBlank() && node.key.isNotEmpty() && !coverByKey.containsKey(node.key)) {
            coverByKey[node.key] = cover
        }
    }
    for (node in treeNodes) {
        if (node.coverImage.isNullOrBlank()) {
            coverByKey[node.key]?.let { node.coverImage = it }
        }
    }
}

/*
 * Serializable reference to a node, given by its tab id and node key, used inside ClearInfo.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoded under the ClearUIData serial name, so changing it breaks stored data.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.image_editor.history.v3.ClearUIData")
data class NodeRef(
    val tabId: String,
    val nodeKey: String,
) {
    override fun toString(): String {
        return "ClearUIData(tabId=$tabId, nodeKey=$nodeKey)"
    }
}

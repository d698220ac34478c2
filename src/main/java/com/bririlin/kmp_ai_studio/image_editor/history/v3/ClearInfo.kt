/*
 * Holds one clear operation as serializable data: a type string, the cleared ids, the cleared tab
 * and node references, and an optional layout snapshot.
 */
package com.bririlin.kmp_ai_studio.image_editor.history.v3

import com.bririlin.kmp_ai_studio.image_editor.render.layout.LayoutNode
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Encoded data names this type by the serial name, not the class name, so changing it breaks
 * decoding of stored records.
 */
@Serializable
@SerialName("com.bririlin.kmp_ai_studio.image_editor.history.v3.ClearNode")
data class ClearInfo(
    val type: String,
    val clearIds: List<String> = emptyList(),
    val clearUIData: List<NodeRef> = emptyList(),
    val snapshotLayout: LayoutNode? = null
) {
    override fun toString(): String {
        return "ClearNode(type=$type, clearIds=$clearIds, clearUIData=$clearUIData, snapshotLayout=$snapshotLayout)"
    }
}

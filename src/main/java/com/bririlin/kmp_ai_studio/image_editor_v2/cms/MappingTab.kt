/*
 * Holds one tab name that AsEditorTabSmartSortConfig.toLabelMap collects, deserialized from the
 * JSON key mapping_tab.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.cms

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class MappingTab(
    @SerialName("mapping_tab")
    val mappingTab: String,
)

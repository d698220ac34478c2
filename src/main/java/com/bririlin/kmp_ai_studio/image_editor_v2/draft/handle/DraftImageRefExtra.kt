/*
 * Holds optional metadata for a draft image reference: an update time, a URL, several mask
 * strings, panorama mask type counts keyed by unsigned ints, and label infos.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle

import com.bririlin.kmp_ai_studio.image_editor.net.algorithm.LabelInfo
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property is nullable and defaults to null, so JSON missing any key still decodes; the
 * snake_case keys map to these properties.
 */
@Serializable
data class DraftImageRefExtra(
    @SerialName("update_time")
    val updateTime: String? = null,
    @SerialName("url")
    val url: String? = null,
    @SerialName("panorama_mask")
    val panoramaMask: String? = null,
    @SerialName("panorama_mask_types")
    val panoramaMaskTypes: Map<UInt, Int>? = null,
    @SerialName("watermark_mask")
    val watermarkMask: String? = null,
    @SerialName("mainbody_mask")
    val mainbodyMask: String? = null,
    @SerialName("handwriting_mask")
    val handwritingMask: String? = null,
    @SerialName("dotline_mask")
    val dotlineMask: String? = null,
    @SerialName("label_infos")
    val labelInfos: List<LabelInfo>? = null,
)

/*
 * Serializable result data in which every field has a default when absent.
 */
package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable

@Serializable
data class SimilarAssetsData(
    val tagCategory: String? = null,
    val fids: List<String>? = null,
    val imagePreviewUrl: List<String>? = null,
    val subFileCnt: Int = 0,
) {
    /**
     * A null or empty list, or a subFileCnt of zero or less, makes this false.
     */
    fun isEnable() = fids?.isNotEmpty() == true && imagePreviewUrl?.isNotEmpty() == true && subFileCnt > 0
}

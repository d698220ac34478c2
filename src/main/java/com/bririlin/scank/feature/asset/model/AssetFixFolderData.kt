/*
 * Holds a remote folder's id, name, type and sub-file count for kotlinx serialization.
 */
package com.bririlin.scank.feature.asset.model

import kotlinx.serialization.Serializable

/**
 * Only fid can be reassigned; an absent subFileCnt decodes as 0, other absent fields as null.
 */
@Serializable
data class AssetFixFolderData(
    /**远端文件id*/
    var fid: String? = null,
    val fileName: String? = null,
    val type: String? = null,
    val subFileCnt: Int? = 0,// fileCount
)

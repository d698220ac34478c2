/*
 * Serializable description of one media file sent with a recommendation request.
 */
package com.bririlin.kmp_ai_studio.recommend.bean

import kotlinx.serialization.Serializable

@Serializable
data class FileItem(
    val type : FileType = FileType.Image,
    val materialUrl : String = "",
    val materialId : String = ""
)

package com.bririlin.kmp.kmp_clouddrive.upload.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 搜索上传结果
 */
@Serializable
data class SearchUploadResponse(
    @SerialName("batchId")
    val batchId: String = "",
    @SerialName("resourceId")
    val resourceId: String = "",
    @SerialName("status")
    val status: Int = -999,
    @SerialName("accessUrl")
    val accessUrl: String = "",
)

package com.bririlin.kmp.kmp_clouddrive.upload.entity

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 搜索上传响应
 */
@Serializable
data class SearchUploadHttpResponse(
    @SerialName("status")
    val status: Int = -999,
    @SerialName("code")
    val code: String = "",
    @SerialName("msg")
    val msg: String = "",
    @SerialName("data")
    val data: SearchUploadResponse?
)

package com.bririlin.kmp.kmp_clouddrive.share.helper

/**
 * Result of polling a share task.
 */
data class TaskQueryResp(
    val isSuccess: Boolean,
    val data: Any?,
    val errCode: Int,
    val message: String,
    private val status: Int?
)

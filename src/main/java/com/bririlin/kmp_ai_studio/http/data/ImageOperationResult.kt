package com.bririlin.kmp_ai_studio.http.data

import kotlinx.serialization.Serializable

/**
 * The answer of the update-last-operation request (the last edit step recorded on a file): only
 * the result code and message are read.
 */
@Serializable
data class ImageOperationResult(
    override val code: Int,
    override val msg: String = "",
) : AIStudioResponse()

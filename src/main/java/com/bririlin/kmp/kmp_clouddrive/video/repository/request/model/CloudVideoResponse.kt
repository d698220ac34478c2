/*
 * Pairs an optional HTTP response with an error code and message, which default to 0 and empty.
 */
package com.bririlin.kmp.kmp_clouddrive.video.repository.request.model

import com.bririlin.kmp.base.net.HttpResponse

data class CloudVideoResponse(
    val result: HttpResponse?,
    val errorCode: Int = 0,
    val errorMsg: String = ""
)

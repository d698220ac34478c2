/*
 * Integer status codes for an AI result, numbered zero through three.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

object AIResultState {
    const val STATUS_NOT_EXIST = 0
    const val STATUS_PROCESSING = 1
    const val STATUS_SUCCESS = 2
    const val STATUS_FAIL = 3
}

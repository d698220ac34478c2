package com.uc.framework.fileupdown.download.model

/**
 * Maps video transcoding outcomes to their status strings.
 */
enum class DlVideoTransStatus(val status: String) {
    SUCCESS("success"),
    TRANSCODING("transcoding"),
    ALREADY_SUCCESS("has_success"),
    FAIL("fail")
}

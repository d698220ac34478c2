package com.uc.framework.fileupdown.download.adapter.apollo.model

/**
 * Maps source switch reasons to their integer codes.
 */
enum class SwitchSourceReason(val reason: Int) {
    NONE(0),
    TASK_ERROR(1),
    CONNECT_SLOW(2),
    SPEED_SLOW(3)
}

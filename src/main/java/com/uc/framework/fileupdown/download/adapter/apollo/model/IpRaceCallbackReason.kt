package com.uc.framework.fileupdown.download.adapter.apollo.model

/**
 * Maps IP race callback reasons to their numeric codes.
 */
enum class IpRaceCallbackReason(val reason: Long) {
    NONE(0L),
    LOW_SPEED_DETECT(1L),
    RESULT_FOR_NEW_IP_REQUEST(2L),
    SPEED_RACE_RESULT(3L);

    companion object
}

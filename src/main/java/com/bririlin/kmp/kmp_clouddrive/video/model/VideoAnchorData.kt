/*
 * Nullable head and tail durations of a video.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * @Description  精彩时刻数据 片头片尾时长
 */
class VideoAnchorData {
    var head: Int? = null
    var tail: Int? = null

    /**
     * True only when both are set and at least one is positive; for example, head 0 and tail 90
     * passes, while head 0 and tail 0 fails.
     */
    fun isValid(): Boolean {
        return head != null
                && tail != null
                && (head!! > 0 || tail!! > 0)
    }
}

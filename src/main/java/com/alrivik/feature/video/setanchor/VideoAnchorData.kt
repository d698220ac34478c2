package com.alrivik.feature.video.setanchor

import androidx.annotation.Keep

@Keep
class VideoAnchorData {
    var head: Int? = null
    var tail: Int? = null

    /**
     * Both values must be present and at least one must be positive. Head 0 with tail 0 counts as
     * invalid, while head 0 with tail 30 is valid.
     */
    fun isValid(): Boolean {
        val headVal = head
        val tailVal = tail
        return headVal != null && tailVal != null && (headVal > 0 || tailVal > 0)
    }
}

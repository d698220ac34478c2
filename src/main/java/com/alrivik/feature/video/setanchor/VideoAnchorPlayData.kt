package com.alrivik.feature.video.setanchor

import androidx.annotation.Keep

@Keep
class VideoAnchorPlayData(
    val pfid: String
) {
    /**
     * Stays null until anchor data is known. Callers should check isValid before using it.
     */
    var data: VideoAnchorData? = null
    var showFrom: String = ""
}

package com.talvovex.mediaviewer

/**
 * What the multi-media viewer shows, sent as the obj of SHOW_UGC_MULTI_MEDIA_WINDOW:
 * [type] 1 = image, 2 = video; [url] is the media address.
 */
data class MultiMediaData(
    var type: Int = 0,
    var url: String? = null
)

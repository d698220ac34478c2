/*
 * Describes one image in a publish payload. Width and height are Floats, so fractional JSON
 * numbers parse, and any missing key leaves its field null.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class AlbumPublishImageData {
    @JSONField(name = "url")
    var url: String? = null

    @JSONField(name = "recordId")
    var recordId: String? = null

    @JSONField(name = "resourceId")
    var resourceId: String? = null

    @JSONField(name = "width")
    var width: Float? = null

    @JSONField(name = "height")
    var height: Float? = null

    @JSONField(name = "sourceType")
    var sourceType: Int? = null
}

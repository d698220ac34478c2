/*
 * Data model for one image, read from JSON by fastjson. It holds the container's position and
 * size, the display and download URLs, a material id and the image size, and every field is
 * nullable. @Keep retains the members for name-based parsing.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import androidx.annotation.Keep
import com.alibaba.fastjson.annotation.JSONField

@Keep
class ImageData {

    @JSONField(name = "container_width")
    var containerWidth: Float? = null

    @JSONField(name = "container_height")
    var containerHeight: Float? = null

    @JSONField(name = "container_x")
    var containerX: Float? = null

    @JSONField(name = "container_y")
    var containerY: Float? = null

    @JSONField(name = "url")
    var url: String? = null

    @JSONField(name = "download_url")
    var downloadUrl: String? = null

    @JSONField(name = "material_id")
    var materialId: String? = null

    @JSONField(name = "width")
    var width: Float? = null

    @JSONField(name = "height")
    var height: Float? = null

    /**
     * Order is x, y, width, height, with a missing value as 0f. For example, x 10, y null, width
     * 100, height 50 gives [10, 0, 100, 50].
     */
    fun toLocation(): FloatArray {
        return floatArrayOf(containerX ?: 0f, containerY ?: 0f, containerWidth ?: 0f, containerHeight ?: 0f)
    }

}

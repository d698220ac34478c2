/*
 * Turns each image, null ones included, into its own one-entry map under a fixed key, all with one
 * style.
 */
package com.alrivik.feature.mellazo2.photoviewer

import com.alrivik.feature.mellazo2.bean.Image

fun List<Image?>.buildItemMaps(style: String): List<Map<String, PhotoViewerItem>>? {
    return map { image ->
        mutableMapOf<String, PhotoViewerItem>().apply {
            put("photo_viewer_ext_image_ext", PhotoViewerItem.ImageExtItem(image, style))
        }
    }
}

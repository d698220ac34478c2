package com.alrivik.feature.mellazo2.photoviewer

import com.alrivik.feature.mellazo2.bean.Image

sealed class PhotoViewerItem {
    /**
     * style is mutable so it can be changed after the item is built.
     */
    data class ImageExt(
        val data: Image?,
        var style: String
    ) : PhotoViewerItem()
}

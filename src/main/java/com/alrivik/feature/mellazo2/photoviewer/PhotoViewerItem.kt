package com.alrivik.feature.mellazo2.photoviewer

import com.alrivik.feature.mellazo2.bean.Image

sealed class PhotoViewerItem {
    /**
     * style is mutable so it can be changed after the item is built.
     */
    data class ImageExtItem(
        val image: Image?,
        var style: String
    ) : PhotoViewerItem() {
        /** The label the image was listed with; saved copies are named after it. */
        val name: String get() = style
    }
}

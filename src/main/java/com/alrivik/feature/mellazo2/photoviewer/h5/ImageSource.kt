/*
 * Tells where a viewer image comes from through four variants: an editor item, a URL, a native
 * image or H5 data. Each variant holds a nullable payload.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import com.talvovex.home.tab.editor.EditorImageItem
import com.alrivik.feature.mellazo2.bean.Image

sealed class ImageSource {
    data class AsImage(val images: EditorImageItem?) : ImageSource()

    data class UrlImage(val url: String?) : ImageSource()

    data class NativeImage(val image: Image?) : ImageSource()

    data class H5Image(val jsData: ImageData?) : ImageSource()
}

package com.alrivik.feature.mellazo2.photoviewer

import app.host.HostLocator
import com.alrivik.brivanix.alinnkit.image.PaintRemoverHelper

/**
 * Suspends until the download finishes; a null item or a failed download passes an empty path to the paint
 * remover.
 */
suspend fun PhotoViewerItem.ImageExtItem?.jumpPaintRemover() {
    ((HostLocator.getInstance().paintRemoverHelper as PaintRemoverHelper).openPaintRemoverWindow(this?.image.downloadImage() ?: "", false))
}

/*
 * Downloads the item's image and opens the local path, which is null on failure.
 */
package com.alrivik.feature.mellazo2.photoviewer

import mellazo.search.MellaZoImageHelper

suspend fun PhotoViewerItem.ImageExtItem?.openMellaZoImage() {
    MellaZoImageHelper.openFromUrl(this?.image.downloadImage())
}

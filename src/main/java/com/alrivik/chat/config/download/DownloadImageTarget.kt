/*
 * DownloadTarget that shows a loaded bitmap in an ImageView and clears it by setting a null
 * bitmap; width and height default to Int.MIN_VALUE.
 */
package com.alrivik.chat.config.download

import android.graphics.Bitmap
import android.widget.ImageView

class DownloadImageTarget(
    private val imageView: ImageView,
    width: Int = Int.MIN_VALUE,
    height: Int = Int.MIN_VALUE
) : DownloadTarget(width, height) {

    override fun clear() {
        imageView.setImageBitmap(null)
    }

    override fun setResource(resource: Bitmap) {
        imageView.setImageBitmap(resource)
    }
}

/*
 * Shows a native image source's CDN address in an ImageView through Glide, with the request tied
 * to that view.
 */
package com.alrivik.feature.mellazo2.widget.result.retry

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.alrivik.feature.mellazo2.photoviewer.h5.ImageSource
import app.functions.BinaryAction

class CdnImageBinder : BinaryAction<ImageView, ImageSource, Unit> {
    override fun invoke(iv: ImageView, imageSource: ImageSource) {
        // Any other ImageSource kind leaves the view untouched, and a missing image hands Glide a
        // null model.
        if (imageSource is ImageSource.NativeImage) {
            Glide.with(iv).load(imageSource.image?.cdnUrl).into(iv)
        }
    }
}

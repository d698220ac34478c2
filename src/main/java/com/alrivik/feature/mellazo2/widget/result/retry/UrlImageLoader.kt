/*
 * Loads a URL string straight into an ImageView through Glide, with no checks.
 */
package com.alrivik.feature.mellazo2.widget.result.retry

import android.widget.ImageView
import com.bumptech.glide.Glide
import app.functions.BinaryAction

class UrlImageLoader : BinaryAction<ImageView, String, Unit> {
    override fun invoke(iv: ImageView, url: String) {
        Glide.with(iv).load(url).into(iv)
    }
}

/*
 * Binds an ImageSource.AsImage to an ImageView by passing its previewUrl and thumbnail, with no
 * origin URL, to WelleVexHelper.loadImage; other ImageSource kinds leave the view untouched.
 */
package com.talvovex.home.tab.create_v2.card

import android.widget.ImageView
import com.talvovex.wellevex.WelleVexHelper
import com.alrivik.feature.mellazo2.photoviewer.h5.ImageSource
import app.functions.BinaryAction

class EditorCardBinder: BinaryAction<ImageView, ImageSource, Unit> {
    override fun invoke(iv: ImageView, data: ImageSource) {
        if (data is ImageSource.AsImage) {
            val preview = data.images?.previewUrl
            WelleVexHelper.loadImage(iv, -2147483648, -2147483648, null, preview, data.images?.thumbnail)
        }
    }
}

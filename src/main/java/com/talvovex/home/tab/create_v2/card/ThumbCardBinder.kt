/*
 * Binds an ImageSource.NativeImage the way ImageCardBinder does but with a null origin URL, so
 * WelleVexHelper.loadImage gets only the preview with big image params and the thumbnail with
 * small ones; other sources are ignored.
 */
package com.talvovex.home.tab.create_v2.card

import android.widget.ImageView
import com.talvovex.wellevex.WelleVexHelper
import com.alrivik.feature.mellazo2.photoviewer.h5.ImageSource
import com.alrivik.feature.mellazo2.tools.func.withBigImageParams
import com.alrivik.feature.mellazo2.tools.func.withSmallImageParams
import app.functions.BinaryAction

class ThumbCardBinder : BinaryAction<ImageView, ImageSource, Unit> {
    override fun invoke(iv: ImageView, data: ImageSource) {
        if (data is ImageSource.NativeImage) {
            val thumb = data.image?.thumbnail_url.takeIf { it?.isNotEmpty() == true } ?: data.image?.cdnUrl
            val preview = data.image?.preview_url.takeIf { it?.isNotEmpty() == true } ?: data.image?.cdnUrl
            WelleVexHelper.loadImage(iv, -2147483648, -2147483648, null, preview?.withBigImageParams(), thumb?.withSmallImageParams())
        }
    }
}

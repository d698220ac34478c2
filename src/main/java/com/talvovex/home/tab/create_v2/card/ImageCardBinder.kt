/*
 * Binds an ImageSource.NativeImage to an ImageView through WelleVexHelper.loadImage, passing an
 * origin URL that UploadManager resolves from the material id, plus a preview and a thumbnail URL;
 * other ImageSource kinds are ignored.
 */
package com.talvovex.home.tab.create_v2.card

import android.widget.ImageView
import com.talvovex.wellevex.WelleVexHelper
import com.talvovex.wellevex.tab.common.upload.UploadManager
import com.alrivik.feature.mellazo2.photoviewer.h5.ImageSource
import com.alrivik.feature.mellazo2.tools.func.withBigImageParams
import com.alrivik.feature.mellazo2.tools.func.withSmallImageParams
import app.functions.BinaryAction

class ImageCardBinder: BinaryAction<ImageView, ImageSource, Unit> {
    override fun invoke(iv: ImageView, data: ImageSource) {
        if (data is ImageSource.NativeImage) {
            val originUrl =  UploadManager.getInstance().resolveUrl(data.image?.materialId)
            // Thumbnail and preview each fall back to cdnUrl when their own URL is null or empty;
            // the image params are appended only to a non-null result.
            val thumb = data.image?.thumbnail_url.takeIf { it?.isNotEmpty() == true } ?: data.image?.cdnUrl
            val preview = data.image?.preview_url.takeIf { it?.isNotEmpty() == true } ?: data.image?.cdnUrl
            // Integer.MIN_VALUE for both sizes is passed as width and height to
            // WelleVexHelper.loadImage.
            WelleVexHelper.loadImage(iv, -2147483648, -2147483648, originUrl, preview?.withBigImageParams(), thumb?.withSmallImageParams())
        }
    }
}

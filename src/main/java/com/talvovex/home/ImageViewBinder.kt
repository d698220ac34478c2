/*
 * Binds an image to an ImageView, called with the view and source as untyped arguments. Only
 * NativeImage sources load anything, and the result is always Unit.
 */
package com.talvovex.home

import android.widget.ImageView
import com.talvovex.wellevex.WelleVexHelper
import com.talvovex.wellevex.tab.common.upload.UploadManager
import com.alrivik.feature.mellazo2.photoviewer.h5.ImageSource
import com.alrivik.feature.mellazo2.tools.func.withBigImageParams
import com.alrivik.feature.mellazo2.tools.func.withSmallImageParams
import app.functions.BinaryAction

/**
 * 图片加载绑定：处理 NativeImage，按素材 ID 或 URL 加载
 */
class ImageViewBinder : BinaryAction<Any?, Any?, Any?> {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Both casts throw if the caller passes other types.
        val imageView = p1 as ImageView
        val imageSource = p2 as ImageSource
        if (imageSource is ImageSource.NativeImage) {
            val materialId = UploadManager.getInstance().resolveUrl(imageSource.image?.materialId)
            // A non-empty cdnUrl is preferred over url. Big and small variants of that one address
            // are passed, along with Int.MIN_VALUE for both size arguments.
            val largeUrl = imageSource.image?.cdnUrl?.takeIf { it.isNotEmpty() } ?: imageSource.image?.url
            WelleVexHelper.loadImageInto(imageView, Int.MIN_VALUE, Int.MIN_VALUE, materialId,
                largeUrl?.withBigImageParams(), largeUrl?.withSmallImageParams())
        }
        return Unit
    }
}

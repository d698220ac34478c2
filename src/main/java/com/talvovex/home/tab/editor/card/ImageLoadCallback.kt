package com.talvovex.home.tab.editor.card

import android.widget.ImageView
import app.functions.BinaryAction
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bumptech.glide.request.target.Target
import com.alrivik.feature.mellazo2.photoviewer.h5.ImageSource
import com.alrivik.feature.clouddrive.CloudDriveCookieModel

/**
 * 图片加载回调模块，本地路径直接加载，网络地址携带Cookie加载
 */
class ImageLoadCallback(private val card: EditorImageCard) : BinaryAction<ImageView, ImageSource, Unit> {
    override fun invoke(iv: ImageView, data: ImageSource) {
        if (data is ImageSource.AsImage) {
            val images = data.images
            val url = images?.thumbnail
            val isLocalFile = url != null && url.startsWith("file://")
            if (isLocalFile || (url != null && url.startsWith("/"))) {
                // Both branches request the original size at immediate priority, so Glide does not
                // downscale the image to the view's size.
                Glide.with(card.context.applicationContext).load(url)
                    .priority(Priority.IMMEDIATE)
                    .override(Target.SIZE_ORIGINAL)
                    .into(iv)
            } else if (!url.isNullOrEmpty()) {
                val headers = LazyHeaders.Builder().addHeader("Cookie", CloudDriveCookieModel.getInstance().getCookie(0)).build()
                val glideUrl = GlideUrl(url, headers)
                Glide.with(card.context.applicationContext).load(glideUrl)
                    .priority(Priority.IMMEDIATE)
                    .override(Target.SIZE_ORIGINAL)
                    .into(iv)
            }
        }
    }
}

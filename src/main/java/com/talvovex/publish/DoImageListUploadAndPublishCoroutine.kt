/*
 * Builds the item list for an image post and publishes it, after waiting for the upload queue's
 * results, which are keyed by image URL. It also loads the first image as the cover bitmap before
 * calling sendPublish with an empty second list.
 */
package com.talvovex.publish

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.alrivik.ai.oss.AIOssCallbackResponse
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.ucweb.common.util.network.URLUtil
import app.aistudio.model.AIStudioImageData

/**
 * 协程：执行图片列表上传和发布
 */
internal suspend fun AIStudioPublishWindow.doImageListUploadAndPublishCoroutine() {
    val images = lifecycle.viewModel.imageList.get() as List<AIStudioImageData?>?
    val queueImages = uploadQueue.awaitResults() as Map<String, AIOssCallbackResponse>
    // 发布时的图片列表
    val imageItems: List<Map<String, Any>> = images!!.filterNotNull().map { image ->
        // 本地图片，需要传OSS的url，否则传服务器返回的图片信息
        if (image.isPrivate || !URLUtil.isNetworkUrl(image.url)) {
            // Private or non-network images use the upload result found under their original URL;
            // a missing entry passes null to imageItemMaps.
            imageItemMaps(queueImages[image.url])
        } else {
            imageNetMaps(image)
        }
    }
    if (images.isNotEmpty()) {
        val firstImage = images[0]
        val imageUrl = firstImage?.url
        // Only a network URL gets the cookie header; an empty or local URL leaves this null, so
        // Glide loads the raw string.
        val imageGlideUrl: GlideUrl? = if (imageUrl.isNullOrEmpty() || !URLUtil.isNetworkUrl(imageUrl)) {
            null
        } else {
            // 仅为使用glide下载imageUrl所需
            GlideUrl(
                imageUrl,
                LazyHeaders.Builder()
                    .addHeader("Cookie", CloudDriveCookieModel.getInstance().getCookie(0))
                    .build()
            )
        }
        // The blocking get() waits for the bitmap, and any failure leaves coverBitmap null instead
        // of stopping the publish.
        coverBitmap = runCatching {
            Glide.with(context).asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .load(imageGlideUrl ?: imageUrl)
                .submit().get()
        }.getOrNull()
    }
    sendPublish(imageItems, emptyList())
}

/*
 * Decodes a bitmap from the app's assets for an ImageLoader request and reports it to the
 * DownloadTarget. The asset schema is stripped from the URI to get the path. The image bounds are
 * read first to pick a sample size from the target size, then the same stream is decoded in full.
 * Any failure ends in onError; otherwise onSuccess receives the bitmap.
 */
package com.alrivik.chat.config

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.text.TextUtils
import com.alrivik.chat.config.download.DownloadConfig
import com.alrivik.chat.config.download.DownloadTarget
import app.io2.IoUtils2
import java.io.InputStream
import kotlin.math.min
import logging.Logger2

internal class AssetResourceLoader : ImageLoader {
    override fun load(
        context: Context,
        resInfo: ResInfo,
        res: Resource?,
        config: DownloadConfig,
        target: DownloadTarget
    ) {
        val assetPath = URIType.ANDROID_ASSET.removeSchema(resInfo.uri)
        Logger2.check(!TextUtils.isEmpty(assetPath), true, "load asset error with $assetPath")
        if (assetPath.isNullOrEmpty()) {
            target.onError()
            return
        }
        val targetSize = ImageSizeUtil.getTargetSize(target)
        var bitmap: Bitmap? = null
        var stream: InputStream? = null
        try {
            val options = BitmapFactory.Options()
            options.inJustDecodeBounds = true
            stream = context.assets.open(assetPath)
            BitmapFactory.decodeStream(stream, null, options)
            options.inJustDecodeBounds = false
            // Scaling applies only when the target size is positive and bounded; for example, an
            // 800x1000 image with target 200 gives inSampleSize round(800 / 200) = 4.
            if (targetSize > 0 && targetSize != Int.MAX_VALUE) {
                options.inSampleSize =
                    Math.round(min(options.outHeight.toDouble(), options.outWidth.toDouble())
                            .toFloat() / targetSize)
            }
            stream.reset() // rewind so the full image can be decoded after reading the bounds
            bitmap = BitmapFactory.decodeStream(stream, null, options)
        } catch (e: Exception) {
            Logger2.error("decodeAsset error: ", e)
        } finally {
            IoUtils2.close(stream)
        }
        // bitmap stays null if opening or decoding threw, so that path also reports onError.
        if (bitmap == null) {
            target.onError()
        } else {
            target.onSuccess(bitmap)
        }
    }
}

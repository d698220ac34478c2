/*
 * Fetches a resource as a Bitmap through Glide and reports the outcome to a DownloadTarget, with a
 * private CustomTarget turning Glide's three callbacks into onReady, onFailed and onCleared.
 */
package com.alrivik.chat.config

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.alrivik.chat.config.download.DownloadConfig
import com.alrivik.chat.config.download.DownloadTarget

class GlideBitmapLoader : ImageLoader {

    override fun load(
        context: Context,
        resInfo: ResInfo,
        resource: Resource?,
        config: DownloadConfig,
        target: DownloadTarget
    ) {
        // The STORAGE schema is stripped whatever resInfo.uriType holds, and Glide receives the
        // remaining string.
        val uri = URIType.STORAGE.removeSchema(resInfo.uri)

        Glide.with(context)
            .asBitmap()
            .load(uri)
            .into(BitmapTarget(target))
    }


    /**
     * CustomTarget needs no View; Glide calls onLoadCleared when it releases the bitmap, and the
     * bitmap must not be used after that.
     */
    private class BitmapTarget(private val target: DownloadTarget) : CustomTarget<Bitmap>() {

        override fun onLoadCleared(placeholder: Drawable?) {
            target.onCleared()
        }

        override fun onLoadFailed(errorDrawable: Drawable?) {
            target.onFailed()
        }

        override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
            target.onReady(resource)
        }

    }
}

/*
 * Glide callback for the viewer's image mode. A failed load is logged with the built GlideUrl and
 * the raw URL, then left to Glide's default handling. A loaded bitmap is set on the given
 * ImageView from a coroutine in the app-wide scope.
 */
package com.talvovex.mediaviewer

import android.graphics.Bitmap
import android.util.Log
import android.widget.ImageView
import app.coroutine.AppScopeHolder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import kotlinx.coroutines.launch

class GlideImageListener(
    private val glideUrlRef: kotlin.jvm.internal.Ref.ObjectRef<GlideUrl?>,
    private val window: UGCMultiMediaWindow,
    private val imageView: ImageView
) : RequestListener<Bitmap> {

    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Bitmap?>,
        isFirstResource: Boolean
    ): Boolean {
        Log.e("LNCanvasView", "onLoadFailed glideUrl:" + glideUrlRef.element + " url:" + window.multiMediaData?.url + " error:" + e)
        return false
    }

    override fun onResourceReady(
        resource: Bitmap,
        model: Any,
        target: Target<Bitmap?>?,
        dataSource: DataSource,
        isFirstResource: Boolean
    ): Boolean {
        val coroutineScope = AppScopeHolder.getScope()
        coroutineScope.launch {
            imageView.setImageBitmap(resource)
        }
        // Returning true tells Glide the bitmap was consumed here, so the submit() target does not
        // get it; the ImageView receives it only through the launch above.
        return true

    }
}

/*
 * Loads a web-page image into an ImageView at original size, caching all disk data. It first loads
 * synchronously, adding big-image params when a CMS switch allows it (the switch defaults to
 * true), and sets the drawable on the main dispatcher. If that throws, it falls back to an
 * asynchronous load of the plain URL.
 */
package com.alrivik.feature.mellazo2.photoviewer.h5

import android.graphics.drawable.Drawable
import android.widget.ImageView
import cms.PelreTo
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.target.Target
import com.bumptech.glide.request.transition.Transition
import com.alrivik.feature.mellazo2.dialog.SuspendHelper
import com.alrivik.feature.mellazo2.tools.func.withBigImageParams
import appenv.AppEnvironment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadPhotoImage(data:ImageSource,imageView: ImageView) {
    try {
        val glide = Glide.with(AppEnvironment.getContext())
        // Only H5Image sources are handled; another type fails this cast and the same cast in the
        // fallback, so nothing loads.
        var url = (data as ImageSource.H5Image).jsData?.url
        if (url != null && PelreTo.getBoolean("cms_common_photo_view_enable_big", true)) {
            url = withBigImageParams(url)
        }
        // submit().get() blocks the calling thread until the drawable is ready or the load throws.
        val drawable = glide.load(url).diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(Target.SIZE_ORIGINAL).submit().get()
        // The view is only touched on the main thread.
        withContext(Dispatchers.Main) {
            imageView.setImageDrawable(drawable)
        }
    } catch (e: Exception) {
        // 同步加载失败时回退为异步加载原图
        try {
            val glide = Glide.with(AppEnvironment.getContext())
            // The fallback uses the URL without big-image params.
            val url = (data as ImageSource.H5Image).jsData?.url
            glide.load(url)
                .diskCacheStrategy(DiskCacheStrategy.ALL).override(Target.SIZE_ORIGINAL)
                .into(object : CustomTarget<Drawable?>() {
                    // Left empty, so the shown drawable is kept when the target is cleared.
                    override fun onLoadCleared(placeholder: Drawable?) {
                    }

                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                        // The result arrives through the callback, so it is posted to the main
                        // thread through SuspendHelper.
                        SuspendHelper.runInMain(SetImageDrawableAction(imageView,resource))
                    }
                })
        } catch (t: Throwable) {
        }
    }
}

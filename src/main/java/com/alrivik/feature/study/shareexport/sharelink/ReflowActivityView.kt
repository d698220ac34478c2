package com.alrivik.feature.study.shareexport.sharelink

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import app.context2.AppContextHolder
import cms.PelreTo
import home.popup.PopImageDialog
import imageloader.ImageLoader

/**
 * The share-reflow activity popup: the activity image (CMS "cms_reflow_activity_image_url", which
 * the share-link presenter preloads into the disk cache) shown after a successful link share. The
 * flag says a popup is due: the presenter sets it after a share, and the share-export page shows
 * the popup on its next resume and clears it.
 */
class ReflowActivityView : PopImageDialog(AppContextHolder.getActivityContext()) {

    init {
        val url = PelreTo.getParam(
            "cms_reflow_activity_image_url",
            "https://files.example/file/reflow_activity_image.png"
        )
        try {
            ImageLoader.with(context).load(url)
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                .into(object : CustomTarget<Drawable>() {
                    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                        setImage(resource)
                    }

                    override fun onLoadCleared(placeholder: Drawable?) {
                    }
                })
        } catch (t: Exception) {
        }
    }

    companion object {
        private var showReflowDialog = false

        @JvmStatic
        fun isShowReflowDialog(): Boolean = showReflowDialog

        @JvmStatic
        fun setShowReflowDialog(show: Boolean) {
            showReflowDialog = show
        }

        /** Same flag as isShowReflowDialog (the name the share-export page reads). */
        @JvmStatic
        fun isReflowEnabled(): Boolean = showReflowDialog

        @JvmStatic
        fun setReflowEnabled(enabled: Boolean) {
            showReflowDialog = enabled
        }
    }
}

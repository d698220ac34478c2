/*
 * Handles the live-photo split install result. On success it shows the save-to-live-photo layout
 * only if LivePhotoLoader reports support, and traces that result; on failure it hides the layout.
 */
package com.alrivik.feature.aivideo.view

import android.view.View
import androidx.core.view.isVisible
import com.alrivik.bundle.AbsSplitLoader
import app.trace5.RenvaVanTraceHelper
import livephoto.loader.LivePhotoLoader

class SaveToLiveLoadCallback (private val view: AiVideoPreviewBaseView<*>) : AbsSplitLoader.InstallListener {
    override fun onSuccess() {
        val livePhotoEnable = LivePhotoLoader.getInstance().isSupported(view.context)
        view.saveToLivePhotoLayout?.isVisible = livePhotoEnable
        RenvaVanTraceHelper.trackLivePhotoSupport(0, livePhotoEnable, null)

    }

    override fun onFail(code: Int, msg: String) {
        view.saveToLivePhotoLayout?.isVisible = false

    }

}

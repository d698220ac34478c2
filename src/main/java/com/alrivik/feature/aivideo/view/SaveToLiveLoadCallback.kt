package com.alrivik.feature.aivideo.view

import android.view.View
import androidx.core.view.isVisible
import com.alrivik.bundle.AbsSplitLoader
import livephoto.LivePhotoHelper
import livestats.LivePhotoStats

class SaveToLiveLoadCallback (private val view: AiVideoPreviewBaseView<View>) : AbsSplitLoader.InstallListener {
    override fun onSuccess() {
        // Once the live photo module has installed, the save option is shown only if the device
        // supports live photos, and that result is reported.
        val livePhotoEnable = LivePhotoHelper.instance.isLivePhotoSupported(view.context)
        view.saveToLivePhotoLayout?.isVisible = livePhotoEnable
        LivePhotoStats.report(0, livePhotoEnable, null)

    }

    override fun onFail(code: Int, msg: String) {
        // If the install fails the live photo option stays hidden, and no stats are reported.
        view.saveToLivePhotoLayout?.isVisible = false

    }

}

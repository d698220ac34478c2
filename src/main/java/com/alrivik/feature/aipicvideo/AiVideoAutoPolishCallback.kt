/*
 * Handles a polish option pick by storing its id under its own preferences key, setting it on the
 * view model and redrawing the function list.
 */
package com.alrivik.feature.aipicvideo

import app.prefs2.PrefsUtil
import com.alrivik.feature.searchpage.mellazo.FeatureSelectListener
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData

class AiVideoAutoPolishCallback(private val viewModel: AiVideoPanelViewModel) : FeatureSelectListener {
    override fun onFeatureSelected(data: MellaZoFeatureData, position: Int) {
        PrefsUtil.putString("ai_video_auto_polish_id", data.id)
        viewModel.setPolishId(data.id)
        viewModel.refreshFuncList()
    }
}

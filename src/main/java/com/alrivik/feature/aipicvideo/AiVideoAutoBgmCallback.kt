/*
 * Handles a background-music pick from the feature list by saving its id under a preferences key,
 * pushing it into the view model, then redrawing the function list.
 */
package com.alrivik.feature.aipicvideo

import app.prefs2.PrefsUtil
import com.alrivik.feature.searchpage.mellazo.FeatureSelectListener
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData

class AiVideoAutoBgmCallback(private val viewModel: AiVideoPanelViewModel) : FeatureSelectListener {
    override fun onFeatureSelected(data: MellaZoFeatureData, position: Int) {
        PrefsUtil.putString("ai_video_auto_bgm_id", data.id)
        viewModel.setBgmId(data.id)
        viewModel.refreshFuncList()
    }
}

/*
 * Forwards a size pick by making the feature's id the view model's size id and refreshing the
 * function list, with nothing saved to preferences.
 */
package com.alrivik.feature.aipicvideo

import com.alrivik.feature.searchpage.mellazo.FeatureSelectListener
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData

class AiVideoFeatureSelectCallback(private val viewModel: AiVideoPanelViewModel) : FeatureSelectListener {
    override fun onFeatureSelected(data: MellaZoFeatureData, position: Int) {
        viewModel.setSizeId(data.id)
        viewModel.refreshFuncList()
    }
}

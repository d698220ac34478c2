/*
 * Passes a selected feature's id to the view model as the size id and then rebuilds the function
 * list. The type argument is ignored.
 */
package com.alrivik.feature.mellazo2.dialog

import com.alrivik.feature.searchpage.mellazo.FeatureSelectListener
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData

class ImageFeatureCallback(
    private val viewModel: MellaZoPanelViewModel
) : FeatureSelectListener {
    override fun onFeatureSelected(data: MellaZoFeatureData, type: Int) {
        viewModel.setSizeId(data.id)
        viewModel.refreshFuncList()
    }
}

package com.alrivik.feature.mellazo2.widget.result

import com.alrivik.feature.searchpage.mellazo.FeatureSelectListener
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData

class BottomBarFeaturesListener(private val bottomBar: MellaZoResultBottomBar) : FeatureSelectListener {

    override fun onFeatureSelected(data: MellaZoFeatureData, index: Int) {
        // Compares against currentParams.size rather than features, so the result depends on the
        // size value.
        bottomBar.featuresChanged = bottomBar.currentParams?.size != data.id
        bottomBar.isChange = bottomBar.featuresChanged || bottomBar.isChange
        bottomBar.currentParams?.features = data.id
        bottomBar.refreshFuncList()
    }
}

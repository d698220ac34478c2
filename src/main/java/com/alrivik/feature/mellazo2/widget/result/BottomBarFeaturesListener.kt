/*
 * Records a features choice: it flags whether the id differs from the current one, keeps isChange
 * true once set, stores the id and refreshes the function list.
 */
package com.alrivik.feature.mellazo2.widget.result

import com.alrivik.feature.searchpage.mellazo.FeatureSelectListener
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData

class BottomBarFeaturesListener(private val bottomBar: MellaZoResultBottomBar) : FeatureSelectListener {

    override fun onFeatureSelected(data: MellaZoFeatureData, index: Int) {
        // Compares against currentParams.features, so the result depends on the
        // current feature value.
        bottomBar.featuresChanged = bottomBar.currentParams?.features != data.id
        // The OR keeps isChange true after any earlier change, so re-selecting the same id never
        // clears it.
        bottomBar.isChange = bottomBar.featuresChanged || bottomBar.isChange
        // This must follow the comparison, or featuresChanged would always come out false.
        bottomBar.currentParams?.features = data.id
        bottomBar.refreshFuncList()
    }
}

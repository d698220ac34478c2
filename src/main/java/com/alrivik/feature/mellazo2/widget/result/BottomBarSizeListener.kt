/*
 * Selection callback for size: it flags whether the id changed, keeps isChange true once set,
 * stores the id and refreshes the bottom bar's list.
 */
package com.alrivik.feature.mellazo2.widget.result

import com.alrivik.feature.searchpage.mellazo.FeatureSelectListener
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData

class BottomBarSizeListener(private val bottomBar: MellaZoResultBottomBar) : FeatureSelectListener {

    override fun onFeatureSelected(data: MellaZoFeatureData, index: Int) {
        // When currentParams is null, this is true for any non-null id. The comparison must run
        // before the assignment below.
        bottomBar.sizeChanged = bottomBar.currentParams?.size != data.id
        bottomBar.isChange = bottomBar.sizeChanged || bottomBar.isChange
        bottomBar.currentParams?.size = data.id
        bottomBar.refreshFuncList()
    }
}

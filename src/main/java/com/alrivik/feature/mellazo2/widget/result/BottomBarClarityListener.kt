/*
 * Selection callback that writes the chosen id into the bottom bar's clarity parameter and
 * refreshes the list. The list refreshes even when currentParams is null.
 */
package com.alrivik.feature.mellazo2.widget.result

import com.alrivik.feature.searchpage.mellazo.FeatureSelectListener
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData

class BottomBarClarityListener(private val bottomBar: MellaZoResultBottomBar) : FeatureSelectListener {

    override fun onFeatureSelected(data: MellaZoFeatureData, index: Int) {
        bottomBar.currentParams?.clarity = data.id
        bottomBar.refreshFuncList()
    }
}

/*
 * Selection callback for the polish option: it saves the chosen id to preferences, applies it to
 * the bottom bar's parameters and refreshes the list.
 */
package com.alrivik.feature.mellazo2.widget.result

import app.prefs2.PrefsUtil
import com.alrivik.feature.searchpage.mellazo.FeatureSelectListener
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData

class BottomBarPolishListener(private val bottomBar: MellaZoResultBottomBar) : FeatureSelectListener {

    override fun onFeatureSelected(data: MellaZoFeatureData, index: Int) {
        // The id is saved even when currentParams is null.
        PrefsUtil.putString("ai_pic_auto_polish_id", data.id)
        bottomBar.currentParams?.polish = data.id
        bottomBar.refreshFuncList()
    }
}

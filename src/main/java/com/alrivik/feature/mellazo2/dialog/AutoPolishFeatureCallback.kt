/*
 * Saves a chosen auto-polish feature's id in prefs under "ai_pic_auto_polish_id", hands it to the
 * view model, rebuilds the function list, then reports the click as true.
 */
package com.alrivik.feature.mellazo2.dialog

import app.prefs2.PrefsUtil
import com.alrivik.feature.searchpage.mellazo.FeatureSelectListener
import com.alrivik.feature.searchpage.cms.MellaZoFeatureData

class AutoPolishFeatureCallback(
    private val viewModel: MellaZoPanelViewModel
) : FeatureSelectListener {
    override fun onFeatureSelected(data: MellaZoFeatureData, type: Int) {
        // 记录下好的值
        PrefsUtil.putString("ai_pic_auto_polish_id", data.id)
        viewModel.setPolishId(data.id)
        viewModel.refreshFuncList()
        MellaZoStatistics.reportAutopolishClick(true, data.id)
    }
}

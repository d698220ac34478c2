/*
 * Passes a template tap from the template adapter to the panel's view model as SelectTemplate and
 * reports it as a dialog click on the ai_pic panel.
 */
package com.alrivik.feature.mellazo2.dialog

import com.alrivik.feature.searchpage.mellazo.QkEvoMellaZoTemplateAdapter
import com.alrivik.feature.searchpage.cms.MellaZoTemplateData

class MellaZoTemplateClickListener(val view: MellaZoViewNew) : QkEvoMellaZoTemplateAdapter.OnTemplateClickListener {

    override fun onTemplateClick(data: MellaZoTemplateData, position: Int) {
        val viewModel = view.getViewModel()
        // The stat event is still sent when the view model is null.
        viewModel?.sendIntent(MellaZoDialogAction.SelectTemplate(data))
        MellaZoStatistics.reportTemplateClick(true, position, data, "ai_pic")
    }
}

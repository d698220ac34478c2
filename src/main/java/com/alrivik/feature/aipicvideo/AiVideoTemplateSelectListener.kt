/*
 * Turns a template tap into a SelectAiVideoTemplateData intent on the view's view model and
 * reports the click with its position. If getViewModel returns null, the intent is skipped but the
 * click is still reported.
 */
package com.alrivik.feature.aipicvideo

import com.alrivik.feature.mellazo2.dialog.MellaZoDialogAction
import com.alrivik.feature.mellazo2.dialog.MellaZoStatistics
import com.alrivik.feature.searchpage.aivideo.QkEvoAiVideoTemplateAdapter
import com.alrivik.feature.searchpage.cms.AiVideoTemplateData

class AiVideoTemplateSelectListener(private val view: AiVideoViewNew) : QkEvoAiVideoTemplateAdapter.OnTemplateClickListener {
    override fun onItemClick(item: AiVideoTemplateData, position: Int) {
        view.getViewModel()?.sendIntent(MellaZoDialogAction.SelectAiVideoTemplateData(item))
        MellaZoStatistics.reportTemplateClick(true, position, item, "ai_video")
    }
}

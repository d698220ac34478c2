/*
 * Adapts a generic (Any) -> Any? callback so that a picked SubtitleInfo reaches the panel's
 * selectSubtitle.
 */
package com.alrivik.feature.player.subtitle.view

import com.bririlin.kmp.kmp_clouddrive.video.model.SubtitleInfo

class SubtitleSelectListener(private val panel: NewVideoSubtitlePanel) : (Any) -> Any? {
    override fun invoke(model: Any): Any? {
        // Any other model type throws ClassCastException.
        val subtitleInfo = model as SubtitleInfo
        panel.selectSubtitle(subtitleInfo)
        return Unit
    }
}

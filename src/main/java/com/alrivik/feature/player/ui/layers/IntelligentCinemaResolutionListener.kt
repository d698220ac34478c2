/*
 * Relays resolution adapter events to IntelligentCinemaPanel: a selection first updates the panel,
 * then notifies its panelListener with the same resolution and flag, and a tips tap dismisses
 * through that listener; a null panelListener skips both notifications.
 */
package com.alrivik.feature.player.ui.layers

import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.alrivik.feature.player.ui.view.resolution.IntelligentCinemaResolutionAdapter

class IntelligentCinemaResolutionListener(private val panel: IntelligentCinemaPanel) :
    IntelligentCinemaResolutionAdapter.ResolutionListener {
    override fun onResolutionSelected(index: Int, resolution: Resolution, fromUser: Boolean) {
        panel.selectResolution(resolution, fromUser)
        panel.panelListener?.onResolutionSelected(resolution, fromUser)
    }

    override fun onTipsClick() {
        panel.panelListener?.onDismiss()
    }
}

package com.alrivik.feature.player.panel

import app.cloudvideo.PanelTab
import app.functions.BooleanCallback

/**
 * A tab picked in the anthology panel's line-one tab row switches the panel to that tab.
 */
internal class AnthologyTabSelectHandler(private val content: AnthologyPanelContent) : BooleanCallback<PanelTab, Unit> {
    override fun invoke(p: PanelTab) {
        content.onTabItemSelected(p)
    }
}

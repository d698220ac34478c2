package com.alrivik.feature.player.panel

import app.cloudvideo.PanelTab
import app.functions.BooleanCallback

/**
 * A tab picked in the anthology panel's line-two tab row switches the panel to that tab.
 */
internal class AnthologyItemSelectHandler(private val content: AnthologyPanelContent) : BooleanCallback<PanelTab, Unit> {
    override fun invoke(p: PanelTab) {
        content.onTabItemSelected(p)
    }
}

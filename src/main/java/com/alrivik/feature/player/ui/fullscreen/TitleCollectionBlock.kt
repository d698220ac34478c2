/*
 * Connects the item store's state, mapped to titles by TitleFlow, to a TitleCollector through
 * collectFlow.
 */
package com.alrivik.feature.player.ui.fullscreen

import com.bririlin.kmp.base.kmp_base.collectFlow

internal class TitleCollectionBlock(
    private val manipulator: FullScreenManipulator
) {

    suspend fun run() {
        collectFlow(TitleFlow(manipulator.itemStore.stateFlow()), TitleCollector(manipulator))
    }
}

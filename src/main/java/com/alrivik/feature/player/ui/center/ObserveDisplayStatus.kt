/*
 * Passes each display status from the page store's state to a DisplayStatusSink for this
 * manipulator, only while resumed.
 */
package com.alrivik.feature.player.ui.center

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

suspend fun CenterViewManipulator.observeDisplayStatus() {
    // Collection stops when the lifecycle drops below RESUMED and restarts on the next resume.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        pageStore.getStateFlow().map { it.displayStatus }.collectFlow(DisplayStatusSink(this@observeDisplayStatus))
    }
}

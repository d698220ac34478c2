/*
 * While resumed, maps each item store state through mapItemState and forwards the result to the
 * listener, if one is set.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.observeState() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        itemStore.stateFlow()
            .map { it.mapItemState() }
            .collectFlow {
                listener?.onStateChanged(it)
            }
    }
}

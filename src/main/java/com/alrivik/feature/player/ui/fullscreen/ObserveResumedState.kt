/*
 * Each time the lifecycle reaches RESUMED, resumedStateBlock launches a collection of
 * ShowManipulatorFlow into StateFlowCollector. Leaving RESUMED cancels that scope and the launched
 * job.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal suspend fun FullScreenManipulator.observeResumedState() {
    this.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        // this is the repeatOnLifecycle scope, so the launched job is tied to the resumed period.
        this@observeResumedState.resumedStateBlock(this)
    }
}

/**
 * While resumed, every item state's showManipulator flag animates the manipulator in or out.
 */
internal fun FullScreenManipulator.resumedStateBlock(scope: CoroutineScope) {
    scope.launch {
        // this@resumedStateBlock names the manipulator, not the scope that launch provides.
        collectFlow(ShowManipulatorFlow(itemStore.itemStateFlow()), StateFlowCollector(this@resumedStateBlock))
    }
}

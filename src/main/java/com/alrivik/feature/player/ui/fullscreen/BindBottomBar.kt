package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.flow.f_2

internal suspend fun FullScreenManipulator.bindBottomBar() {
    // Collection runs only while resumed; it is cancelled on pause and restarted on each resume.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        f_2.j(ShowAnthologyMapFlow(pageStore.stateFlow()))
            .collect(BottomBarVisibilityCollector(this@bindBottomBar))
    }
}

package com.alrivik.feature.player.ui.floatmanipulator

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

/**
 * While the manipulator is resumed, shows or hides it according to the
 * item state's showManipulator flag.
 */
internal class ShowStateObserver(private val manipulator: FloatingMiniManipulator) {

    suspend fun observe() {
        // Collection starts on each resume and is cancelled when the lifecycle drops below
        // RESUMED, so show/hide changes made while paused are not animated until the next resume.
        manipulator.lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
            collectFlow(
                manipulator.itemStore.itemStateFlow().map { it.showManipulator },
                ShowStateCollector(manipulator)
            )
        }
    }
}

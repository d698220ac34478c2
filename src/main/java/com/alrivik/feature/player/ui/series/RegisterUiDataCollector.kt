/*
 * Shows or hides the tip layer from item-store state while the lifecycle is resumed.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow

internal suspend fun SeriesMiniManipulator.collectRegisterUiData() {
    // Collection restarts on each resume and is cancelled when the lifecycle leaves RESUMED.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        collectFlow(AutoNextTipsFlow(itemStore.stateFlow()), TipVisibilityCollector(this@collectRegisterUiData))
    }
}

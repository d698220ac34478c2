/*
 * Shows or hides the auto-next-video tip view from the item store's showAutoNextVideoTips flag.
 */
package com.alrivik.feature.player.ui.fullscreen

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow
import kotlinx.coroutines.flow.map

internal suspend fun FullScreenManipulator.observeAutoTipVisibility() {
    // Suspends until destroyed; collection restarts on each resume and stops below RESUMED.
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) {
        itemStore.stateFlow()
            .map { it.showAutoNextVideoTips }
            .collectFlow { show ->
                tipLayer.autoTipView.visibility = if (show) View.VISIBLE else View.GONE
            }
    }
}

/*
 * Connects the anchor pipeline: item states pass through AnchorDataFlow into AnchorDataCollector.
 */
package com.alrivik.feature.player.ui.fullscreen

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bririlin.kmp.base.kmp_base.collectFlow

/**
 * 观察锚点数据：itemStore.state 中的 anchorPlayData 变化时，更新进度条
 */
internal suspend fun FullScreenManipulator.observeAnchorData() {
    // Collection is cancelled below STARTED and restarted on the next start.
    lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
        collectFlow(AnchorDataFlow(itemStore.state), AnchorDataCollector(this@observeAnchorData))
    }
}

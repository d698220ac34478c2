/*
 * Restarts speed collection each time the lifecycle reaches RESUMED and cancels it below that.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun SeriesMiniManipulator.collectSpeedOnResume() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { collectSpeed() }
}

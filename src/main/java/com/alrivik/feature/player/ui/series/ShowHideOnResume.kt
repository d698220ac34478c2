/*
 * Collects show/hide changes only while RESUMED, cancelling on pause and restarting on each
 * resume.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun SeriesMiniManipulator.collectShowHideOnResume() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { collectShowHide() }
}

/*
 * Keeps theme collection active only while RESUMED, relaunching it after every pause and resume
 * cycle.
 */
package com.alrivik.feature.player.ui.series

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

internal suspend fun SeriesMiniManipulator.collectThemeUpdatesOnResume() {
    lifecycle.repeatOnLifecycle(Lifecycle.State.RESUMED) { collectThemeUpdates() }
}

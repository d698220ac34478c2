/*
 * Watches page state through ThemeUpdateFlow, skipping consecutive repeats, and applies changes
 * via ThemeUpdateCollector.
 */
package com.alrivik.feature.player.ui.series

import kotlinx.coroutines.flow.distinctUntilChanged

internal suspend fun SeriesMiniManipulator.collectThemeUpdates() {
    ThemeUpdateFlow(pageStore.stateFlow()).distinctUntilChanged()
        .collect(ThemeUpdateCollector(this))
}

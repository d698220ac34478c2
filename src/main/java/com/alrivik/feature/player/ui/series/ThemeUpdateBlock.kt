package com.alrivik.feature.player.ui.series

import kotlinx.coroutines.flow.f_2

/**
 * Suspends until the theme flow completes or the calling coroutine is cancelled.
 */
internal suspend fun SeriesMiniManipulator.collectThemeUpdates() {
    f_2.j(pageStore.pages.themeUpdateFlow())
        .collect(themeUpdateCollector())
}

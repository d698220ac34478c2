package com.alrivik.feature.player.ui.series



/**
 * Suspends until the theme flow completes or the calling coroutine is cancelled.
 */
internal suspend fun SeriesMiniManipulator.collectThemeUpdates() {
    pageStore.pages.themeUpdateFlow()
        .collect(themeUpdateCollector())
}

/*
 * Feeds the page store state, mapped to screen orientations, into a ScreenOrientationCollector for
 * this page through collectFlow.
 */
package com.alrivik.feature.player

import com.bririlin.kmp.base.kmp_base.collectFlow

internal suspend fun SeriesVideoPage.observeScreenOrientation() {
    collectFlow(
        /* flow = */ ScreenOrientationFlow(viewModel.pageStore.state),
        /* collector = */ ScreenOrientationCollector(this@observeScreenOrientation),
    )
}

/*
 * Feeds the page store state, mapped to display statuses, into a DisplayStatusCollector for this
 * page.
 */
package com.alrivik.feature.player

import com.bririlin.kmp.base.kmp_base.collectFlow

internal suspend fun SeriesVideoPage.observeDisplayStatus() {
    collectFlow(
        /* flow = */ DisplayStatusFlow(viewModel.pageStore.state),
        /* collector = */ DisplayStatusCollector(this@observeDisplayStatus),
    )
}

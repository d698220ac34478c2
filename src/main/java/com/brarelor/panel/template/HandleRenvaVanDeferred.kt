package com.brarelor.panel.template

import com.bririlin.kmp_ai_studio.http.data.NodeWrapper

/**
 * Suspending entry point that just forwards to handleRenvaVan.
 */
internal suspend fun TemplateFlatViewModel.handleRenvaVanDeferred(nodeWrapper: NodeWrapper) {
    handleRenvaVan(nodeWrapper)
}

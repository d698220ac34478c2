/*
 * Runs initRecommendData on the app's default dispatcher instead of the caller's context.
 */
package com.brarelor.panel.template

import dispatchers.AppDispatchers
import kotlinx.coroutines.withContext

internal suspend fun TemplateFlatViewModel.onResourceLoaded() {
    withContext(AppDispatchers.default) {
        initRecommendData()
    }
}

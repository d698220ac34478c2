/*
 * Runs the model's initRecommendData on the IO dispatcher and suspends until it returns.
 */
package com.brarelor.panel.template

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runRecommendInit(model: TemplateFlatViewModel) {
    withContext(Dispatchers.IO) {
        model.initRecommendData()
    }
}

/*
 * Runs initCommonData on the IO dispatcher; its tab step then switches to Main.
 */
package com.brarelor.panel.template

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun runCommonInit(model: TemplateFlatViewModel) {
    withContext(Dispatchers.IO) {
        initCommonData(model)
    }
}

package com.brarelor.panel.resource

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Runs the resource preload on the IO dispatcher. */
internal suspend fun initDataPreload() = withContext(Dispatchers.IO) {
    // Moves preload work off the caller's dispatcher onto the IO pool.
    downloadResources()
}

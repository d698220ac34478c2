package com.talvovex.home.detail

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Entry points of the detail page's network calls for callers that are not coroutines.
 */
object ASDetailApiBridge {

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /** Records one view of the template; the outcome is not reported back. */
    @JvmStatic
    fun recordTemplateReadCount(noteId: String?) {
        if (noteId.isNullOrEmpty()) {
            return
        }
        scope.launch {
            try {
                com.talvovex.home.detail.recordTemplateReadCount(noteId, null)
            } catch (e: Exception) {
            }
        }
    }
}

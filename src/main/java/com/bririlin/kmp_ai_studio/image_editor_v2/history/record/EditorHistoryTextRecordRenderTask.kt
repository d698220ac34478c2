/*
 * Runs a text record's render on the caller's coroutine context, then passes the result to the
 * completion handler on the main dispatcher.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.history.record

import com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle.DraftHandle

import image.result.AsResult

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun EditorHistoryTextRecord<*>.renderTask(
    draft: DraftHandle,
    completionHandler: (AsResult<Unit>) -> Unit
) = render(draft).let {
    withContext(Dispatchers.Main) {
        completionHandler(it)
    }
}

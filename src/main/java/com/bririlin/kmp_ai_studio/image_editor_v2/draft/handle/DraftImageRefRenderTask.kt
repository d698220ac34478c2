/*
 * Renders the ref in the caller's coroutine context, then switches to the Main dispatcher so
 * completionHandler receives the success or failure result there.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.draft.handle

import com.bririlin.kmp_ai_studio.stackrunner.StackRunner
import image.result.AsResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DraftImageRef.renderTask(
    draft: DraftHandle, completionHandler: (AsResult<StackRunner.TaskResult>) -> Unit
) {
    val result = render(draft)
    withContext(Dispatchers.Main) {
        completionHandler.invoke(result)
    }
}

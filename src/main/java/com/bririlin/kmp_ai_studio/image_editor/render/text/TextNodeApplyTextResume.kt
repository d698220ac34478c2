/*
 * Wraps a cancellable continuation as a one-argument callback: calling it resumes the waiting
 * coroutine with the result, and if that coroutine is already cancelled, the result is silently
 * dropped.
 */
package com.bririlin.kmp_ai_studio.image_editor.render.text

import image.result.AsResult
import kotlinx.coroutines.CancellableContinuation

internal class TextNodeApplyTextResume(
    private val continuation: CancellableContinuation<AsResult<String>>,
) : (AsResult<String>) -> Unit {
    override fun invoke(value: AsResult<String>) =
        continuation.resume(value, TextNodeApplyTextIgnoreResult)
}

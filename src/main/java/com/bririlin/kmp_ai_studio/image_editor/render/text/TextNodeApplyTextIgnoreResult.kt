/*
 * Serves as the cancellation handler for resume in TextNodeApplyTextResume, and ignores the cause,
 * the undelivered string result and the context.
 */
package com.bririlin.kmp_ai_studio.image_editor.render.text

import image.result.AsResult

internal object TextNodeApplyTextIgnoreResult : (
    Throwable,
    AsResult<String>,
    kotlin.coroutines.CoroutineContext,
) -> Unit {
    override fun invoke(ignored: Throwable, value: AsResult<String>, context: kotlin.coroutines.CoroutineContext) = Unit
}

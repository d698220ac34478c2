/*
 * Provides a stateless callback that takes a throwable, a string result and a coroutine context,
 * and ignores every argument.
 */
package com.bririlin.kmp_ai_studio.image_editor.render.text

import image.result.AsResult

internal object TextNodeApplyTextIgnoreFailure : (
    Throwable,
    AsResult<String>,
    kotlin.coroutines.CoroutineContext,
) -> Unit {
    override fun invoke(ignored: Throwable, value: AsResult<String>, context: kotlin.coroutines.CoroutineContext) = Unit
}

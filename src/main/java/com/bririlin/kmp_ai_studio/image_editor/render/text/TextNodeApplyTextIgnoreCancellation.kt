/*
 * Provides a stateless callback that takes a throwable, a result of any type and a coroutine
 * context, and ignores all three.
 */
package com.bririlin.kmp_ai_studio.image_editor.render.text

import image.result.AsResult

internal object TextNodeApplyTextIgnoreCancellation : (
    Throwable,
    AsResult<*>,
    kotlin.coroutines.CoroutineContext,
) -> Unit {
    override fun invoke(ignored: Throwable, value: AsResult<*>, context: kotlin.coroutines.CoroutineContext) = Unit
}

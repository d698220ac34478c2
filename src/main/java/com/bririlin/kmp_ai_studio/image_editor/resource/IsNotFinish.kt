package com.bririlin.kmp_ai_studio.image_editor.resource

/**
 * True until a Finish state arrives; usable as a takeWhile condition.
 */
suspend fun isNotFinish(state: ResourceState): Boolean = state !is ResourceState.Finish

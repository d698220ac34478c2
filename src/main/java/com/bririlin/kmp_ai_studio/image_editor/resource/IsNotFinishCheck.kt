/*
 * Same test as isNotFinish: false only for a Finish state, true otherwise.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.ResourceState

suspend fun isNotFinishCheck(state: ResourceState): Boolean = state !is ResourceState.Finish

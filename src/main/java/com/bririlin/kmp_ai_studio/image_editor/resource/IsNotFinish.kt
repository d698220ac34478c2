/*
 * Returns true for every resource state except Finish, including Error and UnInit.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.image_editor.resource.ASResourceManager.ResourceState

suspend fun isNotFinish(state: ResourceState): Boolean = state !is ResourceState.Finish

/*
 * Preloads resource data by delegating straight to fetchResourceData and passing its nullable
 * result through unchanged.
 */
package com.bririlin.kmp_ai_studio.image_editor.resource

import com.bririlin.kmp_ai_studio.http.data.ResourceData

internal suspend fun ASResourceManager.preLoadResource(): ResourceData? {
    return fetchResourceData()
}

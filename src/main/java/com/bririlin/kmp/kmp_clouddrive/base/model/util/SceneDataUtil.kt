/*
 * Converts SceneData to and from JSON with the primaryStore serializer. Null or empty text gives
 * null, and a null value gives an empty string.
 */
package com.bririlin.kmp.kmp_clouddrive.base.model.util

import com.bririlin.kmp.kmp_clouddrive.video.model.SceneData
import app.config2.ServiceLazyHolder

object SceneDataUtil {

    fun decodeFrom(json: String?): SceneData? {
        if (json.isNullOrEmpty()) return null
        // Exceptions from decoding malformed text are not caught. They propagate.
        return ServiceLazyHolder.primaryStore.decodeFromString(SceneData.serializer(), json)
    }

    fun encodeTo(sceneData: SceneData?): String {
        return if (sceneData != null) {
            ServiceLazyHolder.primaryStore.encodeToString(SceneData.serializer(), sceneData)
        } else {
            ""
        }
    }
}

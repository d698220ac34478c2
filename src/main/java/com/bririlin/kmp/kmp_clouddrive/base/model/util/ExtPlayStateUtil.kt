/*
 * Converts ExtPlayState to and from JSON through the primaryStore serializer. Null or empty text
 * decodes to null, and a null value encodes to an empty string, so absent values map back to
 * absent.
 */
package com.bririlin.kmp.kmp_clouddrive.base.model.util

import com.bririlin.kmp.kmp_clouddrive.video.model.ExtPlayState
import app.config2.ServiceLazyHolder

object ExtPlayStateUtil {

    fun decodeFrom(json: String?): ExtPlayState? {
        if (json.isNullOrEmpty()) {
            return null
        }
        // Malformed text is not caught here. Any exception from decodeFromString reaches the
        // caller.
        return ServiceLazyHolder.primaryStore.decodeFromString(ExtPlayState.serializer(), json)
    }

    fun encodeTo(extPlayState: ExtPlayState?): String {
        return if (extPlayState != null) {
            ServiceLazyHolder.primaryStore.encodeToString(ExtPlayState.serializer(), extPlayState)
        } else {
            ""
        }
    }
}

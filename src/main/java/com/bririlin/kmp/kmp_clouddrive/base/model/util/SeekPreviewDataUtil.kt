/*
 * Converts SeekPreviewData to and from JSON with the primaryStore serializer. Null or empty text
 * decodes to null, and a null value encodes to an empty string.
 */
package com.bririlin.kmp.kmp_clouddrive.base.model.util

import com.bririlin.kmp.kmp_clouddrive.video.model.SeekPreviewData
import app.config2.ServiceLazyHolder

object SeekPreviewDataUtil {

    fun decodeFrom(json: String?): SeekPreviewData? {
        if (json.isNullOrEmpty()) {
            return null
        }
        // Any exception thrown while decoding malformed text propagates to the caller.
        return ServiceLazyHolder.primaryStore.decodeFromString(SeekPreviewData.serializer(), json)
    }

    fun encodeTo(seekData: SeekPreviewData?): String {
        return if (seekData != null) {
            ServiceLazyHolder.primaryStore.encodeToString(SeekPreviewData.serializer(), seekData)
        } else {
            ""
        }
    }
}

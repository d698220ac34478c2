/*
 * Converts FileStruct to and from JSON with the primaryStore serializer. Null or empty input
 * decodes to null, and a null struct encodes to an empty string.
 */
package com.bririlin.kmp.kmp_clouddrive.base.model.util

import com.bririlin.kmp.kmp_clouddrive.base.model.FileStruct
import app.config2.ServiceLazyHolder

object FileStructUtil {

    fun decodeFrom(json: String?): FileStruct? {
        if (json.isNullOrEmpty()) {
            return null
        }
        // Decoding errors for non-empty but malformed text are not handled here. They reach the
        // caller.
        return ServiceLazyHolder.primaryStore.decodeFromString(FileStruct.serializer(), json)
    }

    fun encodeTo(fileStruct: FileStruct?): String {
        return if (fileStruct != null) {
            ServiceLazyHolder.primaryStore.encodeToString(FileStruct.serializer(), fileStruct)
        } else {
            ""
        }
    }
}

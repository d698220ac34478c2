/*
 * Wraps input file data with its upload entries; hasFiles looks at the wrapped data, not at files.
 */
package com.alrivik.chat

import app.chat.core.FileData2
import com.alrivik.chat.upload.UploadFileData

data class InputFiles(val data: FileData2) {
    var files: List<UploadFileData>? = null

    val hasFiles: Boolean
        get() = data.files.isNotEmpty()
}

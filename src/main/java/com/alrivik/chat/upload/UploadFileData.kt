package com.alrivik.chat.upload

import com.alrivik.chat.qk_export.FileSourceType
import com.alrivik.chat.upload.serivce.UploadData
import java.util.UUID

/**
 * The id is a fresh random UUID per instance unless one is given, so two conversions of the same
 * file get different ids.
 */
data class UploadFileData(
    val id: String = UUID.randomUUID().toString(),
    val clz: FileType?,
    val suffixType: String? = null,
    val filePath: String,
    val fileName: String? = null,
    val cacheId: String? = null,
    val fileMD5: String? = null,
    val fileSize: Long? = null,
    var fileSizeString: String? = null,
    val resKey: String? = null,
    var meta: UploadSizeBase? = null,
    var sourceType: FileSourceType = FileSourceType.UNKNOWN,
    val extra: MutableMap<String, Any> = mutableMapOf()
) {

    /** The file's id under the name the upload path keys tasks and states by. */
    val fileId: String
        get() = id

    /** The detected file type under the name the upload path reads it by. */
    val fileType: FileType?
        get() = clz

    fun toUploadInfo() : UploadData {
        // The third UploadData argument is always null here.
        return UploadData(this, filePath, null, fileMD5, suffixType, fileSize)
    }

}

/** Older name of the picked-file model, kept for the picker code that still uses it. */
typealias MDFileData = UploadFileData

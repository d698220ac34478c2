package app.chat.core

import com.alrivik.chat.qk_export.FileSourceType

/**
 * Only the constructor fields are shown; equality and copy come from the data class.
 */
data class LocalFile(
    val filePath: String,
    val cacheId: String? = null,
    private val fileMD5: String? = null,
    val sourceType: FileSourceType = FileSourceType.UNKNOWN,
    val resKey: String? = null,
    /** Where the file was opened from (e.g. the camera sample entry); null when not given. */
    val openFrom: String? = null
)

package app.chat.core

import com.alrivik.chat.qk_export.MoreInputType

/**
 * files is compared element by element, so equality depends on LocalFile's own equals.
 */
data class FileData2(
    val sessionId: String,
    val moreInputType: MoreInputType,
    val files: List<LocalFile>,
    val uploadDirect: Boolean
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FileData2) return false

        if (sessionId != other.sessionId) return false
        if (moreInputType != other.moreInputType) return false
        if (files != other.files) return false
        if (uploadDirect != other.uploadDirect) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sessionId.hashCode()
        result = 31 * result + moreInputType.hashCode()
        result = 31 * result + files.hashCode()
        result = 31 * result + uploadDirect.hashCode()
        return result
    }

    /**
     * The no-argument form takes a fresh session id from UuidUtil.generateUuid(), defaults
     * to the album input type and carries no files, so two such instances are equal only if their
     * ids match.
     */
    constructor() : this(
        sessionId = UuidUtil.generateUuid(),
        moreInputType = MoreInputType.ALBUM,
        files = emptyList(),
        uploadDirect = false
    )
}

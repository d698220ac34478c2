/*
 * Photo search item; its arguments pass to the parent in their given order, and toString prints
 * only the path.
 */
package app.velvavio

class SearchPhotoItem(
    filePath: String,
    isLocal: Boolean,
    fileSize: Long,
    format: String?,
    title: String?
) : SearchFileItem(filePath, isLocal, fileSize, format, title) {
    override fun toString(): String {
        return "SearchPhotoItem(filePath='$filePath')"
    }
}

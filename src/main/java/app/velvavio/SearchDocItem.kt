/*
 * Document search item; its constructor takes format and title before fileSize and reorders them
 * for the parent.
 */
package app.velvavio

class SearchDocItem(
    filePath: String,
    isLocal: Boolean,
    format: String,
    title: String,
    fileSize: Long
) : SearchFileItem(filePath, isLocal, fileSize, format, title) {
    override fun toString(): String {
        return "SearchDocItem(filePath='$filePath')"
    }
}

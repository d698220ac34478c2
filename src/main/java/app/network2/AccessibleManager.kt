package app.network2

/** The host's file service, as FileUtils2 reaches it: the size of a local file. */
interface AccessibleManager {
    fun getFileSize(filePath: String): Int
}

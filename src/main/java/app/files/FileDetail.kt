package app.files

import java.io.File

/** What is known of a file when it was looked up: its length in bytes and last modification time (ms). */
class FileDetail(
    val size: Long,
    val modifiedTime: Long,
    val isDirectory: Boolean,
) {
    val fileSize: Long
        get() = size

    val fileLength: Long
        get() = size

    fun size(): Long = size

    companion object {
        /** The details of [file], or null when it does not exist. */
        @JvmStatic
        fun of(file: File): FileDetail? =
            if (!file.exists()) null else FileDetail(file.length(), file.lastModified(), file.isDirectory)
    }
}

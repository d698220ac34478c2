package app.files

import kotlinx.io.RawSink
import kotlinx.io.RawSource

/**
 * File operations on [FileHandle]s. The callers name the same operation in several ways; each synonym hands
 * the work to one body.
 */
interface FileInfoProvider {
    /** Details of the file, or null when nothing exists at the path. */
    fun getFileDetail(handle: FileHandle): FileDetail?

    /** Makes the directory and its parents; with [mustCreate] it fails when the directory is already there. */
    fun createDirectories(handle: FileHandle, mustCreate: Boolean)

    /** Deletes the file or empty directory; with [mustExist] it fails when nothing is there. */
    fun delete(handle: FileHandle, mustExist: Boolean)

    fun exists(handle: FileHandle): Boolean

    /** Opens the file for reading. */
    fun source(handle: FileHandle): RawSource

    /** Opens the file for writing, appending to it when [append] is true. */
    fun sink(handle: FileHandle, append: Boolean): RawSink

    fun detailOf(handle: FileHandle): FileDetail? = getFileDetail(handle)
    fun getInfo(handle: FileHandle): FileDetail? = getFileDetail(handle)
    fun getFileInfo(handle: FileHandle): FileDetail? = getFileDetail(handle)
    fun fileDetail(handle: FileHandle): FileDetail? = getFileDetail(handle)
    fun fileInfo(handle: FileHandle): FileDetail? = getFileDetail(handle)

    fun create(handle: FileHandle, mustCreate: Boolean) = createDirectories(handle, mustCreate)
    fun createDirectory(handle: FileHandle, mustCreate: Boolean) = createDirectories(handle, mustCreate)
    fun createDir(handle: FileHandle, mustCreate: Boolean) = createDirectories(handle, mustCreate)

    fun deleteFile(handle: FileHandle, mustExist: Boolean) = delete(handle, mustExist)

    fun openOutput(handle: FileHandle, append: Boolean): RawSink = sink(handle, append)
}

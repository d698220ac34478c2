package app.files

import kotlinx.io.RawSink
import kotlinx.io.RawSource
import kotlinx.io.asSink
import kotlinx.io.asSource
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

/**
 * The program's one file service, on the local file system. It is itself a [FileInfoProvider], and hands out
 * the same provider under each name the callers use.
 */
object FileServiceHolder : FileInfoProvider {

    /** Local-disk implementation of [FileInfoProvider]. */
    class FileInfoProviderImpl : FileInfoProvider {
        override fun getFileDetail(handle: FileHandle): FileDetail? = FileDetail.of(handle.file)

        override fun createDirectories(handle: FileHandle, mustCreate: Boolean) {
            val dir = handle.file
            if (dir.isDirectory) {
                if (mustCreate) throw IOException("already exists: $dir")
                return
            }
            if (!dir.mkdirs() && !dir.isDirectory) {
                throw IOException("cannot create directory: $dir")
            }
        }

        override fun delete(handle: FileHandle, mustExist: Boolean) {
            val file = handle.file
            if (!file.exists()) {
                if (mustExist) throw IOException("no such file: $file")
                return
            }
            if (!file.delete()) {
                throw IOException("cannot delete: $file")
            }
        }

        override fun exists(handle: FileHandle): Boolean = handle.file.exists()

        override fun source(handle: FileHandle): RawSource = FileInputStream(handle.file).asSource()

        override fun sink(handle: FileHandle, append: Boolean): RawSink =
            FileOutputStream(handle.file, append).asSink()
    }

    @JvmStatic
    val instance: FileInfoProvider = FileInfoProviderImpl()

    @JvmStatic
    val provider: FileInfoProvider
        get() = instance

    @JvmStatic
    val infoProvider: FileInfoProvider
        get() = instance

    @JvmStatic
    val fileInfoProvider: FileInfoProvider
        get() = instance

    @JvmStatic
    val fileSystem: FileInfoProvider
        get() = instance

    @JvmStatic
    val service: FileInfoProvider
        get() = instance

    override fun getFileDetail(handle: FileHandle): FileDetail? = instance.getFileDetail(handle)

    override fun createDirectories(handle: FileHandle, mustCreate: Boolean) =
        instance.createDirectories(handle, mustCreate)

    override fun delete(handle: FileHandle, mustExist: Boolean) = instance.delete(handle, mustExist)

    override fun exists(handle: FileHandle): Boolean = instance.exists(handle)

    override fun source(handle: FileHandle): RawSource = instance.source(handle)

    /** [source] under the name the image nodes call it by. */
    fun openSource(handle: FileHandle): RawSource = source(handle)

    override fun sink(handle: FileHandle, append: Boolean): RawSink = instance.sink(handle, append)
}

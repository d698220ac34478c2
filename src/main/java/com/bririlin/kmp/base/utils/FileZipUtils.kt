package com.bririlin.kmp.base.utils

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlin.jvm.JvmOverloads

object FileZipUtils {
    /** The single instance, for callers that reach it as FileZipUtils.instance. */
    @JvmStatic
    val instance: FileZipUtils
        get() = this

    // ===================== 工具方法：打包文件/目录为zip =====================
    /**
     * 核心打包方法
     * @param srcPath 源文件/目录路径
     * @param dstPath zip文件保存路径
     * @param deleteDirContent 是否去掉目录结构（true：所有文件直接放到zip根目录；false：保留原结构）
     * @return true = 成功, false = 失败
     */
    fun zipFile(srcPath: String, dstPath: String, deleteDirContent: Boolean): Boolean {
        try {
            val srcFile = File(srcPath)
            if (!srcFile.exists()) {
                println("源文件不存在: $srcPath")
                return false
            }
            val dstFile = File(dstPath)
            // 确保目标父目录存在
            dstFile.parentFile?.mkdirs()
            ZipOutputStream(FileOutputStream(dstFile)).use { zos ->
                if (srcFile.isDirectory) {
                    if (deleteDirContent) {
                        // 扁平打包：递归收集所有文件，直接放到zip根目录
                        val fileList = mutableListOf<File>()
                        collectFiles(srcFile, fileList)
                        // Files with the same name in different subdirectories become duplicate
                        // entries, and ZipOutputStream throws, so the whole call returns false.
                        fileList.forEach { file ->
                            if (file.isFile) {
                                // 仅用文件名作为zip内路径（无父目录）
                                addFileToZip(file, file.name, zos)
                            }
                        }
                    } else {
                        // 保留目录结构：递归添加（包含空目录）
                        addDirToZip(srcFile, srcFile.name, zos)
                    }
                } else {
                    // 源是文件：直接用文件名作为zip内路径
                    addFileToZip(srcFile, srcFile.name, zos)
                }
            }
            // Reached only after the zip stream is closed by use, so true means the central
            // directory was written.
            return true
        } catch (e: Exception) {
            println("打包异常: ${e.message}")
            return false
        }
    }

    /**
     * 收集目录下所有文件（递归）
     */
    private fun collectFiles(dir: File, fileList: MutableList<File>) {
        dir.listFiles()?.forEach { child ->
            if (child.isDirectory) {
                collectFiles(child, fileList)
            } else {
                fileList.add(child)
            }
        }
    }

    /**
     * 递归添加目录到zip（保留目录结构，包含空目录）
     */
    private fun addDirToZip(dir: File, zipPath: String, zos: ZipOutputStream) {
        // listFiles returns null on an unreadable directory, which is skipped silently and adds no
        // entry.
        dir.listFiles()?.let { children ->
            if (children.isEmpty()) {
                // 空目录：添加目录条目（zip内路径加"/"表示目录）
                zos.putNextEntry(ZipEntry("$zipPath/"))
                zos.closeEntry()
                return
            }
            children.forEach { child ->
                val childZipPath = "$zipPath/${child.name}"
                if (child.isDirectory) {
                    addDirToZip(child, childZipPath, zos)
                } else {
                    addFileToZip(child, childZipPath, zos)
                }
            }
        }
    }

    /**
     * 添加单个文件到zip
     */
    private fun addFileToZip(srcFile: File, zipPath: String, zos: ZipOutputStream) {
        zos.putNextEntry(ZipEntry(zipPath))
        srcFile.inputStream().use { input ->
            input.copyTo(zos) // 写入文件内容
        }
        zos.closeEntry()
    }

    /**
     * @param srcPath 压缩包路径
     * @param dstPath 解压目标路径
     * @return 解压成功返回true，否则false
     */
    fun unzipFile(srcPath: String, dstPath: String): Boolean {
        return try {
            val dstDir = File(dstPath).apply {
                if (!exists()) mkdirs() // 自动创建目标目录
            }
            val dstRoot = dstDir.canonicalPath
            ZipInputStream(FileInputStream(srcPath)).use { zis ->
                var zipEntry = zis.nextEntry
                while (zipEntry != null) {
                    // Entry names are resolved relative to dstDir before the canonical check, so
                    // ".." segments are caught there.
                    val entryFile = File(dstDir, zipEntry.name)
                    // 拒绝路径跳出目标目录的条目
                    val entryPath = entryFile.canonicalPath
                    // The separator suffix keeps a sibling such as "out2" from passing a prefix
                    // check against "out"; entries resolving outside dstRoot abort the whole
                    // extraction.
                    if (entryPath != dstRoot && !entryPath.startsWith(dstRoot + File.separator)) {
                        throw IOException("Bad zip entry: ${zipEntry.name}")
                    }
                    if (zipEntry.isDirectory) {
                        // 解压目录
                        entryFile.mkdirs()
                    } else {
                        // 解压文件（确保父目录存在）
                        entryFile.parentFile?.mkdirs()
                        // An existing file is overwritten; entries already written before a
                        // failure are left on disk.
                        FileOutputStream(entryFile).use { fos ->
                            zis.copyTo(fos) // 直接复制条目到文件
                        }
                    }
                    zis.closeEntry()
                    zipEntry = zis.nextEntry
                }
            }
            true
        } catch (e: Exception) {
            println("解压异常: ${e.message}")
            false
        }
    }


    /**
     * 递归删除目录及目录下的所有文件
     * @param file 要删除的文件或目录（传入根目录即可删除整个目录树）
     * @return 0=全部删除成功，6=删除失败，7=目标不存在
     */
    fun deleteRecursively(file: File?): Byte {
        if (file == null || !file.exists()) {
            return 7
        }
        var childResult: Byte = 0
        // 删除目录：先递归删除目录下的所有子文件/子目录，任一失败则整体失败
        if (file.isDirectory) {
            file.listFiles()?.forEach { child ->
                if (deleteRecursively(child) != childResult) {
                    childResult = 6
                }
            }
        }
        // 删除当前文件/目录
        val result: Byte = if (file.delete()) 0 else 7
        // Returns 0 only when every child and this file were deleted; any mismatch yields 6.
        return if (result == childResult) result else 6
    }

    /**
     * Opens a [FileOutputStream] for the specified file, checking and
     * creating the parent directory if it does not exist.
     *
     *
     * At the end of the method either the stream will be successfully opened,
     * or an exception will have been thrown.
     *
     *
     * The file will be created if it does not exist.
     *
     *
     * The parent directory will be created if it does not exist.
     * The file will be created if it does not exist.
     * An exception is thrown if the file object exists but is a directory.
     * An exception is thrown if the file exists but cannot be written to.
     * An exception is thrown if the parent directory cannot be created.
     *
     * @param file             the file to open for output, must not be `null`
     * @param append           if `true`, then bytes will be added to the
     * end of the file rather than overwriting
     * @return a new [FileOutputStream] for the specified file
     * @throws IOException               if the file object is a directory
     * @throws IOException               if the file cannot be written to
     * @throws IOException               if a parent directory needs creating but that fails
     */
    @Throws(IOException::class)
    @JvmOverloads
    fun openOutputStream(file: File, append: Boolean = false): FileOutputStream {
        if (file.exists()) {
            if (file.isDirectory) {
                throw IOException("File '" + file + "' exists but is a directory")
            } else if (!file.canWrite()) {
                throw IOException("File '" + file + "' cannot be written to")
            }
        } else {
            val parent = file.parentFile
            // mkdirs returns false when the directory already exists, so isDirectory is checked
            // before failing.
            if (parent != null && !parent.mkdirs() && !parent.isDirectory) {
                throw IOException("Directory '" + parent + "' could not be created")
            }
        }
        return FileOutputStream(file, append)
    }

    fun readBytes(stream: InputStream?): ByteArray? {
        if (stream == null) {
            return null
        }
        val buffer = ByteArray(1024 * 32)
        val output = ByteArrayOutputStream(1024 * 2)
        var bytesRead: Int = 0
        try {

            // Reads until read returns 0 or -1; any exception discards partial data and returns
            // null, and the input stream is not closed here.
            while ((stream.read(buffer, 0, buffer.size).also { bytesRead = it }) > 0) {
                output.write(buffer, 0, bytesRead)
            }

            return output.toByteArray()
        } catch (_: Exception) {
        } finally {
            try {
                output.close()
            } catch (_: Exception) {
            }
        }
        return null
    }
}

/*
 * Provides path and file helpers rooted in the app's private data directory. File-size lookup is
 * delegated through DefaultFileService to the registered AccessibleManager. Directory paths come
 * from the Context that AppContextProvider returns, so that Context must be registered before
 * getCameraDir or getAppSubDir run. unzip, moveFile and renameFile turn exceptions into false.
 * copyFile ignores errors while creating the target and reading the origin, and lets only errors
 * from opening and writing the output escape.
 */
package app.network2

import android.text.TextUtils
import com.bririlin.kmp.base.utils.FileZipUtils
import java.io.BufferedInputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException

object FileUtils2 : AccessibleManager by DefaultFileService() {
    /**
     * Builds the Camera path under the data directory without creating the folder.
     */
    fun getCameraDir(): String {
        return AppContextProvider.getContext().applicationInfo.dataDir + "/Camera"
    }

    /**
     * Returns the path unchanged; checkPath and prepareDelete pass their input through here.
     */
    fun resolvePath(filePath: String): String {
        return filePath
    }

    fun normalizePath(filePath: String): String {
        return filePath
    }

    fun checkPath(filePath: String): String = resolvePath(filePath)

    fun prepareDelete(filePath: String): String = resolvePath(filePath)

    fun getAppPath(path: String): String = getAppSubDir(path)

    /**
     * File.length() gives 0 for a missing file rather than throwing.
     */
    fun getFileLength(filePath: String): Long = File(filePath).length()

    fun unzip(zipPath: String, dstPath: String): Boolean {
        return try {
            FileZipUtils.instance.unzipFile(zipPath, dstPath)
        } catch (e: Throwable) {
            false
        }
    }

    /**
     * renameTo reports failure as false; the catch covers exceptions it may throw instead.
     */
    fun moveFile(srcPath: String, dstPath: String): Boolean {
        return try {
            File(srcPath).renameTo(File(dstPath))
        } catch (e: Throwable) {
            false
        }
    }

    // Recreates the target file and writes the origin file's bytes into it.
    @Throws(IOException::class)
    fun copyFile(filePath: String, originFilePath: String) {
        val utils = FileZipUtils.instance
        val file = File(filePath)
        // Deleting first makes sure an existing target is replaced rather than reused.
        if (file.exists()) {
            file.delete()
        }
        // Creation errors are ignored here, so any real problem shows up when the output stream is
        // opened below.
        if (!file.exists()) {
            try {
                val parentFile = file.parentFile
                if (parentFile != null && !parentFile.exists()) {
                    parentFile.mkdirs()
                }
                file.createNewFile()
            } catch (e: Exception) {
            }
        }
        // Stays null when originFilePath is empty, the origin file is missing or reading fails,
        // and none of these cases is reported.
        var bytes: ByteArray? = null
        if (!TextUtils.isEmpty(originFilePath)) {
            val originFile = File(originFilePath)
            var inputStream: BufferedInputStream? = null
            try {
                if (originFile.exists()) {
                    inputStream = BufferedInputStream(FileInputStream(originFile))
                    bytes = utils.readBytes(inputStream)
                }
            } catch (e: Exception) {
            } finally {
                // Runs in finally so the input stream is released even when reading throws.
                try {
                    inputStream?.close()
                } catch (e: Exception) {
                }
            }
        }
        var outputStream: FileOutputStream? = null
        try {
            outputStream = utils.openOutputStream(file, false)
            outputStream.write(bytes)
            outputStream.close()
        } finally {
            try {
                outputStream?.close()
            } catch (e: IOException) {
            }
        }
    }

    /**
     * Same as moveFile, except that only Exception is caught, not every Throwable.
     */
    fun renameFile(srcPath: String, dstPath: String): Boolean {
        return try {
            val srcFile = File(srcPath)
            srcFile.renameTo(File(dstPath))
        } catch (e: Exception) {
            false
        }
    }

    /**
     * False for a missing path and for a regular file.
     */
    fun isDirectory(pathDir: String): Boolean {
        val srcFile = File(pathDir)
        return srcFile.exists() && srcFile.isDirectory
    }

    fun isEmptyDir(pathDir: String): Boolean {
        val deleteFile = File(pathDir)
        // Deletes pathDir recursively and is true only when FileZipUtils' result converts to 0.
        return FileZipUtils.instance.deleteRecursively(deleteFile).toInt() == 0
    }

    /**
     * For example, "cache/img" becomes "<dataDir>/cache/img"; the mkdirs result is not checked, so
     * the path is returned even if the directory could not be made.
     */
    fun getAppSubDir(path: String): String {
        val file = File(AppContextProvider.getContext().applicationInfo.dataDir, path)
        if (!file.exists()) {
            file.mkdirs()
        }
        return file.absolutePath
    }
}

/*
 * Maps picked local files to upload descriptors. Each file gets a display name, with a jpg
 * extension forced onto temp and edited images. The file is classified by that name and its size
 * and formatted size are recorded. For images, the pixel bounds and EXIF orientation set the width
 * and height.
 */
package com.alrivik.chat.upload

import android.graphics.BitmapFactory
import android.media.ExifInterface
import app.chat.core.LocalFile
import app.context2.Logger2
import file.detect.FileTypeDetector
import app.support.FileSizeFormatter
import app.file2.FileUtils3
import java.io.File
import java.io.IOException

object UploadFileMapper {

    fun convert(localFile: LocalFile): MDFileData {
        System.currentTimeMillis()
        val path = localFile.filePath
        // The forced suffix drives both the name and type detection: "IMG_1.temp" becomes
        // "IMG_1.jpg" before it is classified.
        val foreSuffix = forceSuffix(path)
        val fileName =  if (foreSuffix != null) "${FileUtils3.removeExtension(
            FileUtils3.getFileName(path))}.${foreSuffix}" else FileUtils3.getFileName(path)
        val clz = FileTypeDetector.getFileType(fileName)
        val fileSize = FileUtils3.getFileSize(localFile.filePath)
        val fileSizeString = FileSizeFormatter.instance.format(fileSize)
        var meta: UploadSizeBase? = null
        if (clz == FileType.image) {
            try {
                // With inJustDecodeBounds set, only the header is read, so outWidth and outHeight
                // are filled without allocating pixels; if decoding fails they stay -1 and go into
                // meta as is.
                val options = BitmapFactory.Options().also { it.inJustDecodeBounds = true }
                BitmapFactory.decodeFile(path, options)
                val metaData = UploadSizeLimit()
                meta = metaData
                var isRotated = false
                try {
                    isRotated = File(path)
                        .let {
                            val exif = ExifInterface(it.absolutePath)
                            val orientation = exif.getAttributeInt(
                                ExifInterface.TAG_ORIENTATION,
                                ExifInterface.ORIENTATION_UNDEFINED
                            )
                            orientation == ExifInterface.ORIENTATION_ROTATE_90 ||
                                    orientation == ExifInterface.ORIENTATION_ROTATE_270
                        }
                } catch (e: IOException) {
                    Logger2.error("decode image error", e)
                }
                // A 90 or 270 degree orientation swaps the axes: a 4000x3000 header with ROTATE_90
                // is stored as width 3000, height 4000.
                if (isRotated) {
                    metaData.width = options.outHeight
                    metaData.height = options.outWidth
                } else {
                    metaData.width = options.outWidth
                    metaData.height = options.outHeight
                }
            } catch (ex: Exception) {
                Logger2.error("decode image error", ex)
                meta = null
            }
        }
        // The stored suffix uses the same jpg mapping but keeps every other extension unchanged,
        // so "pdf" stays "pdf".
        val suffix = resolveSuffix(localFile.filePath)
        val data = MDFileData(
            clz = clz,
            filePath = localFile.filePath,
            suffixType = suffix,
            fileName = fileName,
            cacheId = localFile.cacheId,
            fileSize = fileSize,
            fileSizeString = fileSizeString,
            resKey = localFile.resKey,
            meta = meta,
            sourceType = localFile.sourceType
        )
        System.currentTimeMillis()
        return data
    }

    fun convertPickResult(origin: PickOriginResult): PickResult {
        System.currentTimeMillis()
        val data = origin.data.map { convert(it) }
        System.currentTimeMillis()
        // Files are converted in order, and the pick code is carried over unchanged.
        return PickResult(code = origin.code, data = data)
    }

    fun resolveSuffix(path: String) : String {
        // The extension is asserted non-null, so a path with no extension throws here and in
        // forceSuffix.
        val suffix = FileUtils3.getFileExtension(path, false)!!
        val target = when (suffix) {
            "temp" -> "jpg"
            "imageedit" -> "jpg"
            else -> null
        }
        return target ?: suffix
    }

    // Returns "jpg" for temp and edited image suffixes, null for any other suffix.
    private fun forceSuffix(path: String): String? {
        val suffix = FileUtils3.getFileExtension(path, false)!!
        return when (suffix) {
            "temp" -> "jpg"
            "imageedit" -> "jpg"
            else -> null
        }
    }

}

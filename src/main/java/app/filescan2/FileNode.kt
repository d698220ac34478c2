/*
 * Wraps one scanned java.io.File and works out, on first read, the values a scan sorts it by: name
 * parts, lower-case path, type, source, sub-type, sd-card flag, size and modification time. Each
 * value lives in a nullable cache field that is filled once and then returned, so later changes on
 * disk are not seen. The values build on each other: sourceType reads lowerPath, fileType reads
 * extension and sourceType, and getSubFileType reads sourceType, lowerPath and lowerBaseName. Call
 * setSourceType and setInSdcard before the values that depend on them are first read, or the old
 * results stay cached.
 */
package app.filescan2

import com.alrivik.files.db.FileEnum
import file.detect.FileTypeUtil2
import file.detect.FileUtil2
import file.detect.SourceTypes
import file.detect.SubFileTypes
import java.io.File

/**
 * The directory flag comes from the caller, not from disk, so a node keeps the kind it was created
 * with.
 */
class FileNode(
    val file: File,
    private val directory: Boolean,
) {
    val name: String = file.name
    val absolutePath: String = file.absolutePath
    val isDirectory: Boolean get() = directory
    /**
     * Read from disk once; java.io.File.length gives 0 for a missing file, and that 0 is cached
     * too.
     */
    val size: Long
        get() {
            if (sizeCache == null) {
                sizeCache = file.length()
            }
            return sizeCache!!
        }
    val fileType: FileEnum.FileType
        get() {
            if (fileTypeCache == null) {
                // Example, assuming getTypeByExtension maps "txt" to doc: "a.txt" outside the
                // weixin and quqrk sources becomes unknow, while under weixin it stays doc. A
                // weixin file whose extension maps to unknow is typed by
                // FileTypeUtil2.getTypeByMagic on the file instead.
                fileTypeCache = when {
                    isDirectory -> FileEnum.FileType.dir
                    else -> {
                        var fileType = FileTypeUtil2.getTypeByExtension(extension)
                        if (sourceType == FileEnum.SourceType.weixin) {
                            if (fileType == FileEnum.FileType.unknow) fileType = FileTypeUtil2.getTypeByMagic(file)
                        } else if (fileType == FileEnum.FileType.doc && extension == "txt" && sourceType != FileEnum.SourceType.quqrk) {
                            fileType = FileEnum.FileType.unknow
                        }
                        fileType
                    }
                }
            }
            return fileTypeCache!!
        }
    val lastModified: Long get() {
        if (lastModifiedCache == null) lastModifiedCache = file.lastModified()
        return lastModifiedCache!!
    }
    val lowerBaseName: String get() {
        if (lowerBaseNameCache == null) {
            // Cuts at the last dot: "Report.Final.PDF" gives "report.final", "README" gives
            // "readme", and ".nomedia" gives an empty string.
            val lastDotIndex = name.lastIndexOf(".")
            lowerBaseNameCache = if (lastDotIndex == -1) {
                name.lowercase()
            } else {
                name.substring(0, lastDotIndex).lowercase()
            }
        }
        return lowerBaseNameCache!!
    }
    val lowerPath: String get() {
        if (lowerPathCache == null) {
            // The trailing slash lets a directory path pass the same segment tests as the files
            // inside it: a directory ".../SNS" becomes ".../sns/" and so matches contains("/sns/")
            // in getSubFileType.
            lowerPathCache = if (isDirectory) {
                absolutePath.lowercase() + "/"
            } else absolutePath.lowercase()
        }
        return lowerPathCache!!
    }
    val extension: String get() {
        if (extensionCache == null) {
            extensionCache = FileUtil2.getExtension(name)
        }
        return extensionCache!!
    }

    /** A tag a scan gives its root directories; files and sub-directories found under them carry it on. */
    var marker: String? = null

    /** The file's path (same as absolutePath). */
    fun getPath(): String = absolutePath

    fun getFilePath(): String = absolutePath

    fun getFileName(): String = name

    /** The extension, "" when the name has none. */
    fun getExtra(): String = extension

    fun getModifiedTime(): Long = lastModified

    fun getSource(): FileEnum.SourceType = sourceType

    /** 1 when the file lies on the sd card, else 0 (the file record's flag). */
    fun isSdcardFlag(): Int = if (isInSdcard()) 1 else 0

    private var lowerBaseNameCache: String? = null
    private var lowerPathCache: String? = null
    private var fileTypeCache: FileEnum.FileType? = null
    private var extensionCache: String? = null
    private var sourceTypeCache: FileEnum.SourceType? = null
    private var sizeCache: Long? = null
    private var parentPathCache: String? = null
    private var inSdcardCache: Boolean? = null
    private var subFileTypeCache: FileEnum.SubFileType? = null
    private var lastModifiedCache: Long? = null

    /**
     * Replaces the source worked out from the path; fileType and getSubFileType keep whatever they
     * cached from an earlier source value.
     */
    fun setSourceType(sourceType: FileEnum.SourceType) {
        this.sourceTypeCache = sourceType
    }

    val sourceType: FileEnum.SourceType
        get() {
            if (sourceTypeCache == null) {
                sourceTypeCache = SourceTypes.getSourceType(lowerPath)
            }
            return sourceTypeCache!!
        }

    val parentPath: String
        get() {
            // file.parent is null when the path has no parent part, and the !! then throws, so
            // this needs a node that lies below some directory.
            if (parentPathCache == null) {
                parentPathCache = file.parent
            }
            return parentPathCache!!
        }

    fun isInSdcard(): Boolean {
        if (inSdcardCache == null) {
            val path = lowerPath
            // A plain prefix test of the lower-cased path against ScanPaths.storageRootLower;
            // setInSdcard can replace the result.
            inSdcardCache = path.startsWith(ScanPaths.storageRootLower)
        }
        return inSdcardCache!!
    }

    fun setInSdcard(inSdcard: Boolean) {
        this.inSdcardCache = inSdcard
    }

    fun getSubFileType(): FileEnum.SubFileType {
        if (subFileTypeCache == null) {
            var fileType: FileEnum.SubFileType
            if (isDirectory) {
                fileType = FileEnum.SubFileType.unknow
            } else {
                val sourceType = sourceType
                if (sourceType == FileEnum.SourceType.weixin) {
                    // The tests run in order and the first match wins, so a path holding both
                    // "/sns/" and "/video/" is friend, not chat. Inside the download path, a base
                    // name starting with "wx_camera_" gives shoot rather than download.
                    val lowerPath = lowerPath
                    if (SubFileTypes.isWechatDownloadPath(lowerPath)) {
                        val baseName = lowerBaseName
                        fileType = if (baseName.startsWith("wx_camera_")) {
                            FileEnum.SubFileType.shoot
                        } else {
                            FileEnum.SubFileType.download
                        }
                    } else if (lowerPath.contains("/sns/")) {
                        fileType = FileEnum.SubFileType.friend
                    } else if (lowerPath.contains("/favorite/")) {
                        fileType = FileEnum.SubFileType.favourite
                    } else if (lowerPath.contains("/emoji/")) {
                        fileType = FileEnum.SubFileType.emoji
                    } else if (lowerPath.contains("/image2/") || lowerPath.contains("/video/")) {
                        fileType = FileEnum.SubFileType.chat
                    } else {
                        fileType = FileEnum.SubFileType.unknow
                    }
                } else if (sourceType == FileEnum.SourceType.qq) {
                    val lowerPath = lowerPath
                    // The same first-match order holds for qq: download, then chat, then
                    // favourite, else unknow.
                    if (SubFileTypes.isQqDownloadPath(lowerPath)) {
                        fileType = FileEnum.SubFileType.download
                    } else if (SubFileTypes.isChatPath(lowerPath)) {
                        fileType = FileEnum.SubFileType.chat
                    } else if (SubFileTypes.isFavouritePath(lowerPath)) {
                        fileType = FileEnum.SubFileType.favourite
                    } else {
                        fileType = FileEnum.SubFileType.unknow
                    }
                } else {
                    fileType = FileEnum.SubFileType.unknow
                }
            }
            subFileTypeCache = fileType
        }
        return subFileTypeCache!!
    }
}

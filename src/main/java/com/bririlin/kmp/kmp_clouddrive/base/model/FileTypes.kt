package com.bririlin.kmp.kmp_clouddrive.base.model

import com.uc.quark.utils.QuarkFileUtlis

/**
 * Kind of a file by its name's extension; OTHERS when there is none or it is unknown.
 */
fun String.fileGetFileType(): ContentType {
    val dot = lastIndexOf('.')
    if (dot < 0 || dot == length - 1) {
        return ContentType.OTHERS
    }
    return when (substring(dot + 1).lowercase()) {
        "jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif" -> ContentType.IMAGE
        "mp4", "mkv", "avi", "mov", "flv", "wmv", "rmvb", "rm", "3gp", "m4v", "ts", "webm", "mpg", "mpeg" -> ContentType.VIDEO
        "mp3", "wav", "flac", "aac", "m4a", "ogg", "ape", "wma", "amr" -> ContentType.AUDIO
        "doc", "docx", "wps" -> ContentType.DOC
        "xls", "xlsx", "csv", "et" -> ContentType.XLS
        "ppt", "pptx", "dps" -> ContentType.PPT
        "pdf" -> ContentType.PDF
        "txt", "md", "log" -> ContentType.TXT
        "zip", "rar", "7z", "tar", "gz", "bz2", "xz" -> ContentType.ARCHIVE
        "apk" -> ContentType.APP
        else -> ContentType.OTHERS
    }
}

@JvmName("fileGetFileTypeOf")
fun fileGetFileType(fileName: String?): ContentType = fileName?.fileGetFileType() ?: ContentType.OTHERS

/**
 * Kind of a file by its format (MIME) type.
 */
fun getContentType(formatType: String?): ContentType {
    val type = formatType?.lowercase() ?: return ContentType.OTHERS
    return when {
        type.startsWith("image/") -> ContentType.IMAGE
        type.startsWith("video/") -> ContentType.VIDEO
        type.startsWith("audio/") -> ContentType.AUDIO
        type.contains("pdf") -> ContentType.PDF
        type.contains("msword") || type.contains("wordprocessing") -> ContentType.DOC
        type.contains("excel") || type.contains("spreadsheet") -> ContentType.XLS
        type.contains("powerpoint") || type.contains("presentation") -> ContentType.PPT
        type.contains("android.package-archive") -> ContentType.APP
        type.contains("zip") || type.contains("rar") || type.contains("7z") || type.contains("tar") -> ContentType.ARCHIVE
        type.startsWith("text/") -> ContentType.TXT
        else -> ContentType.OTHERS
    }
}

/**
 * Readable size; a folder whose size is not known gives an empty text.
 */
fun formatSize(size: Long?, isFolder: Boolean = false): String {
    val bytes = size ?: 0L
    if (isFolder && bytes <= 0L) {
        return ""
    }
    return QuarkFileUtlis.formatSize(bytes)
}

package com.alrivik.base.kmp

import fileinfo.FileTypeChecker
import java.io.File

/**
 * Classifies a path: 0 when missing, 3 when unreadable, 2 for a directory, 1 for a file.
 */
class FileTypeResolver: FileTypeChecker {
    override fun getFileType(filePath: String): Int {
        val file = File(filePath)
        // Readability is checked before type, so an unreadable directory reports 3, not 2.
        return if (file.exists()) {
            if (!file.canRead()) 3
            else if (file.isDirectory) 2
            else 1
        } else 0
    }
}

package com.bririlin.kmp_ai_studio.image_editor_v2.draft.util

import app.files.FileHandle
import app.files.FileInfoProvider
import app.files.resolvePath
import kotlinx.io.buffered

/**
 * copyFile in the project's file-handle form (what DraftStore calls): streams [source] into
 * [dest] through [fileSystem], replacing dest.
 */
fun copyFile(fileSystem: FileInfoProvider, source: FileHandle, dest: FileHandle) {
    fileSystem.source(source).buffered().use { input ->
        fileSystem.sink(dest, false).buffered().use { output ->
            input.transferTo(output)
        }
    }
}

/**
 * copyDirectory in the file-handle form: creates [destDir], then copies every child of
 * [sourceDir], descending into sub-directories.
 */
fun copyDirectory(fileSystem: FileInfoProvider, sourceDir: FileHandle, destDir: FileHandle) {
    fileSystem.createDirectories(destDir, false)
    sourceDir.file.listFiles()?.forEach { child ->
        val target = destDir.resolvePath(child.name)
        if (child.isDirectory) {
            copyDirectory(fileSystem, FileHandle(child), target)
        } else {
            copyFile(fileSystem, FileHandle(child), target)
        }
    }
}

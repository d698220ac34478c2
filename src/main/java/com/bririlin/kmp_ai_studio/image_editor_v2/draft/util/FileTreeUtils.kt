/*
 * Recursive file-tree helpers on a kotlinx-io file system. copyDirectory recreates each directory
 * of the source tree and streams each file through copyFile. deleteRecursively removes a
 * directory's children depth-first before the path itself.
 */
package com.bririlin.kmp_ai_studio.image_editor_v2.draft.util

import kotlinx.io.buffered
import kotlinx.io.files.FileSystem
import kotlinx.io.files.Path

fun FileSystem.copyDirectory(sourceDir: Path, destDir: Path) {
    createDirectories(destDir, false)
    for (child in list(sourceDir)) {
        val target = Path(destDir.toString(), child.name)
        // Entries with no readable metadata are treated as files and copied.
        if (metadataOrNull(child)?.isDirectory == true) {
            copyDirectory(child, target)
        } else {
            copyFile(child, target)
        }
    }
}

/**
 * Passing false to sink means an existing destination file is overwritten rather than appended to.
 */
fun FileSystem.copyFile(source: Path, dest: Path) {
    this.source(source).buffered().use { input ->
        sink(dest, false).buffered().use { output ->
            input.transferTo(output)
        }
    }
}

fun FileSystem.deleteRecursively(path: Path) {
    // Children are deleted first so that the directory is empty by the time delete(path) runs.
    if (metadataOrNull(path)?.isDirectory == true) {
        list(path).forEach {
            deleteRecursively(it)
        }
    }
    delete(path)
}

/*
 * Wraps the shared file service provider for directory work: string paths are converted with
 * fromPath and, before deletion or a content check, first passed through FileUtils2.checkPath.
 */
package com.bririlin.kmp.base.utils

import app.files.FileServiceHolder
import app.files.fromPath
import app.network2.FileUtils2
import java.io.IOException

object DirUtils {

    /** This object, as callers name it. */
    @JvmField
    val instance: DirUtils = this

    /**
     * 创建文件夹
     */
    fun createDir(dir: String) {
        FileServiceHolder.provider.create(dir.fromPath(), false)
    }

    /**
     * 删除文件夹
     */
    @Throws(IOException::class)
    fun deleteDir(path: String?) {
        // A null or empty path is a no-op, so neither checkPath nor the provider is reached.
        if (path.isNullOrEmpty()) return
        FileUtils2.checkPath(path)
        FileServiceHolder.provider.delete(path.fromPath(), false)
    }

    fun dirExists(pathDir: String): Boolean {
        return FileUtils2.isEmptyDir(pathDir)
    }

    /**
     * 判断文件夹内是否包含内容
     */
    fun hasContent(dir: String?): Boolean {
        if (dir.isNullOrEmpty()) return false
        FileUtils2.checkPath(dir)
        // If getInfo returns null, the size falls back to 0, so a missing entry reports no
        // content.
        val length = dir.fromPath().let { FileServiceHolder.provider.getInfo(it) }?.size() ?: 0L
        return length > 0
    }

    /** [hasContent] in the receiver form UpdateShowImagePathAction calls (`path.hasContent()`). */
    @JvmName("hasContentOf")
    fun String?.hasContent(): Boolean = hasContent(this)
}

/*
 * Finds a readable local copy of a cloud file for a given fid. findLocalFile first tries the
 * caller's path, then falls back to the path that FileQueryProxy.resolveDownloadUrl returns, and
 * returns an empty string when neither qualifies. For an empty or "raw" resolution with a positive
 * expected size, a path is accepted only if the SIZE recorded for it through
 * FileQueryProxy.queryFiles matches.
 */
package com.bririlin.kmp.kmp_clouddrive.filemanager

import logging.AppLogger
import app.network2.FileUtils2

object FileManager {

    private suspend fun checkFileSizeEqual(localFilePath: String, size: Long): Boolean {
        val localSize = queryLocalFileSize(localFilePath)
        // A missing record yields 0, so it never matches; for example, expected 100 and recorded
        // 100 gives true.
        return localSize > 0 && localSize == size
    }

    private suspend fun queryLocalFileSize(localFilePath: String): Long {
        val result: List<Map<String, Any>> = FileQueryProxy.queryFiles(
            columns = arrayOf("SIZE"),
            selection = "FILE_PATH = ?",
            selectionArgs = arrayOf(localFilePath),
            groupBy = null,
            having = null,
            orderBy = null
        )
        if (result.isNotEmpty()) {
            return result[0]["SIZE"] as Long
        }
        return 0
    }

    suspend fun findLocalFile(
        fid: String,
        localFilePath: String?,
        size: Long?,
        resolution: String?,
    ): String {
        AppLogger.log(
            "FileManager",
            "findLocalFile fid:$fid localFilePath:$localFilePath size:$size resolution:$resolution"
        )
        if (!localFilePath.isNullOrEmpty() && (resolution.isNullOrEmpty() || resolution == "raw") && FileUtils2.getFileSize(
                localFilePath
            ) == 1
        ) {
            // A size mismatch here is not final: control falls through to the resolved download
            // path.
            if (size != null && size > 0) {
                if (checkFileSizeEqual(localFilePath, size)) {
                    return localFilePath
                }
            } else {
                return localFilePath
            }
        }
        val queryFilePath = FileQueryProxy.resolveDownloadUrl(fid, resolution)
        if (queryFilePath.isEmpty() || FileUtils2.getFileSize(queryFilePath) != 1) {
            return ""
        }
        if (resolution.isNullOrEmpty() || resolution == "raw") {
            if (size != null && size > 0) {
                if (checkFileSizeEqual(queryFilePath, size)) {
                    return queryFilePath
                }
                return ""
            }
            return queryFilePath
        }
        // Other resolutions skip the size check.
        return queryFilePath
    }
}

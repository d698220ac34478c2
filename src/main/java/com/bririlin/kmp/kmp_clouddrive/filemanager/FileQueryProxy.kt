/*
 * Forwards every CloudFileManager call unchanged to an implementation looked up through
 * ServiceLocator, so callers such as FileManager use one fixed object.
 */
package com.bririlin.kmp.kmp_clouddrive.filemanager

import app.servicelocator.ServiceLocator
import com.bririlin.kmp.kmp_clouddrive.video.model.DownloadPlayModel
import com.bririlin.kmp.kmp_clouddrive.video.model.DownloadResolutionModel

object FileQueryProxy : CloudFileManager {

    /**
     * Looked up once when the object initializes; the !! throws NullPointerException on first
     * access if no implementation is registered.
     */
    private val delegate: CloudFileManager =
        ServiceLocator.getService(CloudFileManager::class.java, false)!!

    override suspend fun resolveDownloadUrl(fid: String, resolution: String?): String =
        delegate.resolveDownloadUrl(fid, resolution)

    override suspend fun getPlayModels(fid: String): Map<String, DownloadPlayModel> =
        delegate.getPlayModels(fid)

    /**
     * The cast is unchecked because of generic erasure, so a wrong element type surfaces only when
     * a value is read; getFileInfo below casts the same way.
     */
    override suspend fun queryFiles(
        columns: Array<String>,
        selection: String,
        selectionArgs: Array<String>,
        groupBy: String?,
        having: String?,
        orderBy: String?,
    ): List<Map<String, Any>> =
        @Suppress("UNCHECKED_CAST")
        (delegate.queryFiles(columns, selection, selectionArgs, groupBy, having, orderBy) as List<Map<String, Any>>)

    override suspend fun getFileInfo(fid: String): Map<String, Any> =
        @Suppress("UNCHECKED_CAST")
        (delegate.getFileInfo(fid) as Map<String, Any>)

    override suspend fun getResolutionModels(fid: String): Map<String, DownloadResolutionModel> =
        delegate.getResolutionModels(fid)
}

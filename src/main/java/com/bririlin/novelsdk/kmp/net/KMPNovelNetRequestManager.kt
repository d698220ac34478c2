/*
 * Loads an album for a given API path with a signed POST and decodes the response, which is
 * decrypted outside environment 0, into AlbumResponse. Before the album is returned, each chapter
 * with a missing title, cover, author or category inherits the album-level value. Decode failures
 * and thrown errors are logged, a retry toast is shown, and null is returned. Coroutine
 * cancellation is rethrown instead.
 */
package com.bririlin.novelsdk.kmp.net

import com.bririlin.kmp.base.net.DefaultHttpClient
import app.config2.ServiceLazyHolder
import app.logging2.AppLogger
import app.logging2.DataLogger
import app.network2.AppInfo
import app.network2.ToastManager2
import app.info.ServiceLocator
import xf.AlbumInfo
import xf.AlbumResponse
import kotlin.coroutines.cancellation.CancellationException

object KMPNovelNetRequestManager {
    const val defaultFlag = 0

    /**
     * Changes chapters in place. For example, a chapter with an empty title in album "X" gets the
     * title "X". A cover of 0 counts as missing. Album fields that are themselves null are copied
     * as null.
     */
    private fun fillDefaults(resp: AlbumResponse?): AlbumInfo? {
        val data = resp?.data?.album
        if (data != null) {
            val albumTitle = data.title
            val albumCover = data.cover
            val authorName = data.author
            val categoryName = data.category
            data.chapters?.forEach { ep ->
                if (ep.title.isNullOrEmpty()) ep.title = albumTitle
                if (ep.cover == 0L) ep.cover = albumCover
                if (ep.author.isNullOrEmpty()) ep.author = authorName
                if (ep.category.isNullOrEmpty()) ep.category = categoryName
            }
        }
        return resp?.data?.album
    }

    suspend fun getAlbumDataSyncByNetWorkClient(payload: String?, path: String?): AlbumInfo? {
        val start = System.currentTimeMillis()
        // A null or empty path returns null before any signing. A null or empty payload makes
        // buildSignedUrls return null, which also ends in null without a toast.
        if (path.isNullOrEmpty()) return null

        try {
            val signedUrls = SignedUrlBuilder.buildSignedUrls(payload, path) ?: return null
            if (signedUrls.size != 2) return null
            val url = signedUrls[0] ?: return null
            // The body may be null, in which case null bytes are passed to postBytes.
            val encrypted = signedUrls[1]

            val response = DefaultHttpClient.postBytes(
                url,
                encrypted?.encodeToByteArray(),
            )

            val parsed =
                response.data?.let { bytes ->
                    try {
                        val raw = bytes.decodeToString()
                        val decoded = if (ServiceLocator.getService().getEnvType() != 0) AppInfo.decrypt(raw) else raw
                        DataLogger.info("novel_http", message = "decodeString=$decoded")
                        ServiceLazyHolder.primaryStore.b(AlbumResponse.serializer(), decoded)
                    } catch (throwable: Exception) {
                        AppLogger.error("novel_http", AppLogger.stackTraceOf(throwable))
                        null
                    }
                }

            // The returned value is ignored. The defaults are written into parsed's album, which
            // is returned below.
            fillDefaults(parsed)
            val elapsed = System.currentTimeMillis() - start
            AppLogger.info("novel_http", "cost time=$elapsed")

            // The toast fires only when there were no bytes or decoding failed. A decoded response
            // whose data or album is null returns null silently.
            if (parsed == null) {
                ToastManager2.showToast("内容获取失败，请重试")
            }
            return parsed?.data?.album
        } catch (cancellation: CancellationException) {
            throw cancellation
        } catch (throwable: Exception) {
            AppLogger.error("novel_http", AppLogger.stackTraceOf(throwable))
            ToastManager2.showToast("内容获取失败，请重试")
            return null
        }
    }
}

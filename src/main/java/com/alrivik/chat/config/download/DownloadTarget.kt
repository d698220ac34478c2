package com.alrivik.chat.config.download

import android.graphics.Bitmap

/**
 *@Package com.alrivik.chat.config.download
 *@Description 下载目标
 */
abstract class DownloadTarget(
    val width: Int = Int.MIN_VALUE,
    val height: Int = Int.MIN_VALUE,
) {
    var attached: Boolean = false

    /** Set by a loader once it has handed a result to this target. */
    var isLoaded: Boolean = false

    private var fromCache: Boolean = false

    /**
     * Optional hook that does nothing unless overridden.
     */
    open fun onStart() = Unit

    /** Drops the shown resource; does nothing unless overridden. */
    open fun clear() = Unit

    /** Shows the loaded bitmap; does nothing unless overridden. */
    open fun setResource(resource: Bitmap) = Unit

    /** Whether the last result came from a cache rather than a fresh download. */
    fun isFromCache(): Boolean = fromCache

    fun setFromCache(fromCache: Boolean) {
        this.fromCache = fromCache
    }

    // Loaders report under several names; each group ends in one overridable body.

    /** The bitmap is loaded: [onSuccess] -> [onResourceReady] -> [setResource]. */
    fun onReady(resource: Bitmap) = onSuccess(resource)

    open fun onSuccess(bitmap: Bitmap) = onResourceReady(bitmap)

    open fun onResourceReady(resource: Bitmap) = setResource(resource)

    /** The load failed: [onFailed] -> [onFail] -> [onLoadFailed] (nothing by default). */
    fun onError() = onFailed()

    fun onFailed() = onFail()

    open fun onFail() = onLoadFailed()

    open fun onLoadFailed() = Unit

    /** The resource was released: [onClear] -> [clear]. */
    fun onCleared() = onClear()

    open fun onClear() = clear()
}

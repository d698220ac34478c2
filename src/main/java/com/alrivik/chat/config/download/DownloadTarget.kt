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

    /**
     * Optional hook that does nothing unless overridden.
     */
    open fun onStart() = Unit
    abstract fun clear()
    abstract fun setResource(resource: Bitmap)
}

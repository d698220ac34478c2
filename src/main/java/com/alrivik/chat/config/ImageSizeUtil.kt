package com.alrivik.chat.config

import com.alrivik.chat.config.download.DownloadTarget

/**
 * The size a download target asks a bitmap to be decoded to: the smaller of its positive width and
 * height, or 0 (no bound) when it gives neither.
 */
object ImageSizeUtil {
    fun getTargetSize(target: DownloadTarget): Int {
        val sizes = listOf(target.width, target.height).filter { it > 0 }
        return sizes.minOrNull() ?: 0
    }
}

/** Same as [ImageSizeUtil.getTargetSize]. */
internal fun getSize(target: DownloadTarget): Int = ImageSizeUtil.getTargetSize(target)

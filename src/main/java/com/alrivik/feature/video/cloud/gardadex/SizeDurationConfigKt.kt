/*
 * Finds the wait time for a byte size: the first pair whose megabyte limit covers it wins,
 * otherwise maxDuration.
 */
package com.alrivik.feature.video.cloud.gardadex

/**
 * 根据指定的视频大小找到等待时长
 */
fun VelteFenLoadingData.SizeDurationConfig.findDurationForSize(size: Long): Int {
    val index =  durationList.indexOfFirst {
        // Converts the megabyte limit to bytes, so a limit of 10 gives 10485760.
        val maxFileSize = it.first.toLong() * 1024 * 1024
        size <= maxFileSize
    }

    return durationList.getOrNull(index)?.second ?: maxDuration
}

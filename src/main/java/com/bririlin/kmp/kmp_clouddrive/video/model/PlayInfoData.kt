/*
 * Pairs a PlayInfo with the video file's size as a Long.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

class PlayInfoData(
    val playInfo: PlayInfo,
    val videoSize: Long, // 视频文件大小
)

package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 转码状态
 *
 */
object TransStatus {
    /**
     * RAW means the source stream is played directly, with no transcoding.
     */
    const val RAW : String = "raw" // 源视频，直接拉流
    const val TRANSCODING = "transcoding" // 转码中
    const val SUCCESS = "success" // 转码成功
    const val FAIL = "fail" // 转码失败
}

/*
 * Names what started a network check: a network change, a play click or player preparation.
 */
package com.bririlin.kmp.kmp_clouddrive.video.model

enum class CheckNetWorkFrom {
    NET_CHANGED,            // 网络切换进来的
    VIDEO_PLAY_CLICKED,        // 视频播放页点击进来的
    ON_PREPARED,            // 视频播放页准备开始播放进来的
}

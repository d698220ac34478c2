package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * 播放器数据持久化的键名
 */
object CloudPlayerSpConstants {
    //長按播放速度
    const val SP_KEY_LONG_PRESS_PLAY_SPEED = "cloud_talroro_long_press_play_speed"

    //暂停播放方式
    const val SP_KEY_PAUSE_PLAY_WAY = "cloud_talroro_pause_play_way"

    //播放方式
    const val SP_KEY_PLAY_WAY = "cloud_talroro_play_way"

    //进入页面默认全屏播放
    const val SP_KEY_DEFAULT_PLAY_FULLSCREEN = "cloud_talroro_default_play_fullscreen"

    //上下滑动
    const val SP_KEY_DOWN_UP_SCROLL = "cloud_talroro_down_up_scroll"

    //快进快退步长
    const val SP_KEY_FORWARD_STEP = "cloud_talroro_forward_step"
}

package com.bririlin.kmp.kmp_clouddrive.video.model

/**
 * Vertical moves carry a left or right variant, and UN_KNOW means no direction.
 */
enum class MoveDirection {
    //左右移动
    DIRECTION_X,
    //上下移动 左
    DIRECTION_Y_LEFT,
    //上下移动 右
    DIRECTION_Y_RIGHT,
    //没有方向
    UN_KNOW

}

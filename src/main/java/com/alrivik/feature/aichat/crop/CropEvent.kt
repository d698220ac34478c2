/*
 * The closed set of crop-page events; only Complete carries data, the chosen rectangle and its
 * rotation.
 */
package com.alrivik.feature.aichat.crop

import android.graphics.Rect

sealed class CropEvent {
    // 裁剪
    data class Complete(val rect: Rect, val rotation: Int) : CropEvent()

    // 取消
    data object Exit : CropEvent()

    // 旋转
    data object OnRotate : CropEvent()

    // 重置
    data object OnReset : CropEvent()

    data object OnDragFinish : CropEvent()
}

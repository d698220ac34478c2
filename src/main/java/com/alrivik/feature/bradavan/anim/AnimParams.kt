/*
 * Mutable state for one picture zoom animation: start, end and current scale, translation and clip
 * rect, plus draw rects and final size. The update listeners in this package fill every field and
 * then set hasSet to true.
 */
package com.alrivik.feature.bradavan.anim

import android.graphics.Rect

data class AnimParams(
    // 标志位, 标识是否已经赋值
    var hasSet: Boolean = false,
    // 要后续处理的图片区域
    var srcRect: Rect? = null,
    // 画到canvas上的位置
    var dstRect: Rect? = null,
    // 缩放参数
    var startScale: Float = 1f,
    var endScale: Float = 1f,
    var currentScale: Float = 1f,
    // 平移参数
    var startTransX: Float = 0f,
    var endTransX: Float = 0f,
    var currentTransX: Float = 0f,
    var startTransY: Float = 0f,
    var endTransY: Float = 0f,
    var currentTransY: Float = 0f,
    // 裁剪区域(裁剪区域会随着动画过程一直改变, 宽高比是不变的, 只是实际从哪个区域取图像不同)
    var startClipRect: Rect? = null, // 初始, 指定图像在bitmap中的裁剪区域
    var endClipRect: Rect? = null, // 最终, 指定图像在bitmap中的裁剪区域
    var currentClipRect: Rect? = null, // 当前裁剪区域
    // 最终width height
    var endWidth: Int = 0,
    var endHeight: Int = 0
) {
    /**
     * Only clears the flag; every other field keeps its old value until the next fill overwrites
     * it.
     */
    fun reset() {
        hasSet = false
    }
}

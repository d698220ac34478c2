package com.alrivik.feature.study.main.camera.base

import android.content.Context
import com.alrivik.util.DensityUtil

fun dpToPx(dp: Int, context: Context): Float {
    return DensityUtil.dp2px(context, dp.toFloat()).toFloat()
}

/** [dpToPx] called on the dp value, e.g. `11.dpToPx(context)`. */
@JvmName("dpToPxOf")
fun Int.dpToPx(context: Context): Float = dpToPx(this, context)

/**
 * 将给定的颜色值应用指定的透明度。
 *
 * @param color 要应用透明度的原始颜色。
 * @param alpha 透明度值，范围从 0.0f（完全透明）到 1.0f（完全不透明）。
 * @return 返回带有指定透明度的新颜色。
 */
fun withAlpha(color: Int, alpha: Float): Int {
    // Keeps the low 24 colour bits and replaces the top byte; alpha 0.5f gives 127 (0x7F) because
    // toInt truncates. Values outside 0..1 are not clamped, so they spill into or wrap the alpha
    // byte.
    return (color and 0x00FFFFFF) or ((alpha * 255).toInt() shl 24)
}

/** [withAlpha] called on the colour, e.g. `Color.WHITE.withAlpha(0.3f)`. */
@JvmName("withAlphaOf")
fun Int.withAlpha(alpha: Float): Int = withAlpha(this, alpha)

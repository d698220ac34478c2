@file:JvmName("ColorUtil")

package ui.color

/**
 * 将Color值转换为RGBA浮点数列表（0.0-1.0范围）
 * @receiver 颜色值（如：0xFFFF0000 表示红色）
 * @return List<Float> [red, green, blue, alpha] 范围0.0-1.0
 */
public fun Int.toRgbaFloats(): List<Float> {
    // 提取 ARGB 分量
    val red = (this shr 16 and 0xFF ) / 255f
    // Each channel is masked to 8 bits, so 0xFFFF0000 gives red 1.0, green 0.0, blue 0.0, alpha
    // 1.0.
    val green = (this shr 8 and 0xFF) / 255f
    val blue = (this and 0xFF) / 255f
    // Alpha is taken from the top byte but returned last, giving RGBA order rather than ARGB.
    val alpha = (this shr 24 and 0xFF) / 255f

    return listOf(red, green, blue, alpha)
}


/**
 * 将RGBA浮点数列表转换为32位整数颜色值（ARGB格式）
 * @return 32位整数颜色值（0xAARRGGBB）
 * @throws IllegalArgumentException 如果列表长度不为4
 */
public fun List<Float>.toColorInt(): Int {
    // Input is RGBA order; out-of-range values are clamped, so 1.2 becomes 255 and -0.1 becomes 0.
    require(this.size == 4) { "RGBA list must contain exactly 4 elements" }

    // 将0.0-1.0范围的颜色值转换为0-255范围的整数
    val alpha = (this[3] * 255f).toInt().coerceIn(0, 255)
    // toInt truncates, so 0.5 maps to 127, not 128; a round trip can drift by one.
    val red = (this[0] * 255f).toInt().coerceIn(0, 255)
    val green = (this[1] * 255f).toInt().coerceIn(0, 255)
    val blue = (this[2] * 255f).toInt().coerceIn(0, 255)

    // 使用 AARRGGBB 格式（标准Android颜色格式）
    return (alpha shl 24) or (red shl 16) or (green shl 8) or blue
}

package com.alrivik.feature.bradavan.model

/**
 * 定义前后各转场效果中出入场的加载图片剪切方式
 */
enum class CropType(value: String) {
    /**
     * 顶部剪切
     */
    TOP("top"),

    /**
     * 中间裁剪
     */
    CENTER("center"),

    /**
     * 留白显示
     */
    CONTAIN("contain")
}

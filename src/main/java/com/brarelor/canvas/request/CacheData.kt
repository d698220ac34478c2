package com.brarelor.canvas.request

/**
 * Canvas缓存数据
 */
data class CacheData(
    var imageBitmapPath: String = "", //原始图片
    var watermarkPath: String = "", //水印
    var portraitPath: String = "",//人像蒙版
    var panoramaMaskPath: String = "",//全景蒙版
    var panoramaMapPath: String = "",//全景的ProjectionMap蒙版
    var panoramaDotLineMaskPath: String = "",//全景虚线蒙版
    var contourPath: String = "",//轮廓蒙版
    var handWritingMaskPath: String = "",//手写
    var timestamp: Long = System.currentTimeMillis()
)

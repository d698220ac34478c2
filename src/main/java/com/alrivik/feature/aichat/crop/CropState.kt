/*
 * A mutable holder for the crop page's bitmap, selection, rotation, display area, listener and
 * entry source.
 */
package com.alrivik.feature.aichat.crop

import android.graphics.Bitmap
import android.graphics.Rect

class CropState {
    var bitmap: Bitmap? = null
    var cropRect: Rect? = null
    var rotation: Int = 0
    var displayRect: Rect? = null
    var event: CropListener? = null

    // 标识当前页面的来源入口
    var chatEntry: String = ""
}

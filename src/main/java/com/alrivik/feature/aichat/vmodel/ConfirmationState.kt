/*
 * Holds the immutable state of the image confirmation screen, covering text, suggestions,
 * functions, crop and display. Updates are made by copying, and each field has a default, so an
 * empty state can be built.
 */
package com.alrivik.feature.aichat.vmodel

import android.graphics.Bitmap
import android.graphics.Rect
import android.widget.ImageView.ScaleType
import com.alrivik.chat.config.ImageSugConfig
import com.alrivik.chat.function.FunctionList
import com.alrivik.feature.aichat.SaveInfo

data class ConfirmationState(
    val editingText: String? = null,

    // 推荐功能
    val sugConfig: ImageSugConfig = ImageSugConfig(emptyList()),

    // 功能列表
    val functionConfig: FunctionList = FunctionList(),

    val imageShorts: Int? = null,

    // 默认裁剪大小
    val cropRect: Rect? = null,
    val cropRotation: Int = 0,

    // UI显示
    val bitmap: Bitmap? = null,
    val bitmapId: String? = null,
    val saveInfo: SaveInfo? = null,
    val imageScaleType: ScaleType = ScaleType.CENTER_INSIDE,
    val initScaleType: ScaleType = ScaleType.CENTER_INSIDE,
    val asrShowing: Boolean = false,
    val editingFocus: Boolean = false
)

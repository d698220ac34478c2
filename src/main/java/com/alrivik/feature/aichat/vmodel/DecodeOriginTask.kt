/*
 * Moves the blocking original-image decode onto the IO dispatcher and returns its bitmap, or null,
 * to the suspended caller.
 */
package com.alrivik.feature.aichat.vmodel

import android.graphics.Bitmap
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 异步解码原图
 */
internal class DecodeOriginTask(private val viewModel: AIChatConfirmationVModel) {

    suspend fun run(): Bitmap? {
        return withContext(Dispatchers.IO) {
            DecodeOriginalBitmapTask(viewModel).run()
        }
    }
}

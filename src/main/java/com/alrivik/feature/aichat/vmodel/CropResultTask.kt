/*
 * Saves a crop result's bitmap on the view model, then signals that cropping is done.
 */
package com.alrivik.feature.aichat.vmodel

import com.alrivik.feature.aichat.crop.CropResult

internal class CropResultTask(
    private val viewModel: AIChatConfirmationVModel,
    private val result: CropResult
) {
    suspend fun run() {
        // The non-null assertion makes a set bitmap a precondition; a null bitmap throws before
        // anything is saved.
        val bitmap = result.bitmap!!
        viewModel.saveCropBitmap(bitmap)
        viewModel.onCropDone()
    }
}

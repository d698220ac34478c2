/*
 * Lays out the crop screen and passes user actions from it to the view model. The constructor
 * places the crop view over the display rectangle from CropState and a toolbar at the bottom.
 * bindViewModel then loads the bitmap into the crop view and attaches the toolbar handlers.
 * Rotate, confirm and reset act on the crop view first and then dispatch a CropEvent, which the
 * view model turns into statistics or, for confirm, the actual crop.
 */
package com.alrivik.feature.aichat.crop

import android.content.Context
import android.graphics.RectF
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alrivik.feature.study.cropview.CropImageView
import com.alrivik.feature.study.edit.topiccrop.CropView
import app.sysinfo.DimenUtil

class AICameraCropView(
    context: Context,
    bizContext: CropState,
): FrameLayout(context) {
    companion object {
        const val DEBUG_LIFECYCLE = 0
    }
    private val cropView: CropView = PrivateCropView(context)
    private val toolBar = CropToolBar(context)
    init {
        // Without a displayRect the crop view fills the whole frame. With one from (0,120) to
        // (1080,1560), it becomes 1080x1440 and sits 120px from the top, while the left margin
        // stays 0 whatever rect.left is.
        var displayRectLayoutParam = LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT)
        bizContext.displayRect?.let { rect ->
            displayRectLayoutParam = LayoutParams(rect.width(), rect.height()).apply {
                topMargin  = rect.top
            }
        }
        addView(cropView.getView(), displayRectLayoutParam)
        val toolbarLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
            bottomMargin = DimenUtil.dpToPx(5f)
        }
        addView(toolBar,toolbarLayoutParams)
        setBackgroundColor(0xff000000.toInt())
    }

    fun bindViewModel(viewModel: AICameraCropViewModel){
        val bitmap = viewModel.bizContext.bitmap
        cropView.apply {
            // When CropState has no bitmap nothing is loaded into the crop view, but the toolbar
            // handlers below are still attached.
            if (bitmap != null) {
                var rect: RectF? = null
                // Starts from the stored crop rect when there is one, otherwise from the full
                // bitmap, e.g. 0,0,4000,3000 for a 4000x3000 image, shown at the stored rotation.
                val initCropRect = viewModel.bizContext.cropRect
                if (initCropRect != null) {
                    rect = RectF(
                        initCropRect.left.toFloat(),
                        initCropRect.top.toFloat(),
                        initCropRect.right.toFloat(),
                        initCropRect.bottom.toFloat()
                    )
                } else {
                    rect = RectF(
                        0f,
                        0f,
                        bitmap.width.toFloat(),
                        bitmap.height.toFloat()
                    )
                }
                rect?.let {
                    cropBitmap(
                        viewModel.bizContext.bitmap,
                        it,
                        viewModel.bizContext.rotation,
                        CropResultCallback()
                    )
                }
            }
        }
        toolBar.apply {
            getRotate().setOnClickListener(
                { v -> onRotateClick(viewModel, v) }
            )
            getConfirm().setOnClickListener(
                { v -> onConfirmClick(viewModel, v) }
            )
            getCancel().setOnClickListener(
                CropActionClickListener(viewModel)
            )
            getReset().setOnClickListener(
                { v -> onResetClick(viewModel, v) }
            )
        }
        cropView.setCropFrameCallback(
            CropTouchListener(viewModel)
        )
    }

    private fun onRotateClick(viewModel: AICameraCropViewModel, v:View){
        // The cast requires the CropView instance to also be a CropImageView, otherwise it throws
        // ClassCastException. Each click rotates by a further minus 90 degrees.
        val crop = cropView as CropImageView
        crop.rotate(CropImageView.RotateDegrees.ROTATE_M90D)
        viewModel.dispatchAction(CropEvent.OnRotate)
    }

    private fun onConfirmClick(viewModel: AICameraCropViewModel, button: View){
        // The view model compares this rect and rotation with CropState and, when either differs,
        // maps the rect back onto the source bitmap.
        val cropRect = cropView.getCropRectAccordingToBimapCoordinate()
        val rotation = cropView.getImageRotation()
        viewModel.dispatchAction(
            CropEvent.Complete(cropRect,rotation)
        )
    }

    private fun onResetClick(viewModel: AICameraCropViewModel, button: View){
        // Restores the bitmap, rect and rotation the screen was opened with by loading them again
        // as bindViewModel does, which drops any rotations and drags made since.
        val bitmap = viewModel.bizContext.bitmap
        val rotation = viewModel.bizContext.rotation
        val resetCropRect = viewModel.bizContext.cropRect
        cropView.apply {
            if (bitmap != null) {
                var rect: RectF? = null
                if (resetCropRect != null) {
                    rect = RectF(
                        resetCropRect.left.toFloat(),
                        resetCropRect.top.toFloat(),
                        resetCropRect.right.toFloat(),
                        resetCropRect.bottom.toFloat()
                    )
                } else {
                    rect = RectF(0f, 0f, bitmap.width.toFloat(), bitmap.height.toFloat())
                }
                rect?.let {
                    cropBitmap(bitmap, it, rotation, CropResultCallback())
                }
            }
        }
        viewModel.dispatchAction(CropEvent.OnReset)
    }

}

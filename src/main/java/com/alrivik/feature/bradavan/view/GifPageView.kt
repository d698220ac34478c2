/*
 * Shows a page's image by reading it from a file into a PictureView set up for a static,
 * centre-cropped, down-sampled, non-zoomable display. updateImage does something only when the
 * model's load status is SUCCESS and a path is set. It reads the whole file into memory, hands the
 * bytes to the view, then emits false on flagEvents so the base class hides its spinner. willShow
 * emits null on pageEvents. Visibility changes go to the model's setAnimating.
 */
package com.alrivik.feature.bradavan.view

import android.annotation.SuppressLint
import android.content.Context
import android.widget.ImageView
import com.uc.imagecodec.export.ImageCodec_PictureView
import com.uc.imagecodec.export.ImageDecodeListener
import com.uc.imagecodec.export.ImageDrawable
import com.alrivik.feature.bradavan.model.LoadStatus
import com.alrivik.feature.bradavan.model.PageVModel
import com.alrivik.feature.bradavan.view.v1.ui.PictureView
import app.file2.FileUtils3
import kotlinx.coroutines.launch
import java.io.File

@SuppressLint("ViewConstructor")
internal class GifPageView(context: Context, pageVModel: PageVModel) :
    AbsPageView(context, pageVModel) {
    private val imageView: PictureView

    init {
        val config = ImageCodec_PictureView.Config()
        // With animation support off, this view shows the decoded image as a still picture.
        config.supportAnimation = false
        config.scaleType = ImageView.ScaleType.CENTER_CROP
        config.enableDownSampling = true
        config.canZoom = false
        imageView = PictureView(context, config)
        val lp = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        addView(imageView, lp)
    }

    override fun willShow() {
        pageVModel.scope.launch {
            pageVModel.pageEvents.emit(null)
        }
    }

    override fun updateImage() {
        // If the status is not SUCCESS or the path is null, nothing is emitted and the spinner
        // stays visible.
        if (pageVModel.picInfo.loadStatus.value == LoadStatus.SUCCESS) {
            val filePath = pageVModel.picInfo.path
            filePath?.let {
                try {
                    // If the file can't be read, the loading spinner is hidden.
                    val fileData = FileUtils3.readBytes(File(it))
                    imageView.setImageData(fileData, DecodeListener())
                    // The flag is emitted straight after setImageData, without waiting for the
                    // decode result.
                    pageVModel.scope.launch {
                        pageVModel.flagEvents.emit(false)
                    }
                } catch (ignored: Exception) {
                    pageVModel.scope.launch {
                        pageVModel.flagEvents.emit(false)
                    }
                }
            }
        }
    }

    override fun onUserVisibilityChanged(visible: Boolean) {
        pageVModel.setAnimating(visible)
    }

    /**
     * Every callback is empty, so a decode success or failure changes no state here.
     */
    class DecodeListener : ImageDecodeListener {
        override fun onDecodeStarted() {}
        override fun onDecodeFinished(drawable: ImageDrawable) {}
        override fun onDecodeFailed() {}
    }

    override fun onRecycle() {

    }

    override fun isScaling(): Boolean {
        // Only a scale above 1.1 counts as zoomed; for example, 1.05 returns false and 1.2 returns
        // true.
        return imageView.scale > 1.1f
    }

}

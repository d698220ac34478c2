/*
 * Loading screen shown while the web OCR editor starts: a full-size image of the bitmap from the
 * WebLoadingState, with a small looping Lottie spinner centered on top. onShow applies the current
 * state's bitmap and starts the animation; onDismiss and destroy both clear the image and cancel
 * the animation.
 */
package com.alrivik.feature.study.edit.imageocr.h5

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import app.sysinfo.DimenUtil
import com.airbnb.lottie.LottieDrawable
import com.alrivik.feature.study.edit.WebLoadingState
import com.alrivik.feature.study.edit.webloading.WebLoadingView
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

/**
 * webocr启动过程的loading界面
 */
@SuppressLint("ViewConstructor")
class ImageOCRWebLoadingView(context: Context, private var loadingData: WebLoadingState) : FrameLayout(context), WebLoadingView {

    private val imageView = ImageView(context)
    private val lottieView = LottieAnimationViewEx(context)

    init {
        addView(imageView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(lottieView, LayoutParams(DimenUtil.dpToPx(24f), DimenUtil.dpToPx(24f)).apply {
            gravity = Gravity.CENTER
        })
    }

    override fun getView(): View {
        return this
    }

    override fun onShow() {
        // Without a bitmap the image view keeps whatever it showed before, which is nothing after
        // onDismiss or destroy.
        if (loadingData.bitmap != null) {
            imageView.setImageBitmap(loadingData.bitmap)
        }
        lottieView.setImageAssetsFolder("lottie/camera/ocredit/webocredit/loading/images/")
        lottieView.setAnimation("lottie/camera/ocredit/webocredit/loading/data.json")
        lottieView.setRepeatCount(LottieDrawable.INFINITE)
        lottieView.play()
    }

    override fun onDismiss() {
        imageView.setImageBitmap(null)
        lottieView.cancel()
    }

    override fun destroy() {
        imageView.setImageBitmap(null)
        lottieView.cancel()
    }

    override fun setLoadingData(data: WebLoadingView.LoadingData) {
        // The cast throws if data is not a WebLoadingState; the new data only shows on the next
        // onShow.
        loadingData = data as WebLoadingState
    }
}

/*
 * Base page view that shows a centred, looping loading animation over the page content and drives
 * it from the view model's flagEvents stream. The init block adds a 42dp Lottie view and starts
 * it. It then launches a collector in pageVModel.scope: a true flag shows and restarts the
 * spinner, and a false flag hides it and cancels the animation. Attaching to a window calls
 * initEvents and detaching calls cancelJobs, so the model's work follows the view's window
 * lifetime. Subclasses add the content and decide isScaling.
 */
package com.alrivik.feature.bradavan.view

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alrivik.feature.bradavan.model.PageVModel
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import app.sysinfo.DimenUtil
import kotlinx.coroutines.launch

abstract class AbsPageView
    (context: Context, val pageVModel: PageVModel) : FrameLayout(context), BasePageView {
    override var index: Int = 0
    lateinit var loadingView: LottieAnimationViewEx

    init {
        loadingView = LottieAnimationViewEx(getContext())
        loadingView.setLoop(true)
        val width: Int = DimenUtil.dpToPx(42.0f)
        val height: Int = DimenUtil.dpToPx(42.0f)
        val lp = LayoutParams(width, height)
        lp.gravity = Gravity.CENTER
        addView(loadingView, lp)
        // The animation plays before any flag arrives, so the spinner is visible from creation
        // until the first false.
        loadingView.setAnimation("lottie/loading/data.json")
        loadingView.playAnimation()
        pageVModel.scope.launch {
            pageVModel.flagEvents.collect {
                if (it) {
                    // The visibility check stops repeated true values from restarting an animation
                    // that is already playing.
                    if (loadingView.visibility != VISIBLE) {
                        loadingView.visibility = VISIBLE
                        loadingView.setAnimation("lottie/loading/data.json")
                        loadingView.playAnimation()
                    }
                } else {
                    if (loadingView.visibility != GONE) {
                        loadingView.visibility = GONE
                        loadingView.cancelAnimation()
                    }
                }
            }
        }
    }

    override fun getView(): View {
        return this;
    }

    override fun destroy() {
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        pageVModel.initEvents()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        pageVModel.cancelJobs()
    }

    abstract override fun isScaling(): Boolean
}

/*
 * Shows the footer of a horizontal anthology list in one of three states: a Lottie animation while
 * loading, a text line for the no-more state, or nothing. The layout is inflated into this
 * FrameLayout in init. updateStatus then chooses which of the two child views is visible and
 * whether the animation runs.
 */
package com.alrivik.feature.video.player.view.anthology

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.TextView
import com.bririlin.browser.R
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx

class VideoAnthologyHorizonFooterView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = DEFAULT_STYLE,
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * This is lazy so that findViewById runs on first use, after init has inflated the layout; an
     * eager initializer would run before inflate and find no view. The asset folder and animation
     * file are attached once, at that first access.
     */
    private val lottieView by lazy {
        findViewById<LottieAnimationViewEx>(R.id.video_anthology_panel_horizon_footer_lottie).apply {
            imageAssetsFolder = "lottie/video_skit_footer/images"
            setAnimation("lottie/video_skit_footer/data.json")
        }
    }

    private val tvFooter by lazy {
        findViewById<TextView>(R.id.video_anthology_panel_horizon_footer_tv)
    }

    init {
        inflate(context, R.layout.video_anthology_panel_horizon_footer, this)
    }

    fun updateStatus(status: VideoAnthologyStatus) {
        when (status) {
            VideoAnthologyStatus.Loading -> {
                lottieView.playAnimation()
                lottieView.visibility = VISIBLE
                tvFooter.visibility = GONE
            }
            VideoAnthologyStatus.NO_MORE -> {
                lottieView.cancelAnimation()
                lottieView.visibility = GONE
                tvFooter.visibility = VISIBLE
                tvFooter.text = status.title
            }
            else -> {
                lottieView.cancelAnimation()
                lottieView.visibility = GONE
                tvFooter.visibility = GONE
            }
        }
    }

    companion object {
        const val DEFAULT_STYLE = 0
    }
}

/*
 * Shows a full-screen black loading overlay for cloud playback. It holds a looping Lottie
 * animation read from a zip file, a percentage label fed by a progress animator, and a tappable
 * promotional entry row. show() wires the taps to the Listener, starts the progress animator and
 * loads the animation in the background, while hide() tears both down and makes the view GONE. A
 * pause caused by the full-screen tap or the entry tap is undone by resumeLoading(). Constraints
 * are rebuilt for the current orientation at construction and on refreshLayout(), and that check
 * casts the context to Activity.
 */
package com.alrivik.feature.video.player.view.gardadex

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.video.cloud.gardadex.VelteFenLoadingData
import com.alrivik.feature.video.player.view.TextProgressBar
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import ui.text.GradientUtils
import java.io.FileInputStream
import java.util.zip.ZipInputStream
import app.gardadex.DismissAnimatorListener
import app.gardadex.LoadingAnimatorFactory
import app.sysinfo.DimenUtil

class VelteFenLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Callbacks raised from show(). This class itself calls onDismiss when the animation file
     * cannot be opened or parsed.
     */
    interface Listener {
        fun onFullScreenClick()
        fun onSvipEntryTap()
        fun onBack()
        fun onDismiss()
    }

    companion object {
        /**
         * Zero is ConstraintLayout's parent id, its spread chain style and a zero margin, so
         * updateLayoutForOrientation uses this one constant in all three roles.
         */
        const val DEFAULT_STATE = 0
    }

    /**
     * Built by LoadingAnimatorFactory on first use. show() sets its duration and listeners on
     * every call, and hide() strips its listeners but does not cancel it.
     */
    private val mLoadingProgressAnimation: ValueAnimator by lazy(LoadingAnimatorFactory())

    private val lottieLoading: LottieAnimationViewEx
    private val backButton: ImageView
    private val svipEntry: View
    private val svipEntryTip: TextView
    private val svipEntryText: TextView
    private val loadingText: TextView
    private val loadingContainer: LinearLayout

    init {
        View.inflate(context, R.layout.video_cloud_play_loading_view, this)
        lottieLoading = findViewById(R.id.lottie_loading)
        backButton = findViewById(R.id.iv_back)
        svipEntry = findViewById(R.id.ll_svip_entry)
        svipEntryTip = findViewById(R.id.tv_svip_entry_tip)
        svipEntryText = findViewById(R.id.tv_svip_entry)
        val loadingView = TextProgressBar(context)
        loadingText = findViewById(R.id.tv_loading)
        loadingContainer = findViewById(R.id.ll_loading)

        val size = DimenUtil.dpToPx(14f)
        // The progress spinner is built in code and inserted at index 0, ahead of the row's
        // inflated children, as a 14dp square.
        loadingContainer.addView(loadingView, 0, LinearLayout.LayoutParams(size, size))
        loadingView.setLoadingBitmap(ResourceUtil.getBitmap("video_loading_gray.png"))
        GradientUtils.applyTextGradient(svipEntryText, true)
        val svipEntryArrow = ResourceUtil.getTintedDrawable("video_vip_enter_arrow.png", 0xffffdb94.toInt(), 320)
        with(svipEntryArrow) {
            // setCompoundDrawables uses the drawable's current bounds rather than its intrinsic
            // size, so the bounds must exist before it is attached: 16dp wide, from 1.5dp to 16dp
            // vertically.
            setBounds(0, DimenUtil.dpToPx(1.5f), DimenUtil.dpToPx(16f), DimenUtil.dpToPx(16f))
        }
        svipEntryText.compoundDrawablePadding = DimenUtil.dpToPx(6f)
        svipEntryText.setCompoundDrawables(null, null, svipEntryArrow, null)
        // Loops until hide() cancels it or a tap pauses it.
        lottieLoading.repeatCount = ValueAnimator.INFINITE
        setBackgroundColor(Color.BLACK)

        backButton.setImageDrawable(ResourceUtil.getDrawable("white_back.svg"))
        updateLayoutForOrientation()
    }

    /**
     * Detaches the progress animator's listeners without stopping it, so later ticks no longer
     * touch the label. A cancel issued after this reaches no listener added by show().
     */
    fun hide() {
        lottieLoading.cancelAnimation()
        lottieLoading.setImageDrawable(null)
        mLoadingProgressAnimation.removeAllListeners()
        mLoadingProgressAnimation.removeAllUpdateListeners()
        visibility = View.GONE
    }

    // Portrait stacks the animation above the loading row; landscape puts a 4:3 animation beside it
    private fun updateLayoutForOrientation() {
        // Throws ClassCastException if the view was created with a non-Activity context.
        val isPortrait = ScreenMetrics.screenHelper.isScreenPortrait(context as Activity)
        val lottieLp = lottieLoading.layoutParams as LayoutParams
        val loadingContainerLp = loadingContainer.layoutParams as LayoutParams
        val svipEntryLp = svipEntry.layoutParams as LayoutParams
        if (isPortrait) {
            lottieLp.width = LayoutParams.MATCH_PARENT
            // Height is the width times 3/4, e.g. a deviceWidth of 1080 gives 810 px.
            lottieLp.height = (ScreenMetrics.screenHelper.deviceWidth / (4f / 3f)).toInt()
            // Style 2 is a packed chain, which groups the animation and the loading row (linked
            // bottom-to-top) together instead of spreading them.
            lottieLp.verticalChainStyle = 2
            lottieLp.bottomToTop = loadingContainer.id
            lottieLp.bottomToBottom = LayoutParams.UNSET
            loadingContainerLp.verticalChainStyle = 2
            loadingContainerLp.topToBottom = lottieLoading.id
            loadingContainerLp.startToStart = DEFAULT_STATE
            loadingContainerLp.endToEnd = DEFAULT_STATE
            loadingContainerLp.marginEnd = DEFAULT_STATE
            svipEntryLp.topToBottom = loadingContainer.id
            svipEntryLp.startToStart = DEFAULT_STATE
            svipEntryLp.bottomMargin = DEFAULT_STATE
            svipEntryLp.marginEnd = DEFAULT_STATE
        } else {
            // Width is deviceWidth times 4/3, e.g. 1080 gives 1440 px, at full height. The chain
            // is dropped, the animation pins to the parent bottom, and the loading row and entry
            // detach from it and keep fixed end margins.
            lottieLp.width = (ScreenMetrics.screenHelper.deviceWidth * (4f / 3f)).toInt()
            lottieLp.height = LayoutParams.MATCH_PARENT
            lottieLp.verticalChainStyle = DEFAULT_STATE
            lottieLp.bottomToTop = LayoutParams.UNSET
            lottieLp.bottomToBottom = DEFAULT_STATE
            loadingContainerLp.verticalChainStyle = DEFAULT_STATE
            loadingContainerLp.startToStart = LayoutParams.UNSET
            loadingContainerLp.endToEnd = DEFAULT_STATE
            loadingContainerLp.topToBottom = LayoutParams.UNSET
            loadingContainerLp.marginEnd = DimenUtil.dpToPx(56f)
            svipEntryLp.topToBottom = LayoutParams.UNSET
            svipEntryLp.startToStart = LayoutParams.UNSET
            svipEntryLp.bottomMargin = DimenUtil.dpToPx(15f)
            svipEntryLp.marginEnd = DimenUtil.dpToPx(53f)
        }
        // Reassigning the mutated params makes the new constraints take effect.
        lottieLoading.layoutParams = lottieLp
        loadingContainer.layoutParams = loadingContainerLp
        svipEntry.layoutParams = svipEntryLp
    }

    @SuppressLint("SetTextI18n")
    fun show(data: VelteFenLoadingData, listener: Listener) {
        // Read once here, so the full-screen tap behaviour is fixed for this show() call.
        val fullScreenClickable = data.isFullScreenClickable()
        // hide() runs before cancel(), so the cancel reaches none of the animator listeners added
        // below and only onBack is reported.
        backButton.setOnClickListener { v: View? ->
            listener.onBack()
            hide()
            mLoadingProgressAnimation.cancel()
        }
        setOnClickListener { v: View? ->
            if (fullScreenClickable) {
                listener.onFullScreenClick()
                lottieLoading.pauseAnimation()
                mLoadingProgressAnimation.pause()
            }
        }

        svipEntry.setOnClickListener { v: View? ->
            listener.onSvipEntryTap()
            lottieLoading.pauseAnimation()
            mLoadingProgressAnimation.pause()
        }
        // Added on every call and removed only by hide().
        mLoadingProgressAnimation.addListener(DismissAnimatorListener(this, listener))
        mLoadingProgressAnimation.duration = data.duration.toLong()
        // Clears any earlier label updater so only this data's text is written.
        mLoadingProgressAnimation.removeAllUpdateListeners()
        // Label is the prefix plus the animated value, e.g. a prefix of "Loading " and a value of
        // 42 give "Loading 42%".
        mLoadingProgressAnimation.addUpdateListener { valueAnimator: ValueAnimator ->
            loadingText.text =
                data.loadingText + valueAnimator.animatedValue + "%"
        }
        // Progress starts before the Lottie file is parsed, so the percentage moves while the
        // animation is still loading.
        mLoadingProgressAnimation.start()
        svipEntryTip.text = data.svipEntryTip
        svipEntryText.text = data.svipEntry
        try {
            // Parsing is asynchronous and uses no cache key. Opening the file can throw right
            // away, and the catch below applies the same teardown as the failure listener.
            val task = LottieCompositionFactory.fromZipStream(
                ZipInputStream(FileInputStream(data.lottieFile)),
                null
            )
            task.addListener(LottieListener { composition: LottieComposition ->
                lottieLoading.setComposition(composition)
                lottieLoading.playAnimation()
            })
            // A parse failure tears the overlay down and reports onDismiss instead of leaving an
            // empty loader.
            task.addFailureListener(LottieListener { throwable: Throwable? ->
                hide()
                mLoadingProgressAnimation.cancel()
                listener.onDismiss()
            })
        } catch (e: Exception) {
            hide()
            mLoadingProgressAnimation.cancel()
            listener.onDismiss()
        }
    }

    fun refreshLayout() {
        updateLayoutForOrientation()
    }

    /**
     * Undoes the pause from a full-screen or entry tap. The back path cannot be resumed this way
     * because it cancels the progress animator.
     */
    fun resumeLoading() {
        lottieLoading.resumeAnimation()
        mLoadingProgressAnimation.resume()
    }

}

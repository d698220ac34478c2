/*
 * Full-screen black loading overlay for the player. bind() lays out a lottie animation, a progress
 * row and an svip entry for the given display status, sends the back, full-screen and svip clicks
 * to a LoadingListener, and starts a ValueAnimator that writes a percentage into the loading text.
 * That animator's running state is the shared gate: updateDisplayStatus, refreshDisplayStatus and
 * resume do nothing unless it runs, and bind reloads the lottie zip only when it was not running.
 * hide() and stop() tear the overlay down and drop the listener; a failed lottie load does the
 * same but first reports onDismiss.
 */
package com.alrivik.feature.player.gardadex

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.sysinfo.DimenUtil
import com.airbnb.lottie.LottieCompositionFactory
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.DisplayStatus
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.video.cloud.gardadex.VelteFenLoadingData
import com.alrivik.feature.video.player.view.TextProgressBar
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import java.io.FileInputStream
import java.util.zip.ZipInputStream
import ui.text.GradientUtils
import app.veltefen.ui.BackClickListener
import app.veltefen.ui.FullScreenClickListener
import app.veltefen.ui.LoadingAnimatorFactory
import app.veltefen.ui.LoadingAnimatorListener
import app.veltefen.ui.SvipEntryClickListener

/**
 * Outside series play the context must be an Activity, because applyLayoutForStatus casts it to
 * one to test for portrait.
 */
class VelteFenLoadingView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * onDismiss is called from this class when the lottie file cannot be loaded; the other
     * callbacks reach the caller only through the click and animator listener objects built in
     * bind.
     */
    interface LoadingListener {

        fun onDismiss()

        fun onBack()

        fun onSvipClick()

        fun onContinue()
    }

    companion object {

        const val DEFAULT_FLAG = 0

    }

    /**
     * Path of the lottie zip, set by bind and read again on every reload from updateDisplayStatus,
     * refreshDisplayStatus and resume(true).
     */
    private var lottieFile = ""

    private val lottieView: LottieAnimationViewEx

    private val backButton: ImageView

    private val svipEntryLayout: View

    private val svipEntryTipView: TextView

    private val svipEntryView: TextView

    private val loadingTextView: TextView

    private val loadingLayout: LinearLayout

    /**
     * Set by bind and cleared by hide; while it is null no dismiss callback is sent on a lottie
     * failure.
     */
    private var listener: LoadingListener? = null

    /**
     * Built by LoadingAnimatorFactory on first use and reused across binds, so its listeners must
     * be swapped rather than added on each bind.
     */
    private val mLoadingProgressAnimation: ValueAnimator by lazy(LoadingAnimatorFactory())

    init {
        // The layout is inflated straight into this ConstraintLayout, so the findViewById calls
        // below find its children.
        inflate(context, R.layout.video_cloud_play_loading_view, this)

        lottieView = findViewById(R.id.lottie_loading)
        backButton = findViewById(R.id.iv_back)
        svipEntryLayout = findViewById(R.id.ll_svip_entry)
        svipEntryTipView = findViewById(R.id.tv_svip_entry_tip)
        svipEntryView = findViewById(R.id.tv_svip_entry)
        loadingTextView = findViewById(R.id.tv_loading)
        loadingLayout = findViewById(R.id.ll_loading)

        val textProgressBar = TextProgressBar(context)
        val wh = ResourceUtil.defaultSize
        // Inserted at index 0 so the 14dp square progress icon sits before the loading text inside
        // the row.
        loadingLayout.addView(textProgressBar, 0, LinearLayout.LayoutParams(
            DimenUtil.dp(14f), DimenUtil.dp(14f)
        ))
        textProgressBar.setLoadingBitmap(ResourceUtil.loadBitmap("video_loading_gray.png"))

        GradientUtils.applyTextGradient(svipEntryView, true)

        val arrow = ResourceUtil.getDrawable("video_vip_enter_arrow.png", 0xffffdb94.toInt(), 320)
        // setCompoundDrawables draws only within the bounds set here: 16dp wide and 14.5dp tall,
        // starting 1.5dp down.
        arrow.setBounds(
            0,
            DimenUtil.dp(1.5f),
            DimenUtil.dp(16f),
            DimenUtil.dp(16f)
        )
        svipEntryView.compoundDrawablePadding = DimenUtil.dp(6f)
        svipEntryView.setCompoundDrawables(null, null, arrow, null)

        // The lottie animation loops until cancelAnimation is called by hide or a reload.
        lottieView.repeatCount = ValueAnimator.INFINITE

        setBackgroundColor(Color.BLACK)
        backButton.setImageDrawable(ResourceUtil.getSvgDrawable("white_back.svg"))
    }

    // G, i, j, k, q and s of the shrunk ConstraintLayout.LayoutParams are verticalChainStyle, topToBottom, bottomToTop, bottomToBottom, startToStart and endToEnd
    private fun applyLayoutForStatus(displayStatus: DisplayStatus) {
        val lottieViewLayoutParams = lottieView.layoutParams as LayoutParams
        val loadingLayoutLayoutParams = loadingLayout.layoutParams as LayoutParams
        val svipEntryLayoutLayoutParams = svipEntryLayout.layoutParams as LayoutParams
        val backButtonLayoutParams = backButton.layoutParams as LayoutParams

        // Constraint ids use ConstraintLayout's values, where 0 is the parent and -1 unsets the
        // constraint; chain style 0 spreads and 2 packs. Series play uses the landscape anchoring
        // with tight margins and 11-size text.
        if (displayStatus is DisplayStatus.SeriesPlay) {
            lottieViewLayoutParams.apply {
                // The animation is wider than the device width at a 4:3 ratio: a width of 1080
                // gives 1440.
                width = (ScreenMetrics.screenHelper.getDeviceWidth() * (4f / 3f)).toInt()
                height = LayoutParams.MATCH_PARENT
                verticalChainStyle = 0
                bottomToTop = -1
                bottomToBottom = 0
            }

            loadingLayoutLayoutParams.apply {
                verticalChainStyle = 0
                startToStart = -1
                endToEnd = 0
                topToBottom = -1
                marginEnd = DimenUtil.dp(24f)
                bottomMargin = 0
                topMargin = 0
            }

            svipEntryLayoutLayoutParams.apply {
                topToBottom = -1
                startToStart = -1
                marginEnd = DimenUtil.dp(20f)
                bottomMargin = 0
            }
            svipEntryLayout.setPadding(
                0, DimenUtil.dp(4f), 0, DimenUtil.dp(10f)
            )
            loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.fontSize(11f).toFloat())
            svipEntryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.fontSize(11f).toFloat())
            svipEntryTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.fontSize(11f).toFloat())

            backButtonLayoutParams.apply {
                leftMargin = 0
                topMargin = 0
            }
        } else if (ScreenMetrics.screenHelper.isScreenPortrait(context as Activity)) {
            // Portrait stacks the lottie view, the loading row and the svip entry in one packed
            // vertical chain, centred between the parent's start and end.
            lottieViewLayoutParams.apply {
                width = LayoutParams.MATCH_PARENT
                // Full width with a 4:3 height: a width of 1080 gives 810.
                height = (ScreenMetrics.screenHelper.getDeviceWidth().toFloat() / (4f / 3f)).toInt()
                verticalChainStyle = 2
                bottomToTop = loadingLayout.id
                bottomToBottom = -1
            }

            loadingLayoutLayoutParams.apply {
                verticalChainStyle = 2
                topToBottom = lottieView.id
                startToStart = 0
                endToEnd = 0
                marginEnd = 0
                bottomMargin = DimenUtil.dp(9f)
                topMargin = DimenUtil.dp(25f)
            }

            svipEntryLayoutLayoutParams.apply {
                topToBottom = loadingLayout.id
                startToStart = 0
                marginEnd = 0
                bottomMargin = 0
            }

            svipEntryLayout.setPadding(
                0, DimenUtil.dp(9f), 0, DimenUtil.dp(9f)
            )
            loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.fontSize(16f).toFloat())
            svipEntryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.fontSize(14f).toFloat())
            svipEntryTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.fontSize(14f).toFloat())

            backButtonLayoutParams.apply {
                leftMargin = DimenUtil.dp(36f)
                topMargin = DimenUtil.dp(12f)
            }
        } else {
            // Landscape anchors the loading row and svip entry to the parent's end, with wider
            // margins than series play.
            lottieViewLayoutParams.apply {
                width = (ScreenMetrics.screenHelper.getDeviceWidth() * (4f / 3f)).toInt()
                height = LayoutParams.MATCH_PARENT
                verticalChainStyle = 0
                bottomToTop = -1
                bottomToBottom = 0
            }

            loadingLayoutLayoutParams.apply {
                verticalChainStyle = 0
                startToStart = -1
                endToEnd = 0
                topToBottom = -1
                marginEnd = DimenUtil.dp(56f)
                bottomMargin = DimenUtil.dp(9f)
                topMargin = DimenUtil.dp(25f)
            }

            svipEntryLayoutLayoutParams.apply {
                topToBottom = -1
                startToStart = -1
                marginEnd = DimenUtil.dp(53f)
                bottomMargin = DimenUtil.dp(15f)
            }
            svipEntryLayout.setPadding(
                0, DimenUtil.dp(9f), 0, DimenUtil.dp(9f)
            )
            loadingTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.fontSize(16f).toFloat())
            svipEntryView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.fontSize(14f).toFloat())
            svipEntryTipView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResourceUtil.fontSize(14f).toFloat())

            backButtonLayoutParams.apply {
                leftMargin = DimenUtil.dp(36f)
                topMargin = DimenUtil.dp(12f)
            }
        }
        // Setting the params again makes the view lay itself out with the changed constraints.
        lottieView.layoutParams = lottieViewLayoutParams
        loadingLayout.layoutParams = loadingLayoutLayoutParams
        svipEntryLayout.layoutParams = svipEntryLayoutLayoutParams
        backButton.layoutParams = backButtonLayoutParams
    }

    /**
     * The listener is dropped, so no callback reaches the caller after hiding; the animator is
     * cancelled after its listeners are removed.
     */
    fun hide() {
        lottieView.cancelAnimation()
        // This drops the shown composition, so playing again needs a new loadLottieAnimation call.
        lottieView.setImageDrawable(null)
        mLoadingProgressAnimation.removeAllListeners()
        mLoadingProgressAnimation.removeAllUpdateListeners()
        mLoadingProgressAnimation.cancel()
        listener = null
        visibility = GONE
    }

    @SuppressLint("SetTextI18n")
    fun bind(
        data: VelteFenLoadingData,
        displayStatus: DisplayStatus,
        listener: LoadingListener
    ) {
        // The layout is applied before the listener and animator are set, so a running loading
        // changes shape right away.
        applyLayoutForStatus(displayStatus)

        this.listener = listener

        val wasAnimating = mLoadingProgressAnimation.isRunning
        // The old listeners are removed before cancel so the previous LoadingAnimatorListener gets
        // no cancel or end event for the loading being replaced.
        if (wasAnimating) {
            mLoadingProgressAnimation.removeAllListeners()
            mLoadingProgressAnimation.cancel()
        }
        val duration = data.duration
        val fullScreenClickable = data.isFullScreenClickable()

        backButton.setOnClickListener(BackClickListener(listener))
        setOnClickListener(FullScreenClickListener(fullScreenClickable, listener, this))
        svipEntryLayout.setOnClickListener(SvipEntryClickListener(listener, this))

        mLoadingProgressAnimation.addListener(LoadingAnimatorListener(this, listener))
        mLoadingProgressAnimation.duration = duration.toLong()
        // Only one update listener is kept, so the text is written from the latest data alone.
        mLoadingProgressAnimation.removeAllUpdateListeners()
        mLoadingProgressAnimation.addUpdateListener {
            // With loadingText "Loading " and an animated value of 42 this shows "Loading 42%".
            loadingTextView.text = data.loadingText + it.animatedValue + "%"
        }
        mLoadingProgressAnimation.start()

        svipEntryTipView.text = data.svipEntryTip
        svipEntryView.text = data.svipEntry
        lottieFile = data.lottieFile

        // A loading that was already running keeps its current lottie animation
        if (!wasAnimating) {
            loadLottieAnimation()
        }
    }

    fun stop(ifAnimating: Boolean = false) {
        // stop(true) leaves a finished or never-started loading alone; stop() always hides.
        if (ifAnimating && !mLoadingProgressAnimation.isRunning) {
            return
        }
        hide()
        mLoadingProgressAnimation.cancel()
    }

    /**
     * Used while a loading is shown: it relays the layout and replays the lottie zip from the
     * file, because hide-like clearing left no composition.
     */
    fun updateDisplayStatus(displayStatus: DisplayStatus) {
        if (!mLoadingProgressAnimation.isRunning) {
            return
        }

        applyLayoutForStatus(displayStatus)

        lottieView.cancelAnimation()
        lottieView.setImageDrawable(null)
        loadLottieAnimation()
    }

    /**
     * Takes the same steps as updateDisplayStatus, gated the same way on the running progress
     * animator.
     */
    fun refreshDisplayStatus(displayStatus: DisplayStatus) {
        if (!mLoadingProgressAnimation.isRunning) {
            return
        }
        applyLayoutForStatus(displayStatus)
        lottieView.cancelAnimation()
        lottieView.setImageDrawable(null)
        loadLottieAnimation()
    }

    /**
     * Both the lottie animation and the percentage progress stop where they are until resume.
     */
    fun pauseLoading() {
        lottieView.pauseAnimation()
        mLoadingProgressAnimation.pause()
    }

    fun resume(fromBackground: Boolean = false) {
        if (!mLoadingProgressAnimation.isRunning) {
            return
        }

        // After returning from the background the composition is loaded again from the zip rather
        // than resumed.
        if (fromBackground) {
            loadLottieAnimation()
        } else {
            lottieView.resumeAnimation()
        }

        mLoadingProgressAnimation.resume()
    }

    private fun loadLottieAnimation() {
        try {
            // With a null cache key the zip is parsed again on each call; the composition arrives
            // asynchronously through the listeners below.
            val result = LottieCompositionFactory.fromZipStream(
                ZipInputStream(FileInputStream(lottieFile)),
                null
            )
            result.addListener {
                lottieView.setComposition(it)
                // Image assets are looked up under the zip path plus "/images/", so "/a/b.zip"
                // gives "/a/b.zip/images/".
                lottieView.setImageAssetsFolder("$lottieFile/images/")
                lottieView.playAnimation()
            }
            result.addFailureListener {
                // hide() clears the listener, so it is taken first
                val currentListener = listener
                hide()
                mLoadingProgressAnimation.cancel()
                currentListener?.onDismiss()
            }
        } catch (e: Exception) {
            // Synchronous failures, such as a missing file thrown from FileInputStream, end the
            // loading the same way as an asynchronous failure.
            val currentListener = listener
            hide()
            mLoadingProgressAnimation.cancel()
            currentListener?.onDismiss()
        }
    }
}

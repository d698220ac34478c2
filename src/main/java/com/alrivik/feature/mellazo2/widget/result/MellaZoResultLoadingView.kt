/*
 * Shows the waiting screen for an AI image or video job: a rounded preview card with a shadow
 * behind it, a status line, a progress percentage, a deep-thinking panel and a fail icon. Callers
 * push MellaZoLoadingViewState values into changeUIState for images or changeVideoUIState for
 * videos. Each call rebinds the configured preview picture and switches child visibility on the
 * main thread; for deep-thinking states it also collects a text flow whose status codes drive the
 * toast, the progress and the labels. applyLayoutMode moves the card between three size presets,
 * either snapping or animating through one shared ValueAnimator, and handelShadow keeps the shadow
 * offset tied to the card margins. A registered "ai_pic_regenerate" event brings back the content
 * that a failure faded out.
 */
package com.alrivik.feature.mellazo2.widget.result

import analytics.EventListener2
import analytics.EventRegistry
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import ai.pic.config.MellaZoBigFileConfig
import com.bumptech.glide.Glide
import com.bumptech.glide.load.model.GlideUrl
import com.bumptech.glide.load.model.LazyHeaders
import com.bririlin.browser.R
import com.uc.widget.round.RoundedFrameLayout
import com.alrivik.feature.mellazo2.bean.MellaZoUrlQueryParams
import com.alrivik.feature.mellazo2.tools.ProgressManager
import com.alrivik.feature.mellazo2.tools.func.DimenUtil
import com.alrivik.feature.mellazo2.tools.func.getAlphaColor
import com.alrivik.feature.mellazo2.tools.func.getTintedDrawable
import com.alrivik.feature.mellazo2.tools.func.getTintedDrawableByColor
import com.alrivik.feature.mellazo2.widget.DividerLineView
import com.alrivik.feature.clouddrive.CloudDriveCookieModel
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoDeepThinkToast
import com.alrivik.feature.searchpage.mellazo.deepthink.MellaZoResultDeepThinkingView
import com.alrivik.ui.resource.ResourceUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import formatutil.FloatFormatUtil
import app.mellazo.state.MellaZoLoadingViewState
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Implements EventListener2 so the registry can call onEvent. The listener is added in init, so
 * the view receives regenerate events as soon as it is constructed.
 */
class MellaZoResultLoadingView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), EventListener2 {

    companion object {

        /**
         * Equals the mode number that applyLayoutState passes to applyLayoutMode for the initial,
         * large card layout.
         */
        const val INIT_MODE = 0
        /**
         * Maps the boolean to a layout preset. True gives mode 0, a large card 55dp from the top;
         * false gives mode 2, a smaller card flush with the top. Mode 1 is never reached from
         * here, only from the image failure path.
         */
        @JvmStatic
        fun applyLayoutState(view: MellaZoResultLoadingView, isInitLayout: Boolean, animate: Boolean) {
            when {
                isInitLayout -> view.applyLayoutMode(0, animate)
                else -> view.applyLayoutMode(2, animate)
            }
        }
    }

    /**
     * 图片资源及显示位置
     */
    private var webpAnimationView: AppCompatImageView?
    private var webpRoundContainer: RoundedFrameLayout?
    private var webpBackground: AppCompatImageView?

    /**
     * 绘图文字
     */
    private var queryText: AppCompatTextView?
    private var dividerLine: DividerLineView?
    private var progressText: AppCompatTextView?
    private var genTimeText: AppCompatTextView?
    private var genStatusText: AppCompatTextView?
    private var failIcon: AppCompatImageView?
    private var loadingContentView: MellaZoResultLoadingContentView?
    private var deepThinkingView: MellaZoResultDeepThinkingView?

    private var progressManager: ProgressManager? = null
    /**
     * Set by the deep-thinking fold callback and consumed once by showThinkingView, which passes
     * it to setFolded and then clears it. It is exposed as a plain field for Java callers.
     */
    @JvmField
    var deepThinkPending = false

    /**
     * One animator reused across layout changes. applyLayoutMode strips its listeners and cancels
     * it before each use, so only the latest transition drives the views.
     */
    private var sizeAnimator: ValueAnimator? = null

    /**
     * Collector of the current deep-thinking text flow. Both state methods cancel it first, so an
     * older flow cannot keep writing into the views after the state changes.
     */
    private var textFlowJob: Job? = null

    /**
     * 固定图片大小
     */
    private var aspectRatio = "205:267"

    init {
        // Inflates into this view, so every lookup below searches this layout's children. A
        // missing id leaves that field null, and every later access is null-safe.
        val view = View.inflate(context, R.layout.ai_pic2_loading_layout, this)
        webpAnimationView =
            view?.findViewById(R.id.ai_pic_webp_animation)
        queryText = view?.findViewById(R.id.ai_pic_progress_tips_text)
        dividerLine = view?.findViewById(R.id.ai_pic_divider)
        progressText = view?.findViewById(R.id.ai_pic_progress_tv)
        genTimeText = view?.findViewById(R.id.ai_video_gen_time_txt)
        genStatusText = view?.findViewById(R.id.ai_video_gen_status_txt)
        failIcon = view?.findViewById(R.id.ai_pic_fail_iv)
        loadingContentView = view?.findViewById(R.id.ai_pic_loading_content)
        deepThinkingView = view?.findViewById(R.id.ai_pic_result_deep_thinking_view)
        webpRoundContainer =
            view?.findViewById(R.id.ai_pic_webp_animation_round_container)
        webpBackground = view?.findViewById(R.id.ai_pic_webp_animation_bg)
        // The card starts with a 20dp radius, the same as the mode 0 and mode 1 presets, so the
        // first applyLayoutMode reads a consistent start radius.
        webpRoundContainer?.setRadius(DimenUtil.dpInt(20))
        webpRoundContainer?.setStroke(
            true,
            ResourceUtil.dpToPx(1).toFloat(),
            "Line".getAlphaColor(0.4F)
        )
        queryText?.setTextColor(ResourceUtil.getColor("Text_Grey3"))
        progressText?.setTextColor(Color.parseColor("#FFFFFF"))
        genTimeText?.setTextColor(ResourceUtil.getColor("White_Constant"))
        genStatusText?.setTextColor(ResourceUtil.getColor("White_Constant"))
        failIcon?.setImageDrawable(
            getTintedDrawable(
                "ai_pic_loading_close_icon.png", Color.WHITE
            )
        )
        webpBackground?.setImageDrawable(
            getTintedDrawableByColor(
                "ai_pic_result_loading_shadow.png", "Text_Grey3"
            )
        )

        // Registration makes onEvent run for the regenerate key; onEvent ignores any other key.
        EventRegistry.instance.addListener("ai_pic_regenerate", this)
    }

    /**
     * 处理动画
     */
    private fun applyLayoutMode(mode: Int, animate: Boolean) {

        // Both the card and its shadow need margin-based layout params. Without them nothing can
        // be moved, so the method returns before touching the animator.
        val layoutParams =
            webpRoundContainer?.layoutParams as? MarginLayoutParams ?: return

        // 当前参数（起始值）
        val startMarginTop = layoutParams.topMargin
        // Start values are read from the live views, so a transition that interrupts a running one
        // continues from wherever the previous one stopped instead of jumping.
        val startMarginLeft = layoutParams.leftMargin
        val startMarginRight = layoutParams.rightMargin
        // Only the first radius entry is read and treated as the whole card's radius. With no
        // radius the start value is 0.
        val startRadius = webpRoundContainer?.radius?.get(0)?.toInt() ?: 0
        // textSize is reported in pixels. That is why the targets below are dp values converted to
        // pixels and applied with COMPLEX_UNIT_PX.
        val startFontSize1 = progressText?.textSize?.toInt() ?: 0
        val startFontSize2 = genTimeText?.textSize?.toInt() ?: 0
        val startFontSize3 = genStatusText?.textSize?.toInt() ?: 0

        // Targets default to the start values, so a mode other than 0, 1 or 2 leaves every
        // property unchanged.
        var endMarginTop = startMarginTop
        var endMarginLeft = startMarginLeft
        var endMarginRight = startMarginRight
        var endRadius = startRadius
        var endFontSize1 = startFontSize1
        var endFontSize2 = startFontSize2
        var endFontSize3 = startFontSize3
        when (mode) {
            0 -> {
                endMarginTop = DimenUtil.dpInt(55)
                endMarginLeft = DimenUtil.dpInt(85)
                endMarginRight = DimenUtil.dpInt(85)
                endRadius = DimenUtil.dpInt(20)
                endFontSize1 = DimenUtil.dpInt(22)
                endFontSize2 = DimenUtil.dpInt(16)
                endFontSize3 = DimenUtil.dpInt(10)
            }

            // Mode 1 is the failure layout: the same size as mode 0 but pushed down to 100dp. It
            // also dismisses any visible deep-think toast.
            1 -> {
                endMarginTop = DimenUtil.dpInt(100)
                endMarginLeft = DimenUtil.dpInt(85)
                endMarginRight = DimenUtil.dpInt(85)
                endRadius = DimenUtil.dpInt(20)
                endFontSize1 = DimenUtil.dpInt(22)
                endFontSize2 = DimenUtil.dpInt(16)
                endFontSize3 = DimenUtil.dpInt(10)
                MellaZoDeepThinkToast.dismissToast(this, false)
            }

            // Mode 2 is the compact layout: the card touches the top, is narrower with 114dp side
            // margins, and has a smaller radius and smaller text.
            2 -> {
                endMarginTop = DimenUtil.dpInt(0)
                endMarginLeft = DimenUtil.dpInt(114)
                endMarginRight = DimenUtil.dpInt(114)
                endRadius = DimenUtil.dpInt(14)
                endFontSize1 = DimenUtil.dpInt(18)
                endFontSize2 = DimenUtil.dpInt(12)
                endFontSize3 = DimenUtil.dpInt(6)
            }
        }

        // Listeners are removed as well as cancelled. Otherwise the old frame listener would stay
        // attached, and the next start would run both the old and the new interpolation on the
        // same views.
        sizeAnimator?.removeAllUpdateListeners()
        sizeAnimator?.removeAllListeners()
        sizeAnimator?.cancel()
        // Example: if dpInt(55), dpInt(85) and dpInt(114) give 165, 255 and 342 px, going from
        // mode 0 to mode 2 animates topMargin from 165 to 0 and each side margin from 255 to 342
        // over 300ms. The halfway top margin, 82.5, is truncated to 82.
        if (animate) {
            if (sizeAnimator == null) {
                sizeAnimator = ValueAnimator.ofFloat(0f, 1f)
                sizeAnimator?.duration = 300
            }
            sizeAnimator?.addUpdateListener(
                AnimFrameUpdateListener(
                    this,
                    startRadius,
                    endRadius,
                    layoutParams,
                    startMarginTop,
                    endMarginTop,
                    startMarginLeft,
                    endMarginLeft,
                    startMarginRight,
                    endMarginRight,
                    startFontSize1,
                    endFontSize1,
                    startFontSize2,
                    endFontSize2,
                    startFontSize3,
                    endFontSize3,
                )
            )
            sizeAnimator?.addUpdateListener {
            }
            sizeAnimator?.start()
        } else {
            // Without animation every target is written at once, in the same order the frame
            // listener uses, including moving the shadow.
            webpRoundContainer?.setRadius(endRadius)
            webpRoundContainer?.postInvalidate()
            layoutParams.topMargin = endMarginTop
            layoutParams.leftMargin = endMarginLeft
            layoutParams.rightMargin = endMarginRight
            handelShadow(endMarginTop, endMarginLeft, endMarginRight)
            // requestLayout is needed because the margins were changed in place on the existing
            // params object.
            webpRoundContainer?.requestLayout()
            progressText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, endFontSize1.toFloat())
            genTimeText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, endFontSize2.toFloat())
            genStatusText?.setTextSize(TypedValue.COMPLEX_UNIT_PX, endFontSize3.toFloat())
        }
    }

    /**
     * Width and height are set to 0 so the dimension ratio decides the size. The view is pinned to
     * the parent's start, end and top (id 0 is the parent), and vertical bias 0 keeps it at the
     * top.
     */
    private fun setupViewConstraints(
        view: View,
        resultRatio: String = "68:75",
        spaceTop: Int = 0,
        spaceBottom: Int = 0
    ) {
        val parent = view.parent as? ConstraintLayout ?: return
        val set = ConstraintSet()
        set.clone(parent)

        set.constrainWidth(view.id, 0)
        set.constrainHeight(view.id, 0)
        set.setDimensionRatio(view.id, resultRatio)
        set.connect(view.id, ConstraintSet.START, 0, ConstraintSet.START)
        set.connect(view.id, ConstraintSet.END, 0, ConstraintSet.END)
        set.connect(view.id, ConstraintSet.TOP, 0, ConstraintSet.TOP)
        set.setVerticalBias(view.id, 0f)
        // With the defaults the side margin is 85dp and the top margin 55dp, the mode 0 preset.
        // The shadow call passes 9 and 22, giving 46dp at the top and 63dp at the sides so the
        // shadow extends past the card, the same offsets handelShadow applies.
        val horizontalMarginPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, (85 - spaceBottom).toFloat(),
            parent.context.resources.displayMetrics
        ).toInt()
        val horizontalMarginResId = horizontalMarginPx
        val verticalMarginPx = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, (55 - spaceTop).toFloat(),
            parent.context.resources.displayMetrics
        ).toInt()
        val verticalMarginResId = verticalMarginPx
        set.setMargin(view.id, ConstraintSet.START, horizontalMarginResId)
        set.setMargin(view.id, ConstraintSet.END, horizontalMarginResId)
        set.setMargin(view.id, ConstraintSet.TOP, verticalMarginResId)
        // The set was cloned from the parent, so applying it leaves the other children's
        // constraints as they were.
        set.applyTo(parent)

    }

    //适配cms图片
    private fun bindCmsImage() = runCatching {
        // runCatching wraps the whole body, so a failure in the config lookup, the layout or the
        // image load is caught and the calling state change carries on.
        val cmsImageConfig = MellaZoBigFileConfig.getResultLoading()
        // Example: a config of width 300 and height 400 gives "300:400"; with no config the card
        // keeps the 205:267 default.
        val resultRatio = cmsImageConfig?.let { "${it.width}:${it.height}" } ?: aspectRatio
        // When the card has no layout params yet, full constraints are built for both card and
        // shadow. Later calls only swap the ratio on the existing ConstraintLayout params.
        if (webpRoundContainer != null && webpRoundContainer?.layoutParams == null) {
            webpRoundContainer?.layoutParams = LayoutParams(0, 0)
            setupViewConstraints(webpRoundContainer!!, resultRatio)
            webpBackground?.let { setupViewConstraints(it, resultRatio, 9, 22) }
        } else {
            webpRoundContainer?.let { view ->
                val layoutParams = view.layoutParams as LayoutParams
                layoutParams.dimensionRatio = resultRatio
                view.layoutParams = layoutParams
            }
        }
        // Loads the configured local file when there is one, otherwise the bundled placeholder
        // webp, into the card image.
        webpAnimationView?.let { view ->
            Glide.with(this)
                .load(cmsImageConfig?.localPath ?: ResourceUtil.getImagePath(
                    "ai_pic_loading_place_holder.webp")
                )
                .into(view)
        }
    }

    /**
     * Asks the progress manager to finish from currentProgress and runs callback when it does. If
     * no loading state has created a manager yet, the callback is never called.
     */
    fun runProgressThen(currentProgress: Long, callback: () -> Unit) {
        progressManager?.stop(currentProgress) { callback() }
    }

    private fun updateProgressText(progress: Float) {
        // Formats the value with FloatFormatUtil and appends a percent sign.
        progressText?.text = "${FloatFormatUtil.format(progress)}%"
    }

    /**
     * Swaps the panel to the deep-thinking view and hides progress, timing, fail and loading
     * content. The status line reads deep search for deep think and polishing otherwise.
     */
    private fun showThinkingView(isDeepThink: Boolean, onAnimHidden: Runnable?) {
        queryText?.text = if (isDeepThink) "深度搜索中..." else "智能润色中..."
        dividerLine?.visibility = GONE
        progressText?.visibility = GONE
        genTimeText?.visibility = GONE
        genStatusText?.visibility = GONE
        failIcon?.visibility = GONE
        loadingContentView?.visibility = GONE
        deepThinkingView?.visibility = VISIBLE
        // Only deep think registers the fold callback, so only then does folding restore the
        // drawing labels and record a pending flag.
        if (isDeepThink) {
            deepThinkingView?.setOnFoldedCallback(com.alrivik.feature.mellazo2.widget.result.DeepThinkingCallbackHolder(this))
        } else {
            deepThinkingView?.setOnFoldedCallback(null)
        }
        deepThinkingView?.startThinking(isDeepThink)
        // Polishing starts folded. The pending flag from the last fold is passed once and then
        // reset, so it affects only this showing.
        deepThinkingView?.setFolded(!isDeepThink, deepThinkPending)
        deepThinkPending = false
    }

    /**
     * Fold callback: hides the thinking view and stores the pending flag for the next
     * showThinkingView. It then brings back the divider, timing and status texts and sets the
     * drawing label.
     */
    inner class DeepThinkingCallbackHolder(val view: MellaZoResultLoadingView) :
        MellaZoResultDeepThinkingView.MellaZoDeepThinkingCallBack {
        override fun onAnimHidded(pendingDeepThink: Boolean) {
            view.deepThinkingView?.visibility = GONE
            view.deepThinkPending = pendingDeepThink
            view.dividerLine?.visibility = VISIBLE
            view.genTimeText?.visibility = VISIBLE
            view.genStatusText?.visibility = VISIBLE
            view.queryText?.text = "AI加速绘图中..."
        }
    }

    /**
     * Each frame sets every property to start + (end - start) * fraction, where fraction is the
     * animator's 0 to 1 value. Example: a radius going from 60 to 42 at fraction 0.5 becomes 51.
     */
    inner class AnimFrameUpdateListener(
        private val view: MellaZoResultLoadingView,
        private val startRadius: Int,
        private val endRadius: Int,
        private val layoutParams: MarginLayoutParams,
        private val startMarginTop: Int,
        private val endMarginTop: Int,
        private val startMarginLeft: Int,
        private val endMarginLeft: Int,
        private val startMarginRight: Int,
        private val endMarginRight: Int,
        private val startFontSize1: Int,
        private val endFontSize1: Int,
        private val startFontSize2: Int,
        private val endFontSize2: Int,
        private val startFontSize3: Int,
        private val endFontSize3: Int
    ) : ValueAnimator.AnimatorUpdateListener {
        override fun onAnimationUpdate(animation: ValueAnimator) {
            val value = animation.animatedValue as Float
            val currentSize = startRadius + (endRadius - startRadius) * value
            // Radius and margins are truncated to Int on each frame, so they move in whole pixels.
            webpRoundContainer?.setRadius(currentSize.toInt())
            webpRoundContainer?.postInvalidate()
            val topMargin = startMarginTop + (endMarginTop - startMarginTop) * value
            layoutParams.topMargin = topMargin.toInt()
            val leftMargin = startMarginLeft + (endMarginLeft - startMarginLeft) * value
            layoutParams.leftMargin = leftMargin.toInt()
            val rightMargin = startMarginRight + (endMarginRight - startMarginRight) * value
            layoutParams.rightMargin = rightMargin.toInt()
            // The shadow follows the card on every frame, so the two stay aligned during the
            // animation.
            handelShadow(
                topMargin.toInt(),
                leftMargin.toInt(),
                rightMargin.toInt()
            )
            webpRoundContainer?.requestLayout()
            //文字
            progressText?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                startFontSize1 + (endFontSize1 - startFontSize1) * value
            )
            // Text sizes are passed as float pixels without truncation, so they scale smoothly.
            genTimeText?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                startFontSize2 + (endFontSize2 - startFontSize2) * value
            )
            genStatusText?.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                startFontSize3 + (endFontSize3 - startFontSize3) * value
            )
        }
    }

    /**
     * Places the shadow 9dp above the card and 22dp outside each side by subtracting from the card
     * margins. Example: card margins of 55dp top and 85dp sides give shadow margins of 46dp and
     * 63dp. In mode 2 the card top is 0, so the shadow top margin becomes -9dp.
     */
    private fun handelShadow(topMargin: Int = 0, leftMargin: Int = 0, rightMargin: Int = 0) {
        val layoutParams = webpBackground?.layoutParams as? MarginLayoutParams ?: return
        layoutParams.topMargin = topMargin - DimenUtil.dpInt(9)
        layoutParams.leftMargin = leftMargin - DimenUtil.dpInt(22)
        layoutParams.rightMargin = rightMargin - DimenUtil.dpInt(22)
        webpBackground?.requestLayout()
    }

    /**
     * Slides the loading content down by its own height and plays it through the caller's builder.
     * If the view is missing or not laid out yet, the height is 0 and nothing moves.
     */
    fun addSlideAnimation(ani: FadeAnimationBuilder) {
        val loadingContentView = loadingContentView
        val slideAnimator = ObjectAnimator.ofFloat(
            loadingContentView,
            "translationY",
            0f,
            loadingContentView?.height?.toFloat() ?: 0f
        )
        ani.addAnimators(slideAnimator)
        ani.play()
    }

    //静态图
    @SuppressLint("SetTextI18n", "Recycle")
    fun changeUIState(mellaZoLoadingViewState: MellaZoLoadingViewState) {
        // Rebinding the configured image on every state keeps the card ratio and picture current
        // before the visibility switch.
        bindCmsImage()
        val view = this
        // The work runs in a new main-thread scope, so the views are touched on the UI thread,
        // after this method has returned.
        CoroutineScope(Dispatchers.Main).launch {
            // Cancelling first stops the previous deep-thinking collector before this state
            // rewrites the same views.
            textFlowJob?.cancel()
            // This first pass only decides which children are visible for the state. The second
            // chain below binds data and starts animations.
            if (mellaZoLoadingViewState is MellaZoLoadingViewState.FailLoading) {
                dividerLine?.visibility = GONE
                progressText?.visibility = GONE
                deepThinkingView?.visibility = GONE
                failIcon?.visibility = VISIBLE
                loadingContentView?.visibility = GONE
            } else if (mellaZoLoadingViewState is MellaZoLoadingViewState.DeepThinkingLoading) {
                showThinkingView(mellaZoLoadingViewState.isDeepThink, null)
            } else {
                dividerLine?.visibility = VISIBLE
                dividerLine?.alpha = 0.6f
                queryText?.text = "AI加速绘图中..."
                dividerLine?.visibility = VISIBLE
                progressText?.visibility = VISIBLE
                deepThinkingView?.visibility = GONE
                failIcon?.visibility = GONE
                loadingContentView?.visibility = VISIBLE
            }
            if (mellaZoLoadingViewState is MellaZoLoadingViewState.DeepThinkingLoading) {
                val scope = CoroutineScope(Dispatchers.Main)
                textFlowJob = scope.launch {
                    // Each emission updates the thinking view, then its status decides the side
                    // effects. A missing data object counts as -1 and lands in the failure branch.
                    mellaZoLoadingViewState.textFlow.collect {
                        deepThinkingView?.bindResponse(it)
                        when (it.data?.status ?: -1) {
                            0 -> {
                                MellaZoDeepThinkToast.dismissToast(view, false)
                            }

                            // Statuses 1 and 2 restart progress: the old manager is stopped, a
                            // fresh one feeds updateProgressText, and the label switches to
                            // drawing.
                            1, 2 -> {
                                MellaZoDeepThinkToast.dismissToast(view, false)
                                progressText?.visibility = VISIBLE
                                progressManager?.stop(0) {}
                                progressManager = ProgressManager({ progress -> updateProgressText(progress) })
                                progressManager?.start()
                                queryText?.text = "AI加速绘图中..."
                            }

                            3 -> {
                                MellaZoDeepThinkToast.dismissToast(view, false)
                            }

                            else -> {
                                // On failure the label and the fail icon are shown, and a toast
                                // offers to regenerate. Its click listener receives the failing
                                // response item.
                                queryText?.text = if (it.isDeepThink) "思考失败" else "润色失败"
                                failIcon?.visibility = VISIBLE
                                val mellaZoDeepThinkToast = MellaZoDeepThinkToast.show(
                                    view,
                                    "检测到网络异常，请检查网络", "重新生成"
                                )
                                mellaZoDeepThinkToast?.setBtnClickListener(MellaZoRegenerateClickListener(view, it))
                            }
                        }
                    }
                }
            } else if (mellaZoLoadingViewState is MellaZoLoadingViewState.FailLoading) {
                progressManager?.stop(0) {}
                // Replaces literal backslash-n sequences in the reason with the platform line
                // separator, so the text can break across lines.
                queryText?.text = mellaZoLoadingViewState.reason?.replace("\\n", System.getProperty("line.separator") ?: "\\n")
                // Mode 1 animates the card down and also dismisses any toast.
                applyLayoutMode(1, true)
                val moveDownAnim = ObjectAnimator.ofFloat(
                    loadingContentView,
                    "translationY",
                    0f,
                    loadingContentView?.height?.toFloat() ?: 0f
                )
                // Without an animation manager only the card moves. The fades and the slide run
                // only when one is supplied.
                mellaZoLoadingViewState.aniManager?.let {
                    it.addFadeOutViews(dividerLine, loadingContentView, deepThinkingView)
                    it.addFadeInViews(failIcon)
                    it.addAnimators(moveDownAnim)
                    it.setDuration(300)
                    it.play()
                }
            } else if (mellaZoLoadingViewState is MellaZoLoadingViewState.RefImageLoading) {
                // Each new request restarts progress with a fresh manager.
                progressManager?.stop(0) {}
                progressManager = ProgressManager({ progress -> updateProgressText(progress) })
                progressManager?.start()
                loadingContentView?.translationY = 0f
                if (mellaZoLoadingViewState.query.isNullOrBlank()) {
                    dividerLine?.showContent("基于参考图生成图片", false)
                }
                queryText?.text = "AI加速绘图中..."
                val imagePath = mellaZoLoadingViewState.imagePath
                // The third argument is a GlideUrl carrying the cloud drive cookie, only for
                // cloud-drive images that have a path; otherwise it is null.
                loadingContentView?.bind(
                    mellaZoLoadingViewState.query,
                    imagePath,
                    if (imagePath == null || !mellaZoLoadingViewState.isCouldDrive) null else GlideUrl(
                        imagePath,
                        LazyHeaders.Builder().apply {
                            addHeader("Cookie", CloudDriveCookieModel.getInstance().getCookie(0))
                        }.build()
                    )
                )
                // Snaps to mode 0 without animation, so a new request starts from the large card.
                applyLayoutMode(0, false)
            } else if (mellaZoLoadingViewState is MellaZoLoadingViewState.SampleLoading) {
                progressManager?.stop(0) {}
                progressManager = ProgressManager({ progress -> updateProgressText(progress) })
                progressManager?.start()
                loadingContentView?.translationY = 0f
                queryText?.text = "AI加速绘图中..."
                loadingContentView?.bind(mellaZoLoadingViewState.query)
                applyLayoutMode(0, false)
            }
        }
    }

    /**
     * 视频
     */
    @SuppressLint("SetTextI18n", "Recycle")
    fun changeVideoUIState(mellaZoLoadingViewState: MellaZoLoadingViewState) {
        // Video path: no progress manager is started and the progress text stays hidden. Success
        // and fail states keep the current views instead of resetting them.
        bindCmsImage()
        val view = this
        CoroutineScope(Dispatchers.Main).launch {
            textFlowJob?.cancel()
            if (mellaZoLoadingViewState is MellaZoLoadingViewState.DeepThinkingLoading) {
                showThinkingView(mellaZoLoadingViewState.isDeepThink, null)
            } else if (mellaZoLoadingViewState is MellaZoLoadingViewState.SuccessLoading || mellaZoLoadingViewState is MellaZoLoadingViewState.FailLoading) {
                // 成功和失败状态不重置界面
            } else {
                dividerLine?.visibility = VISIBLE
                dividerLine?.alpha = 0.6f
                queryText?.text = "AI加速绘图中..."
                dividerLine?.visibility = VISIBLE
                progressText?.visibility = GONE
                genTimeText?.visibility = GONE
                genStatusText?.visibility = GONE
                deepThinkingView?.visibility = GONE
                failIcon?.visibility = GONE
                loadingContentView?.visibility = VISIBLE
            }
            if (mellaZoLoadingViewState is MellaZoLoadingViewState.DeepThinkingLoading) {
                val scope = CoroutineScope(Dispatchers.Main)
                textFlowJob = scope.launch {
                    mellaZoLoadingViewState.textFlow.collect {
                        deepThinkingView?.bindResponse(it)
                        when (it.data?.status ?: -1) {
                            0 -> {
                                MellaZoDeepThinkToast.dismissToast(view, false)
                            }

                            // Unlike the image path, statuses 1 and 2 only hide progress and
                            // switch the label to video generation.
                            1, 2 -> {
                                MellaZoDeepThinkToast.dismissToast(view, false)
                                progressText?.visibility = GONE
                                queryText?.text = "AI视频生成中..."
                            }

                            3 -> {
                                MellaZoDeepThinkToast.dismissToast(view, false)
                            }

                            else -> {
                                queryText?.text = if (it.isDeepThink) "思考失败" else "润色失败"
                                failIcon?.visibility = VISIBLE
                                val mellaZoDeepThinkToast = MellaZoDeepThinkToast.show(
                                    view,
                                    "检测到网络异常，请检查网络", "重新生成"
                                )
                                mellaZoDeepThinkToast?.setBtnClickListener(MellaZoRegenerateFallbackClickListener(view, it))
                            }
                        }
                    }
                }
            } else if (mellaZoLoadingViewState is MellaZoLoadingViewState.FailLoading) {
                // Video failure only switches icons and text. No layout mode change or fade runs
                // here.
                failIcon?.visibility = VISIBLE
                progressText?.visibility = GONE
                genTimeText?.visibility = GONE
                genStatusText?.visibility = GONE
                queryText?.text =
                    mellaZoLoadingViewState.reason?.replace("\\n", System.getProperty("line.separator") ?: "\\n")
            } else if (mellaZoLoadingViewState is MellaZoLoadingViewState.RefImageLoading) {
                loadingContentView?.translationY = 0f
                if (mellaZoLoadingViewState.query.isNullOrBlank()) {
                    dividerLine?.showContent("基于首尾帧图片生视频", false)
                }
                queryText?.text = "AI视频生成中..."
                // Passes both frame images, the head and the tail, to the content view.
                loadingContentView?.bindHeadTailFrame(
                    mellaZoLoadingViewState.query,
                    mellaZoLoadingViewState.imagePath,
                    mellaZoLoadingViewState.imagePath2
                )
                applyLayoutMode(0, false)
            } else if (mellaZoLoadingViewState is MellaZoLoadingViewState.SampleLoading) {
                loadingContentView?.translationY = 0f
                queryText?.text = "AI视频生成中..."
                loadingContentView?.bindHeadTailFrame(mellaZoLoadingViewState.query)
                applyLayoutMode(0, false)
            } else if (mellaZoLoadingViewState is MellaZoLoadingViewState.SuccessLoading) {
                progressText?.visibility = GONE
                queryText?.text = "AI视频生成中..."
                genTimeText?.visibility = VISIBLE
                genStatusText?.visibility = VISIBLE
                // estimatedCompletionTime is in seconds and is multiplied by 1000 for
                // milliseconds; for example, 3600 becomes 3600000. If genData or the time is null,
                // the text is left unchanged.
                mellaZoLoadingViewState.genData?.estimatedCompletionTime?.let {
                    val time = it.toLong() * 1000 //将时间戳转为毫秒
                    val now = System.currentTimeMillis()
                    genTimeText?.text = "预计将在" + timeStamp2Date(time, now) + "完成"
                }
            }
        }
    }

    /**
     * Formats a completion time against the end of today (23:59:59.999, local time). A time later
     * today gives hour and minute, the next 24 hours are prefixed tomorrow, the 24 after that the
     * day after tomorrow, and anything else gets a full month-day time. Example: with now at
     * 10:00, 14:05 today gives 14点5分, with minutes not zero-padded. A time earlier today than now
     * falls through to the full date.
     */
    private fun timeStamp2Date(timestampMs: Long, currentTimeMs: Long): String {
        val todayEnd = Calendar.getInstance()
        todayEnd[Calendar.HOUR_OF_DAY] = 23
        todayEnd[Calendar.MINUTE] = 59
        todayEnd[Calendar.SECOND] = 59
        todayEnd[Calendar.MILLISECOND] = 999
        val todayEndMs = todayEnd.timeInMillis
        val dateCal = Calendar.getInstance()
        dateCal.timeInMillis = timestampMs
        return if (timestampMs <= todayEndMs && timestampMs > currentTimeMs) {
            dateCal[Calendar.HOUR_OF_DAY].toString() + "点" + dateCal[Calendar.MINUTE] + "分"
        } else if (timestampMs > todayEndMs && timestampMs <= todayEndMs + 24 * 60 * 60 * 1000L) {
            "明天" + dateCal[Calendar.HOUR_OF_DAY] + "点" + dateCal[Calendar.MINUTE] + "分"
        } else if (timestampMs > todayEndMs + 24 * 60 * 60 * 1000L && timestampMs <= todayEndMs + 2 * 24 * 60 * 60 * 1000L) {
            "后天" + dateCal[Calendar.HOUR_OF_DAY] + "点" + dateCal[Calendar.MINUTE] + "分"
        } else {
            // The full date uses two-digit month, day, hour and minute in a Chinese locale.
            SimpleDateFormat("MM月dd日 HH点mm分", Locale.CHINESE).format(dateCal.time)
        }
    }

    /**
     * For the regenerate key with null data, or with a request that needs neither deep think nor
     * polish, the loading content is made visible, moved back and made opaque, undoing the failure
     * slide and fade. Otherwise the deep-thinking view is shown instead. Data of other types is
     * ignored.
     */
    override fun onEvent(key: String, data: Any?) {
        if (key == "ai_pic_regenerate") {
            if (data == null || data is MellaZoUrlQueryParams) {
                if (data == null || !data.needDeepThink && !data.needPolish) {
                    loadingContentView?.visibility = VISIBLE
                    loadingContentView?.translationY = 0f
                    loadingContentView?.alpha = 1f
                } else {
                    deepThinkingView?.alpha = 1f
                    deepThinkingView?.visibility = VISIBLE
                }
            }
        }
    }
}

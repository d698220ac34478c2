/*
 * Builds the tip overlay of a video player as a FrameLayout that stacks several prompt views. The
 * reset-transform and open-setting buttons, the auto-next tip and the AI-fullscreen tip are built
 * once in init, while the resolution tips, Dolby animation, anchor bubble, preview tips and
 * transition views are created on first show and then reused or removed. Clicks on child views go
 * to this layer's onClick, which forwards them to the single listener stored by the overridden
 * setOnClickListener. showResolutionTips saves and zeroes the layer padding, and
 * dismissResolutionTips restores it. showTransitionViews plays a mask and a Lottie animation
 * loaded from a file path, then schedules hideTransitionViews after 3500 ms.
 */
package com.alrivik.feature.player.ui.tiplayer

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.webkit.ValueCallback
import android.widget.FrameLayout
import android.widget.TextView
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.bririlin.browser.R
import com.bririlin.kmp.kmp_clouddrive.video.model.Resolution
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.feature.video.player.ViewId
import com.alrivik.feature.player.ui.videopreview.VideoPreviewTipsView
import com.alrivik.feature.video.aifullscreen.AIFullscreenTipsView
import com.alrivik.feature.video.airesolution.IntelligentCinemaResolutionMaskView
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.widget.RoundRectDrawable
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import app.sysinfo.DimenUtil
import java.io.File
import java.io.FileInputStream
import ai.resolution.tip.AIResolutionLottieManager
import guide.TipsCloseCallback as CropContext

class TipLayer(context: Context) : FrameLayout(context), View.OnClickListener {

    /**
     * Read and written by the companion functions, which reach it through the layer passed in.
     */
    private var transitionAnimView: LottieAnimationViewEx? = null
    private var resolutionMaskView: IntelligentCinemaResolutionMaskView? = null
    private var resolutionTipsView: IntelligentResolutionTipsView? = null
    private var dolbyAnimView: LottieAnimationViewEx? = null
    lateinit var autoTipView: VideoAnthologyAutoPodcastTipsView
    lateinit var resetTransformBtn: TextView
    lateinit var openSettingBtn: TextView
    /**
     * Receives every click that onClick forwards; while it is null, those clicks are dropped.
     */
    private var externalClickListener: View.OnClickListener? = null
    private var anchorBubbleView: CyveNiaBubbleView? = null
    private var previewTipsView: VideoPreviewTipsView? = null
    private lateinit var mAIFullscreenTipsView: AIFullscreenTipsView

    /**
     * Padding in effect before showResolutionTips zeroed it, so dismissResolutionTips can put it
     * back. Saved only on the first show after a dismiss, so a repeated show keeps the original.
     */
    private var paddingSaved = false
    private var savedPaddingLeft = 0
    private var savedPaddingRight = 0
    private var savedPaddingTop = 0
    private var savedPaddingBottom = 0

    init {
        resetTransformBtn = TextView(context).apply {
            visibility = GONE
            id = ViewId.RESET_TRANSFORM_BTN.id
            setTextColor(ResourceUtil.getColor("default_maintext_gray"))
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(10f).toFloat())
            text = ResourceUtil.getString(R.string.video_reset_transform)
            // The negative literal is the signed Int form of the bit pattern 0xCCFFFFFF.
            setBackgroundDrawable(RoundRectDrawable(DimenUtil.dp2px(6f), -0x33000001))
            gravity = Gravity.CENTER
            setOnClickListener(this@TipLayer)
        }
        addView(resetTransformBtn, LayoutParams(DimenUtil.dp2px(72f), DimenUtil.dp2px(30f)).apply {
            gravity = Gravity.CENTER_HORIZONTAL or Gravity.BOTTOM
            bottomMargin = DimenUtil.dp2px(100f)
        })

        openSettingBtn = TextView(context)
        openSettingBtn.id = ViewId.OPEN_SETTING_BTN.id
        openSettingBtn.visibility = GONE
        openSettingBtn.setTextColor(ResourceUtil.getColor("default_maintext_gray"))
        openSettingBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenUtil.dp2px(10f).toFloat())
        openSettingBtn.text = context.resources.getText(R.string.ai_fullscreen_open_setting)
        openSettingBtn.setBackgroundDrawable(RoundRectDrawable(DimenUtil.dp2px(6f), -0x33000001))
        openSettingBtn.gravity = Gravity.CENTER
        // These params set no gravity, so FrameLayout places the button at the top-start, 10 dp
        // from the left.
        addView(
            openSettingBtn, LayoutParams(
                DimenUtil.dp2px(102f), DimenUtil.dp2px(30f)
            ).apply {
                    leftMargin = DimenUtil.dp2px(10f)
                }
        )
        openSettingBtn.setOnClickListener(this)

        autoTipView = VideoAnthologyAutoPodcastTipsView(context)
        addView(
            autoTipView,
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                    leftMargin = DimenUtil.dp2px(16f)
                    bottomMargin = DimenUtil.dp2px(80f + 13f)
                    gravity = Gravity.BOTTOM
                }
        )

        mAIFullscreenTipsView = AIFullscreenTipsView(context, this)
        addView(
            mAIFullscreenTipsView,
            LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                    gravity = Gravity.BOTTOM
                    leftMargin = DimenUtil.dp2px(20f)
                    bottomMargin = DimenUtil.dp2px(80f + 12f)
                }
        )

        // showTransitionViews reads lottiePath from the same manager and calls refreshConfig again
        // when that path is empty.
        AIResolutionLottieManager.getInstance().refreshConfig()
    }

    fun hideAiFullscreenTips() {
        mAIFullscreenTipsView.hide()
    }


    /**
     * If the tips were never shown, nothing happens and the callback is never called. The view is
     * hidden but stays attached, so the next showResolutionTips reuses it.
     */
    fun dismissResolutionTips(callBack: ValueCallback<Boolean>) {
        resolutionTipsView?.let {
            setPadding(savedPaddingLeft, savedPaddingTop, savedPaddingRight, savedPaddingBottom)
            paddingSaved = false
            it.visibility = View.GONE
            IntelligentResolutionTipsView.updateGuideState(false)
            callBack.onReceiveValue(true)
        }
    }

    /**
     * Unlike the resolution tips, the bubble is detached and the field is cleared, so the next
     * showAnchorBubble builds a new one.
     */
    fun dismissAnchorBubble() {
        anchorBubbleView?.let {
            it.visibility = GONE
            this.removeView(anchorBubbleView)
        }
        this.anchorBubbleView = null
    }

    /**
     * Detaches the preview tips and clears the field. The prepare, dismiss and release calls below
     * only act on an existing view, so they do nothing after this until showPreviewTips runs
     * again.
     */
    fun removePreviewTips() {
        previewTipsView?.let {
            this.removeView(it)
        }
        this.previewTipsView = null
    }

    fun preparePreviewTips() {
        previewTipsView?.run {
            bindSavedText()
        }
    }

    fun dismissPreviewTips() {
        previewTipsView?.run {
            hide()
        }
    }

    /**
     * Calls show() on the preview tips, while dismissPreviewTips calls hide().
     */
    fun releasePreviewTips() {
        previewTipsView?.run {
            show()
        }
    }

    fun updateAiFullscreenTips(tips: Int, btnTxt: Int, viewId: Int, delay: Long) {
        mAIFullscreenTipsView.show(tips, btnTxt, viewId, delay)
    }

    /**
     * The callback is wrapped into the tips listener only when the view is first created. Later
     * calls rebind the resolution data but keep the listener from the first call.
     */
    fun showResolutionTips(
        firstUsageType: Int,
        dolbyVisionMode: Boolean,
        resolution: Resolution,
        callBack: ValueCallback<Boolean>
    ) {
        if (resolutionTipsView == null) {
            resolutionTipsView = IntelligentResolutionTipsView(context, this)
            val params = LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            resolutionTipsView?.setIntelligentTipsListener(CropContext(callBack))
            resolutionTipsView?.setOnClickListener(this)
            addView(resolutionTipsView, params)
        }
        resolutionTipsView?.bindResolution(firstUsageType, dolbyVisionMode, resolution)
        resolutionTipsView?.visibility = View.VISIBLE

        // Saving only while paddingSaved is false keeps the padding in effect before the first
        // show. For example, with a left padding of 16, two shows in a row still restore 16, not
        // the 0 set here.
        if (!paddingSaved) {
            savedPaddingLeft = paddingLeft
            savedPaddingRight = paddingRight
            savedPaddingTop = paddingTop
            savedPaddingBottom = paddingBottom
            paddingSaved = true
        }

        // The tips view uses MATCH_PARENT, so with zero padding it covers the whole layer rather
        // than the padded area.
        setPadding(0, 0, 0, 0)
    }

    /**
     * The end listener is attached only when the view is created, so every later run reports the
     * dolbyVision value and callback from the first call.
     */
    fun showDolbyAnimation(dolbyVision: Boolean, callBack: ValueCallback<Boolean>) {
        if (dolbyAnimView == null) {
            dolbyAnimView = LottieAnimationViewEx(context)
            dolbyAnimView?.setRepeatCount(0)
            dolbyAnimView?.setVisibility(View.GONE)
            dolbyAnimView?.addAnimatorListener(AnimationEndCallbackListener(callBack, dolbyVision))
            ResourceUtil.sResourceMode
            val params = LayoutParams(
                DimenUtil.dp2px(150f),
                DimenUtil.dp2px(133f)
            )
            // Pinned to the bottom-end corner, 20 dp above the bottom and 30 dp from the right.
            params.gravity = Gravity.END or Gravity.BOTTOM
            params.bottomMargin = DimenUtil.dp2px(20f)
            params.rightMargin = DimenUtil.dp2px(30f)
            addView(dolbyAnimView, params)
        }
        // The flag chooses between two asset folders, each holding data.json and its images
        // folder.
        if (dolbyVision) {
            dolbyAnimView?.setAnimation("lottie/dolby_vision/data.json")
            dolbyAnimView?.setImageAssetsFolder("lottie/dolby_vision/images")
        } else {
            dolbyAnimView?.setAnimation("lottie/dolby/data.json")
            dolbyAnimView?.setImageAssetsFolder("lottie/dolby/images")
        }
        dolbyAnimView?.setVisibility(View.VISIBLE)
        // With a repeat count of 0 the animation plays once, and its end fires
        // AnimationEndCallbackListener.
        dolbyAnimView?.play()
    }

    fun setOpenSettingVisible(visible: Boolean) {
        if (visible) {
            openSettingBtn.visibility = VISIBLE
        } else {
            openSettingBtn.visibility = GONE
        }
    }

    fun showAnchorBubble() {
        if (anchorBubbleView == null) {
            anchorBubbleView = CyveNiaBubbleView(context)
            // The listener goes on the inner text view, not the full-size bubble, so only taps on
            // the text reach onClick.
            anchorBubbleView?.bubbleTextView?.setOnClickListener(this)
            this.addView(
                anchorBubbleView, LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
        anchorBubbleView?.let {
            it.visibility = VISIBLE
        }
    }

    /**
     * v is the child that was tapped, for example resetTransformBtn with id
     * ViewId.RESET_TRANSFORM_BTN.
     */
    override fun onClick(v: View?) {
        externalClickListener?.onClick(v)
    }


    /**
     * fromNoPre2AVideo is used only when the view is created; later calls just make the existing
     * view visible.
     */
    fun showPreviewTips(fromNoPre2AVideo: Boolean) {
        if (previewTipsView == null) {

            previewTipsView = VideoPreviewTipsView(context, null, 0, fromNoPre2AVideo)
            // This layer is passed as the listener, the same object that forwards clicks to
            // externalClickListener.
            previewTipsView?.setOnSaveListener(this)
            this.addView(
                previewTipsView, LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
            )
        }
        previewTipsView?.let {
            it.visibility = VISIBLE
        }
    }

    /**
     * super is not called, so the layer registers no click listener of its own. The given listener
     * only receives clicks that children forward through onClick.
     */
    override fun setOnClickListener(onClickListener: OnClickListener?) {
        this.externalClickListener = onClickListener
    }

    companion object {

        /**
         * A null composition is ignored. clearAnimation clears a View animation on the layer
         * itself, while the composition is set on the transition view and played.
         */
        @JvmStatic
        fun applyComposition(layer: TipLayer, composition: LottieComposition?) {
            composition?.let {
                layer.clearAnimation()
                layer.transitionAnimView?.setComposition(it)
                layer.transitionAnimView?.play()
            }
        }


        @JvmStatic
        fun hideTransitionViews(layer: TipLayer, callback: ValueCallback<Boolean>?) {
            layer.transitionAnimView?.run {
                visibility = GONE
                cancel()
                release()
            }
            layer.resolutionMaskView?.run {
                visibility = GONE
                hideMask()
            }
            callback?.onReceiveValue(true)
        }

        @JvmStatic
        fun showTransitionViews(
            layer: TipLayer,
            callback: ValueCallback<Boolean>?
        ) {
            //蒙版
            if (layer.resolutionMaskView == null) {
                layer.resolutionMaskView = IntelligentCinemaResolutionMaskView(layer.context)
                layer.resolutionMaskView?.visibility = GONE
                layer.addView(
                    layer.resolutionMaskView,
                    LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )
                )
            }
            layer.resolutionMaskView?.run {
                visibility = VISIBLE
                playAnimation()
            }
            //lottie 动画
            if (layer.transitionAnimView == null) {
                layer.transitionAnimView = LottieAnimationViewEx(layer.context)
                layer.transitionAnimView?.asAllTimeHardwareAccelerated(true)
                layer.transitionAnimView?.setRepeatCount(0)
                layer.transitionAnimView?.setVisibility(GONE)
                // Sets the side of a square view, using deviceWidth in portrait and deviceHeight
                // otherwise. For example, a deviceWidth of 1080 in portrait gives 1080 by 1080.
                // The cast requires the layer to be built with an Activity context.
                val deviceExactSize =
                    if (ScreenMetrics.screenHelper
                            .isScreenPortrait(layer.context as Activity)
                    ) ScreenMetrics.screenHelper.deviceWidth else ScreenMetrics.screenHelper.deviceHeight
                val params = LayoutParams(deviceExactSize, deviceExactSize)
                params.gravity = Gravity.CENTER
                layer.addView(layer.transitionAnimView, params)
            } else {
                val deviceExactSize =
                    if (ScreenMetrics.screenHelper
                            .isScreenPortrait(layer.context as Activity)
                    ) ScreenMetrics.screenHelper.deviceWidth else ScreenMetrics.screenHelper.deviceHeight
                // On later calls the existing params are resized in place to follow the current
                // orientation.
                val params = layer.transitionAnimView?.layoutParams
                params?.apply {
                    width = deviceExactSize
                    height = deviceExactSize
                }
            }
            val lottiePath = AIResolutionLottieManager.getInstance().lottiePath
            if (!TextUtils.isEmpty(lottiePath)) {
                // For example, a lottiePath of "/a/anim" gives "/a/anim/data.json" and
                // "/a/anim/images".
                val dataJsonPath = "${lottiePath}${File.separator}data.json"
                val imagePath = "${lottiePath}${File.separator}images"
                layer.transitionAnimView?.setImageFolder(imagePath)
                try {
                    // FileInputStream throws at once if data.json cannot be opened, which reaches
                    // the catch. A parsed composition arrives later through the listener.
                    LottieCompositionFactory.fromJsonInputStream(
                        FileInputStream(dataJsonPath),
                        dataJsonPath
                    ).addListener {
                        applyComposition(layer, it)
                    }
                } catch (e: Exception) {
                    // Clearing the path makes the next call take the else branch and refresh the
                    // config.
                    AIResolutionLottieManager.getInstance().clearLottiePath()
                }
            } else {
                AIResolutionLottieManager.getInstance().refreshConfig()
            }

            layer.transitionAnimView?.run {
                visibility = VISIBLE
            }
            // Nothing cancels this, so each call schedules its own hide and its own callback.
            layer.postDelayed({ hideTransitionViews(layer, callback) }, 3500)
        }

    }
}

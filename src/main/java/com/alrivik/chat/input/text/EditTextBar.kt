/*
 * An input bar built as a FrameLayout that stacks an edit text under a bottom-aligned row of 40dp
 * icons. The row holds a camera on the left, then a weighted spacer, then inspiration, keyboard,
 * voice, more, interrupt, send and a send-processing animation on the right. Each public setter
 * stores a flag and returns early if the value is unchanged. It then calls updateViews, either
 * directly or through startStateAnimation, which first cross-fades the camera and slides the text.
 * updateViews derives the icons' visibility from those flags and from config, then sizes the
 * text's side margins from how many icons in each slot are visible. heightChange must be assigned
 * before the first layout, because it is invoked from the layout listener.
 */
package com.alrivik.chat.input.text

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.view.isVisible
import com.airbnb.lottie.LottieComposition
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieTask
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.delegate.ChatFunction
import com.alrivik.chat.delegate.DisplayMode
import com.alrivik.chat.input.InputBarVModel
import com.alrivik.chat.input.SendStatus
import com.alrivik.chat.input.TextInputState
import com.alrivik.chat.input.voice.AIVoiceView
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.theme.ThemeTypeListener
import com.alrivik.ui.widget.lottie.ExLottieView
import com.alrivik.ui.widget.lottie.LottieAnimationViewEx
import app.context2.Logger2
import imagetools.DimenUtil.INSTANCE as DimenUtil
import imagetools.ViewAlphaUtil
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min

/**
 * Listens for theme changes to recolour its icons and text; it registers itself with the theme
 * manager at the end of init.
 */
class EditTextBar(
    context: Context,
    val bizContext: ChatWindowContext,
    val config: TextBarConfig
) : FrameLayout(context), ThemeTypeListener {

    var listener: TextInputMarker?
        get() = null
        set(value) {}
    /**
     * The same edit text object that textLayer owns, so changes made through either property reach
     * one view.
     */
    val editText: AppCompatEditText
        get() = textLayer.editText
    val textLayer: SingleLineCenterTextLayer
    val camera: ImageView
    val inspiration: ImageView
    val keyboard: ImageView
    val voice: ImageView
    val more: ImageView
    val send: ImageView
    val interrupt: LottieAnimationViewEx
    val sendProcessingView: ExLottieView
    val voiceTouch: AIVoiceView
    /**
     * Non-null only while the camera show/hide transition runs; startStateAnimation and
     * updateViews both check it to avoid fighting the running animation.
     */
    private var stateAnimator: ValueAnimator? = null
    private var moreAnimator: ValueAnimator? = null
    lateinit var vModel: InputBarVModel
    /**
     * Receives the new height, the height above BAR_MIN_HEIGHT and BAR_MIN_HEIGHT itself, in
     * pixels.
     */
    lateinit var heightChange: (Int, Int, Int) -> Unit

    /**
     * Stays null until setInputState is called; updateViews treats null like the text state.
     */
    private var inputState: TextInputState? = null
    private var focused = false
    /**
     * Only logged in updateViews, but changing it still reruns startStateAnimation.
     */
    private var showInputState = false
    private var withText = false
    private var sendActive = false
    private var inspirationVisible = false
    private var moreOpen = false
    private var sendProcessing = false
    private var sendProcessingTask: LottieTask<LottieComposition>? = null
    // 3: icons left of the text, 5: icons right of the text
    private val viewSlots = mutableMapOf<View, Int>()
    /**
     * Matches the 40dp box every icon gets, so visible-icon counts convert straight to margin
     * widths.
     */
    private val iconWidth = DimenUtil.dpToPxInt(40f)
    /**
     * Part of the camera condition: the camera is only shown while this is true; see
     * setVoiceEnabled for when it is forced.
     */
    private var voiceEnabled = true

    init {
        textLayer = SingleLineCenterTextLayer(context, bizContext.logTrace)
        // A null or empty configured hint leaves the edit text's existing hint untouched.
        config.inputHint?.takeUnless { it.isEmpty() }?.let {
            textLayer.editText.hint = config.inputHint
        }
        // Added first so the voice touch area and the icon row, added later, are drawn above the
        // text.
        addView(
            textLayer,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )

        val lyIcons = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
        }

        camera = addIcon(ICON_AI_CHAT_INPUTBAR_CAMERA, lyIcons, 3)
        // The weight-1 spacer takes the free width, keeping the camera at the left edge and
        // pushing every later icon to the right.
        lyIcons.addView(
            View(context).apply {
                layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.MATCH_PARENT
                ).apply {
                    weight = 1f
                }
            }
        )

        inspiration = addIcon(ICON_AI_CHAT_INPUTBAR_INSPIRATION, lyIcons, 5)
        keyboard = addIcon(ICON_AI_CHAT_INPUTBAR_KEYBOARD, lyIcons, 5)
        voice = addIcon(ICON_SEARCH_PAGE_VOICE, lyIcons, 5)
        more = addIcon(ICON_AI_CHAT_TITLEBAR_NEW_SESSION, lyIcons, 5)
        interrupt = LottieAnimationViewEx(context)
        interrupt.setPadding(
            DimenUtil.dpToPxInt(8f),
            DimenUtil.dpToPxInt(8f),
            DimenUtil.dpToPxInt(8f),
            DimenUtil.dpToPxInt(8f)
        )
        lyIcons.addView(
            interrupt,
            LinearLayout.LayoutParams(
                DimenUtil.dpToPxInt(40f),
                DimenUtil.dpToPxInt(40f)
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )
        // The interrupt view is added directly instead of through addIcon, so its slot is
        // registered by hand to count toward the right margin when visible.
        viewSlots[interrupt] = 5
        // With voice enabled, send starts with the disabled drawable and updateViews decides its
        // visibility. Without voice it starts with the active drawable but GONE.
        if (config.isEnableVoice) {
            send = addIcon(ICON_AI_CHAT_INPUTBAR_SEND_DISABLE, lyIcons, 5)
        } else {
            send = addIcon(ICON_AI_CHAT_INPUTBAR_SEND, lyIcons, 5)
            send.visibility = GONE
        }

        sendProcessingView = ExLottieView(context)
        sendProcessingView.setPadding(
            DimenUtil.dpToPxInt(8f),
            DimenUtil.dpToPxInt(8f),
            DimenUtil.dpToPxInt(8f),
            DimenUtil.dpToPxInt(8f)
        )
        lyIcons.addView(
            sendProcessingView,
            LinearLayout.LayoutParams(
                DimenUtil.dpToPxInt(40f),
                DimenUtil.dpToPxInt(40f)
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )
        // Registered in the right slot so the processing animation reserves the same width as the
        // send button it replaces.
        viewSlots[sendProcessingView] = 5
        sendProcessingView.visibility = GONE

        keyboard.visibility = GONE
        interrupt.visibility = GONE
        inspiration.visibility = GONE

        minimumHeight = BAR_MIN_HEIGHT
        // Bottom-aligned and BAR_MIN_HEIGHT tall, matching the icon row; it stays INVISIBLE until
        // updateViews sees the VOICE state.
        voiceTouch = AIVoiceView(context, bizContext)
        addView(
            voiceTouch,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                BAR_MIN_HEIGHT
            ).apply {
                gravity = Gravity.BOTTOM
            }.also {
                voiceTouch.visibility = INVISIBLE
            }
        )

        // Added last, so the icons draw on top and receive touches first where they overlap the
        // text or the voice area.
        addView(
            lyIcons,
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                BAR_MIN_HEIGHT
            ).apply {
                gravity = Gravity.BOTTOM
                leftMargin = DimenUtil.dpToPxInt(8f)
                rightMargin = DimenUtil.dpToPxInt(8f)

            }
        )

        // top - bottom is the negative height, so this fires only when the height changes. The
        // first layout counts, since old top and bottom are both 0. Example: growing to 80dp
        // reports (80dp, 26dp, 54dp) in pixels.
        addOnLayoutChangeListener { _, _, top, _, bottom, _, oldTop, _, oldBottom ->
            if (oldTop - oldBottom != top - bottom) {
                heightChange.invoke(bottom - top, bottom - top - BAR_MIN_HEIGHT, BAR_MIN_HEIGHT)
            }
        }

        // Applies the initial flags before the first layout, so icon visibility and text margins
        // start consistent.
        updateViews()
        // The bar is passed inside a WeakReference, so this registration alone does not keep it
        // reachable.
        bizContext.themeManager.registerListener(true, WeakReference(this))
    }

    /**
     * Creates a themed icon in a 40dp box with 8dp padding on each side, leaving 24dp for the
     * image. It adds the icon to the row and records the icon's slot for the margin count.
     */
    private fun addIcon(name: String, layout: LinearLayout, slot: Int): ImageView {
        val image = ImageView(context).apply {
            setImageDrawable(bizContext.themeManager.currentTheme().getDrawable(name))
        }
        image.setPadding(
            DimenUtil.dpToPxInt(8f),
            DimenUtil.dpToPxInt(8f),
            DimenUtil.dpToPxInt(8f),
            DimenUtil.dpToPxInt(8f)
        )
        layout.addView(
            image,
            LinearLayout.LayoutParams(
                DimenUtil.dpToPxInt(40f),
                DimenUtil.dpToPxInt(40f)
            ).apply {
                gravity = Gravity.CENTER_VERTICAL
            }
        )
        viewSlots[image] = slot
        ViewAlphaUtil.alpha(image, 0.6f)
        return image
    }

    /**
     * The camera state the last transition aimed at; updateViews resyncs it to the real visibility
     * whenever no animation runs.
     */
    private var cameraShown = true

    /**
     * Only a change in camera visibility is animated; every other change falls through to
     * updateViews. A call made during a running animation is dropped, and the animation's end
     * calls updateViews, which reads the latest flags.
     */
    private fun startStateAnimation() {
        if (stateAnimator != null) {
            return
        }
        if (config.isEnableCamera) {
            // The camera shows only with camera enabled, the text unfocused and empty, and voice
            // enabled.
            val targetShow = !focused && !withText && voiceEnabled
            if (cameraShown != targetShow) {
                stateAnimator?.cancel()
                val animator = ValueAnimator.ofFloat(0f, 1f).apply {
                    // 350ms total, but the alpha uses value / 0.8, so the fade completes at 80%.
                    // Example: value 0.4 gives stage1 0.5, so alpha is 0.5 whether showing or
                    // hiding.
                    duration = 350
                    addUpdateListener {
                        val value = it.animatedValue as Float
                        val stage1 = value / 0.8f
                        camera.alpha = if (targetShow) min(stage1, 1f) else max(1f - stage1, 0f)

                        // Slides the text by the margin difference of one left icon:
                        // getSlotOffset(1) - getSlotOffset(0) = 48dp - 16dp = 32dp. It moves right
                        // when the camera appears and left when it leaves, ending where the new
                        // margin will put it.
                        if (targetShow) {
                            textLayer.translationX =
                                value * (getSlotOffset(1) - getSlotOffset(0))
                        } else {
                            textLayer.translationX =
                                -value * (getSlotOffset(1) - getSlotOffset(0))
                        }
                    }
                    addListener(object : AnimatorListenerAdapter() {
                        // On cancel the animator reports cancel and then end, so this cleanup can
                        // run twice; it only resets state and is safe to repeat.
                        override fun onAnimationCancel(animation: Animator) {
                            onAnimationEnd(animation)
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            // Cleared before updateViews so that call applies the camera
                            // visibility and margins it skips while an animation runs. Resetting
                            // translationX hands the offset over to the new margin.
                            stateAnimator = null
                            textLayer.translationX = 0f
                            updateViews()
                        }
                    })
                }
                // Set when the animation starts, so updateViews or a later transition compares
                // against the target rather than the old state.
                cameraShown = targetShow
                stateAnimator = animator
                animator.start()
                return
            }
        }
        updateViews()
    }

    /**
     * Width reserved for `slot` icons plus 8dp, never below 16dp. Example: 0 gives 16dp, 1 gives
     * 48dp, 2 gives 88dp.
     */
    private fun getSlotOffset(slot: Int): Int {
        return max(slot * iconWidth + DimenUtil.dpToPxInt(8f), DimenUtil.dpToPxInt(16f))
    }

    private fun updateSendProcessing(processing: Boolean) {
        // Acts only on a real show/hide change, so repeated updateViews calls do not restart the
        // animation.
        if (sendProcessingView.isVisible == processing) {
            return
        }
        sendProcessingView.isVisible = processing
        sendProcessingView.setAutoplay(processing)
        sendProcessingView.cancelAnimation()
        try {
            // The composition loads once, on the first show, and the task is kept. Later shows go
            // to the else branch and just play.
            if (sendProcessingTask == null) {
                with(sendProcessingView) {
                    setImageAssetsFolder("lottie/ai_chat/send_processing/images")
                    repeatMode = ValueAnimator.RESTART
                    repeatCount = ValueAnimator.INFINITE
                }
                sendProcessingTask = LottieCompositionFactory.fromAsset(
                    context,
                    "lottie/ai_chat/send_processing/data.json"
                ).addListener {
                    // Loading is asynchronous, so it plays only if the view is still shown when
                    // the composition arrives.
                    if (it != null) {
                        sendProcessingView.setComposition(it)
                        if (sendProcessingView.isVisible) {
                            sendProcessingView.playAnimation()
                        }
                    }
                }.addFailureListener {
                    // If the asset fails to load, a still-visible view falls back to the static
                    // interrupt icon.
                    Logger2.error("", it)
                    if (sendProcessingView.isVisible) {
                        sendProcessingView.setImageDrawable(
                            bizContext.themeManager.currentTheme()
                                .getDrawable(ICON_AI_CHAT_INPUTBAR_SEND_INTERRUPT)
                        )
                    }
                }
            } else {
                sendProcessingView.playAnimation()
            }
        } catch (e: Exception) {
            Logger2.error("", e)
        }

    }

    /**
     * Recomputes every flag-driven visibility, then the text margins; both setters and the
     * animation end call it.
     */
    private fun updateViews() {
        bizContext.logTrace.info(
            "ChatTextView",
            "update state:$inputState, showInputState:$showInputState, isFocus:$focused, withText:$withText"
        )

        // more and send are mutually exclusive: more hides as soon as there is text or send is
        // active.
        more.isVisible = (config.isEnableMore && !withText && !sendActive)
        inspiration.isVisible = inspirationVisible && !withText
        if (config.isEnableVoice) {
            if (sendProcessing) {
                send.visibility = GONE
                updateSendProcessing(true)
            } else {
                updateSendProcessing(false)
                // The disabled drawable is only chosen when send is also set GONE, so a visible
                // send button always shows the active icon.
                send.setImageDrawable(
                    bizContext.themeManager.currentTheme().getDrawable(
                        if (withText || sendActive) ICON_AI_CHAT_INPUTBAR_SEND
                        else ICON_AI_CHAT_INPUTBAR_SEND_DISABLE
                    )
                )
                send.visibility = if (withText || sendActive) VISIBLE else GONE
            }
        } else {
            send.visibility = if (withText || sendActive) VISIBLE else GONE
        }

        // Skipped during a transition so the camera's animated fade is not overwritten mid-way.
        if (stateAnimator == null) {
            camera.apply {
                visibility =
                    if (config.isEnableCamera && !focused && !withText && voiceEnabled)
                        VISIBLE
                    else
                        INVISIBLE
                cameraShown = camera.isVisible
            }
        }
        // Voice mode hides the text with INVISIBLE, which keeps its layout size. It shows the
        // keyboard icon to switch back and exposes the voice touch area.
        if (inputState == TextInputState.VOICE) {
            voice.visibility = GONE
            textLayer.visibility = INVISIBLE
            keyboard.visibility = VISIBLE
            voiceTouch.visibility = VISIBLE
        } else {
            textLayer.visibility = VISIBLE
            keyboard.visibility = GONE
            // While a send is processing with voice enabled, the voice icon is hidden. Otherwise
            // it shows only when isEnableVoice2 is set and there is no text.
            voice.visibility =
                if (config.isEnableVoice && sendProcessing) GONE
                else if (config.isEnableVoice2 && !withText) VISIBLE else GONE
            voiceTouch.visibility = INVISIBLE
        }
        // Margins follow the visible icon count per slot. Example: camera visible, voice and send
        // visible gives a left margin of 48dp and a right margin of 2 × 40 + 8 = 88dp. With
        // nothing visible, both margins are 16dp.
        if (stateAnimator == null) {
            // 更新文本展示区域位置
            val cameraCount = viewSlots.count {
                it.value == 3 && it.key.isVisible
            }
            val rightCount = viewSlots.count {
                it.value == 5 && it.key.isVisible
            }
            val params = textLayer.layoutParams as MarginLayoutParams
            val leftMargin = getSlotOffset(cameraCount)
            val rightMargin = max(
                rightCount * iconWidth + DimenUtil.dpToPxInt(8f),
                DimenUtil.dpToPxInt(16f)
            )
            // Reassigning the layout params requests a layout, so it happens only when a margin
            // actually changed.
            if (leftMargin != params.leftMargin || rightMargin != params.rightMargin) {
                params.leftMargin = leftMargin
                params.rightMargin = rightMargin
                textLayer.layoutParams = params
            }
        }
    }

    /**
     * dayOrNight true takes colours from the current theme; false uses fixed white tints. Send,
     * interrupt and the processing view are not tinted in either branch.
     */
    override fun onThemeTypeChanged(type: ThemeType) {
        if (type.dayOrNight) {
            more.setColorFilter(bizContext.themeManager.currentTheme().getColor("Icon_Black"))
            voice.setColorFilter(bizContext.themeManager.currentTheme().getColor("Icon_Black"))
            camera.setColorFilter(bizContext.themeManager.currentTheme().getColor("Icon_Black"))
            textLayer.editText.setHintTextColor(
                bizContext.themeManager.currentTheme().getColor("Text_Grey3")
            )
            textLayer.editText.setTextColor(bizContext.themeManager.currentTheme().getColor("Text_Black"))
            keyboard.setColorFilter(bizContext.themeManager.currentTheme().getColor("Icon_Black"))
            inspiration.setColorFilter(bizContext.themeManager.currentTheme().getColor("Icon_Black"))
        } else {
            more.setColorFilter(Color.WHITE)
            voice.setColorFilter(Color.WHITE)
            camera.setColorFilter(Color.WHITE)
            textLayer.editText.setHintTextColor(0xB3FFFFFF.toInt())
            textLayer.editText.setTextColor(Color.WHITE)
            keyboard.setColorFilter(Color.WHITE)
            inspiration.setColorFilter(Color.WHITE)
        }
    }

    fun setTextLayerVisible(visible: Boolean) {
        textLayer.adjustPanMove(visible)
    }

    /**
     * Rotates the more icon between 0° and 45° over 180ms. With withAnimation false it snaps
     * instead; the new animator is still stored but never started.
     */
    fun changeMoreAnimationState(open: Boolean, withAnimation: Boolean = true) {
        if (open == moreOpen) {
            return
        }
        // Cancelling fires the old animator's end listener, which snaps rotation to that
        // animator's target, so the new animation begins from the matching angle.
        moreAnimator?.cancel()
        moreAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            duration = 180
        }
        // Recorded before the animation starts, so a repeated call with the same value returns
        // even while the rotation is in progress.
        moreOpen = open

        if (withAnimation) {
            if (open) {
                moreAnimator?.apply {
                    addUpdateListener {
                        val value = it.animatedValue as Float
                        more.rotation = 45 * value
                    }

                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationCancel(animation: Animator) {
                            onAnimationEnd(animation)
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            more.rotation = 45f
                        }
                    })
                    start()
                }
            } else {
                moreAnimator?.apply {
                    addUpdateListener {
                        // Runs the same 0→1 animator backwards, so rotation goes from 45° down to
                        // 0°.
                        val value = 1 - (it.animatedValue as Float)
                        more.rotation = 45 * value
                    }

                    addListener(object : AnimatorListenerAdapter() {
                        override fun onAnimationCancel(animation: Animator) {
                            onAnimationEnd(animation)
                        }

                        override fun onAnimationEnd(animation: Animator) {
                            more.rotation = 0f
                        }
                    })
                    start()
                }
            }
        } else {
            more.rotation = if (open) 45f else 0f
        }
    }

    fun setInputState(state: TextInputState) {
        if (inputState == state) {
            return
        }
        inputState = state
        updateViews()
    }

    /**
     * The early return compares against the requested value. When the plugin forces display,
     * voiceEnabled stays true, and each later call with false passes the check and is forced to
     * true again.
     */
    fun setVoiceEnabled(enabled: Boolean) {
        if (voiceEnabled == enabled) {
            return
        }
        val pluginManager = bizContext.plugin
        voiceEnabled = if (pluginManager?.getDisplayMode(ChatFunction.INPUT_BAR_CAMERA) == DisplayMode.FORCE_DISPLAY) {
            // 插件强制显示的情况下,无论如何都显示图片按钮
            true
        } else {
            enabled
        }
        startStateAnimation()
    }

    /**
     * Changes only send and more, not the camera, so it goes straight to updateViews without an
     * animation.
     */
    fun setSendActive(active: Boolean) {
        if (sendActive == active) {
            return
        }
        sendActive = active
        updateViews()
    }

    /**
     * Focus takes part in the camera condition, so it goes through startStateAnimation.
     */
    fun setFocused(focused: Boolean) {
        if (this.focused == focused) {
            return
        }
        this.focused = focused
        startStateAnimation()
    }

    fun setInspirationVisible(visible: Boolean) {
        if (inspirationVisible == visible) {
            return
        }
        inspirationVisible = visible
        startStateAnimation()
    }

    /**
     * A no-op without voice, because only the voice layout uses the processing view; any status
     * otherwise just sets sendProcessing and refreshes.
     */
    fun updateSendStatus(status: SendStatus) {
        if (!config.isEnableVoice) {
            return
        }
        sendProcessing = status.isSendProcessingStatus()
        updateViews()
    }

    /**
     * The label of the stop button (the send-processing view the stop click listener sits on);
     * null keeps the current one.
     */
    fun setStopText(text: String?) {
        if (text != null) {
            sendProcessingView.contentDescription = text
        }
    }

    fun setShowInputState(show: Boolean) {
        if (showInputState == show) {
            return
        }
        showInputState = show
        startStateAnimation()
    }

    /**
     * Text content takes part in the camera condition, so the change may animate before
     * updateViews runs.
     */
    fun setWithText(withText: Boolean) {
        if (this.withText == withText) {
            return
        }
        this.withText = withText
        startStateAnimation()
    }

    /**
     * Drawable names looked up in the current theme by addIcon and updateViews.
     */
    companion object {
        private const val ICON_AI_CHAT_INPUTBAR_CAMERA = "ai_chat_inputbar_camera.png"
        private const val ICON_AI_CHAT_INPUTBAR_INSPIRATION = "ai_chat_inputbar_inspiration.png"
        private const val ICON_AI_CHAT_INPUTBAR_KEYBOARD = "ai_chat_inputbar_keyboard_icon.png"
        private const val ICON_SEARCH_PAGE_VOICE = "searchpage_voice_icon.png"
        private const val ICON_AI_CHAT_TITLEBAR_NEW_SESSION = "ai_chat_titlebar_new_session.png"
        private const val ICON_AI_CHAT_INPUTBAR_SEND_INTERRUPT = "ai_chat_inputbar_send_interrupt.png"
        private const val ICON_AI_CHAT_INPUTBAR_SEND = "ai_chat_inputbar_send.png"
        private const val ICON_AI_CHAT_INPUTBAR_SEND_DISABLE = "ai_chat_inputbar_send_disable.png"

        /**
         * 54dp converted to pixels once, when the companion object is first accessed; it is used
         * for the minimum height and the heights of the icon row and the voice touch area.
         */
        val BAR_MIN_HEIGHT = DimenUtil.dpToPxInt(54f)
    }
}

/*
 * Hosts the chat input bar as a FrameLayout. A full-size layer for the bottom panels (multimodal
 * and inspiration) sits under a bottom-anchored column, which holds the instruction bar and a
 * shadowed box with the upload panel above the text bar. Panel switches go through
 * applyBottomViewStyle. When the keyboard is up, it hides the keyboard first and parks the request
 * in pendingBottomViewStyle until an IME callback applies it. The IME callbacks registered in
 * setViewModel and the panel animator share barContent's translationY, lifting the bar by the
 * larger of keyboard and panel height, while setBarTranslation moves the panel layer the opposite
 * way. setViewModel must run before any click or IME callback, because those read the lateinit
 * store.
 */
package com.alrivik.chat.input

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import chat.base.ChatCompositeContract
import com.bririlin.browser.R
import com.uc.sdk.ulog.ULog
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.delegate.ChatFunction
import com.alrivik.chat.delegate.DisplayMode
import com.alrivik.chat.dialog.IPopLayer
import com.alrivik.chat.input.imeani.AnimationController
import com.alrivik.chat.input.imeani.BarAnimationConfig
import com.alrivik.chat.input.imeani.ImeAnimationListener
import com.alrivik.chat.input.inspiration.ChatInspirationComponent
import com.alrivik.chat.input.instruction.InstructionBarView
import com.alrivik.chat.input.multimodal.ClickEntry
import com.alrivik.chat.input.multimodal.MultimodalInputView
import com.alrivik.chat.input.text.EditTextBar
import com.alrivik.chat.input.text.EditTextBarHeightController
import com.alrivik.chat.input.text.TextBarConfig
import com.alrivik.chat.input.upload.UploadPanel
import com.alrivik.chat.input.voice.AIVoiceView
import com.alrivik.chat.qk_export.MoreInputType
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.web.WebViewResizeListener
import com.alrivik.ui.resource.ResourceUtil
import com.alrivik.ui.toast.ToastManager
import app.dimen.Dimens
import imagetools.DimenUtil.INSTANCE as DimenUtil
import app.keyboard.StatusBarHelper
import java.lang.ref.WeakReference
import kotlin.math.max
import kotlin.math.min
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Takes the bar content up and down with the keyboard and the bottom panels. It rebuilds its
 * colours on theme changes through the weakly referenced registration made in init.
 */
class ChatInputBarLayer(
    internal val bizContext: ChatWindowContext,
    context: Context,
    private val lifecycle: LifecycleOwner,
    internal val imeControl: ImeAnimationController,
    popLayer: IPopLayer,
) : FrameLayout(context), InputBarView {
    /**
     * Full-size layer that owns the registered panel views per BottomViewStyle and shows or hides
     * them. Its translation is kept opposite to the bar's by setBarTranslation.
     */
    private val bottomMoreViewLayer: BottomMoreViewLayer
    lateinit var multimodalInputView: MultimodalInputView
        private set
    lateinit var textBar: EditTextBar
        private set
    lateinit var uploadPanel: UploadPanel
        private set
    private lateinit var textBarContent: LinearLayout
    /**
     * Vertical column with the instruction bar and the shadowed input box. Its translationY is the
     * single value the IME callbacks and panel animations move.
     */
    private lateinit var barContent: BarContentView

    private lateinit var animationControl: AnimationController
    lateinit var instructionBarView: InstructionBarView
    /**
     * Exposes the getter to Java as heightController. getBottomOverlayView returns the same
     * instance for the InputBarView contract.
     */
    @get:JvmName("heightController")
    lateinit var bottomOverlayView: EditTextBarHeightController
    override fun getBottomOverlayView(): EditTextBarHeightController = bottomOverlayView
    /**
     * Filled lazily the first time INSPIRATION is applied, and only if the store's inspiration
     * component exposes a ChatCompositeContract view.
     */
    private var inspirationView: ChatCompositeContract? = null
    private lateinit var shadowLayout: ShadowLayout
    /**
     * Mirrors whether the upload panel has items. It is changed only in showUploadPanel, and only
     * when the value flips.
     */
    private var uploadPanelVisible = false
    private lateinit var store: InputBarVModel
    /**
     * Written only by onSoftInputStateChange; onVoiceClick reads it to decide whether to hide the
     * keyboard.
     */
    var softInputShown = false
        private set
    /**
     * Every call in this file leaves the height argument at its default, so this stays 0. The
     * local imeHeight in onProgress and onCancel shadows it.
     */
    private var imeHeight = 0

    /**
     * the height of more input view container
     */
    private var bottomContainerHeight = 0f
    /**
     * Panel currently applied, or null when no panel is shown. It changes only inside
     * applyBottomViewStyle after any keyboard-first deferral.
     */
    var bottomViewStyle: BottomViewStyle? = null
        private set
    /**
     * Style waiting for the keyboard to go away. Each IME callback that handles it clears it
     * before applying, so it is applied once.
     */
    private var pendingBottomViewStyle: BottomViewStyle? = null
    override fun getView(): View =
        this

    internal var contentWebControl: WebViewResizeListener? = null
    /**
     * Kept so the end of a bar animation can report the final translation to the web content
     * through onWebResizeEnd.
     */
    override fun setContentWebControl(control: WebViewResizeListener) {
        contentWebControl = control
    }

    /**
     * Applies a panel style or hides all panels with null. animated runs 250 ms animators.
     * hideImeFirst with useImeHeight defers a visible style until the keyboard hides. volatile
     * also moves barContent toward the panel height. Example: panel 600 px tall, bar at 0,
     * animated and volatile: the bar is animated from 0 to -600, so half way it is at -300.
     */
    private fun applyBottomViewStyle(
        newStyle: BottomViewStyle?,
        animated: Boolean,
        hideImeFirst: Boolean,
        volatile: Boolean,
        useImeHeight: Boolean,
    ) {
        val containerVisible = newStyle != null
        // Re-requesting the shown style, or the one already pending, does nothing. This makes
        // repeated clicks during a keyboard hide harmless.
        if (newStyle == bottomViewStyle) {
            return
        }
        if (pendingBottomViewStyle != null && pendingBottomViewStyle == newStyle) {
            return
        }
        val newView: AnimatedPanel? = if (newStyle != null) {
            // A cached null counts as a miss, so an inspiration view that was not yet available is
            // looked up again on the next request.
            var newView = bottomViewCache[newStyle]
            if (newView == null) {
                newView = when (newStyle) {
                    BottomViewStyle.MULTIMODAL -> multimodalInputView
                    BottomViewStyle.INSPIRATION -> {
                        // Registration with the panel layer happens once, guarded by
                        // inspirationView. Later requests reuse the cached view.
                        if (inspirationView == null) {
                            val pointView = (store.inspirationComponent as ChatInspirationComponent?)?.view as ChatCompositeContract?
                            if (pointView != null) {
                                val params = LayoutParams(LayoutParams.MATCH_PARENT, pointView.viewHeight)
                                params.gravity = Gravity.BOTTOM
                                bottomMoreViewLayer.registerStyleView(BottomViewStyle.INSPIRATION, pointView)
                                inspirationView = pointView
                            }
                        }
                        inspirationView
                    }
                }
                bottomViewCache[newStyle] = newView
            }
            newView
        } else {
            null
        }
        // the keyboard is hidden first; the pending style is applied once the ime animation ends
        if (useImeHeight && hideImeFirst && containerVisible) {
            imeControl.hideSoftInput(textBar.editText)
            pendingBottomViewStyle = newStyle
            return
        }
        pendingBottomViewStyle = null
        bottomViewStyle = newStyle
        // A null view, or hiding, gives 0. This height feeds the overlay controller and the
        // maximum taken in the IME callbacks.
        bottomContainerHeight = newView?.viewHeight?.toFloat() ?: 0F
        val animator = if (animated) ValueAnimator.ofFloat(0F, 1F).also {
            it.duration = 250L
        } else {
            null
        }
        // Separate animator for the panel layer, with the same duration as the bar animator, so
        // both move together.
        val containerAnimator = animator?.let {
            ValueAnimator.ofFloat(0F, 1F).apply { duration = it.duration }
        }
        // Tells the text bar whether the multimodal panel is now open. The same flag updates the
        // more control's state.
        textBar.changeMoreAnimationState(newStyle == BottomViewStyle.MULTIMODAL, animated)
        if (containerVisible) {
            bottomMoreViewLayer.showStyle(newStyle!!, containerAnimator)
        } else {
            bottomMoreViewLayer.hideStyle(containerAnimator)
        }
        bottomOverlayView.setMultimodalHeight(bottomContainerHeight)
        // The overlay controller recomputes its full height with the new panel height. The config
        // gets the same duration when animated; without animation it gets null.
        bottomOverlayView.applyFullHeight(animator?.let { BarAnimationConfig().apply { this.animator.duration = it.duration} })
        if (volatile) {
            val targetTranslationY = if (containerVisible) -bottomContainerHeight else 0F
            // The bar is already at the target, so no animator is started and no resize end is
            // reported.
            if (barContent.translationY == targetTranslationY) {
                return
            }
            // Cancels a running bar animation so two animators never write translationY at once.
            // The new animation starts from wherever the old one stopped.
            barAnimator?.cancel()
            val startTranslationY = barContent.translationY.toInt()
            if (animator != null) {
                barAnimator = animator
                // Linear interpolation from the start to the target. Example: start -200, target
                // 0, animatedValue 0.25 gives -150.
                animator.addUpdateListener { setBarTranslation(startTranslationY + it.animatedValue as Float * (targetTranslationY - startTranslationY)) }
                animator.addListener(object : AnimatorListenerAdapter() {
                    override fun onAnimationEnd(animation: Animator) {
                        barAnimator = null
                        // Reports the final translation, a negative panel height or 0, as a whole
                        // number of pixels.
                        contentWebControl?.onWebResizeEnd(targetTranslationY.toInt())
                    }
                })
                animator.start()
            }
        }
    }

    /**
     * The single running bar animator, or null. It is cleared in its own end listener.
     */
    internal var barAnimator: ValueAnimator? = null
    /**
     * LinkedHashMap keyed by style. It may hold null values for styles whose view was not
     * available.
     */
    private val bottomViewCache: MutableMap<BottomViewStyle, AnimatedPanel?> = LinkedHashMap()
    /**
     * The instruction bar is shown only when there are no uploads, no keyboard, and no inspiration
     * panel shown or pending. imeState overrides the store's value for callers that already know
     * the new keyboard state.
     */
    internal fun updateInstructionBarState(showInstructionBar: Boolean = true, imeState: Boolean? = null) {
        val haveInspirationBottomView = bottomViewStyle == BottomViewStyle.INSPIRATION || pendingBottomViewStyle == BottomViewStyle.INSPIRATION
        val showIns = !uploadPanelVisible && !(imeState ?: store.uiState.value.imeState) && !haveInspirationBottomView
        instructionBarView.showInstructionBar(showIns, showInstructionBar)
    }

    internal fun hideBottomMoreView(animated: Boolean) = hideBottomMoreView(this, animated)

    /**
     * Negative values lift the bar. The panel layer gets the negated value, so the two move in
     * opposite directions.
     */
    fun setBarTranslation(translation: Float) {
        barContent.translationY = translation
        bottomMoreViewLayer.updateTranslation(-translation)
    }

    /**
     * Run from the onFinish IME callback. When the keyboard shows, the panel is hidden with
     * animation but without moving the bar, which the IME callbacks place instead. When it hides,
     * a deferred style is applied here, without hiding the keyboard first and without moving the
     * bar.
     */
    private fun onSoftInputStateChangeStart(showIme: Boolean) {
        if (showIme) {
            switchBottomMoreViewInner(this, null, true, volatile = false)
        } else {
            val pendingStyle = pendingBottomViewStyle
            if (pendingStyle != null) {
                pendingBottomViewStyle = null
                applyBottomViewStyle(pendingStyle, true, false, false, false)
            }
        }
        // Passes the new keyboard state directly, because the store's imeState may not have
        // changed yet.
        updateInstructionBarState(true, showIme)
        uploadPanel.hideAddMoreMenu(showIme)
    }

    /**
     * Pushes upload state into the panel and returns whether the panel is now visible. It runs for
     * every upload state and image-suggestion state emission.
     */
    internal fun showUploadPanel(uploadState: UploadPanelState): Boolean {
        val chatConfig = bizContext.agentConfig.fileUploadConfig
        // The limit depends on the session's input type. Example: with an image maxCount of 9, 8
        // items still allow adding and 9 do not.
        val canAddMore = if (uploadState.sessionInput == MoreInputType.DOCUMENT) {
            uploadState.data.size < chatConfig.document.maxCount
        } else {
            uploadState.data.size < chatConfig.image.maxCount
        }
        val imgSugShown = store.imgSugStore.state.value.isShown
        uploadPanel.updateData(uploadState, canAddMore, imgSugShown)
        val visible = uploadState.data.isNotEmpty()
        // Visibility, the overlay height and the 200 ms height animation change only on the
        // transition between empty and non-empty data, not on every data update.
        if (uploadPanelVisible != visible) {
            uploadPanelVisible = visible
            if (visible) {
                store.sendEvent(InputBarEvent.UploadShown(uploadState.sessionInput))
                uploadPanel.visibility = VISIBLE
                bottomOverlayView.setUploadPanelHeight(uploadPanel.viewHeight.toFloat())
            } else {
                uploadPanel.visibility = GONE
                bottomOverlayView.setUploadPanelHeight(0F)
            }
            val config = BarAnimationConfig()
            config.animator.duration = 200L
            bottomOverlayView.applyFullHeight(config)
        }
        return uploadPanelVisible
    }

    override fun onThemeTypeChanged(theme: ThemeType) {
        // Uses theme colours for the shadow, the fill and a 1 dp stroke in one theme kind, and a
        // fixed translucent fill with no shadow colour in the other. Both use a 16 dp corner
        // radius.
        if (theme.dayOrNight) {
            shadowLayout.setShadowBackgroundColor(bizContext.themeManager.themeResources.getColor("OnPage_Bg_White1"))
            shadowLayout.setShadowColor(bizContext.themeManager.themeResources.getColor("ai_chat_inputbar_searchbar_shadow_color"))
            textBarContent.background = ResourceUtil.createStrokeBackground(
                bizContext.themeManager.themeResources.getColor("ai_write_banner_line_color"),
                DimenUtil.dpToPxInt(1f),
                bizContext.themeManager.themeResources.getColor("OnPage_Bg_White1"),
                bizContext.themeManager.themeResources.getColor("OnPage_Bg_White1"),
                DimenUtil.dpToPxInt(16f)
            )
        } else {
            shadowLayout.setShadowBackgroundColor(0x59FFFFFF)
            shadowLayout.setShadowColor(0)
            textBarContent.background = ResourceUtil.createRoundedBackground(0x59FFFFFF, 0x59FFFFFF, 0x59FFFFFF, 0x59FFFFFF, DimenUtil.dpToPxInt(16f))
        }
        run {
            // A shadow colour set in the agent's theme config wins in both branches, because it is
            // applied last.
            bizContext.agentConfig.themeConfig.inputBarShadowColor?.let {
                shadowLayout.setShadowColor(it)
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun setViewModel(store: InputBarVModel) {
        this.store = store
        store.setChatInputBar(this)
        animationControl = store.contentPositionControl
        // The overlay controller shares the view model's content position control with the IME
        // handler registered below.
        bottomOverlayView.contentPositionControl = animationControl

        textBar.editText.setOnFocusChangeListener { view, hasFocus ->
            onTextFocusChange(this, store, view, hasFocus)
        }
        textBar.editText.setOnEditorActionListener(ImeSendActionListener(store))
        textBar.editText.setOnTouchListener(ChatInputBarTouchListener(store))
        textBar.editText.addTextChangedListener(InputTextWatcher(store, this))
        textBar.interrupt.setOnClickListener(InputActionClickListener(store))
        textBar.send.setOnClickListener { onSendClick(store, this, it) }
        textBar.sendProcessingView.setOnClickListener(StopClickListener(store))
        textBar.more.setOnClickListener { onMoreClick(this, store, it) }
        multimodalInputView.listener = ChatInputPresenter(store)
        textBar.camera.setOnClickListener { onCameraClick(this, store, it) }
        textBar.voice.setOnClickListener { onVoiceClick(this, store, it) }
        textBar.keyboard.setOnClickListener { onKeyboardClick(store, this, it) }
        textBar.inspiration.setOnClickListener { onInspirationClick(this, store, it) }
        uploadPanel.setOnItemActionListener(InputUploadListener(store))
        //长按说话
        textBar.voiceTouch.setListener(object : AIVoiceView.AIVoiceListener {
            override fun onPressStart() {
                val location = IntArray(2)
                textBar.getLocationOnScreen(location)
                // Screen y of the text bar's bottom edge. Example: bar top 1880 px with height 120
                // gives 2000.
                val bottom = location[1] + textBar.measuredHeight
                val statusBarHeight = StatusBarHelper.getStatusBarHeight()
                // The dialog position is the bar's bottom minus 210 dp and the status bar height,
                // plus Dimens.INSTANCE.size. Example: bottom 2000, 210 dp as 630 px at 3x density,
                // status bar 80: 1290 plus that size.
                store.sendEffect(InputEvent.ShowVoiceDialog(true, bottom - DimenUtil.dpToPxInt(210f) - statusBarHeight + Dimens.INSTANCE.size))
            }

            override fun onShortPress() {
                ToastManager.getInstance().showToast(R.string.ai_chat_intpuBar_voice_click_too_short, 1)
            }

            override fun onDetachedFromWindow() {}
        })
        store.scope.launch {
            // Collects every emission without de-duplication, so the input state, send status and
            // stop text are refreshed on each state change.
            store.uiState.collect {
                textBar.setShowInputState(it.showInputWindow)
                textBar.updateSendStatus(it.sendStatus)
                textBar.setStopText(bizContext.agentConfig.stopText)
            }
        }
        store.scope.launch {
            // Reacts only when one of the two suggestion pop flags changes. The taller 158 dp
            // height applies when the stretch option is on and either pop view is shown; otherwise
            // the height is 102 dp.
            store.uiState.distinctUntilChanged { old, new ->
                old.showTextSugResultPopView == new.showTextSugResultPopView && old.showImageSugResultPopView == new.showImageSugResultPopView
            }.collect { state ->
                bottomOverlayView.setImageSugHeight(
                    if (bizContext.inputState.stretchGallaTraUnderActiveEnabled && (state.showTextSugResultPopView || state.showImageSugResultPopView)) DimenUtil.dpToPx(
                        158f
                    ).toFloat() else DimenUtil.dpToPx(102f)
                        .toFloat()
                )
            }
        }
        // 设置灵感入口
        store.scope.launch {
            // The inspiration button shows only when it is not hidden and the inspiration state is
            // BAR. distinctUntilChanged avoids redundant visibility calls.
            store.uiState.map { !it.hideInspiration && it.inspirationState == InspirationState.BAR }
                .distinctUntilChanged()
                .collect { textBar.setInspirationVisible(it) }
        }
        store.scope.launch {
            // Hint updates are skipped while the inspiration view, the image suggestion hint, the
            // image suggestion pop view or the card preview is showing. The collector then reads
            // the latest value from the store rather than the emitted one.
            store.uiState.filter { !it.showInspirationView && !it.showImageSuggestionHintView && !it.showImageSugResultPopView && !it.showCardPreview }.collect {
                // 更新hint的文字信息
                val state = store.uiState.value
                if (state.isForceHideInputBarHint) {
                    // 强制隐藏hint
                    textBar.editText.hint = null
                } else if (state.isHideInputBarHint) {
                    textBar.editText.hint = null
                } else {
                    // The agent's configured hint is used first; otherwise the default chat hint
                    // string.
                    val hint = bizContext.agentConfig.inputTextConfig?.hint
                    textBar.editText.hint = hint ?: resources.getString(R.string.chat_hint)
                }
            }
        }
        store.scope.launch {
            store.uploadState.collect { showUploadPanel(it) }
        }
        store.scope.launch {
            store.uiState.map { it.imeState }.distinctUntilChanged().collect { updateInstructionBarState() }
        }
        // These collectors run in the image-suggestion store's scope, because its shown flag
        // changes the upload panel data and the instruction bar state.
        store.imgSugStore.scope.launch {
            store.imgSugStore.state.collect { showUploadPanel(store.uploadState.value) }
        }
        store.imgSugStore.scope.launch {
            store.imgSugStore.state.map { it.isShown }.distinctUntilChanged().collect { updateInstructionBarState() }
        }

        // Initial inspiration button state from config. The inspiration collector above may change
        // it on later emissions.
        textBar.setInspirationVisible(bizContext.agentConfig.inspirationConfig.enable)
        animationControl.getHandler().setCallback(object : ImeAnimationListener() {
            // Counts progress frames since the last start, finish or cancel. The first three go to
            // the trace log, later ones to ULog.
            private var logCount = 0
            override fun onFinish(show: Boolean, to: Int, animation: WindowInsetsAnimationCompat) {
                // A show with a target of 0 is treated as not shown.
                val showIme = show && to > 0
                bizContext.logTrace.info("ImeAnimation", "Input bar on Ime start ime-show:$showIme, to:$to " + " imeHeight:$imeHeight bottomContainerHeight:$bottomContainerHeight")
                logCount = 0
                onSoftInputStateChangeStart(showIme)
                // The web core is told the keyboard will hide only once bizContext reports ready.
                if (!show && bizContext.isReady()) {
                    store.sendEffect(InputEvent.OnWebCoreKeyboardWillHide)
                }
            }

            override fun onProgress(show: Boolean, current: Int, to: Int, progress: Float, animation: WindowInsetsAnimationCompat) {
                val showIme = show && to > 0
                // Keyboard progress as a non-positive translation. Example: current 300 gives
                // translation -300 and imeHeight 300.
                val translation = min((-current).toFloat(), 0F)
                val imeHeight = -translation
                val barHeight = -barContent.translationY
                val result = "Input bar on Ime progress ime-show:$showIme, current:$current to:$to progress:$progress imeHeight:$imeHeight barHeight:$barHeight bottomContainerHeight:$bottomContainerHeight"
                if (logCount <= 2) {
                    bizContext.logTrace.debug("ImeAnimation", result)
                    logCount++
                } else {
                    ULog.i("ImeAnimation", result)
                }
                if (showIme) {
                    // While the keyboard opens, the bar rises only once the keyboard passes its
                    // current lift. Example: a panel holds the bar at 600, so keyboard frames
                    // below 600 leave it there.
                    if (imeHeight > barHeight) {
                        setBarTranslation(translation)
                    }
                } else {
                    // While the keyboard closes, the bar is held at the larger of keyboard and
                    // panel height. Example: keyboard 300 and panel 600 give -600; with no panel
                    // the bar follows the keyboard down.
                    val maxHeight = max(imeHeight, bottomContainerHeight)
                    setBarTranslation(-maxHeight)
                }
            }

            override fun onCancel(show: Boolean, to: Int) {
                val showIme = show && to > 0
                logCount = 0
                // The final height is taken from the target, not the last progress frame, so the
                // bar ends exactly at max(target, panel height).
                val imeHeight = max(to.toFloat(), 0F)
                bizContext.logTrace.info("ImeAnimation", "Input bar on Ime end ime-show:$showIme, to:$to imeHeight:$imeHeight bottomContainerHeight:$bottomContainerHeight")
                val height: Float = max(imeHeight, bottomContainerHeight)
                setBarTranslation(-height)
                val pendingStyle = pendingBottomViewStyle
                if (pendingStyle != null) {
                    pendingBottomViewStyle = null
                    // The deferred style is applied without animation but with volatile, so its
                    // bar translation step still runs.
                    applyBottomViewStyle(pendingStyle, false, false, true, showIme)
                }
                onSoftInputStateChange(showIme)
            }

            override fun onStart(show: Boolean, to: Int) {
                val showIme = show && to > 0
                logCount = 0
                bizContext.logTrace.info("ImeAnimation", "Input bar on Ime reset ime-show:$showIme, to:$to imeHeight:$imeHeight bottomContainerHeight:$bottomContainerHeight")
                // The keyboard state is recorded before the translation and pending style are
                // handled, so later reads of softInputShown see the new state.
                onSoftInputStateChange(showIme)
                // With a panel open, the bar is left where the panel put it instead of jumping to
                // the keyboard target.
                if (bottomViewStyle == null) {
                    setBarTranslation(min((-to).toFloat(), 0F))
                }
                val pendingStyle = pendingBottomViewStyle
                if (pendingStyle != null) {
                    pendingBottomViewStyle = null
                    applyBottomViewStyle(pendingStyle, false, false, true, showIme)
                }
                if (!show && bizContext.isReady()) {
                    store.sendEffect(InputEvent.OnWebCoreKeyboardWillHide)
                }
            }
        })
    }

    /**
     * Only hides: making the bar visible needs no action here. Hiding happens only while the
     * lifecycle is RESUMED. When the web core raised the keyboard, null is passed instead of the
     * EditText.
     */
    override fun setInputVisible(visible: Boolean) {
        if (!visible) {
            if (lifecycle.lifecycle.currentState == Lifecycle.State.RESUMED) {
                imeControl.hideSoftInput(
                    if (bizContext.isReady() && store.uiState.value.webCoreTriggerSoftKeyboard) null else textBar.editText
                )
            }
        }
    }

    /**
     * Records the keyboard state, notifies the view model, and adjusts the panels, upload menu,
     * text bar and instruction bar to match.
     */
    fun onSoftInputStateChange(showIme: Boolean, imeHeight: Int = 0) {
        softInputShown = showIme
        this.imeHeight = imeHeight
        store.sendEffect(InputEvent.OnSoftInputStateChange(showIme))
        if (showIme) {
            // A keyboard that shows closes any open panel, with animation and bar movement.
            switchBottomMoreViewInner(this, null, true, volatile = true)
        } else {
            textBar.setTextLayerVisible(false)
        }
        uploadPanel.dismissAddMoreMenu(showIme)
        textBar.setShowInputState(showIme)
        updateInstructionBarState()
    }

    companion object {
        /**
         * Unused within this file.
         */
        const val NONE = 0

        @JvmField
        val BAR_BOTTOM_HEIGHT: Int =
            EditTextBarHeightController.getDefaultInstructionHeight() + EditTextBarHeightController.getDefaultInputHeight()

        @JvmField
        val OVERLAY_MIN_HEIGHT: Int = EditTextBarHeightController.getDefaultInputHeight()

        private fun updateInstructionBarState(layer: ChatInputBarLayer, showInstructionBar: Boolean = true, imeState: Boolean? = null) {
            layer.updateInstructionBarState(showInstructionBar, imeState)
        }

        /**
         * The useImeHeight default reads the store, so it must not run before setViewModel.
         */
        private fun switchBottomMoreViewInner(layer: ChatInputBarLayer, newStyle: BottomViewStyle?, animated: Boolean = true, hideImeFirst: Boolean = true, volatile: Boolean = true, useImeHeight: Boolean = layer.store.uiState.value.imeState) {
            layer.applyBottomViewStyle(newStyle, animated, hideImeFirst, volatile, useImeHeight)
        }

        private fun showInstructionBar(layer: ChatInputBarLayer, animated: Boolean, resetScroller: Boolean = false) {
            layer.instructionBarView.showInstructionBar(animated, resetScroller)
        }

        /**
         * Applies the style, then refreshes the instruction bar, which hides it while inspiration
         * is shown or pending.
         */
        private fun showBottomMoreView(layer: ChatInputBarLayer, viewStyle: BottomViewStyle, animated: Boolean = true, hideImeFirst: Boolean = true, volatile: Boolean = true, imeState: Boolean = layer.store.uiState.value.imeState) {
            layer.applyBottomViewStyle(viewStyle, animated, hideImeFirst, volatile, imeState)
            layer.updateInstructionBarState(animated, null)
        }

        private fun hideBottomMoreView(layer: ChatInputBarLayer, animated: Boolean = true, hideImeFirst: Boolean = true, volatile: Boolean = true, imeState: Boolean = layer.store.uiState.value.imeState) {
            layer.applyBottomViewStyle(null, animated, hideImeFirst, volatile, imeState)
            layer.updateInstructionBarState(animated, null)
        }

        // inspiration

        private fun onInspirationClick(layer: ChatInputBarLayer, vModel: InputBarVModel, fragment: View) {
            // Toggle: opens inspiration unless it is already the applied style. A request still
            // pending counts as not applied, so a second click re-requests it and returns early.
            val isInspiration = layer.bottomViewStyle != BottomViewStyle.INSPIRATION
            val show = isInspiration
            if (show) {
                showBottomMoreView(layer, BottomViewStyle.INSPIRATION)
            } else {
                hideBottomMoreView(layer)
            }
            vModel.sendEffect(InputEvent.ShowInspirationEntry(show))
            updateInstructionBarState(layer)
        } // keyboard

        private fun onKeyboardClick(vModel: InputBarVModel, layer: ChatInputBarLayer, fragment: View) {
            vModel.sendEffect(InputEvent.OnKeyboardClick)
            // Plugins that support INPUT_TYPE_CHANGE get a map with state set to keyboard, after
            // the view model effect.
            layer.bizContext.plugin?.let { plugin ->
                              if (plugin.isSupported(ChatFunction.INPUT_TYPE_CHANGE)) {
                                  plugin.handle(ChatFunction.INPUT_TYPE_CHANGE, vModel, mutableMapOf<String, Any>("state" to "keyboard"))
                              }
                          }
        } // voice

        private fun onVoiceClick(layer: ChatInputBarLayer, vModel: InputBarVModel, fragment: View) {
            // The keyboard is hidden explicitly, because the panel hide below never defers and
            // never hides it.
            if (layer.softInputShown) {
                layer.imeControl.hideSoftInput(layer.textBar.editText)
            }
            hideBottomMoreView(layer, true, true, true)
            vModel.sendEffect(InputEvent.ShowVoiceInputEntry(true))
            layer.bizContext.plugin?.let { plugin ->
                                   if (plugin.isSupported(ChatFunction.INPUT_TYPE_CHANGE)) {
                                       plugin.handle(ChatFunction.INPUT_TYPE_CHANGE, vModel, mutableMapOf<String, Any>("state" to "voice"))
                                   }
                               }
        } // camera

        private fun onCameraClick(layer: ChatInputBarLayer, model: InputBarVModel, fragment: View) {
            // A plugin that supports the camera function takes over completely, and the return
            // skips the default capture request.
            layer.bizContext.plugin?.let { plugin ->
                               if (plugin.isSupported(ChatFunction.INPUT_BAR_CAMERA)) {
                                   plugin.handle(ChatFunction.INPUT_BAR_CAMERA, model, null)
                                   return
                               }
                           }
            model.sendEffect(InputEvent.InputFile(MoreInputType.CAPTURE, ClickEntry.TEXT_BAR))
        } // more

        private fun onMoreClick(layer: ChatInputBarLayer, model: InputBarVModel, view: View) {
            // Toggle for the multimodal panel. MultimodalShown is sent only when opening.
            val isMulti = layer.bottomViewStyle != BottomViewStyle.MULTIMODAL
            val show = isMulti
            if (show) {
                showBottomMoreView(layer, BottomViewStyle.MULTIMODAL)
            } else {
                hideBottomMoreView(layer)
            }
            updateInstructionBarState(layer)
            if (show) {
                model.sendEvent(InputBarEvent.MultimodalShown)
            }
        }

        private fun onSendClick(vModel: InputBarVModel, layer: ChatInputBarLayer, view: View) {
            val status = vModel.uiState.value.sendStatus
            // The same button sends the current text, or stops a send while the status is a
            // processing one.
            if (!status.isSendProcessingStatus()) {
                val text = layer.textBar.editText.text
                vModel.sendEffect(InputEvent.SendText(text))
            } else {
                vModel.sendEffect(InputEvent.StopSendProcessing)
            }
        }

        private fun onTextFocusChange(layer: ChatInputBarLayer, vModel: InputBarVModel, view: View?, hasFocus: Boolean) {
            layer.textBar.setFocused(hasFocus)
            vModel.sendEffect(InputEvent.OnTextFocusChange(hasFocus))
        }
    }

    /**
     * Builds the view tree once: a full-size container with the panel layer under a bottom-gravity
     * bar column. Property initializers above this block, including bottomViewCache, run before
     * it.
     */
    init {
        val content = FrameLayout(context)
        val ks = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        ks.gravity = Gravity.BOTTOM
        addView(content, ks)

        bottomMoreViewLayer = BottomMoreViewLayer(context, bizContext)
        content.addView(bottomMoreViewLayer, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        multimodalInputView = MultimodalInputView(context, bizContext).apply {
            // Starts INVISIBLE; showStyle on the panel layer controls it once it is registered.
            visibility = INVISIBLE
        }
        bottomMoreViewLayer.registerStyleView(BottomViewStyle.MULTIMODAL, multimodalInputView)

        val barContent = BarContentView(context, bizContext.themeManager).apply {
            topShadowHeight = DimenUtil.dpToPx(24f)
            orientation = LinearLayout.VERTICAL
        }

        val barContentLayoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
        }
        // 指令栏
        instructionBarView = InstructionBarView(context, bizContext).apply {
            addListener(BarLayerInstructionListener(this@ChatInputBarLayer))
        }
        val d = EditTextBarHeightController.getDefaultInstructionHeight()
        val layoutParams2 = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, d)
        // 4 dp top padding inside the fixed default instruction height.
        instructionBarView.setPadding(0, DimenUtil.dpToPxInt(4f), 0, 0)
        barContent.setInstructionBar(instructionBarView)
        instructionBarView.addListener(InputBarContentListener(barContent))
        barContent.addView(instructionBarView, layoutParams2)

        textBarContent = LinearLayout(context).also { it.orientation = LinearLayout.VERTICAL }
        uploadPanel = UploadPanel(context, bizContext, popLayer)
        textBarContent.addView(
            uploadPanel,
            LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).also { uploadPanel.visibility = GONE }
        )
        // 输入栏
        val agentConfig = bizContext.agentConfig
            // plugin指定的display mode拥有最高优先级
        val isMultiEnable = when (bizContext.plugin?.getDisplayMode(ChatFunction.INPUT_BAR_CAMERA)) {
                DisplayMode.FORCE_DISPLAY -> true
                else -> {
                    agentConfig.multimodalConfig.containsType(MoreInputType.CAPTURE)
                }
            }
        textBar = EditTextBar(
            context,
            bizContext,
            TextBarConfig(
                isMultiEnable,
                agentConfig.multimodalConfig.items.isNotEmpty(),
                agentConfig.speechConfig.enable,
                agentConfig.inputTextConfig?.hint,
                agentConfig.inputTextConfig?.enableStatefulSendButton == true
            )
        ).apply {
            @Suppress("UNCHECKED_CAST")
            this.heightChange = ChatInputBarLayoutListener(this@ChatInputBarLayer) as (Int, Int, Int) -> Unit
        }

            textBarContent.addView(
                textBar,
                LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
            )

            // 6 dp side margins on the shadow container, which draws a 10 dp shadow and 16 dp
            // corners around the upload panel and text bar.
            val shadowLp = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
                leftMargin = DimenUtil.dpToPxInt(6f)
                rightMargin = DimenUtil.dpToPxInt(6f)
            }

            shadowLayout = ShadowLayout(context).apply {
                setShadowParams(DimenUtil.dpToPxInt(10f), DimenUtil.dpToPxInt(10f), DimenUtil.dpToPxInt(10f))
                setCornerRadius(DimenUtil.dpToPxInt(16f))
                addView(textBarContent, LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
            }

            barContent.setInputBar(shadowLayout)
            barContent.addView(shadowLayout, shadowLp)
            content.addView(barContent, barContentLayoutParams)

            bottomOverlayView =
                EditTextBarHeightController(bizContext.inputState.withSugMarginDefault, textBar)
        this.barContent = barContent
        // The registration holds this view through a WeakReference. The leading true argument is
        // passed as given.
        bizContext.themeManager.registerThemeChange(true, WeakReference(this))
        }
}

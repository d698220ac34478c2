/*
 * Builds a full-screen confirmation screen over a captured screenshot: the image sits at the top,
 * and a bottom-anchored column of suggestions, function shortcuts and a text input bar floats
 * above an action layer with a confirm button. The init block creates the children, chains their
 * constraints, starts coroutines that each watch one slice of the view model's state and push it
 * into a child view, and then dispatches the first requests. Once the view is laid out,
 * onLayoutChanged measures the free area between the screenshot and the confirm button and stores
 * the resting lift in imeHeight. onImeStateChange falls back to that lift whenever the keyboard is
 * not pushing the content higher. Crop, suggestion, function and confirm taps are turned into
 * ChatInputAction dispatches.
 */
package com.alrivik.feature.aichat

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.constraintlayout.widget.ConstraintSet.BOTTOM
import androidx.constraintlayout.widget.ConstraintSet.PARENT_ID
import androidx.constraintlayout.widget.ConstraintSet.TOP
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import com.bririlin.browser.R
import com.alrivik.base.system.ScreenMetrics
import com.alrivik.chat.config.ImageSugData
import com.alrivik.chat.function.FunctionItem
import com.alrivik.chat.input.imeani.ImeAnimationController
import com.alrivik.chat.window.WindowStateObservable
import com.alrivik.feature.aichat.function.view.FunctionListView
import com.alrivik.feature.aichat.view.AIVoiceControlView
import com.alrivik.feature.aichat.view.ActionLayer
import com.alrivik.feature.aichat.view.SugQueryView
import com.alrivik.feature.aichat.view.TextInputBar
import com.alrivik.feature.aichat.view.TopBarLayer
import com.alrivik.feature.aichat.vmodel.AIChatConfirmationVModel
import com.alrivik.feature.aichat.vmodel.ChatInputAction
import com.alrivik.feature.aichat.vmodel.SugListState
import com.alrivik.feature.airship.ThemeChangeListener
import com.alrivik.ui.resource.ResourceUtil
import dimen.dp
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.launch
import dimen.dp
import viewext.hide
import viewext.refreshLayout
import viewext.show

class AICaptureConfirmationExpView(
    context: Activity,
    windowStateObservable: WindowStateObservable,
    lifecycleOwner: LifecycleOwner?,
    private val viewModel: AIChatConfirmationVModel
) : FrameLayout(context), ThemeChangeListener {

    /**
     * Coroutines follow the owner's lifecycle when one is given; with a null owner they run on
     * MainScope instead.
     */
    private val scope = lifecycleOwner?.lifecycleScope ?: MainScope()

    private lateinit var topBar: TopBarLayer
    private lateinit var screenshotView: ImageView
    internal val contentLayout: ConstraintLayout
    private val sugQueryView: SugQueryView
    private val functionListView: FunctionListView
    internal val inputBar: TextInputBar
    private val actionLayer: ActionLayer
    private val voiceControlView: AIVoiceControlView

    /**
     * Upward shift of contentLayout while no keyboard offset applies; starts at dp(200) and is
     * replaced by onLayoutChanged once the view has a vertical size, from then on never below
     * dp(80).
     */
    private var imeHeight: Int = 0

    /** The resting lift of the input area; ImeAnimationCallback never moves the content less than this. */
    internal val keyboardOffset: Int
        get() = imeHeight

    init {
        topBar = TopBarLayer(context, R.drawable.ai_confirmation_page_crop_icon_exp)

        contentLayout = ConstraintLayout(context)
        sugQueryView = SugQueryView(context, true) { index, sugItem ->
            onSugClicked(index, sugItem)
        }
        functionListView = FunctionListView(context, true) { index, functionItem ->
            onFunctionClicked(index, functionItem)
        }
        inputBar = TextInputBar(context, lifecycleOwner, viewModel, windowStateObservable, true)
        voiceControlView = AIVoiceControlView(context, lifecycleOwner, viewModel)
        actionLayer = ActionLayer(context, lifecycleOwner, viewModel) {
            submitInputText()
        }

        val defaultGap = ResourceUtil.defaultGap
        imeHeight = dp(200f)

        // The screenshot is inserted at child index 0, so it draws beneath every other child
        // whatever order they are added in.
        configScreenshotView()

        addView(
            contentLayout,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                // Anchoring to the bottom makes the column grow upward as its children take
                // height; translationY then lifts it as a whole.
                gravity = Gravity.BOTTOM
            }
        )

        contentLayout.addView(
            sugQueryView,
            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = dp(16)
                rightMargin = dp(16)
                bottomMargin = dp(0)
                // Used instead of the zero bottom margin when functionListView is GONE, so the
                // suggestions keep an 18 dp gap above the collapsed list, which sits on the input
                // bar's top.
                goneBottomMargin = dp(18f)
            }
        )
        // Ids must exist before the ConstraintSet below is cloned and connected, since constraints
        // refer to views by id.
        sugQueryView.id = generateViewId()

        contentLayout.addView(
            functionListView,
            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                bottomMargin = dp(26f)
            }
        )
        functionListView.id = generateViewId()

        contentLayout.addView(
            inputBar,
            ConstraintLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                leftMargin = dp(16)
                rightMargin = dp(16)
            }
        )
        inputBar.id = generateViewId()
        inputBar.setFocusText(ResourceUtil.getString(R.string.ai_chat_inputbar_edittext_hit))
        inputBar.setIdleText(ResourceUtil.getString(R.string.ai_chat_capture_confirmation_text_hit_exp))

        // Stacks bottom-up: input bar on the parent's bottom, function list on the input bar's
        // top, suggestions on the function list's top; only bottom edges are connected, so each
        // view's height comes from its own content.
        val constraintSet = ConstraintSet()
        constraintSet.clone(contentLayout)
        constraintSet.connect(inputBar.id, BOTTOM, PARENT_ID, BOTTOM)
        constraintSet.connect(functionListView.id, BOTTOM, inputBar.id, TOP)
        constraintSet.connect(sugQueryView.id, BOTTOM, functionListView.id, TOP)
        constraintSet.applyTo(contentLayout)
        refreshLayout(contentLayout)

        addView(
            actionLayer,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, actionLayer.layoutParams?.height ?: dp(132)).apply {
                gravity = Gravity.BOTTOM
            }
        )

        // INVISIBLE rather than GONE so the bar is still measured; onLayoutChanged needs its
        // measured height to place it and then makes it visible.
        topBar.visibility = View.INVISIBLE
        addView(
            topBar,
            LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        )

        setOnClickListener {
            onRootClicked(it)
        }

        // The callback is given this view, which exposes onImeStateChange and keyboardOffset as
        // internal members for it.
        ImeAnimationController(windowStateObservable, context, this, null).apply {
            startAnimation()
            setCallback(ImeAnimationCallback(this@AICaptureConfirmationExpView))
        }

        // Each collector below filters with distinctUntilChanged on its own fields, so a child is
        // touched only when those fields change; here the content, top bar and action layer are
        // hidden while asrShowing is true.
        scope.launch {
            viewModel.state
                .distinctUntilChanged { old, new ->
                    old.asrShowing == new.asrShowing
                }
                .collect { state ->
                    if (state.asrShowing) {
                        contentLayout.hide()
                        topBar.hide()
                        actionLayer.hide()
                    } else {
                        contentLayout.show()
                        topBar.show()
                        actionLayer.show()
                    }
                }
        }

        scope.launch {
            viewModel.state
                .distinctUntilChanged { old, new ->
                    old.bitmap === new.bitmap
                }
                .collect {
                    val bitmap = it.bitmap
                    // Bitmaps are compared by reference, so a new Bitmap object redraws even with
                    // identical pixels, while a null bitmap leaves the last image in place.
                    if (bitmap != null) {
                        screenshotView.scaleType = viewModel.state.value.imageScaleType
                        screenshotView.setImageBitmap(bitmap)
                    }
                }
        }

        scope.launch {
            viewModel.state
                .distinctUntilChanged { old, new ->
                    old.functionConfig === new.functionConfig
                }
                .collect {
                    // A null functions list becomes empty so the view is cleared; the SugListState
                    // event is sent only when there is something to show.
                    val functionList = it.functionConfig.functions ?: emptyList()
                    functionListView.setItems(functionList)
                    if (functionList.isNotEmpty()) {
                        viewModel.sendEvent(SugListState.FunctionList(functionList))
                    }
                }
        }

        scope.launch {
            viewModel.state
                .distinctUntilChanged { old, new ->
                    old.sugConfig === new.sugConfig
                }
                .collect {
                    val sugItems = it.sugConfig.list
                    // Null or empty suggestion lists are ignored, so the previously shown config
                    // stays.
                    if (!sugItems.isNullOrEmpty()) {
                        sugQueryView.setConfig(it.sugConfig)
                        viewModel.sendEvent(SugListState.ImageSugList(sugItems))
                    }
                }
        }

        scope.launch {
            viewModel.events.collect {
                // An Idle event drops the keyboard focus from the input bar.
                if (it is SugListState.Idle) {
                    inputBar.clearInputFocus()
                }
            }
        }

        scope.launch {
            viewModel.state
                .distinctUntilChanged { old, new ->
                    old.editingFocus == new.editingFocus && old.editingText == new.editingText
                }
                .collect {
                    // Voice input is enabled only when the field is unfocused and holds no text;
                    // focus alone, or unfocused text, disables it.
                    if (it.editingFocus) {
                        voiceControlView.setEnable(false)
                    } else if (it.editingText?.isNotEmpty() == true) {
                        voiceControlView.setEnable(false)
                    } else {
                        voiceControlView.setEnable(true)
                    }
                }
        }

        topBar.crop.setOnClickListener {
            onCropClicked(it)
        }

        // Dispatched only after every collector has been launched, so the resulting state changes
        // have subscribers to reach.
        viewModel.dispatch(ChatInputAction.RequestFunction)
        viewModel.dispatch(ChatInputAction.DecodeOrigin)

        // Applies the initial theme once, the same way a later theme change would.
        onThemeChanged()
    }

    private fun submitInputText() {
        // Sends whatever the input bar holds, possibly nothing; the ActionLayer callback calls
        // this on confirm.
        viewModel.dispatch(ChatInputAction.ConfirmAction(inputBar.getText()))
    }

    // Lifts the input area above the keyboard, or back to its resting offset
    internal fun onImeStateChange(imeShown: Boolean, imeOffset: Int) {
        // The keyboard offset wins only when positive: shown with offset 700 gives translationY
        // -700, while hidden or offset 0 gives -imeHeight, say -240.
        if (imeShown && imeOffset > 0) {
            contentLayout.translationY = (-imeOffset).toFloat()
        } else {
            contentLayout.translationY = (-imeHeight).toFloat()
        }
        contentLayout.invalidate()
    }

    private fun configScreenshotView() {
        screenshotView = ImageView(context)
        screenshotView.setBackgroundColor(Color.parseColor("#000000"))

        val screenshotHeight = this.height
        val ratio = 4f / 3f
        // Target height is a 4:3 portrait of the screen width, e.g. width 1080 gives 1440 px.
        val height1 = (ScreenMetrics.instance.getScreenWidth() * ratio).toInt()

        val viewPosition = viewModel.bizContext.previewLocation
        // previewLocation is read as an x,y pair; index 1, its vertical position, becomes the top
        // margin.
        val topMargin = if (viewPosition != null) viewPosition[1] else dp(52)

        val constraintBottom = ResourceUtil.getDimension(R.dimen.dd64).toInt() + topMargin + dp(80)
        val screenHeight = ScreenMetrics.instance.getScreenHeight()
        // Capped so room stays below the image: with a 2000 px screen and a constraintBottom of
        // 700, height = min(1440, 1300) = 1300.
        val height = Math.min(height1, screenHeight - constraintBottom)
        var layoutParams = LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenshotHeight)
        layoutParams.topMargin = topMargin
        layoutParams.width = LayoutParams.MATCH_PARENT
        layoutParams.height = height
        addView(screenshotView, 0, layoutParams)

        val saveInfo = viewModel.state.value.saveInfo
        // When saveInfo exists, its preview is shown at once and stored in bizContext.preview
        // instead of waiting for the bitmap collector.
        if (saveInfo != null) {
            val bitmap = viewModel.getPreviewBitmap()
            screenshotView.scaleType = viewModel.state.value.imageScaleType
            screenshotView.setImageBitmap(bitmap)
            viewModel.bizContext.preview = bitmap
        }

        // Registering here means every relayout of this view runs onLayoutChanged.
        addOnLayoutChangeListener { view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            onLayoutChanged(view, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
        }
    }

    /**
     * Taps that no child consumes reach this listener and take focus away from the input bar.
     */
    private fun onRootClicked(view: View) {
        inputBar.clearInputFocus()
    }

    private fun onFunctionClicked(index: Int, functionData: FunctionItem) {
        viewModel.dispatch(ChatInputAction.ClickFunction(functionData, index))
    }

    private fun onLayoutChanged(
        view: View,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        // Only vertical changes trigger the recomputation; width-only changes are ignored.
        if (top != oldTop || bottom != oldBottom) {
            val editable = Rect()
            val anchorIn1 = IntArray(2)
            screenshotView.getLocationInWindow(anchorIn1)
            val anchorIn2 = IntArray(2)
            getLocationInWindow(anchorIn2)
            val screenshotHeight = screenshotView.layoutParams.height
            var topMargin = 0
            val layoutParams = screenshotView.layoutParams
            if (layoutParams is ViewGroup.MarginLayoutParams) {
                val marginLayoutParams = layoutParams as ViewGroup.MarginLayoutParams?
                topMargin = marginLayoutParams!!.topMargin
            }
            val confirmBtnHeight = actionLayer.getConfirmBtnTopToActionLayerBottom()
            // editable spans the full width, from the screenshot's bottom (its layout height plus
            // top margin) down to the top of the confirm button.
            editable[0, screenshotHeight + topMargin, this@AICaptureConfirmationExpView.width] = this@AICaptureConfirmationExpView.height - confirmBtnHeight
            // this.bottom is in parent coordinates and editable.bottom in local ones; with this
            // view at top 0, height 2000 and a 150 px button area, the distance is 2000 - 1850 =
            // 150, which the dp(80) floor may then raise.
            val currentDistanceToBottom = this@AICaptureConfirmationExpView.bottom - editable.bottom
            imeHeight = currentDistanceToBottom

            val keyboardMinHeight = dp(80)
            imeHeight = Math.max(keyboardMinHeight, imeHeight)

            // Applies the resting lift at once, the same value onImeStateChange uses when no
            // keyboard offset applies.
            contentLayout.translationY = (-imeHeight).toFloat()

            val inputBarHeight = inputBar.computeHeight(editable)
            // Adding a view that already has a parent throws, so the voice view is added only on
            // the first pass.
            if (voiceControlView.getParent() == null) {
                addView(voiceControlView)
            }

            voiceControlView.attachToHost(inputBar)
            viewModel.sendEvent(SugListState.Empty)

            val areaH = editable.height()
            val defaultGap = ResourceUtil.defaultGap
            // Places the input bar by margin inside the editable area: with areaH 600, dp(16) at
            // 48 and inputBarHeight 150, marginBottom = 402.
            val marginBottom = areaH - dp(16f) - inputBarHeight
            val inputLp = inputBar.layoutParams
            if (inputLp is ViewGroup.MarginLayoutParams) {
                inputLp.bottomMargin = marginBottom
            }
            // Reassigning the same params makes the view request a new layout, so the changed
            // margin takes effect.
            inputBar.layoutParams = inputBar.layoutParams
            contentLayout.show()

            // Screenshot top relative to this view; subtracting the bar's measured height puts the
            // bar's bottom edge on the screenshot's top, e.g. 160 - 120 = 40.
            val topOffsetInWindow = anchorIn1[1] - anchorIn2[1]
            topBar.translationY = (topOffsetInWindow - topBar.getMeasuredHeight()).toFloat()
            topBar.visibility = View.VISIBLE
        }
    }

    private fun onCropClicked(view: View) {
        // The crop rect is the screenshot's bounds in this view's coordinates, built from its
        // margins and measured size.
        val params = screenshotView.layoutParams as MarginLayoutParams
        val left = params.leftMargin
        val top = params.topMargin
        val rect = Rect(
            left,
            top,
            left + screenshotView.measuredWidth,
            top + screenshotView.measuredHeight
        )
        viewModel.dispatch(ChatInputAction.CropAction(rect))
    }

    private fun onSugClicked(index: Int, sugData: ImageSugData) {
        // Suggestions without text are ignored.
        sugData.text?.let {
            viewModel.dispatch(ChatInputAction.SugQuerySend(sugData, index))
        }
    }

    override fun onThemeChanged() {
        // The background stays black whatever the theme; only the input bar re-reads theme
        // resources.
        setBackgroundColor(Color.BLACK)
        inputBar.refreshTheme()
    }
}

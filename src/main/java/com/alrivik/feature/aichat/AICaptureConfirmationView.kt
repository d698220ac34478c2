/*
 * Lays out the capture confirmation screen: a full-size image preview, a crop top bar that stays
 * hidden until positioned, and a bottom-anchored column holding the suggestion list and the text
 * input. User actions (submitting text, picking a suggestion, cropping) become ChatInputAction
 * dispatches to the shared view model. Two coroutines feed back from the model: suggestion-config
 * changes refill the list, and Idle events refocus the input. The column's lift, callSugTop, is
 * set by positionAboveAnchor from the image layout and reused by onImeStateChange whenever the
 * keyboard is hidden.
 */
package com.alrivik.feature.aichat

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.sysinfo.DimenUtil
import com.bririlin.browser.R
import com.alrivik.chat.config.ImageSugConfig
import com.alrivik.chat.config.ImageSugData
import com.alrivik.chat.input.imeani.ImeAnimationController
import com.alrivik.chat.window.WindowStateObservable
import com.alrivik.feature.aichat.view.PreviewLayer
import com.alrivik.feature.aichat.view.SugQueryView
import com.alrivik.feature.aichat.view.TextInputBar
import com.alrivik.feature.aichat.view.TopBarLayer
import com.alrivik.feature.aichat.vmodel.AIChatConfirmationVModel
import com.alrivik.feature.aichat.vmodel.ConfirmationState
import com.alrivik.feature.aichat.vmodel.ChatInputAction
import com.alrivik.feature.aichat.vmodel.SugListState
import com.alrivik.feature.airship.ThemeChangeListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import kotlin.math.max
import kotlinx.coroutines.flow.distinctUntilChanged

class AICaptureConfirmationView(
    context: Activity, windowState: WindowStateObservable,
    owner: LifecycleOwner?,
    vModel: AIChatConfirmationVModel,
) : FrameLayout(context), ThemeChangeListener {
    private val model: AIChatConfirmationVModel
    private val scope: CoroutineScope
    internal val inputBar: TextInputBar
    private val imageLayer: PreviewLayer
    internal val sugContainer: LinearLayout
    private val sugQueryView: SugQueryView
    /**
     * Starts at 200dp; positionAboveAnchor overwrites it with the measured gap, and
     * onImeStateChange reads it to restore the column when the keyboard goes away.
     */
    internal var callSugTop = DimenUtil.dp(200f)
    private val topBarLayer: TopBarLayer


    private fun submitInputText() {
        model.dispatch(ChatInputAction.ConfirmAction(inputBar.getText()))
    }

    private fun focusInputBar(v: View) {
        inputBar.focus()
    }

    private fun onSugSelected(index: Int, sugData: ImageSugData) {
        // A suggestion without text is dropped without dispatching anything.
        sugData.text?.let {
            model.dispatch(ChatInputAction.SugQuerySend(sugData, index))
        }
    }

    private fun onCropClicked(v: View) {
        // The crop action carries the preview layer's current viewPosition.
        model.dispatch(ChatInputAction.CropAction(imageLayer.viewPosition))
    }

    // Follows the keyboard height while it is shown, otherwise rests at the default offset.
    internal fun onImeStateChange(isShow: Boolean, imeHeight: Int) {
        // A shown keyboard that reports height 0 is handled like a hidden one, so the column drops
        // back to callSugTop.
        if (isShow && imeHeight > 0) {
            sugContainer.translationY = -imeHeight.toFloat()
        } else {
            sugContainer.translationY = -callSugTop.toFloat()
        }
        sugContainer.invalidate()
    }

    // Lifts the input panel to the image's bottom edge and shows the top bar just above the image.
    private fun positionAboveAnchor(
        view: View,
    ) {
        val inputLoc = IntArray(2)
        view.getLocationInWindow(inputLoc)
        val inputLoc2 = IntArray(2)
        this.getLocationInWindow(inputLoc2)
        // Gap from the anchor's bottom edge to this view's bottom edge, in window coordinates:
        // with height 2000, anchor top 300 below this view's top and anchor height 1200, the gap
        // is 2000 - 300 - 1200 = 500.
        callSugTop = this.measuredHeight - (inputLoc[1] - inputLoc2[1]) - view.measuredHeight
        // The floor keeps the column at least 80dp up; an image reaching the bottom edge gives a
        // gap of 0, which becomes 80dp.
        callSugTop = max(DimenUtil.dp(80f), callSugTop)
        sugContainer.translationY = -callSugTop.toFloat()

        val topBarTop = inputLoc[1] - inputLoc2[1]
        // Puts the top bar's bottom edge at the anchor's top; when the anchor sits near the top,
        // this offset can be negative.
        topBarLayer.translationY = (topBarTop - topBarLayer.measuredHeight).toFloat()
        topBarLayer.visibility = View.VISIBLE
    }

    override fun onThemeChanged() {
        setBackgroundColor(Color.BLACK)
        inputBar.onThemeChanged()
    }

    init {
        this.model = vModel
        // Without an owner, MainScope is used, and nothing in this class cancels it.
        scope = owner?.lifecycleScope ?: MainScope()
        inputBar = TextInputBar(context, owner, model, windowState, false)
        imageLayer = PreviewLayer(context, owner, model) {
            submitInputText()
        }
        addView(imageLayer, LayoutParams(MATCH_PARENT, MATCH_PARENT))
        // INVISIBLE rather than GONE keeps the bar in layout, so its measuredHeight is known when
        // positionAboveAnchor places it.
        topBarLayer = TopBarLayer(context, R.drawable.ai_confirmation_page_crop_icon).apply {
            visibility = View.INVISIBLE
        }
        addView(topBarLayer, LayoutParams(MATCH_PARENT, WRAP_CONTENT))
        // The preview layer's layout-change callback is a presenter holding this view.
        imageLayer.imageLayerChange = AICaptureConfirmationPresenter(this)
        sugContainer = LinearLayout(context)
        sugContainer.orientation = LinearLayout.VERTICAL
        // Bottom gravity makes the negative translationY values elsewhere lift the column up from
        // the bottom edge.
        LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            gravity = Gravity.BOTTOM
            addView(sugContainer, this)
        }
        // The suggestion list is added before the input bar, so it sits above it in the vertical
        // column.
        sugQueryView = SugQueryView(context, false) { index, sugData ->
            onSugSelected(index, sugData)
        }
        LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            leftMargin = DimenUtil.dp(20f); rightMargin = DimenUtil.dp(20f)
            sugContainer.addView(sugQueryView, this)
        }
        LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT).apply {
            leftMargin = DimenUtil.dp(20f); rightMargin = DimenUtil.dp(20f)
            bottomMargin = DimenUtil.dp(22f)
            sugContainer.addView(inputBar, this)
        }
        this.setOnClickListener(::focusInputBar)
        // Keyboard changes reach this view through a CaptureImeListener that wraps it.
        ImeAnimationController(
            windowState,
            context, this, null
        ).apply {
            startAnimation()
            setCallback(CaptureImeListener(this@AICaptureConfirmationView))
        }
        scope.launch {
            // distinctUntilChanged skips repeated equal configs; a null or empty list only updates
            // the suggestion view, while a non-empty one is also sent back to the model as an
            // ImageSugList event.
            model.state.map { it.sugConfig }.distinctUntilChanged().collect(object : FlowCollector<ImageSugConfig> {
                override suspend fun emit(value: ImageSugConfig) {
                    sugQueryView.setConfig(value)
                    value.list?.takeIf {
                        it.isNotEmpty()
                    }?.let {
                        model.sendEvent(SugListState.ImageSugList(it))
                    }
                }
            })
        }
        scope.launch {
            model.events.collect(object : FlowCollector<SugListState> {
                override suspend fun emit(value: SugListState) {
                    // Of all events, only Idle matters here: it returns focus to the input bar.
                    if (value is SugListState.Idle) {
                        inputBar.focus()
                    }
                }
            })
        }
        topBarLayer.crop.setOnClickListener(::onCropClicked)
        // The function request is dispatched after both collectors have been launched.
        model.dispatch(ChatInputAction.RequestFunction)
        onThemeChanged()
    }

    companion object {
        /** The image layer's layout callback: lifts the view's input panel to the anchor (the image). */
        @JvmStatic
        internal fun positionAboveAnchor(captureView: AICaptureConfirmationView, anchor: View) {
            captureView.positionAboveAnchor(anchor)
        }
    }
}

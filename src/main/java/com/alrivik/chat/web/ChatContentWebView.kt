/*
 * Hosts the chat's compass web view inside a clipping container and a touch layer, and moves that
 * touch layer vertically to follow the keyboard. At construction the web view is nested in the
 * touch layer, which sits in a container (a fading overlay layout for the immersive theme),
 * margins come from the window context, and a LoadUrl action is sent to the model.
 * setTranslationHeight and resizeForIme share imeShowing and imeTranslated, so resizeForIme should
 * run before translation updates for the embed-mode keyboard rules to apply. In embed mode a touch
 * listener on the web view turns taps and drags into model actions.
 */
package com.alrivik.chat.web

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.FrameLayout
import com.uc.compass.export.view.ICompassWebView
import com.alrivik.chat.input.ChatInputBarLayer
import com.alrivik.chat.input.text.EditTextBarHeightController
import com.alrivik.chat.theme.ThemeType
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.math.abs

@SuppressLint("ClickableViewAccessibility")
class ChatContentWebView(
    val windowId: Int,
    context: Context,
    val store: ContentWebVModel
) : FrameLayout(context), WebContentHost, WebViewResizeListener {
    private val animationLayer = TouchControlLayer(context)
    /**
     * Records whether the default input height has already been taken out of the translation, so
     * resizeForIme adds or removes it at most once per show or hide.
     */
    private val imeTranslated = AtomicBoolean(false)
    private val container =
        if (store.chatWindowContext.themeManager.getThemeType() == ThemeType.IMMERSIVE) {
            OverlayFrameLayout(context)
        } else {
            FrameLayout(context)
        }
    private val compassWebView = (store.webView)

    /**
     * Bottom margin chosen in init, exposed through getHardcodeBottomMargin.
     */
    private var hardcodeBottomMargin = 0f
    /**
     * Last keyboard visibility passed to resizeForIme; setTranslationHeight reads it.
     */
    private var imeShowing: Boolean = false
    fun setHardcodeBottomMargin(value: Float) {
        hardcodeBottomMargin = value
    }

    override fun getHardcodeBottomMargin(): Float {
        return hardcodeBottomMargin
    }

    fun getView(): View {
        return this
    }

    override fun getBottomPadding(): Float {
        return store.chatWindowContext.web.getState().toFloat()
    }

    override fun getAnimationView(): View {
        return animationLayer
    }

    override fun getMessageBridger(): WebMessageBridger {
        return store.messageBridge
    }

    /**
     * Positive when the layer is shifted up, since setTranslationHeight stores the height negated.
     */
    override fun getTranslationHeight(): Float {
        return -getAnimationView().translationY
    }

    override fun setTranslationHeight(height: Float) {
        // In embed mode with the keyboard up, API 30 and later leave the translation untouched;
        // below that, heights above the default input height are reduced by it, e.g. default 50
        // and height 300 give translationY -250 and mark imeTranslated.
        if (store.chatWindowContext.isEmbedMode() && imeShowing) {
            if (Build.VERSION.SDK_INT >= 30) {
                return
            }
            if (height > EditTextBarHeightController.getDefaultInputHeight()) {
                imeTranslated.set(true)
                getAnimationView().translationY = -height + EditTextBarHeightController.getDefaultInputHeight()
            } else {
                getAnimationView().translationY = -height
            }
        } else {
            getAnimationView().translationY = -height
        }
    }

    fun getOriginUrl(): String? {
        return compassWebView.webView?.originalUrl
    }

    @Deprecated("WebView resize when ime show in embed mode will be deprecated")
    override fun resizeForIme(imeVisible: Boolean, animated: Boolean) {
        imeShowing = imeVisible
        if (store.chatWindowContext.isEmbedMode()) {
            // compareAndSet makes the shift happen only on the first animated show and be undone
            // only once on hide, so repeated calls don't accumulate.
            if (imeVisible && animated && imeTranslated.compareAndSet(false, true)) {
                getAnimationView().translationY += EditTextBarHeightController.getDefaultInputHeight()
            } else if (!imeVisible && imeTranslated.compareAndSet(true, false)) {
                getAnimationView().translationY -= EditTextBarHeightController.getDefaultInputHeight()
            }
        }
    }

    fun getWebView(): ICompassWebView {
        return compassWebView
    }

    init {
        animationLayer.vModel = store
        val webViewParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        animationLayer.addView(compassWebView.view, webViewParams)
        // Top inset is applied in both modes; only the non-full-screen layout reserves bottom
        // space for the input bar, its height depending on whether default suggestions are shown.
        val layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        if (store.chatWindowContext.isFullScreenMode) {
            layoutParams.topMargin = store.chatWindowContext.urlState.insets.top
        } else {
            layoutParams.topMargin = store.chatWindowContext.urlState.insets.top
            layoutParams.bottomMargin = if (store.chatWindowContext.inputState.withDefaultSug) {
                ChatInputBarLayer.BAR_BOTTOM_HEIGHT
            } else {
                ChatInputBarLayer.OVERLAY_MIN_HEIGHT
            }
        }
        // Kept so hosts can read the reserved bottom margin later.
        setHardcodeBottomMargin(layoutParams.bottomMargin.toFloat())
        addView(container, layoutParams)
        // Clips the translated touch layer to the container's bounds.
        container.clipChildren = true
        container.addView(
            animationLayer,
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        )
        store.handleAction(WebAction.LoadUrl)
        if (store.chatWindowContext.isEmbedMode()) {
            // Touch slop is never below 10 pixels, so small jitters still count as taps.
            val touchSlop = ViewConfiguration.get(context).scaledTouchSlop.coerceAtLeast(10)
            compassWebView.webView.setOnTouchListener(TouchGestureListener(touchSlop, this))
        }
    }

    /**
     * Classifies each gesture as a tap or a drag relative to its down point; it always returns
     * false so the web view still receives every event.
     */
    class TouchGestureListener(private val slop: Int, private val chatView: ChatContentWebView) :
        OnTouchListener {
        private var downX = 0f
        private var downY = 0f
        private var moved = false

        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            event ?: return false
            when (event.action) {
                // A new pointer going down restarts tracking from its coordinates.
                MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN -> {
                    downX = event.x
                    downY = event.y
                    moved = false
                }
                MotionEvent.ACTION_MOVE -> {
                    event.x.let { x ->
                        event.y.let { y ->
                            if (abs(x - downX) > slop || abs(y - downY) > slop) {
                                moved = true
                                chatView.store.handleAction(WebAction.HideBottomMoreView)
                            }
                        }
                    }
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_POINTER_UP, MotionEvent.ACTION_CANCEL -> {
                    event.x.let { x ->
                        event.y.let { y ->
                            if (!moved) {
                                // Tap example: slop 10, down at (100,100), up at (105,103) stays
                                // inside slop, so the hit test decides between ClickWebEditElement
                                // and HideBottomMoreView; a null hit test result sends nothing.
                                if (abs(x - downX) < slop && abs(y - downY) < slop) {
                                    (chatView.getWebView().webView.hitTestResult)?.let {
                                        // hit test type 9: an editable element was tapped
                                        if (it.type == 9) {
                                            chatView.store.handleAction(WebAction.ClickWebEditElement)
                                        } else {
                                            chatView.store.handleAction(WebAction.HideBottomMoreView)
                                        }
                                    }
                                } else {
                                    // A release beyond slop with no move event having crossed it
                                    // still counts as a drag and hides the view.
                                    chatView.store.handleAction(WebAction.HideBottomMoreView)
                                }
                            }
                        }
                    }
                }
            }
            return false
        }
    }
}

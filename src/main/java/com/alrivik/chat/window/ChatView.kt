/*
 * Builds the chat window's view tree and keeps it in step with theme and draw events.
 * bindViewModel must run before setChatActive, which uses the lateinit view model. It creates the
 * web content, the title bar, the input bar and the pop layer, wires the keyboard animation
 * between them, and stacks them above a theme background. The view registers itself for theme
 * changes. Its first draw stamps a shared time holder and reports an idle window state.
 */
package com.alrivik.chat.window

import android.app.Activity
import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.graphics.ColorUtils
import androidx.lifecycle.LifecycleOwner
import com.uc.compass.export.view.ICompassWebView
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.ChatWindowTimeRecorder
import com.alrivik.chat.dialog.IPopLayer
import com.alrivik.chat.dialog.PopLayer
import com.alrivik.chat.input.ChatInputBarLayer
import com.alrivik.chat.input.ImeAnimationController
import com.alrivik.chat.input.InputBarView
import com.alrivik.chat.input.imeani.ContentAnimationController as ImeAnimator
import com.alrivik.chat.input.imeani.WebImeLayoutHandler as ImeWebTarget
import com.alrivik.chat.theme.ThemeType
import com.alrivik.chat.theme.ThemeTypeListener
import com.alrivik.chat.titlebar.ChatTitleBarLayer
import com.alrivik.chat.titlebar.TitleBarComponent
import com.alrivik.chat.web.ChatContentWebView
import kotlinx.coroutines.CoroutineScope
import java.lang.ref.WeakReference

class ChatView(
    id: Int,
    private val chatContext: ChatWindowContext,
    private val androidContext: Context,
    private val activity: Activity,
    private val scope: CoroutineScope,
    private val lifecycle: LifecycleOwner
) : FrameLayout(androidContext), ThemeTypeListener {

    private var titleBar: TitleBarComponent? = null
    private var inputBar: InputBarView? = null
    private var contentWeb: ChatContentWebView? = null
    private lateinit var chatViewVModel: ChatViewVModel
    private var popLayer: IPopLayer? = null

    /**
     * Resolved on first use inside bindViewModel. The same height offsets the content container
     * and the pop layer, and sizes the immersive gradient.
     */
    private val statusBarHeight by lazy { ChatWindowLazyInit().invoke() as Int }
    companion object {
        const val defaultTop = 0
    }

    fun getOriginUrl(): String? = contentWeb?.getOriginUrl()

    override fun onThemeTypeChanged(theme: ThemeType) {
        // Only a set dayOrNight flag repaints the background; otherwise the previous color stays.
        if (theme.dayOrNight) {
            this.setBackgroundColor(chatContext.themeManager.themeResources.getColor("Page_Bg_White"))
        }
    }

    fun setChatActive(isActive: Boolean) {
        chatViewVModel.onForegroundChange(isActive)
    }

    fun bindViewModel(vModel: ChatViewVModel) {
        // A FrameLayout skips onDraw by default, so drawing is enabled here to let the first-draw
        // timing in onDraw run.
        setWillNotDraw(false)
        this.chatViewVModel = vModel
        // Created first because both bars receive it through popLayer!!.
        this.popLayer = PopLayer(androidContext)
        val container = FrameLayout(androidContext)
        // Must exist before the input bar and the web layout handler, which both take it via
        // contentWeb!!.
        this.contentWeb = ChatContentWebView(vModel.webVModel.pageId, androidContext, vModel.webVModel)
        this.titleBar = ChatTitleBarLayer(chatContext, androidContext, popLayer!!)
        val animControl = ImeAnimationController(
            activity,
            chatViewVModel.imeStateAdapter,
            chatContext.logTrace
        )
        this.inputBar = ChatInputBarLayer(chatContext, androidContext, lifecycle, animControl, popLayer!!)
        inputBar?.setContentWebControl(contentWeb!!)
        val webTarget = ImeWebTarget(contentWeb!!, chatContext.isFullScreenMode, chatContext.web, chatContext.logTrace)
        // The animator gets the same imeStateAdapter given to ImeAnimationController, together
        // with the input bar's bottom overlay view and the web layout handler.
        chatViewVModel.bindAnimationControl(
            ImeAnimator(
                chatViewVModel.imeStateAdapter, activity, this, inputBar!!.getBottomOverlayView(), webTarget,
                chatContext.isReady(), chatContext.logTrace
            )
        )
        titleBar?.bindViewModel(chatViewVModel.titleBarVModel)
        inputBar?.setViewModel(chatViewVModel.inputBarVModel)
        (inputBar as ChatInputBarLayer).instructionBarView.apply {
            bind(chatViewVModel.instructionVModel)
        }
        // Add order sets drawing order: web content at the bottom, the input bar above it, the
        // title bar on top, all full size.
        container.addView(contentWeb!!.getView(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        container.addView(inputBar!!.view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        container.addView(titleBar!!.view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))

        // container2 is the same container. Its top margin places the web content and both bars
        // below the status bar.
        val container2 = container.apply {
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
                .apply {
                    topMargin = statusBarHeight
                }
        }
        // ChatView's children stack in this order: theme background, optional immersive gradient,
        // content container, pop layer.
        addView(chatContext.themeManager.background.viewProvider.view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        if (chatContext.themeManager.themeType == ThemeType.IMMERSIVE && chatContext.themeManager.customColor != null) {
            // Fades from the custom color to transparent 0 over the status bar plus title bar
            // height. The color keeps its hue and saturation but its lightness is forced to 0.15,
            // so HSL (210, 0.8, 0.6) starts as (210, 0.8, 0.15).
            val gradient = GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                intArrayOf(
                    ColorUtils.HSLToColor(FloatArray(3).also { ColorUtils.colorToHSL(chatContext.themeManager.customColor!!, it); it[2] = 0.15f }), 0
                )
            )
            View(context).apply {
                layoutParams =
                    ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight + ChatTitleBarLayer.BAR_HEIGHT)
                background = gradient
                this@ChatView.addView(this)
            }
        }
        addView(container2)
        // Added last so pop-ups draw above both bars, and also offset below the status bar.
        addView(popLayer!!.getView(), LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT).apply {
            topMargin = statusBarHeight
        })
        // Held through a WeakReference, so this registration alone does not keep the view alive.
        chatContext.themeManager.registerThemeChange(true, WeakReference(this))
    }

    fun setTheme(themeType: ThemeType) {
        this.chatContext.themeManager.setThemeType(themeType)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val drawBegin: ChatWindowTimeRecorder = chatContext.getTimeHolder()
        // The holder comes from chatContext. Once isRecorded is set, later draws neither overwrite
        // the timestamp nor send Idle again.
        if (!drawBegin.isRecorded) {
            drawBegin.isRecorded = true
            drawBegin.timestamp = System.currentTimeMillis()
            chatViewVModel.sendEvent(WindowState.Idle.instance)
        }
    }

    fun getWebView(): ICompassWebView? {
        return contentWeb?.getWebView()
    }
}

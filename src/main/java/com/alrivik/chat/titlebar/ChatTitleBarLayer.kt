/*
 * Hosts the chat title bar in a fixed-height top frame and switches between a reused default bar
 * and a text-only bar as the view model's mode changes. bindViewModel must run first: it binds the
 * default bar, applies the current mode, then collects mode changes on the main thread. Collection
 * stops on detach and restarts on reattach.
 */
package com.alrivik.chat.titlebar

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import com.alrivik.chat.ChatWindowContext
import com.alrivik.chat.dialog.IPopLayer
import com.alrivik.chat.titlebar.view.OnlyTextCenterBar
import com.alrivik.chat.titlebar.view.ThemedTitleBarView
import imagetools.DimenUtil.INSTANCE as DimenUtil
import kotlinx.coroutines.Job
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

class ChatTitleBarLayer(
    private val chatContext: ChatWindowContext,
    androidContext: Context,
    val popLayer: IPopLayer
) : FrameLayout(androidContext), TitleBarComponent {
    private val defaultBar: ThemedTitleBarView = DefaultTitleBar(
        chatContext,
        androidContext,
        popLayer,
        chatContext.themeManager
    )
    private lateinit var store: TitleBarVModel
    private var currentBar: ThemedTitleBarView? = defaultBar
    private var mode: TitleBarMode? = null
    private val scope = MainScope()
    private var modeJob: Job? = null

    private val content = Content(androidContext, chatContext)

    val contentHeight = BAR_HEIGHT

    init {
        // -1 matches the parent's width; the height is BAR_HEIGHT.
        val layoutParams = LayoutParams(-1, contentHeight)
        layoutParams.gravity = Gravity.TOP
        addView(content, layoutParams)
        content.addView(defaultBar.view)
    }

    private fun applyMode(mode: TitleBarMode) {
        // An unchanged mode returns early, so the select bar is not rebuilt.
        if (this.mode == mode) return
        this.mode = mode

        currentBar?.view?.visibility = View.GONE
        // The default bar is only hidden and kept for reuse; any other bar is removed and
        // released, so each entry into SELECT builds a new bar.
        if (this.currentBar != defaultBar) {
            this.currentBar?.let {
                content.removeView(it.view)
                it.release()
            }
        }

        if (mode == TitleBarMode.SELECT) {
            val bar = OnlyTextCenterBar(context, chatContext.themeManager)
            bar.bind(store)
            content.addView(bar.view)
            currentBar = bar
        } else {
            currentBar = defaultBar
        }
        currentBar?.view?.visibility = View.VISIBLE
    }

    override fun bindViewModel(model: TitleBarVModel) {
        (defaultBar as DefaultTitleBar).bind(model)
        this.store = model
        // Applies the current mode at once, because the launched collector runs later.
        applyMode(model.state.value.mode)
        startModeCollect()
    }

    private fun startModeCollect() {
        // Cancelling first keeps at most one collector alive when bind and reattach both start
        // one.
        modeJob?.cancel()
        modeJob = scope.launch { store.state.map { it.mode }.distinctUntilChanged().collect { applyMode(it) } }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skips collection until bindViewModel has set the lateinit store.
        if (::store.isInitialized) startModeCollect()
    }

    override fun onDetachedFromWindow() {
        modeJob?.cancel()
        modeJob = null
        super.onDetachedFromWindow()
    }

    override fun getView(): View = this

    companion object {
        @JvmField
        val BAR_HEIGHT = DimenUtil.dpToPxInt(60f)
    }
}

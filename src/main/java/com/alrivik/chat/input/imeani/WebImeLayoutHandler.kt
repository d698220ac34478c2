/*
 * Bridges IME layout changes to a web page shown in a WebContentHost. The page sends layout_report
 * messages with its content and window heights. The handler scales those to the Android view
 * height, caps the result, and tells the SizeChangeListener when it changes. On the other side,
 * animation steps and final positions go to the page as chat_layout_change_progress and
 * chat_layout_change messages. Translation height and target height are read from and written to
 * the host view directly.
 */
package com.alrivik.chat.input.imeani

import android.view.View
import com.alrivik.chat.trace.ChatLogger
import com.alrivik.chat.web.ContentStateBinder
import com.alrivik.chat.web.FromWebMessage
import com.alrivik.chat.web.StateNotifier
import com.alrivik.chat.web.ToWebMessage
import com.alrivik.chat.web.WebContentHost
import com.alrivik.chat.web.WebLayoutListener
import com.alrivik.chat.web.WebMessageBridger
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min

/**
 * 通用 web 页面的内容调整策略
 */
class WebImeLayoutHandler(
    private val contentView: WebContentHost,
    private val translateEnabled: Boolean,
    insetManager: StateNotifier,
    private val trace: ChatLogger?
) : ContentStateBinder, ContentAnimationTarget,
    View.OnLayoutChangeListener, WebLayoutListener {

    private val messageBridge: WebMessageBridger = contentView.messageBridger
    private var listener: SizeChangeListener? = null
    private var webContentHeight = 0
    private var webWindowHeight = 0
    /**
     * Null until the first successful sync; it holds the last value sent to the listener.
     */
    private var contentHeight: Float? = null

    /**
     * Subscribes to page messages and inset offset changes right away.
     */
    init {
        messageBridge.addListener(this)
        insetManager.addListener(this, true)
    }

    override fun onLayoutChange(
        v: View?,
        left: Int,
        top: Int,
        right: Int,
        bottom: Int,
        oldLeft: Int,
        oldTop: Int,
        oldRight: Int,
        oldBottom: Int
    ) {
        trace?.error(
            "WebLayout",
            "on web view layout change (" + left + "," + top + "->" + right + "," + bottom + ") (" + v?.measuredWidth + "*" + v?.measuredHeight + ") "
        )
    }

    override fun setStateListener(message: FromWebMessage) {
        val data = message.data
        if (data != null) {
            if (message.event == "layout_report") {
                // A missing key gives -1, which blocks syncing until a valid report arrives.
                val contentHeight = data.optInt("content_height", -1)
                val windowHeight = data.optInt("window_height", -1)
                webContentHeight = contentHeight
                webWindowHeight = windowHeight
                syncContentHeight()
            }
        }
    }

    override fun getViewHeight(): Float {
        return contentView.animationView.measuredHeight.toFloat()
    }

    override fun getContentHeight(): Float? {
        return contentHeight
    }

    override fun setAnimationListener(listener: SizeChangeListener?) {
        this.listener = listener
    }

    override fun onOffsetChanged(offset: Int) {
        syncContentHeight()
    }

    private fun syncContentHeight() {
        // Needs a non-negative content height, a positive page window height and a measured view,
        // so the division below cannot be by zero.
        if (webContentHeight >= 0 && webWindowHeight > 0 && getViewHeight() != 0f) {
            // Example: view 2000, page window 1000 gives ratio 2; content 600 becomes 1200. With
            // translation and padding 300, the cap is 1700.
            val ratio = getViewHeight() / webWindowHeight
            val newHeight = webContentHeight * ratio
            val coerceHeight = if (translateEnabled) {
                min(newHeight, getViewHeight() - contentView.bottomPadding)
            } else {
                min(newHeight, getViewHeight())
            }
            // The listener hears only about real changes, so repeated equal reports are ignored.
            if (coerceHeight != contentHeight) {
                trace?.debug(
                    "WebLayout",
                    "web content height change ${contentHeight}->$coerceHeight[$webContentHeight] (web_height:${webWindowHeight}, android_height:${getViewHeight()}，view_padding:${contentView.bottomPadding} view_margin:${contentView.hardcodeBottomMargin})"
                )
                contentHeight = coerceHeight
                listener?.onSizeChanged(coerceHeight, getViewHeight())
            }
        }
    }

    /**
     * Mid-animation update; negative estimates are sent as 0.
     */
    override fun setContentMargin(estimateHeight: Float) {
        val data = JSONObject()
        data.put("moveUpDistancePx", max(0F, estimateHeight))
        data.put("windowWidthPx", contentView.animationView.measuredWidth)
        val toWebMessage = ToWebMessage("chat_layout_change_progress", data)
        messageBridge.sendMessage(toWebMessage)
    }

    /**
     * Same payload as setContentMargin but under the final-layout event name.
     */
    override fun setViewHeight(expectedHeight: Float) {
        val data = JSONObject()
        data.put("moveUpDistancePx", max(0F, expectedHeight))
        data.put("windowWidthPx", contentView.animationView.measuredWidth)
        val toWebMessage = ToWebMessage("chat_layout_change", data)
        messageBridge.sendMessage(toWebMessage)
    }

    override fun getTranslationHeight(): Float {
        return contentView.translationHeight
    }

    override fun setTranslationHeight(estimateHeight: Float) {
        contentView.translationHeight = estimateHeight
    }

    /**
     * The host's fixed bottom margin is used as the target height.
     */
    override fun getTargetHeight(): Float {
        return contentView.hardcodeBottomMargin.toFloat()
    }
}

/*
 * Sends HideBottomMoreView on every pointer-down outside embed mode, then passes the event on
 * unchanged; embed mode relies on the web view's gesture listener instead.
 */
package com.alrivik.chat.web

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

internal class TouchControlLayer(context: Context) : FrameLayout(context) {
    /**
     * Must be set before the first touch, as ChatContentWebView does in its init.
     */
    lateinit var vModel: ContentWebVModel
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev != null && (ev.action == MotionEvent.ACTION_DOWN || ev.action == MotionEvent.ACTION_POINTER_DOWN)
            && !vModel.chatWindowContext.isEmbedMode()
        ) {
            vModel.handleAction(WebAction.HideBottomMoreView)
        }
        return super.dispatchTouchEvent(ev)
    }
}

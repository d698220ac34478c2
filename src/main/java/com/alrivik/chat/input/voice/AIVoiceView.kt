package com.alrivik.chat.input.voice

import android.annotation.SuppressLint
import android.content.Context
import android.view.Gravity
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.TextView
import com.alrivik.chat.ChatWindowContext

/**
 * The "hold to talk" strip of the input bar. A press held past the long-press timeout starts voice
 * input (onPressStart); a press released before that is reported as too short (onShortPress).
 */
class AIVoiceView(context: Context, val bizContext: ChatWindowContext) : FrameLayout(context) {

    interface AIVoiceListener {
        fun onPressStart()

        fun onShortPress()

        fun onDetachedFromWindow()
    }

    private var listener: AIVoiceListener? = null

    private var pressStarted = false

    private val label = TextView(context).apply {
        text = "按住 说话"
        textSize = 16f
        gravity = Gravity.CENTER
    }

    private val pressStartRunnable = Runnable {
        pressStarted = true
        listener?.onPressStart()
    }

    init {
        addView(label, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    fun setListener(listener: AIVoiceListener?) {
        this.listener = listener
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                pressStarted = false
                isPressed = true
                postDelayed(pressStartRunnable, LONG_PRESS_TIMEOUT)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                isPressed = false
                removeCallbacks(pressStartRunnable)
                // Only a tap released on the view counts as too short; a cancel just ends it.
                if (!pressStarted && event.actionMasked == MotionEvent.ACTION_UP) {
                    listener?.onShortPress()
                }
                pressStarted = false
            }
        }
        return true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        removeCallbacks(pressStartRunnable)
        listener?.onDetachedFromWindow()
    }

    private companion object {
        const val LONG_PRESS_TIMEOUT = 300L
    }
}

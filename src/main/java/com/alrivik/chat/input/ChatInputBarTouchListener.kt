package com.alrivik.chat.input

import android.view.MotionEvent
import android.view.View

class ChatInputBarTouchListener(private val model: InputBarVModel) : View.OnTouchListener {
    private var downTime: Long = 0L

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_DOWN) {
            downTime = System.currentTimeMillis()
        } else if (event.action and MotionEvent.ACTION_MASK == MotionEvent.ACTION_UP) {
            // Measured from the last ACTION_DOWN; an UP with no prior DOWN compares against 0 and
            // so never counts as a tap.
            val delta = System.currentTimeMillis() - downTime
            // A release within 300 ms of the press counts as a tap on the input bar
            if (delta <= 300) {
                model.sendEffect(InputEvent.ClickInputBar)
            }
        }
        // Returning false leaves the event unconsumed, so the edit text still gets focus and
        // cursor handling.
        return false
    }
}

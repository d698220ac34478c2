/*
 * A chat toast text view that adds nothing to AppCompatTextView. Its three constructors forward to
 * the matching super constructors, so it can be built from code or inflated from XML.
 */
package com.alrivik.chat.window

import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import androidx.appcompat.widget.AppCompatTextView

class ChatToastView : AppCompatTextView {
    private val mLinearInterpolator: LinearInterpolator = LinearInterpolator()

    constructor(context: Context):super(context)
    constructor(context: Context, attrs: AttributeSet?): super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int): super(context, attrs, defStyleAttr)
}

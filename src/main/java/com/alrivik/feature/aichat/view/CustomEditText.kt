/*
 * Builds an edit text that, after the normal scroll handling, passes each new horizontal and
 * vertical scroll offset to the constructor callback.
 */
package com.alrivik.feature.aichat.view

import android.content.Context
import androidx.appcompat.widget.AppCompatEditText
import kotlin.Function2 as BinaryAction

/**
 * 自定义编辑框
 */
internal class CustomEditText(context: Context, val onScrollChange: BinaryAction<Int, Int, Unit>) :
    AppCompatEditText(context) {

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        onScrollChange.invoke(l, t)
    }
}

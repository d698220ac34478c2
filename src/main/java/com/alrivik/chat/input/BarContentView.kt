package com.alrivik.chat.input

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.view.View
import android.widget.LinearLayout
import com.alrivik.chat.theme.ThemeManager

/**
 * The column holding the instruction bar and the input bar. Above its topmost visible child it draws a
 * fade ([topShadowHeight] tall) from transparent to the page background, so the chat content scrolls
 * softly under the bar; it is redrawn while the instruction bar animates.
 */
class BarContentView(context: Context, private val themeManager: ThemeManager) : LinearLayout(context) {

    var topShadowHeight: Float = 0f
        set(value) {
            field = value
            invalidate()
        }

    private var instructionBar: View? = null
    private var inputBar: View? = null
    private val shadowPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        setWillNotDraw(false)
        clipChildren = false
        clipToPadding = false
    }

    fun setInstructionBar(view: View) {
        instructionBar = view
    }

    fun setInputBar(view: View) {
        inputBar = view
    }

    override fun dispatchDraw(canvas: Canvas) {
        drawTopShadow(canvas)
        super.dispatchDraw(canvas)
    }

    private fun drawTopShadow(canvas: Canvas) {
        if (topShadowHeight <= 0f) return
        val instruction = instructionBar
        val top = if (instruction != null && instruction.visibility == View.VISIBLE && instruction.alpha > 0f) {
            instruction.top + instruction.translationY
        } else {
            (inputBar?.top ?: 0).toFloat()
        }
        val color = themeManager.themeResources.getColor("OnPage_Bg_White1")
        shadowPaint.shader = LinearGradient(
            0f, top - topShadowHeight, 0f, top,
            Color.argb(0, Color.red(color), Color.green(color), Color.blue(color)), color,
            Shader.TileMode.CLAMP
        )
        canvas.drawRect(0f, top - topShadowHeight, width.toFloat(), top, shadowPaint)
    }
}

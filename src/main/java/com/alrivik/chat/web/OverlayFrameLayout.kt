/*
 * Draws its children into an offscreen layer and then masks the top 60 dp with a vertical
 * gradient, so content fades from transparent at the top edge to fully shown at 60 dp. Below that
 * band the children are drawn unchanged.
 */
package com.alrivik.chat.web

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.FrameLayout
import imagetools.DimenUtil.INSTANCE as DimenUtil
import kotlin.jvm.JvmOverloads

class OverlayFrameLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : FrameLayout(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val height = DimenUtil.dpToPxInt(60f).toFloat()

    init {
        setWillNotDraw(false)
        val color = Color.parseColor("#FF000000")
        paint.shader = LinearGradient(
            0f, 0F, 0F, height, intArrayOf(0, color),
            floatArrayOf(0f, 1f), Shader.TileMode.CLAMP
        )
    }

    override fun dispatchDraw(canvas: Canvas) {
        val save = canvas.saveLayer(0F, 0F, width.toFloat(), getHeight().toFloat(), null)
        super.dispatchDraw(canvas)
        // DST_IN keeps the children's pixels scaled by the gradient's alpha; the mode is cleared
        // afterwards so the paint is left without it.
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
        canvas.drawRect(0F, 0F, width.toFloat(), height, paint)
        paint.xfermode = null
        canvas.restoreToCount(save)
    }
}

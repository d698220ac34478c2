/*
 * Draws a rounded-rectangle outline whose bounds, colour, stroke width and corner radius move
 * linearly from a start style to an end style as progress is set. applyStyle loads the start from
 * a CropRect, setProgress interpolates and invalidates, and onDraw strokes the current rectangle.
 */
package com.alrivik.feature.searchpage.main.view

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.View
import com.alrivik.ui.resource.ResourceUtil
import dialog2.CropRect
import search.tools.EditorRenderStats

class SearchBarAnimView : View {
    /**
     * STROKE style means the rectangle is outlined, never filled.
     */
    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { style = Paint.Style.STROKE }
    private var startStyle: CropRect = CropRect()
    private var endStyle: CropRect = CropRect()
    private val startRect = RectF()
    private val endRect = RectF()
    private val currentRect = RectF()
    private var cornerRadius = ResourceUtil.dpToPx(12f).toFloat()
    private val colorEvaluator = ArgbEvaluator()
    private var firstDraw = true
    /**
     * Maps the CropRect fields: bounds to the rectangle, index to colour, offsetY to stroke width,
     * offsetX to corner radius; currentRect is seeded too, so the start shape draws before any
     * progress.
     */
    fun applyStyle(src: CropRect) {
        startStyle = src
        startRect.set(src.bounds)
        currentRect.set(src.bounds)
        paint.color = src.index
        paint.strokeWidth = src.offsetY
        cornerRadius = src.offsetX

    }

    /**
     * Each edge is start + (end − start) × p, so p = 0 gives the start and p = 1 the end; left 0
     * to 100 at p = 0.5 gives 50.
     */
    fun setProgress(p: Float) {
        currentRect.set(
            startRect.left + (endRect.left - startRect.left) * p,
            startRect.top + (endRect.top - startRect.top) * p,
            startRect.right + (endRect.right - startRect.right) * p,
            startRect.bottom + (endRect.bottom - startRect.bottom) * p
        )
        paint.color = colorEvaluator.evaluate(p, startStyle.index, endStyle.index) as Int
        paint.strokeWidth =
            startStyle.offsetY + (endStyle.offsetY - startStyle.offsetY) * p
        cornerRadius = startStyle.offsetX + (endStyle.offsetX - startStyle.offsetX) * p
        invalidate()
    }

    constructor(context: Context) : super(context)

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Reported only on the very first draw
        if (firstDraw) {
            firstDraw = false
            EditorRenderStats.markViewRendered()
        }
        canvas.drawRoundRect(currentRect, cornerRadius, cornerRadius, paint)
    }
}

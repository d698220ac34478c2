/*
 * A ViewGroup that scales its first child to fit the space it is given and centers it. onMeasure
 * measures the child once at its natural size, derives one scale factor from the available width
 * and height, then measures it again at the exact scaled size. onLayout then centers that result,
 * margins included. Children must carry MarginLayoutParams, which the check and generate overrides
 * enforce.
 */
package com.alrivik.feature.mellazo2.base

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

// center fit layout只能放一个child
class FitCenterLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    ViewGroup(context, attrs, defStyleAttr) {

    /**
     * onMeasure and onLayout both cast the child's params to MarginLayoutParams, and
     * measureChildWithMargins needs them too, so any other params type is rejected here and
     * rebuilt by the generate overrides.
     */
    override fun checkLayoutParams(p: LayoutParams): Boolean {
        return p is MarginLayoutParams
    }

    override fun generateLayoutParams(attrs: AttributeSet): LayoutParams {
        return MarginLayoutParams(context, attrs)
    }

    override fun generateDefaultLayoutParams(): LayoutParams {
        return MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(p: LayoutParams): LayoutParams {
        return MarginLayoutParams(p)
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        if (childCount == 0) return
        // Only the first child is placed; any further children are neither measured nor laid out.
        val child = getChildAt(0)
        if (child.visibility == GONE) return
        val lp: MarginLayoutParams = child.layoutParams as MarginLayoutParams
        // Margins count as part of the child's footprint, so the whole block is centered and then
        // shifted by the leading margin; e.g. a 500-wide parent with a 400-wide child and no
        // margins puts the child at left 50.
        val width = child.measuredWidth + lp.leftMargin + lp.rightMargin
        val height = child.measuredHeight + lp.topMargin + lp.bottomMargin

        // 计算放置子 View 的位置
        val left = (r - l - width) / 2 + lp.leftMargin
        val top = (b - t - height) / 2 + lp.topMargin
        child.layout(left, top, left + child.measuredWidth, top + child.measuredHeight)
    }

    /**
     * Natural height from the first measure pass; onMeasure shadows it with a local that adds the
     * vertical margins.
     */
    private var childHeight = 0
    /**
     * Space reserved on each side, subtracted twice from the available size; it only shrinks the
     * scale, not the child's position, and a new value takes effect on the next measure pass.
     */
    private var marginH = 0
    private var marginV = 0


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // With no child or a GONE child, the spec's default size still gives a valid measurement.
        if (childCount == 0) {
            setMeasuredDimension(
                getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
                getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
            )
            return
        }
        val child = getChildAt(0)
        if (child.visibility == GONE) {
            setMeasuredDimension(
                getDefaultSize(suggestedMinimumWidth, widthMeasureSpec),
                getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
            )
            return
        }
        // Measure the child to get its dimensions
        measureChildWithMargins(child, widthMeasureSpec, 0, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), 0)
        // Records the height from the first pass, which used the parent width spec but an
        // UNSPECIFIED height, i.e. the child's natural height at that width.
        childHeight = child.measuredHeight
        // Calculate available space for the child after subtracting the horizontal and vertical margins
        val availableWidth: Int = MeasureSpec.getSize(widthMeasureSpec) - 2 * marginH
        val availableHeight: Int = MeasureSpec.getSize(heightMeasureSpec) - 2 * marginV

        // Determine the width and height modes
        val widthMode: Int = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode: Int = MeasureSpec.getMode(heightMeasureSpec)

        val params = child.layoutParams as MarginLayoutParams
        val childWidth = child.measuredWidth + params.leftMargin + params.rightMargin
        val childHeight = childHeight + params.topMargin + params.bottomMargin
        val scaleX: Float = availableWidth / childWidth.toFloat()
        val scaleY: Float = availableHeight / childHeight.toFloat()
        // With an unbounded height the child is fitted to width alone; otherwise the smaller ratio
        // keeps it inside both. E.g. 400x300 available and a 200x100 child give scaleX 2, scaleY
        // 3, scale 2, so 400x200. Scale may exceed 1, so small children are enlarged.
        val scale: Float = if (heightMode == MeasureSpec.UNSPECIFIED) scaleX else Math.min(scaleX, scaleY)

        // Determine the final width and height
        val finalWidth: Int = (childWidth * scale).toInt()
        val finalHeight: Int = (childHeight * scale).toInt()

        // Build the exact measure specs for the child
        val childWidthSpec: Int =
            MeasureSpec.makeMeasureSpec(finalWidth - params.leftMargin - params.rightMargin, MeasureSpec.EXACTLY)
        // Margins are scaled with the child and then taken back out at full size, so the child's
        // content absorbs all the scaling while its margins stay fixed.
        val childHeightSpec: Int =
            MeasureSpec.makeMeasureSpec(finalHeight - params.topMargin - params.bottomMargin, MeasureSpec.EXACTLY)

        // Measure the child with its final size
        child.measure(childWidthSpec, childHeightSpec)

        // Set the dimensions of the parent
        val layoutWidth: Int =
            if (widthMode == MeasureSpec.EXACTLY) MeasureSpec.getSize(widthMeasureSpec) else finalWidth
        // Under EXACTLY the parent keeps its given size and onLayout centers the child in it;
        // otherwise it wraps the scaled size.
        val layoutHeight: Int =
            if (heightMode == MeasureSpec.EXACTLY) MeasureSpec.getSize(heightMeasureSpec) else finalHeight
        setMeasuredDimension(layoutWidth, layoutHeight)
    }

    fun setMarginH(marginH: Int) {
        this.marginH = marginH
    }

    fun setMarginV(marginV: Int) {
        this.marginV = marginV
    }
}

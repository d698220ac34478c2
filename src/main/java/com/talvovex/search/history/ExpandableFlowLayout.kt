/*
 * Arranges search history item views left to right in wrapped rows, showing at most
 * collapsedMaxLines rows or, when expanded, expandedMaxLines rows, and adds an arrow view once the
 * items need more rows than the collapsed limit. setDatas maps each data element to an item view
 * and adds it, while the addView and removeView overrides keep the items list in step and post a
 * recount that adds or drops the arrow. onMeasure measures every child, then onMeasure and
 * onLayout both wrap the output of collectVisibleChildren with the same rule, so the two passes
 * agree. Toggling expansion flips the state, shows or hides the item the arrow displaced, notifies
 * onExpand and requests a new layout.
 */
package com.talvovex.search.history

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import kotlin.math.max

/**
 * T is the data element type, and each element becomes one item view; a clicked view finds its
 * element by looking up its position in items and reading datas at that index.
 */
class ExpandableFlowLayout<T> @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ViewGroup(context, attrs, defStyle) {

    /**
     * Called with the new expanded state after every toggle, including toggles made by setExpanded
     * and setArrowShown.
     */
    var onExpand: ((Boolean) -> Unit)? = null
    var itemViewProvider: ((T) -> AbsSearchHistoryItem)? = null
    var onItemViewClick: ((T) -> Unit)? = null

    /**
     * Changing this recounts lines and may add or remove the arrow, but it requests layout only
     * when the arrow state changes.
     */
    var collapsedMaxLines: Int = 3
        set(value) {
            field = value
            updateArrowVisibility()
        }

    var expandedMaxLines: Int = 6
        set(value) {
            field = value
            requestLayout()
        }

    var arrowViewProvider: (() -> AbsArrowView)? = null
    private var arrowView: AbsArrowView? = null
    private var arrowShown = false
    private var expanded = false
    /**
     * The item taken out of the last collapsed row so the arrow fits there; it stays INVISIBLE
     * while collapsed and becomes VISIBLE when expanded.
     */
    private var hiddenItem: View? = null

    /**
     * Rebuilt on each onLayout; entry i of rows, rowHeights and rowWidths describes the same row.
     */
    private val rows = mutableListOf<List<View>>()
    private val rowHeights = mutableListOf<Int>()
    private val rowWidths = mutableListOf<Int>()

    /**
     * Holds only AbsSearchHistoryItem children, in the order they were added, and never the arrow.
     */
    private val items = mutableListOf<AbsSearchHistoryItem>()
    private var datas: List<T> = emptyList()

    /**
     * Runs the wrap rule with no row limit to get the total row count; before the view has a width
     * it returns items.size instead.
     */
    private fun countLines(): Int {
        if (items.isEmpty()) return 0
        val maxWidth = width - paddingLeft - paddingRight
        if (maxWidth <= 0) return items.size

        var lines = 1
        var lineWidth = 0
        items.forEach { child ->
            if (child.visibility == GONE) return@forEach
            val lp = child.layoutParams as? MarginLayoutParams ?: return@forEach
            val childW = child.measuredWidth + lp.leftMargin + lp.rightMargin
            lineWidth += childW
            // The child's width is added before the check, so a child that overflows opens the new
            // row with its own width; at maxWidth 300, widths 120, 120, 120 give 240 and then 360,
            // so the count is 2.
            if (lineWidth > maxWidth) {
                lines++
                lineWidth = childW
            }
        }
        return lines
    }

    /**
     * Acts only when the need for an arrow changes, so repeated posted recounts are cheap.
     */
    private fun updateArrowVisibility() {
        val needArrow = countLines() > collapsedMaxLines

        if (needArrow != arrowShown) {
            arrowShown = needArrow
            if (needArrow) {
                if (arrowView == null) {
                    // A null provider still sets arrowShown, but no arrow exists; later code
                    // checks arrowView for null before using it.
                    arrowView = arrowViewProvider?.invoke()
                    // arrowView is assigned before addView, so the addView override recognises it
                    // and keeps it out of items.
                    arrowView?.let { addView(it) }
                }
                arrowView?.rotateArrow(expanded)
            } else {
                arrowView?.let {
                    // super.removeView bypasses this class's override, so removing the arrow posts
                    // no recount.
                    super.removeView(it)
                    arrowView = null
                }
                hiddenItem?.visibility = VISIBLE
                hiddenItem = null
                expanded = false
            }
            requestLayout()
        }
    }

    // Picks the items that fit into maxLines rows and appends the arrow view when it is shown.
    private fun collectVisibleChildren(maxLines: Int, maxWidth: Int): List<View> {
        val result = mutableListOf<View>()
        var currentWidth = 0
        var lineCount = 0

        for (item in items) {
            if (item.visibility == GONE) continue
            val lp = item.layoutParams as MarginLayoutParams
            val childW = item.measuredWidth + lp.leftMargin + lp.rightMargin

            if (currentWidth + childW > maxWidth) {
                lineCount++
                if (lineCount >= maxLines) {
                    if (arrowShown && arrowView != null) {
                        val alp = arrowView!!.layoutParams as MarginLayoutParams
                        val arrowW = arrowView!!.measuredWidth + alp.leftMargin + alp.rightMargin

                        // While collapsed this is collapsedMaxLines, which lies outside the range,
                        // so the arrow always replaces the last item when there is no room; with
                        // limits 3 and 6, an expanded view of 5 rows is in range and just appends
                        // it, while one of 8 rows is out of range.
                        val countResult = if (expanded) countLines() else collapsedMaxLines
                        // Outside the expandable range the arrow takes the place of the last item if it does not fit
                        if (countResult !in collapsedMaxLines + 1..expandedMaxLines) {
                            if (currentWidth + arrowW > maxWidth && result.isNotEmpty()) {
                                hiddenItem = result.removeLastOrNull()
                                if (countResult == collapsedMaxLines) {
                                    // The displaced item is hidden only in the collapsed case;
                                    // when expanded it stays visible but is left out of the
                                    // result.
                                    hiddenItem?.visibility = INVISIBLE
                                }
                            }

                            result.add(arrowView!!)
                        } else {
                            result.add(arrowView!!)
                        }
                    }
                    // The item that opened the row past the limit is not added, nor is anything
                    // after it.
                    break
                }
                currentWidth = childW
            } else {
                currentWidth += childW
            }
            result.add(item)
        }

        // Reached when every item fits within the limit; the arrow goes after them and takes the
        // last item's place on the final allowed row if it lacks room.
        if (arrowShown && arrowView != null && !result.contains(arrowView!!)) {
            val alp = arrowView!!.layoutParams as MarginLayoutParams
            val arrowW = arrowView!!.measuredWidth + alp.leftMargin + alp.rightMargin
            val countResult = if (expanded) countLines() else collapsedMaxLines
            if (countResult !in collapsedMaxLines + 1..expandedMaxLines || lineCount + 1 >= maxLines) {
                if (currentWidth + arrowW > maxWidth && result.isNotEmpty()) {
                    result.removeLastOrNull()
                }
                result.add(arrowView!!)
            } else {
                result.add(arrowView!!)
            }
        }

        return result
    }

    /**
     * ViewGroup's other addView overloads lead here, so every added item is tracked.
     */
    override fun addView(child: View?, index: Int, params: LayoutParams?) {
        super.addView(child, index, params)
        if (child == null || child == arrowView) return
        if (child is AbsSearchHistoryItem) {
            items.add(child)
            // Posting defers the recount until the current call returns, so an item added during
            // setDatas is counted later.
            post { updateArrowVisibility() }
        }
    }

    /**
     * removeAllViews resets the arrow and the expanded state before the new items are built.
     */
    fun setDatas(datas: List<T>) {
        removeAllViews()
        this@ExpandableFlowLayout.datas = datas
        datas.forEach {
            // If itemViewProvider is null, setDatas returns here with datas stored but no item
            // views added.
            val item = itemViewProvider?.invoke(it) ?: return
            addView(item)
        }
    }

    /**
     * Measuring and layout cast every child's layoutParams to MarginLayoutParams, so each factory
     * returns that type.
     */
    override fun generateDefaultLayoutParams(): LayoutParams =
        MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

    override fun generateLayoutParams(attrs: AttributeSet?): LayoutParams =
        MarginLayoutParams(context, attrs)

    override fun generateLayoutParams(p: LayoutParams?): LayoutParams =
        MarginLayoutParams(p)

    private var expandedBeforeHide = false

    /**
     * Hiding the arrow forces the expanded limit, since nothing would be left to expand with;
     * showing it restores the state saved when it was hidden.
     */
    fun setArrowShown(show: Boolean) {
        if (show){
            arrowView?.visibility = VISIBLE
            setExpanded(expandedBeforeHide)
        }else{
            expandedBeforeHide = expanded
            setExpanded(true)
            arrowView?.visibility = GONE
        }
    }

    /**
     * The state flips first so rotateArrow and onExpand see the new value; requestLayout then
     * measures again with the other line limit.
     */
    fun toggleExpanded() {
        expanded = !expanded
        hiddenItem?.visibility = if (expanded) VISIBLE else INVISIBLE
        arrowView?.rotateArrow(expanded)
        onExpand?.invoke(expanded)
        requestLayout()
    }

    fun isExpanded(): Boolean{
        return expanded
    }

    /**
     * Toggles only on a real change, so onExpand is not fired for a call that changes nothing.
     */
    fun setExpanded(expanded: Boolean){
        if (this.expanded != expanded){
            toggleExpanded()
        }
    }

    /**
     * Only items receive this; the arrow is not in items.
     */
    fun setItemsEnabled(enabled: Boolean) {
        items.forEach { it.setDelVisible(enabled) }
    }

    /**
     * Uses the same wrap and row limit as onMeasure, so rows fit the height that was measured.
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        rows.clear()
        rowHeights.clear()
        rowWidths.clear()

        val maxWidth = width - paddingLeft - paddingRight
        val maxLines = if (expanded) expandedMaxLines else collapsedMaxLines

        var line = mutableListOf<View>()
        var lineWidth = 0
        var lineHeight = 0
        var lineCount = 0

        val visibleChildren = collectVisibleChildren(maxLines, maxWidth)

        for (child in visibleChildren) {
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val childW = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childH = child.measuredHeight + lp.topMargin + lp.bottomMargin

            if (lineWidth + childW > maxWidth) {
                lineCount++
                if (lineCount >= maxLines) break
                rowHeights.add(lineHeight)
                rows.add(line)
                rowWidths.add(lineWidth)
                line = mutableListOf()
                lineWidth = childW
                lineHeight = childH
            } else {
                lineWidth += childW
                lineHeight = max(lineHeight, childH)
            }
            line.add(child)
        }
        if (line.isNotEmpty()) {
            rows.add(line)
            rowHeights.add(lineHeight)
            rowWidths.add(lineWidth)
        }

        // Rows stack from the top padding, each as tall as its tallest child including margins,
        // with children packed from the left padding.
        var top = paddingTop
        rows.forEachIndexed { index, row ->
            val h = rowHeights[index]
            var left = paddingLeft
            row.forEach { child ->
                if (child.visibility == GONE) return@forEach
                val lp = child.layoutParams as MarginLayoutParams
                val cl = left + lp.leftMargin
                val ct = top + lp.topMargin
                child.layout(cl, ct, cl + child.measuredWidth, ct + child.measuredHeight)
                if (child == arrowView) {
                    // Click listeners are set again on every layout pass.
                    child.setOnClickListener(FlowLayoutToggleListener(this))
                } else {
                    // A child that is not in items, or whose index has no element in datas, gets
                    // no listener.
                    val data = datas.getOrNull(items.indexOf(child))
                    if (data != null) {
                        child.setOnClickListener { onItemViewClick?.invoke(data) }
                    }
                }
                left += child.measuredWidth + lp.leftMargin + lp.rightMargin
            }
            top += h
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val widthSize = MeasureSpec.getSize(widthMeasureSpec)
        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightSize = MeasureSpec.getSize(heightMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)

        val maxWidth = widthSize - paddingLeft - paddingRight
        val maxLines = if (expanded) expandedMaxLines else collapsedMaxLines

        // Every item and the arrow are measured first because collectVisibleChildren reads their
        // measured widths.
        for (child in items) {
            if (child.visibility != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec)
            }
        }

        arrowView?.let {
            measureChild(it, widthMeasureSpec, heightMeasureSpec)
        }

        var lineWidth = 0
        var lineHeight = 0
        var lineCount = 0

        var totalWidth = 0
        var totalHeight = 0

        val visibleChildren = collectVisibleChildren(maxLines, maxWidth)

        for (child in visibleChildren) {
            if (child.visibility == GONE) continue
            val lp = child.layoutParams as MarginLayoutParams
            val childW = child.measuredWidth + lp.leftMargin + lp.rightMargin
            val childH = child.measuredHeight + lp.topMargin + lp.bottomMargin

            if (lineWidth + childW > maxWidth) {
                lineCount++
                if (lineCount >= maxLines) break
                totalWidth = max(totalWidth, lineWidth)
                totalHeight += lineHeight
                lineWidth = childW
                lineHeight = childH
            } else {
                lineWidth += childW
                lineHeight = max(lineHeight, childH)
            }
        }

        totalWidth = max(totalWidth, lineWidth)
        totalHeight += lineHeight

        // In EXACTLY mode the given size is used; otherwise the widest row or the total row height
        // is used, plus padding.
        val width = if (widthMode == MeasureSpec.EXACTLY) widthSize else totalWidth + paddingLeft + paddingRight
        val height = if (heightMode == MeasureSpec.EXACTLY) heightSize else totalHeight + paddingTop + paddingBottom

        setMeasuredDimension(width, height)
    }

    /**
     * Besides the children, this drops the arrow and resets to collapsed with no arrow shown.
     */
    override fun removeAllViews() {
        super.removeAllViews()
        items.clear()
        arrowView = null
        arrowShown = false
        expanded = false
    }

    /**
     * The arrow is already left out of items, so it returns before the recount.
     */
    override fun removeView(view: View?) {
        super.removeView(view)
        if (view == null || view == arrowView) return
        items.remove(view)
        post { updateArrowVisibility() }
    }
}

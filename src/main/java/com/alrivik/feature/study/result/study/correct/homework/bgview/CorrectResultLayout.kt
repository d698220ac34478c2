package com.alrivik.feature.study.result.study.correct.homework.bgview

import android.annotation.SuppressLint
import android.content.Context
import android.widget.FrameLayout
import com.alrivik.feature.study.result.study.correct.homework.itemview.AbsCorrectItemView
import com.alrivik.feature.study.result.study.correct.homework.itemview.CorrectItemViewState
import com.alrivik.feature.study.result.study.correct.homework.itemview.CorrectResultCorrectingView
import com.alrivik.feature.study.result.study.correct.homework.itemview.CorrectResultExplainingView
import com.alrivik.feature.study.result.study.correct.homework.itemview.CorrectResultRightView
import com.alrivik.feature.study.result.study.correct.homework.itemview.CorrectResultWrongView
import com.alrivik.feature.study.result.study.correct.homework.itemview.KousuanResultRightView
import com.alrivik.feature.study.result.study.correct.homework.itemview.KousuanResultWrongView
import homework.result.HomeworkCorrectResultPresenter
import study.correct.coordinate.CorrectResultCoordinate
import viewutil.ViewUtils

/**
 * Lays one item view per correct result over the homework image, at the item's mapped view rect; the view kind
 * follows the item's state (correcting, right, wrong, explaining) and is rebuilt when the state changes.
 */
@SuppressLint("ViewConstructor")
class CorrectResultLayout(context: Context, private val presenter: HomeworkCorrectResultPresenter) :
    FrameLayout(context) {

    /** Item views by the result's unique id. */
    private val itemViews = HashMap<String, AbsCorrectItemView>()

    init {
        // Marks are placed from answer coordinates and may reach past an item's bounds.
        clipChildren = false
        clipToPadding = false
    }

    /** Adds or moves the views of the given results to their current view rects. */
    fun updateResults(results: List<CorrectResultCoordinate>) {
        for (item in results) {
            val old = itemViews[item.uniqueId]
            if (old == null) {
                addItemView(item)
            } else {
                old.layoutParams = layoutParamsOf(item)
            }
        }
    }

    /** Replaces the view of item with one for its current state. */
    fun updateItemState(item: CorrectResultCoordinate) {
        itemViews.remove(item.uniqueId)?.let { ViewUtils.removeFromParent(it) }
        addItemView(item)
    }

    private fun addItemView(item: CorrectResultCoordinate) {
        val view = createItemView(item) ?: return
        itemViews[item.uniqueId] = view
        addView(view, layoutParamsOf(item))
    }

    private fun createItemView(item: CorrectResultCoordinate): AbsCorrectItemView? {
        return if (item is CorrectResultCoordinate.KousuanResultCoordinate) {
            when (item.state) {
                CorrectItemViewState.CORRECT_RIGHT -> KousuanResultRightView(context, presenter, item)
                CorrectItemViewState.CORRECT_WRONG -> KousuanResultWrongView(context, presenter, item)
                else -> null
            }
        } else {
            when (item.state) {
                CorrectItemViewState.CORRECTING -> CorrectResultCorrectingView(context, presenter, item)
                CorrectItemViewState.CORRECT_RIGHT -> CorrectResultRightView(context, presenter, item)
                CorrectItemViewState.CORRECT_WRONG -> CorrectResultWrongView(context, presenter, item)
                CorrectItemViewState.CORRECT_EXPLAINING -> CorrectResultExplainingView(context, presenter, item)
            }
        }
    }

    private fun layoutParamsOf(item: CorrectResultCoordinate): LayoutParams {
        val rect = item.actualViewCoordinate
        return LayoutParams(rect.width(), rect.height()).apply {
            leftMargin = rect.left
            topMargin = rect.top
        }
    }
}

/*
 * Shows a black container holding one loading panel at a time. showState chooses the panel: a
 * spinner panel for LOADING, or a timeout panel for TIMEOUT. The timeout panel gets the presenter
 * so its button can resubmit.
 */
package com.alrivik.feature.study.result.study.correct.loading

import android.content.Context
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import homework.result.HomeworkCorrectResultPresenter
import app.sysinfo.DimenUtil

class CorrectLoadingView(
    context: Context,
    private val presenter: HomeworkCorrectResultPresenter
) : FrameLayout(context) {

    init {
        setBackgroundColor(Color.BLACK)
    }

    private fun addLoadingContent(view: View) {
        // Clearing first means repeated showState calls swap panels instead of stacking them.
        removeAllViews()
        addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            // The panel is pinned 20 dp below the top and centered horizontally.
            topMargin = DimenUtil.dpToPx(20f)
        })
    }

    fun showState(state: CorrectLoadingState) {
        when(state){
            CorrectLoadingState.LOADING -> {
                addLoadingContent(NormalLoadingView(context))
            }
            CorrectLoadingState.TIMEOUT -> {
                addLoadingContent(TimeoutLoadingView(context, presenter))
            }
        }
    }

}

package com.alrivik.feature.downloadpage.dialog

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.RecyclerView
import app.sysinfo.DimenUtil

/**
 * Row spacing of the options list in DownloadOptionsDialog: a 5 dp gap above every row and below
 * the last one, as the dialog's list height allows for.
 */
class WelleVex2LayoutCallback(private val datas: List<Int>) : RecyclerView.ItemDecoration() {
    private val gap = DimenUtil.dpToPx(5f)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        outRect.top = gap
        outRect.bottom = if (position == datas.size - 1) gap else 0
    }
}

/**
 * Before the options list is first drawn: when all rows fit, it gets no over-scroll glow, since
 * there is nothing to scroll. Runs once.
 */
class ConditionResult(private val list: RecyclerView) : ViewTreeObserver.OnPreDrawListener {
    override fun onPreDraw(): Boolean {
        list.viewTreeObserver.removeOnPreDrawListener(this)
        if (!list.canScrollVertically(1) && !list.canScrollVertically(-1)) {
            list.overScrollMode = View.OVER_SCROLL_NEVER
        }
        return true
    }
}

package app.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts [horizontalSpacing] px between neighbouring items of a horizontal list and [verticalSpacing] px between rows
 * of a vertical one; no spacing before the first item or after the last.
 */
class SpacingItemDecoration(
    private val horizontalSpacing: Int = 0,
    private val verticalSpacing: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position <= 0) {
            return
        }
        outRect.left = horizontalSpacing
        outRect.top = verticalSpacing
    }
}

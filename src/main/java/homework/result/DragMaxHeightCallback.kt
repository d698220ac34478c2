/*
 * Adapts the presenter to a one-argument Rect callback. Each invoke ignores the rect and slides
 * the window's drag layout to its maximum height; it does nothing when no window or layout is
 * attached.
 */
package homework.result

import android.graphics.Rect
import app.functions.BooleanCallback

class DragMaxHeightCallback(
    val presenter: HomeworkCorrectResultPresenter
) : BooleanCallback<Rect, Unit> {
    override fun invoke(p1: Rect) {
        presenter.getWindow()?.studyWebViewDragLayout?.smoothSlideToMaxHeight()
    }
}

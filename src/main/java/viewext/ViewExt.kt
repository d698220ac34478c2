package viewext

import android.view.View

// View helpers of the AI capture confirmation page: layers are taken out of the layout while
// speech input is showing and put back afterwards.

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Lays the view out again after its constraints were changed in code.
 */
fun refreshLayout(view: View) {
    view.requestLayout()
    view.invalidate()
}

package views

import android.view.View
import android.view.ViewGroup

/** Shows the view when [condition] holds, otherwise removes it from layout (GONE). */
fun <T : View> T.visibleIf(condition: Boolean): T {
    visibility = if (condition) View.VISIBLE else View.GONE
    return this
}

/** Runs [block] on the view only while it is VISIBLE, so hidden views are not set up. */
inline fun <T : View> T.applyIfVisible(block: T.() -> Unit): T {
    if (visibility == View.VISIBLE) {
        block()
    }
    return this
}

/** Lets this view group and every view group inside it draw children beyond their bounds. */
fun View.clipChildrenRecursively() {
    if (this is ViewGroup) {
        clipChildren = false
        for (i in 0 until childCount) {
            getChildAt(i).clipChildrenRecursively()
        }
    }
}

/** Lets this view group and every view group inside it draw children into their padding. */
fun View.clipToPaddingRecursively() {
    if (this is ViewGroup) {
        clipToPadding = false
        for (i in 0 until childCount) {
            getChildAt(i).clipToPaddingRecursively()
        }
    }
}

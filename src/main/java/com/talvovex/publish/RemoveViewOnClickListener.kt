/*
 * A click listener that runs a callback and then detaches the given multiple-image item from its
 * parent. It removes the item at once if the item is attached to a window, and otherwise through a
 * pre-draw listener.
 */
package com.talvovex.publish

import android.view.View
import android.view.ViewGroup

class RemoveViewOnClickListener(
    val action: () -> Unit,
    val view: AsPublishMultipleImageView.AsPublishMultipleImageItem,
) : View.OnClickListener {

    override fun onClick(p1: View) {
        // The action runs first, even when the item has no parent and nothing gets removed.
        action.invoke()

        val parent = view.getParent()
        if (parent == null) {
            return
        }

        val isAttached = view.isAttachedToWindow
        if (isAttached) {
            // The parent is read again and type-checked because only a ViewGroup can remove a
            // child.
            val parentView = view.getParent()
            if (parentView is ViewGroup) {
                parentView.removeView(view)
            }
        } else {
            // Not attached yet: remove the view once it is about to be drawn
            view.viewTreeObserver
                .addOnPreDrawListener(RemoveViewOnPreDrawListener(view))
        }
    }
}

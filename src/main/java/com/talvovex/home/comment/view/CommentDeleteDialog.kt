package com.talvovex.home.comment.view

import android.view.View
import com.alrivik.feature.mellazo2.widget.BaseBottomDialog

/*
 * The dialog calls CommentView.deleteComment makes on the bottom dialog from
 * CommentDeleteView.createDialog. BaseBottomDialog runs queued content only in onCreate, so every
 * call here must come before show().
 */

/** BaseBottomDialog has a single look; nothing to switch. */
fun BaseBottomDialog.setDarkTheme() {
}

/** The description line under the title. */
fun BaseBottomDialog.setContent(content: String) {
    addText(content)
}

/**
 * The cancel and confirm buttons are those of the custom [CommentDeleteView] (it shows the same
 * two texts), so the dialog's own buttons are hidden.
 */
fun BaseBottomDialog.setRealCancelButton(cancelText: String, confirmText: String) {
    setShowCancel(false)
    setShowConfirm(false)
}

/** BaseBottomDialog has no close button. */
fun BaseBottomDialog.setCloseBtnVisibility(visibility: Int) {
}

/** Adds [view] below the title and text. */
fun BaseBottomDialog.setCustomContent(view: View) {
    addContent { addView(view) }
}

/** Hands [listener] to the [CommentDeleteView] given to [setCustomContent]. */
fun BaseBottomDialog.addDialogEventListener(listener: CommentDeleteView.DeleteActionListener) {
    addContent {
        for (i in 0 until childCount) {
            (getChildAt(i) as? CommentDeleteView)?.setCallback(listener)
        }
    }
}

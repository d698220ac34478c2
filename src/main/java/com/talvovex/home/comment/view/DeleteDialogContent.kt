/*
 * Fills a bottom dialog's body with a delete view whose listener is tied to this dialog, the
 * comment view and the comment data.
 */
package com.talvovex.home.comment.view

import android.widget.LinearLayout
import com.alrivik.feature.mellazo2.widget.BaseBottomDialog
import callback.BooleanCallback
import commentdata.CommentData

class DeleteDialogContent(
    private val dialog: BaseBottomDialog,
    private val commentView: CommentView,
    private val callback: CommentData,
) : BooleanCallback {
    override fun invoke(value: Any?): Any? {
        // The value must be a LinearLayout; any other type throws ClassCastException.
        val layout = value as LinearLayout
        val deleteView = CommentDeleteView(layout.context)
        deleteView.setCallback(CommentView.DeleteDialogListener(dialog, commentView, callback))
        layout.addView(deleteView)
        return Unit
    }
}

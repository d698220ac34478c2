/*
 * Handles the result of a comment deletion. It closes the bottom dialog and shows a success or
 * failure toast. On success it also pushes the detail item's id and the view model's total comment
 * count through ASHomeUtil.notifyInteractInfoUpdate.
 */
package aistudio.comment.ui

import android.widget.Toast
import com.talvovex.home.ASHomeUtil
import com.talvovex.home.comment.view.CommentView
import com.bririlin.browser.R
import com.alrivik.feature.mellazo2.widget.BaseBottomDialog
import com.alrivik.ui.toast.ToastManager
import app.functions.BinaryAction
import org.json.JSONObject

class DeleteCommentCallback(
    private val bottomSheetDialog: BaseBottomDialog,
    private val commentView: CommentView
) : (Any?, Any?) -> Unit {
    override fun invoke(p1: Any?, p2: Any?): Unit {
        // p1 must be an Int result code, where 0 counts as success, and p2 a String; other types
        // make these casts throw.
        val code = p1 as Int
        val msg = p2 as String
        bottomSheetDialog.dismiss()
        ToastManager.getInstance().showToast(
            if (code == 0) {
                R.string.ai_studio_detail_ugc_comment_delete_success
            } else {
                R.string.ai_studio_detail_ugc_comment_delete_failure
            }, Toast.LENGTH_SHORT
        )
        if (code == 0) {
            val deleteJSONObject = JSONObject()
            deleteJSONObject.put("id", commentView.viewModel.getDetailData().id)
            deleteJSONObject.put("commentCounter", commentView.viewModel.getTotalCount())
            ASHomeUtil.notifyInteractInfoUpdate(deleteJSONObject)
        }
        return Unit
    }
}

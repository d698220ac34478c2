/*
 * A function applied to a BaseBottomDialog that sets the delete-history title and prompt and
 * attaches the two optional callbacks to the dialog's result handlers.
 */
package com.alrivik.feature.mellazo2.tools

import com.alrivik.feature.mellazo2.widget.BaseBottomDialog

public class DeleteHistoryDialog public constructor(val onConfirm: (() -> Unit)?, val onCancel: (() -> Unit)?) : (BaseBottomDialog) -> Unit {
    public override fun invoke(dialog: BaseBottomDialog) {
        dialog.setTitleText("删除历史数据")
        dialog.addText("是否删除本条历史数据")
        dialog.setOnFail(NullSafeFunction0Invoker(onConfirm))
        dialog.setOnSuccess(NullSafeFunction0Caller(onCancel))
    }
}

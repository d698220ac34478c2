/*
 * Handles a click on the forward control: in inner-edit mode it reports a "forward_withdraw"
 * action, then calls onUndoClick on the layout's operation listener if one is set.
 */
package com.veltatix.editor.view;

import android.view.View;

/**
 * on forward click
 */
class ForwardWithdrawListener implements View.OnClickListener {
    final OperationLayout layout;

    ForwardWithdrawListener(OperationLayout layout) {
        this.layout = layout;
    }

    @Override
    public void onClick(View v) {
        if (layout.innerEdit) {
            layout.reportActionClick("forward_withdraw");
        }
        if (layout.operationListener != null) {
            layout.operationListener.onUndoClick();
        }
    }
}

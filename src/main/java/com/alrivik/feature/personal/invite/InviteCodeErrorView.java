/*
 * A TextView bound to an InviteCodeDialog that reports each visibility change back to it. The
 * update gets true only for VISIBLE, and false for both INVISIBLE and GONE.
 */
package com.alrivik.feature.personal.invite;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

class InviteCodeErrorView extends TextView {

    final InviteCodeDialog dialog;

    InviteCodeErrorView(InviteCodeDialog inviteCodeDialog, Context context) {
        super(context);
        dialog = inviteCodeDialog;
    }

    // 显示状态变化时通知弹窗更新输入框的 padding
    @Override
    public void setVisibility(int visibility) {

        super.setVisibility( visibility );
        // Any call updates the padding, even when the visibility does not change.
        boolean hasMsg = visibility == View.VISIBLE;

        if (hasMsg) {
            InviteCodeDialog.updateCodeInputPadding(dialog, true);
        } else {
            InviteCodeDialog.updateCodeInputPadding(dialog, false);
        }
    }
}

/*
 * A dialog dismiss listener that chooses between two actions based on membership status.
 * memberAction runs when membership is valid; nonMemberAction runs otherwise.
 */
package com.alrivik.feature.deeplink.handler;

import android.content.DialogInterface;

import com.alrivik.feature.study.main.member.CameraMemberHelper;

public final class DismissCallback implements DialogInterface.OnDismissListener {

    public final Runnable memberAction;
    public final Runnable nonMemberAction;

    public DismissCallback(Runnable memberAction, Runnable nonMemberAction) {
        this.memberAction = memberAction;
        this.nonMemberAction = nonMemberAction;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        // Checked when the dialog is dismissed, not at construction, so membership gained while
        // the dialog was open takes the member path.
        if (CameraMemberHelper.isMemberValid()) {
            memberAction.run();
        } else {
            nonMemberAction.run();
        }
    }
}

/*
 * When a dialog is dismissed, it refreshes member info. For SVIP or ZVIP members it continues
 * through the presenter's member-confirmed path; otherwise it restarts playback.
 */
package com.alrivik.feature.video;

import android.content.DialogInterface;

import com.alrivik.feature.clouddrive.member.MemberModel;

import clouddrive.identity.FetchCallback;

class MemberDismissListener implements DialogInterface.OnDismissListener {
    final ShellVideoViewPresenter presenter;

    MemberDismissListener(ShellVideoViewPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        MemberModel.getInstance().requestMemberInfo(false, new FetchCallback() {
            @Override
            public void onSuccess() {
                if (MemberModel.getInstance().isSvipOrZVip()) {
                    ShellVideoViewPresenter.onMemberConfirmed(presenter);
                } else {
                    presenter.player.start();
                }
            }

            @Override
            public void onFail() {
                // A fetch failure does not block playback; it restarts just as for non-members.
                presenter.player.start();
            }
        });
    }
}

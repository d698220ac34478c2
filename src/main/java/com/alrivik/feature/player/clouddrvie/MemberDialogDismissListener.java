/*
 * When the member dialog closes, asks MemberModel to request member info again with false as its
 * first argument. The result goes to a MemberCheckCallback built from the same store, layout and
 * action. The dismiss action is not run here; it is only passed on to that callback.
 */
package com.alrivik.feature.player.clouddrvie;

import android.content.DialogInterface;

import com.bririlin.kmp.base.kmp_base.mvi.MviBase;
import com.alrivik.feature.clouddrive.member.MemberModel;

public final class MemberDialogDismissListener implements DialogInterface.OnDismissListener {
    public final MviBase store;
    public final CDMediaPlayer.MediaPlayerItemLayout layout;
    public final Runnable onDismissAction;

    public MemberDialogDismissListener(MviBase mviBase, CDMediaPlayer.MediaPlayerItemLayout layout, Runnable runnable) {
        this.store = mviBase;
        this.layout = layout;
        this.onDismissAction = runnable;
    }

    @Override
    public final void onDismiss(DialogInterface dialogInterface) {
        int i = CDMediaPlayer.MediaPlayerItemLayout.NO_FLAG;
        MemberModel.getInstance().requestMemberInfo(false, new MemberCheckCallback(store, layout, onDismissAction));
    }
}

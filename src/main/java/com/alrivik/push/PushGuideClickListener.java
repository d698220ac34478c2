/*
 * Forwards each click on the push guide dialog, with its key and receiver, to
 * NotificationPermissionHelper.handleDialogAction along with the stored context and scene, and
 * always returns false.
 */
package com.alrivik.push;

import android.content.Context;

import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;

// 推送引导弹窗点击监听器
public final class PushGuideClickListener implements DialogClickListener {

    public final Context context;

    public final String scene;

    public PushGuideClickListener(Context context, String scene) {
        this.context = context;
        this.scene = scene;
    }

    @Override
    public final boolean onDialogClick(ProDialog4 dialog, int key, Object receiver) {
        NotificationPermissionHelper.handleDialogAction(this.context, this.scene, dialog, key, receiver);
        return false;
    }
}

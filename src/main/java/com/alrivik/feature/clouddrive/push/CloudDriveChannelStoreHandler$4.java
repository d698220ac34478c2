/*
 * Handles a note export that failed with error_code 95009, posted from
 * CloudDriveChannelStoreHandler. If isZVip is true, the user gets a plain toast. Everyone else
 * gets a clickable toast whose action opens the purchase panel with source "aiplayer_note_space"
 * and an "expect"="zvip" parameter.
 */
package com.alrivik.feature.clouddrive.push;

import android.view.View;

import app.context2.AppContextHolder;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.ui.toast.ToastManager;

import java.util.HashMap;

class CloudDriveChannelStoreHandler$4 implements Runnable {
    @Override
    public void run() {
        if (MemberModel.getInstance().isZVip()) {
            ToastManager.getInstance().showToast("网盘空间不足，笔记导出失败", 1);
        } else {
            ToastManager.getInstance().showClickableToast("空间不足，无法导出笔记", "立即扩容", 1, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    HashMap<String, String> hashMap = new HashMap<>();
                    hashMap.put("expect", "zvip");
                    SaveToPurchasePanelManager.showPurchasePanelWithParams(AppContextHolder.getContext(), null, "aiplayer_note_space", "", true, hashMap, null);
                }
            });
        }
    }
}

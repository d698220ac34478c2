/*
 * Runnable for an offline task outcome. Accounts where isSvipOrZVip holds get a plain toast;
 * others get the purchase panel with source "kkspace_new" and a stat source built from
 * "filetransfer". The OfflineTaskHandler argument is not kept.
 */
package com.alrivik.feature.clouddrive.push;

import app.context2.AppContextHolder;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.ui.toast.ToastManager;

import clouddrive.OfflineTaskHandler;

public class CloudDriveOfflineHandler$3 implements Runnable {
    public CloudDriveOfflineHandler$3(OfflineTaskHandler offlineTaskHandler) {
    }

    @Override
    public void run() {
        if (MemberModel.getInstance().isSvipOrZVip()) {
            ToastManager.getInstance().showToast("网盘空间不足", 1);
        } else {
            SaveToPurchasePanelManager.showPurchasePanel(AppContextHolder.getContext(), null, "kkspace_new", SaveToPurchasePanelManager.toStatSource("filetransfer", null), null);
        }
    }
}

/*
 * Opens the save-to purchase panel with the application context and the source "video_sniff".
 * Super VIP members get the entry "kkvideo_sniffer_head_plus" and everyone else
 * "kkvideo_sniffer_head".
 */
package com.alrivik.feature.clouddrive.sniffer;

import app.context2.AppContextHolder;

import com.alrivik.feature.clouddrive.member.MemberModel;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;

public final class SniffHeadPurchaseRunnable implements Runnable {
    @Override // java.lang.Runnable
    public final void run(){
        boolean isSuperVip = MemberModel.getInstance().isSuperVip();
        SaveToPurchasePanelManager.showPurchasePanel(AppContextHolder.getContext(), null, isSuperVip ? "kkvideo_sniffer_head_plus" : "kkvideo_sniffer_head", "video_sniff", null);
    }
}

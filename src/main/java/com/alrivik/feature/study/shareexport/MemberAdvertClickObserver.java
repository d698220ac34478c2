/*
 * When notified, opens the full-screen purchase page at the member's exportPageUrl and logs a
 * panel_advert_click stat, ignoring notifications that arrive within 500 ms of the last opening.
 */
package com.alrivik.feature.study.shareexport;

import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.study.main.member.ScanMemberInfo;
import com.alrivik.feature.study.main.member.ScanMemberManager;

import java.util.HashMap;

import message.EventDispatcher;
import message.MessageIds;
import camera.member.PurchaseParams;
import app.stat4.SpmUtils;
import app.stat4.StatEvent;

public final class MemberAdvertClickObserver implements Observer {
    public final AbsShareExportHandler handler;

    public MemberAdvertClickObserver(AbsShareExportHandler absShareExportHandler) {
        this.handler = absShareExportHandler;
    }

    @Override
    public final void onChanged(Object obj) {
        AbsShareExportHandler absShareExportHandler = this.handler;
        // mLastClickTime is updated only after a purchase page opens, so notifications that stop
        // at a missing URL do not restart the window; e.g. an opening at 1000 ms blocks further
        // ones until 1500 ms.
        if (System.currentTimeMillis() - absShareExportHandler.mLastClickTime >= 500) {
            ScanMemberInfo memberInfo = ScanMemberManager.getInstance().getMemberInfo();
            if (memberInfo != null) {
                ScanMemberInfo.UserInfo userInfo = memberInfo.user;
                // Nothing happens when the member info, user, operation data or export page URL is
                // missing or empty.
                if (!(userInfo == null || userInfo.operationData == null || TextUtils.isEmpty(userInfo.operationData.exportPageUrl))) {
                    PurchaseParams purchaseParams = new PurchaseParams();
                    purchaseParams.url = memberInfo.user.operationData.exportPageUrl;
                    purchaseParams.fullScreen = true;
                    purchaseParams.hideTitleBar = true;
                    purchaseParams.transparentStatusBar = true;
                    EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PURCHASE_PAGE, 0, 0, purchaseParams);
                    absShareExportHandler.mLastClickTime = System.currentTimeMillis();
                    // Member info is read again for the stat, and the event is skipped if it or
                    // its user is now null; module_style is "1" for a VIP and "0" otherwise.
                    boolean isVip = ScanMemberManager.getInstance().isVip();
                    ScanMemberInfo memberInfo2 = ScanMemberManager.getInstance().getMemberInfo();
                    if (memberInfo2 != null && memberInfo2.user != null) {
                        StatEvent statEvent = StatEvent.create("page_visual_result", "panel_advert_click", SpmUtils.joinWithDots("visual", "result", "panel_advert", "click"), "visual");
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("member_status", memberInfo2.user.memberStatus);
                        hashMap.put("module_style", isVip ? "1" : "0");
                        StatAgent.onEvent(statEvent, hashMap);
                    }
                }
            }
        }
    }

}

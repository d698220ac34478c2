/*
 * Receives a member-info result and, for a member whose info has isPopGrant set, opens the
 * vip-giving page full screen in the given window. The URL comes from buildVipUrl. When a sub tab
 * is given, its tab and sub tab values are added as a JSON dotQuery parameter.
 */
package com.alrivik.feature.study.main.member;

import com.alrivik.feature.study.home.tab.NorsaNixID;
import com.alrivik.ui.base.environment.windowmanager.AbsWindow;
import com.ucweb.common.util.network.URLUtil;

import app.util5.StringUtils2;

import camera.member.MemberInfoCallback;
import camera.member.PurchaseParams;

import message.EventDispatcher;
import message.MessageIds;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

public final class VipGivingCallback implements MemberInfoCallback {
    public final String pageType;
    public final AbsWindow window;
    public final NorsaNixID subTab;

    public VipGivingCallback(String pageType, AbsWindow window, NorsaNixID subTab) {
        this.pageType = pageType;
        this.window = window;
        this.subTab = subTab;
    }

    @Override
    public final void onResult(int code, ScanMemberInfo data, Map reportArgs) {
        if (data != null && ScanMemberManager.getInstance().isMember(data)) {
            // isMember has already ensured that user is non-null; no page opens when isPopGrant is
            // false.
            if (!data.user.isPopGrant) return;
            PurchaseParams params = new PurchaseParams();
            String url = CameraVipPurchasePanelManager.buildVipUrl(pageType, "/vip-giving", null, null);
            NorsaNixID subTabID = subTab;
            if (subTabID != null && !StringUtils2.isBlank(url)) {
                // Any failure while building or adding dotQuery is swallowed, and the page then
                // opens with the URL without it.
                try {
                    JSONObject dotQuery = new JSONObject();
                    // putOpt skips null values, so a missing sub tab or tab value just leaves that
                    // key out of the JSON.
                    dotQuery.putOpt("sub_tab", subTabID.getSubTab());
                    dotQuery.putOpt("tab_type", subTabID.getTab());
                    url = URLUtil.addParam(url, "dotQuery", URLEncoder.encode(dotQuery.toString()));
                } catch (Throwable ignored) {}
            }
            params.url = url;
            params.window = window;
            params.fullScreen = true;
            EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PURCHASE_PAGE, 0, 0, params);
        }
    }
}

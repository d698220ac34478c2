/*
 * Builds the URLs of the camera membership web pages and opens them through an OPEN_PURCHASE_PAGE
 * message. buildVipUrl takes a base URL from CMS config, appends a page path and then adds
 * tracking parameters. openVipCenter and VipGivingCallback each pass their own path.
 */
package com.alrivik.feature.study.main.member;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.uc.sdk.cms.CMSService;
import com.alrivik.feature.clouddrive.saveto.SaveToPurchasePanelManager;
import com.alrivik.model.SettingFlags;
import com.ucweb.common.util.network.URLUtil;

import codec.UrlCodec;

import camera.member.PurchaseParams;

import message.EventDispatcher;
import message.MessageIds;

import java.util.Map;
import java.util.UUID;

public class CameraVipPurchasePanelManager {
    /**
     * The values 2 and 3 match the levels ScanMemberManager.getMemberLevel returns for VIP and
     * SVIP.
     */
    public enum VIP_TYPE {

        VIP(2),

        SVIP(3);


        private final int type;

        VIP_TYPE(int type) {
            this.type = type;
        }

        public int getValue() {
            return type;
        }
    }

    public static String buildVipUrl(@SaveToPurchasePanelManager.PAGE_TYPE String pageType, String path, @SaveToPurchasePanelManager.SOURCE String source, Map<String, String> dotMap) {
        // The formatted string is the fallback when CMS has no value, and the preprare flag picks
        // which of two base addresses it uses. The fallback ends in '#', so the path appended next
        // lands after it. For example, /vip-center gives ...&webCompass=true#/vip-center.
        String memberUrl = CMSService.getInstance().getParamConfig("camera_vip_url", String.format("%s?uc_biz_str=qk_enable_gesture%%3Afalse%%7COPT%%3AW_ENTER_ANI%%401%%7COPT%%3AS_BAR_BG_COLOR%%40FFFFFF%%7COPT%%3ATOOLBAR_STYLE%%400%%7COPT%%3ABACK_BTN_STYLE%%400%%7COPT%%3Aqk_long_clk%%400%%7COPT%%3AW_PAGE_REFRESH%%400&sep=1&webCompass=true#", SettingFlags.getBoolean("camera_member_env_preprare_flag", false) ? "https://pub-vt.bririlin.cn/blm/camera-vip-319/index" : "https://vtm.sm.cn/blm/camera-vip-319/index"));

        StringBuilder sb = new StringBuilder(memberUrl);
        sb.append(path);
        memberUrl = sb.toString();

        if (SettingFlags.getBoolean("camera_member_env_preprare_flag", false)) {
            // The address switch is repeated on the final string, so a CMS-supplied URL using the
            // other base address is also redirected while the flag is on.
            memberUrl = memberUrl.replace("https://vtm.sm.cn/blm/camera-vip-319/index", "https://pub-vt.bririlin.cn/blm/camera-vip-319/index");
        }
        memberUrl = URLUtil.addParam(memberUrl, "entry", pageType);
        // A fresh random uuid on each call makes every built URL different.
        memberUrl = URLUtil.addParam(memberUrl, "uuid", UUID.randomUUID().toString());
        memberUrl = URLUtil.addParam(memberUrl, "successClose", "1");
        if (!TextUtils.isEmpty(source)) {
            memberUrl = URLUtil.addParam(memberUrl, "source", source);
        }

        if (dotMap != null && !dotMap.isEmpty()) {
            // The map is turned into JSON and URL-encoded into a single dotQuery value; a null or
            // empty map adds nothing.
            memberUrl = URLUtil.addParam(memberUrl, "dotQuery", UrlCodec.encode(JSON.toJSONString(dotMap)));
        }

        return memberUrl;
    }

    public static void openVipCenter(@SaveToPurchasePanelManager.PAGE_TYPE String pageType, String source, boolean force) {
        PurchaseParams params = new PurchaseParams();
        // A null source and map leave the URL without source and dotQuery parameters.
        params.url = buildVipUrl(pageType, "/vip-center", null, null);
        params.fullScreen = true;
        params.animated = true;
        params.reuseWindow = true;
        EventDispatcher.getInstance().sendMessage(MessageIds.OPEN_PURCHASE_PAGE, 0, 0, params);
    }
}

/*
 * Lists the share targets, each with an app id and a name. getSharePlatformByName turns a name
 * back into a constant. setAppId changes the single shared constant, so the new id is seen
 * everywhere.
 */
package com.ucweb.share.inter;

import android.text.TextUtils;

public enum SharePlatform {

    U_TOKEN("", "UToken"),
    QQ("YOUR_QQ_APP_ID", "QQ"),
    QZONE("YOUR_QQ_APP_ID", "QZone"),
    WECHAT_FRIENDS("YOUR_WECHAT_APP_ID", "Weixin"),
    WECHAT_TIMELINE("YOUR_WECHAT_APP_ID", "WeixinFriend"),
    WEIBO("YOUR_WEIBO_APP_KEY", "Weibo"),
    CLIPBOARD("", "Copy"),
    SYSTEM("", "System"),
    SHARE_MORE("", "More"),
    QRCODE("", "QrCode"),
    SMS("", "SMS"),
    DING_TALK("", "Ding"),
    SAVE("", "SavePhoto"),
    LONG_SCREENSHOT("", "LongPic"),
    MINI_PROGRAM("", "MiniProgram"),
    SAVE_IMAGE("", "SaveImage"),
    WORD("", "Word"),
    PDF("", "Pdf");

    String mAppId;
    String mName;

    SharePlatform(String id, String name) {
        mAppId = id;
        mName = name;
    }

    /**
     * Returns null for null, empty or unknown names. Matching is case-sensitive, so "Weibo" gives
     * WEIBO and "weibo" gives null.
     */
    public static SharePlatform getSharePlatformByName(String name) {
        if (TextUtils.isEmpty(name)) {
            return null;
        }

        final SharePlatform[] sharePlatforms = SharePlatform.values();
        for (SharePlatform platform : sharePlatforms) {
            if (platform != null) {
                // This test looks only at the input, not at the loop element. "System" therefore
                // resolves to SHARE_MORE on the first element and never to SYSTEM.
                if (TextUtils.equals(name, SYSTEM.getName())) {
                    return SHARE_MORE;
                } else if (name.equals(platform.getName())) {
                    return platform;
                }
            }
        }

        return null;
    }

    public String getAppId() {
        return mAppId;
    }

    public SharePlatform setAppId(String mAppId) {
        this.mAppId = mAppId;
        return this;
    }

    public String getName() {
        return mName;
    }
}

/*
 * Defines the share targets offered to users. Each target pairs an icon asset name, a string
 * resource for its label and the SharePlatform that carries out the share. getShareTypes returns
 * the targets either in a fixed weighted order or in declaration order. Callers then read each
 * entry's label, icon and platform through its getters. The label text is resolved from resources
 * on first use and then kept on the constant.
 */
package com.alrivik.feature.share;

import android.text.TextUtils;

import androidx.annotation.StringRes;

import com.bririlin.browser.R;
import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.share.inter.SharePlatform;

/**
 * 分享列表的权重等级
 * 按权重从高到低排好
 */
public class ShareConfig {
    /**
     * Each constant holds one platform object for its whole life, so every caller of
     * getSharePlatform on a constant gets that same object.
     */
    public enum ShareType {
        WE_CHAT_FRIENDS("share_wechat_friends.png", R.string.share_we_chat_friends, SharePlatform.WECHAT_FRIENDS.setAppId("YOUR_WECHAT_APP_ID")),
        WE_CHAT_TIME_LINE("share_wechat_timelines.png", R.string.share_we_chat_time_line, SharePlatform.WECHAT_TIMELINE.setAppId("YOUR_WECHAT_APP_ID")),
        QQ_FRIENDS("share_qq_friends.png", R.string.share_qq_friends, SharePlatform.QQ.setAppId("YOUR_QQ_APP_ID")),
        WEI_BO("share_weibo.png", R.string.share_wei_bo, SharePlatform.WEIBO.setAppId("YOUR_WEIBO_APP_ID")),
        SEND_TEXT_TO_PC("toolbox_send_to_pc.png", R.string.share_send_url_to_pc, SharePlatform.SYSTEM),
        COPY_LINK("share_copy_link.svg", R.string.share_copy_url, SharePlatform.CLIPBOARD),
        DING_TALK("share_ding_talk.png", R.string.share_ding_talk, SharePlatform.DING_TALK.setAppId("YOUR_DINGTALK_APP_ID")),
        LONG_SCREENSHOT("share_long_screenshot.svg", R.string.share_dialog_long_screenshot, SharePlatform.LONG_SCREENSHOT),
        QRCODE("share_qrcode.svg", R.string.share_qrcode, SharePlatform.QRCODE),
        QQ_Z("share_qq_zone.png", R.string.share_qq_z, SharePlatform.QZONE.setAppId("YOUR_QQ_APP_ID")),
        U_TOKEN("share_copy_utoken.png", R.string.share_u_token, SharePlatform.U_TOKEN),
        MORE("more.svg", R.string.share_more, SharePlatform.SHARE_MORE),
        ;
        /**
         * Cache for the resolved label, filled by getDesc; it stays empty until the first call.
         */
        private String mDesc;
        private String mDrawableName;
        private int mDescId;
        private SharePlatform mSharePlatform;

        /**
         * A null platform is rejected here, so getSharePlatform never returns null. Because this
         * runs during enum initialisation, the exception would surface as a failure to initialise
         * ShareType.
         */
        ShareType(String drawableName, @StringRes int descId, SharePlatform sharePlatform) {
            mDrawableName = drawableName;
            mDescId = descId;
            if (sharePlatform != null) {
                mSharePlatform = sharePlatform;
            }
            else {
                throw new RuntimeException("ShareType sharePlatform is null!");
            }
        }

       /**
        * Resolves the label lazily from mDescId. An empty resolved string is looked up again on
        * every call, because only a non-empty value ends the lookup.
        */
       public String getDesc() {
            if (TextUtils.isEmpty(mDesc)) {
                mDesc = ResourceUtil.getString(mDescId);
            }
            return mDesc;
        }

        public String getDrawableName() {
            return mDrawableName;
        }

        public SharePlatform getSharePlatform() {
            return mSharePlatform;
        }
    }

    /** Set in builds that ship without third-party sharing; share providers then only show a toast. */
    public static boolean disabled = false;

    /**
     * With byWeight true, the result lists all twelve constants in a different order from
     * declaration; for example, DING_TALK comes third instead of seventh. Otherwise values() gives
     * declaration order. Both branches build a new array on each call, so a caller may reorder its
     * copy without affecting others.
     */
    public static ShareType[] getShareTypes(boolean byWeight) {
        if (byWeight) {
            return new ShareType[]{ShareType.WE_CHAT_FRIENDS,
                    ShareType.QQ_FRIENDS,
                    ShareType.DING_TALK,
                    ShareType.LONG_SCREENSHOT,
                    ShareType.COPY_LINK,
                    ShareType.WE_CHAT_TIME_LINE,
                    ShareType.WEI_BO,
                    ShareType.SEND_TEXT_TO_PC,
                    ShareType.QRCODE,
                    ShareType.QQ_Z,
                    ShareType.U_TOKEN,
                    ShareType.MORE};
        }
        return ShareType.values();
    }
}

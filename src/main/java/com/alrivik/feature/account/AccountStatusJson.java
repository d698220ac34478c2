/*
 * Builds JSON objects that describe the current account: a short account summary, and a fuller
 * login-status object with signatures and avatar URLs. Both read from the AccountManager singleton
 * at call time. buildLoginStatusJson also takes its three default avatar URLs from a CMS parameter
 * and falls back to a built-in list.
 */
package com.alrivik.feature.account;

import android.text.TextUtils;

import account.AccountInfo;

import cms.PelreTo;

import com.uc.encrypt.EncryptHelper;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.UtdidProvider;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountStatusJson {

    /**
     * Built-in fallbacks for indices 0, 1 and 2 of getDefaultAvatarUrl, used when the CMS list is
     * missing, has no separator or is too short.
     */
    private static final String[] DEFAULT_AVATAR_URLS = new String[]{
            "https://gw.alicdn.com/imgextra/i2/O1CN01WxEmsS1ZJHezpmurc_!!6000000003173-2-tps-180-180.png",
            "https://gw.alicdn.com/imgextra/i4/O1CN012G1ADl1rbIJtFAhCk_!!6000000005649-2-tps-180-180.png",
            "https://gw.alicdn.com/imgextra/i3/O1CN01ZrJFea1m4FfLLnkae_!!6000000004900-2-tps-180-180.png"
    };

    public static JSONObject buildAccountJson() {
        // Stays null only if getting the account info throws; an exception after that returns the
        // object with the fields put before it.
        JSONObject result = null;
        try {
            AccountInfo info = AccountManager.InstanceHolder.getInstance().getAccountInfo();
            result = new JSONObject();
            // With no account info, every string field becomes empty and status is 0; with info,
            // status is 1 even if its fields are empty.
            String ucid = info != null ? info.getUcid() : "";
            String avatarUrl = info != null ? info.getAvatarUrl() : "";
            String originalAvatarUrl = info != null ? info.getOriginalAvatarUrl() : "";
            result.put("ucid", ucid);
            result.put("status", info != null ? 1 : 0);
            result.put("avatar_url", avatarUrl);
            result.put("original_avatar_url", originalAvatarUrl);
            // uidE is left empty for an empty ucid, while uidWg is run through the default encrypt
            // method even then.
            result.put("uidE", !TextUtils.isEmpty(ucid) ? ScreenMetrics.encoder.m9Base64UrlEncodeStr(ucid) : "");
            result.put("uidWg", EncryptHelper.encryptAndUrlEncode(ucid, EncryptHelper.getDefaultEncryptMethod()));
        } catch (Exception e) {
        }
        return result;
    }

    private static String getDefaultAvatarUrl(int index) {
        // The CMS value is a list separated by "|"; a value without any "|", such as a single URL,
        // is ignored and the built-in list is used.
        String defaultAvatarUrlsStr = PelreTo.getParamConfig("cms_default_avatar_urls", "");
        if (!TextUtils.isEmpty(defaultAvatarUrlsStr) && defaultAvatarUrlsStr.contains("|")) {
            String[] avatarUrls = defaultAvatarUrlsStr.split("\\|");
            if (index < avatarUrls.length) {
                return avatarUrls[index];
            }
        }
        // For example, the CMS value "a|b" gives a for index 0 and b for index 1, while index 2
        // falls through to the third built-in URL; an index of 3 or more gives an empty string.
        return index < 3 ? DEFAULT_AVATAR_URLS[index] : "";
    }

    public static JSONObject buildLoginStatusJson(String vcode, boolean addVcode) throws JSONException {
        JSONObject result = new JSONObject();
        // When not logged in, only the utdid check is reported and result is "failed"; the
        // logged-in branch adds the ucid, nickname, ticket, signatures and avatars.
        boolean isLogin = AccountManager.InstanceHolder.getInstance().isLogin();
        String utdId = UtdidProvider.getUtdid(false);
        if (!isLogin) {
            // check is 1 when a utdid is available and 0 otherwise.
            result.put("check", !TextUtils.isEmpty(utdId) ? 1 : 0);
            result.put("utdId", utdId);
            result.put("uId", "");
            result.put("loginStatus", false);
            result.put("result", "failed");
        } else {
            AccountInfo info = AccountManager.InstanceHolder.getInstance().getAccountInfo();
            if (info == null) {
                // Uses the fallback profile when the current one is not loaded.
                info = AccountManager.InstanceHolder.getInstance().getFallbackAccountInfo();
            }
            String ucid = info.getUcid();
            String nick = info.getNickname();
            String serviceTicket = AccountManager.InstanceHolder.getInstance().getServiceTicket();
            // Both signatures are built from the same service ticket, ucid and nickname read
            // above; only sign_wg also takes vcode.
            String signWg = AccountManager.InstanceHolder.getInstance().buildSignWg(vcode, serviceTicket, ucid, nick);
            String kpsWg = AccountManager.InstanceHolder.getInstance().buildKpsWg(serviceTicket, ucid, nick);
            result.put("check", !TextUtils.isEmpty(ucid) ? 1 : 0);
            result.put("utdId", utdId);
            result.put("uId", ucid);
            result.put("loginStatus", true);
            result.put("service_ticket", serviceTicket);
            result.put("result", "success");
            result.put("sign_wg", signWg);
            result.put("kps_wg", kpsWg);
            result.put("nickname", nick);
            result.put("avatar_url", info.getAvatarUrl());
            result.put("original_avatar_url", info.getOriginalAvatarUrl());
            // Indices 0, 1 and 2 give the logged-in, not-logged-in and not-logged-in night
            // avatars.
            result.put("login_default_avatar_url", getDefaultAvatarUrl(0));
            result.put("not_login_default_avatar_url", getDefaultAvatarUrl(1));
            result.put("not_login_default_avatar_night_url", getDefaultAvatarUrl(2));
            result.put("phoneNumber", info.getPhone());
            // vcode always feeds sign_wg, but it is echoed back in the JSON only when addVcode is
            // true.
            if (addVcode) {
                result.put("vcode", vcode);
            }
        }
        return result;
    }
}

/*
 * Answers Compass queries for named host values and the current theme. getValue switches on a key
 * and reads login state, account fields, user agent, device id or a settings flag. Where a
 * logged-in value is missing it returns an empty string, and for an empty or unknown key it
 * returns null. Color lookups and the theme type come from ResourceUtil, with theme ints mapped to
 * Compass ThemeType values.
 */
package com.alrivik.feature.compass.adapter;

import android.net.Uri;
import android.text.TextUtils;

import com.uc.compass.export.app.ThemeType;
import com.uc.compass.export.module.IValueService;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.useragent.UserAgentManager;
import com.alrivik.ui.resource.ResourceUtil;

import account.AccountInfo;
import settings.SettingsManager;

public class CompassValueService implements IValueService {

    private static final class InstanceHolder {
        private static final CompassValueService instance = new CompassValueService();

        static CompassValueService getInstance() {
            return instance;
        }
    }

    public static CompassValueService getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Returns null when logged out. When logged in, it falls back to the cached account info if
     * the current one is null, and that can still be null.
     */
    private static AccountInfo getLoginUser() {
        if (AccountManager.getInstance().isLogin()) {
            AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
            if (accountInfo == null) {
                accountInfo = AccountManager.getInstance().getCachedAccountInfo();
            }
            return accountInfo;
        } else {
            return null;
        }
    }


    @Override
    public String getName() {
        return CompassValueService.class.getSimpleName();
    }

    @Override
    public int getColor(String colorKey) {
        return ResourceUtil.getColor(colorKey);
    }

    @Override
    public String getValue(String key) {
        if (!TextUtils.isEmpty(key)) {
            // Empty string returned by the account-backed keys when a value is unavailable, so
            // callers can tell "no value" from an unknown key's null.
            String empty = "";
            switch (key) {
                case "avatar": {
                    AccountInfo user = getLoginUser();
                    if (user != null && user.getAvatarUrl() != null) {
                        return user.getAvatarUrl();
                    }
                    return empty;
                }
                // Both keys give the same token, or an empty string when there is none.
                case "kps_wg":
                case "kps": {
                    String kps = AccountManager.getInstance().getKps();
                    return kps != null ? kps : empty;
                }
                case "login_status":
                    // Rendered as "true" or "false".
                    return String.valueOf(AccountManager.getInstance().isLogin());
                case "ua": {
                    UserAgentManager userAgentManager = UserAgentManager.getInstance();
                    return userAgentManager.getUserAgent(userAgentManager.getCurrentType());
                }
                case "ucid": {
                    AccountInfo user = getLoginUser();
                    if (user != null) {
                        // ucid and nickname are returned as the account holds them, unlike avatar,
                        // whose null is replaced by an empty string.
                        return user.getUcid();
                    }
                    return empty;
                }
                case "nickname": {
                    AccountInfo user = getLoginUser();
                    if (user != null) {
                        return user.getNickname();
                    }
                    return empty;
                }
                case "utdid":
                    return ScreenMetrics.instance.getUtdid();
                case "personalize_switch":
                    // Treated as on when the setting was never stored, and returned as "1" or "0".
                    return SettingsManager.getInstance().getBoolean("setting_novel_content_reco_enable", true) ? "1" : "0";
                case "kps_info": {
                    // The current millis serve both as the vcode sent and as the input signed, so
                    // the two always match. The result has the form kps_wg=<encoded
                    // kps>&vcode=<millis>&sign_wg=<encoded sign>, with an empty value where kps or
                    // sign is null.
                    String vcode = String.valueOf(System.currentTimeMillis());
                    String sign = AccountManager.getInstance().getSignWg(vcode);
                    String kps = AccountManager.getInstance().getKps();
                    return "kps_wg=" + (kps == null ? "" : Uri.encode(kps)) + "&vcode=" + vcode + "&sign_wg="
                            + (sign != null ? Uri.encode(sign) : empty);
                }
                default:
                    break;
            }
        }

        return null;
    }

    @Override
    public ThemeType getThemeType() {
        // Maps 0, 1 and 2 to default, night and transparent. Any other value gives UNKNOW_THEME.
        int themeType = ResourceUtil.getCurrentThemeType();
        switch (themeType) {
            case 0:
                return ThemeType.DEFAULT_THEME;
            case 1:
                return ThemeType.NIGHT_THEME;
            case 2:
                return ThemeType.TRANSPARENT_THEME;
            default:
                return ThemeType.UNKNOW_THEME;
        }
    }
}

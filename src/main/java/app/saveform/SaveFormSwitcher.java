/*
 * Decides whether form saving is offered, either globally or for one page. The per-url check
 * refuses, in this order, a host on the signed-in user's manual blacklist, the CMS-wide off
 * switch, the user's manual off switch, and the CMS url blacklist. isSaveFormAvailable needs the
 * CMS switch, the manual switch and a signed-in account.
 */
package app.saveform;

import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.saveform.cms.SaveFormCmsManager;
import com.ucweb.common.util.network.URLUtil;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;

import java.util.Arrays;

public class SaveFormSwitcher {

    public static boolean isSaveFormEnabledForUrl(String url) {
        final String FORM_DATA_MANUAL_BLACK_LIST_FILE = "FORM_DATA_MANUAL_BLACK_LIST_FILE";
        final String FORM_DATA_MANUAL_BLACK_LIST_KEY = "FORM_DATA_MANUAL_BLACK_LIST_KEY";
        boolean isInManualBlacklist = false;
        // The manual blacklist is consulted only for a non-empty url with a signed-in account;
        // otherwise the check falls through to the switches.
        if (!TextUtils.isEmpty(url) && AccountManager.getInstance().isLogin()) {
            String hostname = URLUtil.getHost(url);
            String uid = AccountManager.getInstance().getUid();
            // The blacklist is stored per user by appending the uid to the key; for example, the
            // stored value "a.com&b.org" matches host b.org but not sub.b.org.
            String blackListStr =  PrefsUtil.getStringIn(AppContextHolder.getAppContext(), FORM_DATA_MANUAL_BLACK_LIST_FILE, FORM_DATA_MANUAL_BLACK_LIST_KEY + uid, "");
            // The stored string joins hosts with '&'; only a whole entry matches.
            if (!TextUtils.isEmpty(blackListStr) && Arrays.asList(blackListStr.split("&")).contains(hostname)) {
                isInManualBlacklist = true;
            }
        }
        if (isInManualBlacklist) {
            SaveFormLog.log("SaveFormSwitcher checkSaveFormEnableWithUrl isInManualBlacklist:" + (url == null ? "" : url));
            return false;
        }
        if (!SaveFormCmsManager.getInstance().isSaveFormEnabled()) {
            SaveFormLog.log("SaveFormSwitcher checkSaveFormEnableWithUrl cms close");
            return false;
        }
        if (!isManualEnabled()) {
            SaveFormLog.log("SaveFormSwitcher checkSaveFormEnableWithUrl manual disable");
            return false;
        }
        // This is reached only when both switches are on, and the CMS blacklist then gives the
        // final answer.
        boolean isUrlInCmsBlackList = SaveFormCmsManager.getInstance().isUrlInBlackList(url);
        SaveFormLog.log("SaveFormSwitcher checkSaveFormEnableWithUrl isInBlack:" + isUrlInCmsBlackList);
        return !isUrlInCmsBlackList;
    }

    public static boolean isManualEnabled() {
        final String FORM_DATA_MANUAL_ENABLE_SWITCH_KEY = "FORM_DATA_MANUAL_ENABLE_KEY";
        final String FORM_DATA_MANUAL_ENABLE_SWITCH_FILE = "FORM_DATA_MANUAL_BLACK_LIST_FILE";
        String uid = AccountManager.getInstance().getUid();
        // The manual switch shares the blacklist's prefs file, is keyed per uid, and defaults to
        // true when it was never set.
        return PrefsUtil.getBooleanIn(AppContextHolder.getAppContext(), FORM_DATA_MANUAL_ENABLE_SWITCH_FILE, FORM_DATA_MANUAL_ENABLE_SWITCH_KEY + uid, true);
    }

    public static boolean isSaveFormAvailable(){
        // Unlike isSaveFormEnabledForUrl, this requires login and ignores both blacklists.
        return SaveFormCmsManager.getInstance().isSaveFormEnabled() && isManualEnabled() && AccountManager.getInstance().isLogin();
    }
}

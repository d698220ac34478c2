/*
 * Saves and loads a per-tool state string and reads a congratulation show count in the
 * "pref_name_invite_cache" preferences file, scoping each key to the current account.
 * getAccountKey hashes the account uid with Md5Utils.stringMd5Base64, and falls back to one shared
 * hashed key when there is no account or no uid. The state key places toolID before the account
 * key, while the show-count key places the account key first, so any writer must use the same
 * order.
 */
package app.invite.cache;

import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;

import app.context2.AppContextHolder;

import app.prefs2.PrefsUtil;

import account.AccountInfo;

import app.util5.Md5Utils;

public class InviteCache {
    public static void saveToolState(String toolID, String state) {
        String accountKey = getAccountKey();
        // Empty account key or empty tool id makes saving a silent no-op.
        if (TextUtils.isEmpty(accountKey)) {
            return;
        }
        if (TextUtils.isEmpty(toolID)) {
            return;
        }
        String key = "key_ai_tool_id_state_" + toolID + accountKey;
        PrefsUtil.putStringIn(AppContextHolder.getContext(), "pref_name_invite_cache", key, state);
    }

    public static String loadToolState(String toolID) {
        String accountKey = getAccountKey();
        if (TextUtils.isEmpty(accountKey)) {
            return "";
        }
        // Same guards as saving, but a missing key or tool id yields an empty string instead of
        // the stored value.
        if (TextUtils.isEmpty(toolID)) {
            return "";
        }
        String key = "key_ai_tool_id_state_" + toolID + accountKey;
        return PrefsUtil.getStringIn(AppContextHolder.getContext(), "pref_name_invite_cache", key, "");
    }

    public static int getCongratulationShowCount(String toolID) {
        String accountKey = getAccountKey();
        if (TextUtils.isEmpty(accountKey)) {
            return 0;
        }
        String key = "key_congratulation_show_count_" + accountKey + toolID;
        return PrefsUtil.getIntIn(AppContextHolder.getContext(), "pref_name_invite_cache", key, 0);
    }

    public static String getAccountKey() {
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        if (accountInfo == null) {
            return Md5Utils.stringMd5Base64("");
        }
        String uid = accountInfo.getUid();
        if (TextUtils.isEmpty(uid)) {
            return Md5Utils.stringMd5Base64("");
        }
        return Md5Utils.stringMd5Base64(uid);
    }
}

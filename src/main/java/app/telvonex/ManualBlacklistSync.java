package app.telvonex;

import android.text.TextUtils;

import app.context2.AppContextHolder;
import app.prefs2.PrefsUtil;
import app.saveform.SaveFormLog;

import com.alrivik.feature.account.AccountManager;
import com.alrivik.sync.SyncManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;

public class ManualBlacklistSync {
    /**
     * Fetch the remote manual blacklist together with the "fetched before" flag and hand them to the
     * [BlacklistListener]; fails with "-1" when sync isn't possible.
     */
    public static void fetchManualBlacklist(final BlacklistListener callback) {
        if (!FormDataSyncHelper.canSync()) {
            // The callback is called directly, on the caller's thread, unlike the posted failures
            // from the fetch.
            callback.onFail("-1");
            return;
        }
        HashSet<String> fetchKeys = new HashSet<>();
        fetchKeys.add("formDataManualBlacklist");
        fetchKeys.add("notFirstFetchRemoteManualBlacklist");
        // Both keys are requested in one call; the result is read in BlacklistFetchCallback.
        SyncManager.getInstance().deleteKeys("quark_pwd", fetchKeys, new BlacklistFetchCallback(callback));
    }

    /**
     * Push the blacklist string and mark the remote as fetched before. The list is "&"-separated; an empty
     * list is stored as "null".
     */
    public static void pushManualBlacklist(String data) {
        if (!FormDataSyncHelper.canSync()) {
            return;
        }
        HashMap<String, String> saveData = new HashMap<>();
        String pushVal = data;
        if (TextUtils.isEmpty(data)) {
            // An empty list becomes "null", which the fetch side maps back to "".
            pushVal = "null";
        }
        saveData.put("formDataManualBlacklist",pushVal);
        // Every push marks the remote as fetched before, so later pulls may take the cover path.
        saveData.put("notFirstFetchRemoteManualBlacklist", "1");
        SyncManager.getInstance().saveKeyValues("quark_pwd", saveData, new BlacklistPushCallback(pushVal));
        // Posted without waiting for the push result.
        ThreadManager.post(2,new BlacklistPushFinishNotifier());
    }

    /**
     * Pull the remote blacklist, then cover or merge-and-push:
     *
     * 1. If the remote was fetched before, this device already did its first sync and nothing was added
     *    locally, the remote string replaces the locally stored blacklist.
     * 2. Otherwise the remote entries are appended to the local string (the stored blacklist on a first sync,
     *    else the locally added entries); the result is stored, pushed, and the locally added entries are cleared.
     */
    public static void pullManualBlacklist() {
        fetchManualBlacklist(new BlacklistListener() {
            @Override
            public void onData(String data, boolean isRemoteFirstTime) {
                // The account may have logged out while the fetch was in flight.
                if (!AccountManager.getInstance().isLoggedIn()) {
                    return;
                }
                String uid = AccountManager.getInstance().getUid();
                // Defaults to true, so a user with no stored flag is treated as doing a first
                // sync.
                boolean manualBlacklistFirstSync = PrefsUtil.getBooleanIn(AppContextHolder.get(), "FORM_DATA_MANUAL_BLACK_LIST_FILE",
                        "FORM_DATA_BLACKLIST_FIRST_SYNC_KEY_PREFIX" + uid, true);
                String localStr;
                if (!AccountManager.getInstance().isLoggedIn()) {
                    localStr = "";
                } else {
                    String currentUid = AccountManager.getInstance().getUid();
                    localStr = PrefsUtil.getStringIn(AppContextHolder.get(), "FORM_DATA_MANUAL_BLACK_LIST_FILE",
                            "FORM_DATA_BLACK_LIST_ADD_ON_LOCAL_MODEL" + currentUid, "");
                }
                // Cover only when the remote was pushed before, nothing was added locally and this
                // user already synced; a null remote leaves local data unchanged.
                if (!isRemoteFirstTime && TextUtils.isEmpty(localStr) && !manualBlacklistFirstSync) {
                    if (data != null) {
                        PrefsUtil.putStringIn(AppContextHolder.get(), "FORM_DATA_MANUAL_BLACK_LIST_FILE",
                                "FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, data);
                        SaveFormLog.log("FDManualBlacklistSync coverManualBlacklistStr:".concat(data));
                        ThreadManager.post(2, new BlacklistCoverFinishNotifier());
                    }
                } else {
                    ArrayList<String> tempRemoteList = new ArrayList<>();
                    // On a first sync the whole stored blacklist is merged, not only the locally
                    // added entries, and the first-sync flag is cleared.
                    if (isRemoteFirstTime || manualBlacklistFirstSync) {
                        localStr = PrefsUtil.getStringIn(AppContextHolder.get(), "FORM_DATA_MANUAL_BLACK_LIST_FILE",
                                "FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, "");
                        PrefsUtil.putBooleanIn(AppContextHolder.get(), "FORM_DATA_MANUAL_BLACK_LIST_FILE",
                                "FORM_DATA_BLACKLIST_FIRST_SYNC_KEY_PREFIX" + uid, false);
                    }
                    if (localStr == null) {
                        localStr = "";
                    }
                    if (!TextUtils.isEmpty(data) && data.contains("&")) {
                        // Remote entries are split on "&"; e.g. "a&b" with local "c" gives
                        // "c&a&b". Duplicates are not removed.
                        Collections.addAll(tempRemoteList, data.split("&"));
                    } else if (!TextUtils.isEmpty(data)) {
                        tempRemoteList.add(data);
                    }
                    SaveFormLog.log("FDManualBlacklistSync addRemoteAndPush:start:" + tempRemoteList.size());
                    for (String remoteItem : tempRemoteList) {
                        // Empty pieces such as those from "a&&b" are skipped.
                        if (!TextUtils.isEmpty(remoteItem)) {
                            if (!TextUtils.isEmpty(localStr)) {
                                remoteItem = localStr + "&" + remoteItem;
                            }
                            localStr = remoteItem;
                        }
                    }
                    PrefsUtil.putStringIn(AppContextHolder.get(), "FORM_DATA_MANUAL_BLACK_LIST_FILE",
                            "FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, localStr);
                    SaveFormLog.log("FDManualBlacklistSync push:start:" + localStr);
                    // Pushing an empty result stores "null" remotely.
                    pushManualBlacklist(localStr);
                    // Added entries are cleared only after the merged string is stored and pushed,
                    // so a logout before this keeps them.
                    PrefsUtil.putStringIn(AppContextHolder.get(), "FORM_DATA_MANUAL_BLACK_LIST_FILE",
                            "FORM_DATA_BLACK_LIST_ADD_ON_LOCAL_MODEL" + uid, "");
                }
            }

            @Override
            public void onFail(String err) {}
        });
    }

    public interface BlacklistListener {
        /**
         * Content of the remote manual blacklist. `isRemoteFirstTime` is `true` while the remote has not been
         * marked as fetched before.
         */
        void onData(String data, boolean isRemoteFirstTime);

        void onFail(String err);
    }
}

/*
 * Keeps per-account host blacklists in the FORM_DATA_MANUAL_BLACK_LIST_FILE preferences. The
 * manual list is stored under FORM_DATA_MANUAL_BLACK_LIST_KEY plus uid. A second list is stored
 * under FORM_DATA_BLACK_LIST_ADD_ON_LOCAL_MODEL plus uid and is changed only when
 * FormDataSyncHelper.canSync() is false. Each change rewrites the local manual list first. With
 * sync, it then fetches the remote list through ManualBlacklistSync, applies the same change,
 * stores the result locally and pushes it back; without sync, it updates the second list instead.
 */
package form.storage;

import android.text.TextUtils;

import com.alrivik.feature.account.AccountManager;
import com.ucweb.common.util.network.URLUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.context2.AppContextHolder;
import app.telvonex.FormDataSyncHelper;
import app.telvonex.ManualBlacklistSync;
import app.prefs2.PrefsUtil;
import app.saveform.SaveFormLog;

/**
 * Blacklists are stored per uid as one '&'-joined string of hosts, newest first. Membership is a
 * whole-entry test, so a host contained in a longer entry does not count as present.
 */
public class FormDataBlacklistHelper {
    public static void addManualBlackHost(String host) {
        // An empty host or no logged-in account returns without changing anything.
        if (!TextUtils.isEmpty(host) && AccountManager.getInstance().isLogin()) {
            final String uid = AccountManager.getInstance().getUid();
            SaveFormLog.log("FormDataManualBlacklistHelper addManualBlackHost:" + host);
            // The stored entry is whatever getHostFromUrl returns for the argument, not the
            // argument itself.
            final String hostName = URLUtil.getHostFromUrl(host);
            String currentBlack = PrefsUtil.getStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, "");
            SaveFormLog.log("FormDataManualBlacklistHelper addManualBlackHost before add:" + currentBlack);
            // New hosts are prepended. For example, adding a.com to "" stores "a.com", and adding
            // it to "b.com" stores "a.com&b.com".
            if (TextUtils.isEmpty(currentBlack)) {
                PrefsUtil.putStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, hostName);
            } else if (Arrays.asList(currentBlack.split("&")).contains(hostName)) {
                // A host that is already present returns here, so for a duplicate neither the
                // remote fetch nor the second list is touched.
                return;
            } else {
                PrefsUtil.putStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, hostName + "&" + currentBlack);
            }
            // With sync, the callback computes the list from the remote copy and overwrites the
            // local list written above with it.
            if (FormDataSyncHelper.canSync()) {
                ManualBlacklistSync.fetchManualBlacklist(new ManualBlacklistSync.BlacklistListener() {
                    @Override // app.telvonex.ManualBlacklistSync.BlacklistListener
                    public void onData(String data, boolean success) {
                        if (TextUtils.isEmpty(data)) {
                            // An empty remote list becomes this host alone, both locally and
                            // remotely.
                            PrefsUtil.putStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, hostName);
                            ManualBlacklistSync.pushManualBlacklist(hostName);
                        } else if (Arrays.asList(data.split("&")).contains(hostName)) {
                        } else {
                            // The stored and pushed value is the remote list with this host
                            // prepended, so entries that exist only locally are not carried over.
                            PrefsUtil.putStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, hostName + "&" + data);
                            ManualBlacklistSync.pushManualBlacklist(hostName + "&" + data);
                        }
                    }

                    // A failed fetch keeps the local write and pushes nothing.
                    @Override // app.telvonex.ManualBlacklistSync.BlacklistListener
                    public void onFail(String error) {
                    }
                });
                // The change count and auto-sync trigger run as soon as the fetch starts, without
                // waiting for its callback.
                FormDataSyncHelper.recordChangeCount(1);
                FormDataSyncHelper.triggerAutoSyncIfNeeded(true, true);
            } else if (FormDataSyncHelper.canSync() || TextUtils.isEmpty(hostName) || TextUtils.isEmpty(uid)) {
            } else {
                SaveFormLog.log("FormDataManualBlacklistHelper addAssistSyncBlackHost:" + hostName);
                // The host goes through getHostFromUrl a second time, and an empty result stops
                // the update.
                String hostName2 = URLUtil.getHostFromUrl(hostName);
                if (TextUtils.isEmpty(hostName2)) {
                    return;
                }
                // The second list follows the same rule as the manual list: prepend the host
                // unless it is already present.
                String blackListAdd = PrefsUtil.getStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_BLACK_LIST_ADD_ON_LOCAL_MODEL" + uid, "");
                SaveFormLog.log("FormDataManualBlacklistHelper addAssistSyncBlackHost before add:" + blackListAdd);
                if (TextUtils.isEmpty(blackListAdd)) {
                    PrefsUtil.putStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_BLACK_LIST_ADD_ON_LOCAL_MODEL" + uid, hostName2);
                } else if (Arrays.asList(blackListAdd.split("&")).contains(hostName2)) {
                } else {
                    PrefsUtil.putStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_BLACK_LIST_ADD_ON_LOCAL_MODEL" + uid, hostName2 + "&" + blackListAdd);
                }
            }
        }
    }

    public static void removeAssistSyncBlackHost(String uid, List<String> hostList) {
        // Runs only when sync is unavailable, a uid is given and the list holds at least one host;
        // login is not checked here.
        if (FormDataSyncHelper.canSync() || hostList == null || hostList.isEmpty() || TextUtils.isEmpty(uid)) {
            return;
        }
        String blackListAdd = PrefsUtil.getStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_BLACK_LIST_ADD_ON_LOCAL_MODEL" + uid, "");
        for (String originHost : hostList) {
            SaveFormLog.log("FormDataManualBlacklistHelper removeAssistSyncBlackHost:" + originHost);
            String hostName = URLUtil.getHostFromUrl(originHost);
            // Once the list becomes empty, the remaining hosts are skipped, as are hosts whose
            // name is empty.
            if (!TextUtils.isEmpty(blackListAdd) && !TextUtils.isEmpty(hostName)) {
                // Example: "a&b&c" minus b gives "a&c", and "b" alone gives "".
                blackListAdd = removeHostSuffix(blackListAdd, hostName);
            }
        }
        // Written back even when no host matched.
        PrefsUtil.putStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_BLACK_LIST_ADD_ON_LOCAL_MODEL" + uid, blackListAdd);
    }

    /**
     * Removes one host and keeps the remaining entries in the same order. Every entry equal to the
     * host is removed.
     */
    private static String removeHostSuffix(String current, String hostName) {
        List<String> kept = new ArrayList<>();
        // Matching is exact and case-sensitive on whole entries, so removing a.com leaves
        // sub.a.com in place.
        for (String entry : current.split("&")) {
            if (!entry.equals(hostName)) {
                kept.add(entry);
            }
        }
        // Returns an empty string when no entries remain.
        return TextUtils.join("&", kept);
    }

    public static void removeManualBlackHost(String host) {
        if (!TextUtils.isEmpty(host) && AccountManager.getInstance().isLogin()) {
            final String uid = AccountManager.getInstance().getUid();
            SaveFormLog.log("FormDataManualBlacklistHelper removeManualBlackHost:" + host);
            final String hostName = URLUtil.getHostFromUrl(host);
            String current = PrefsUtil.getStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, "");
            SaveFormLog.log("FormDataManualBlacklistHelper removeManualBlackHost current before remove:" + current);
            // An empty local list is left as is rather than rewritten.
            if (!TextUtils.isEmpty(current)) {
                String result = removeHostSuffix(current, hostName);
                PrefsUtil.putStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, result);
            }
            // With sync, the local list is replaced again by the remote list without this host,
            // and that result is pushed.
            if (FormDataSyncHelper.canSync()) {
                ManualBlacklistSync.fetchManualBlacklist(new ManualBlacklistSync.BlacklistListener() {
                    @Override // app.telvonex.ManualBlacklistSync.BlacklistListener
                    public void onData(String data, boolean success) {
                        // An empty remote list leaves the local result in place and pushes
                        // nothing.
                        if (!TextUtils.isEmpty(data)) {
                            String result2 = removeHostSuffix(data, hostName);
                            PrefsUtil.putStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, result2);
                            ManualBlacklistSync.pushManualBlacklist(result2);
                        }
                    }

                    @Override // app.telvonex.ManualBlacklistSync.BlacklistListener
                    public void onFail(String error) {
                    }
                });
                FormDataSyncHelper.recordChangeCount(1);
                FormDataSyncHelper.triggerAutoSyncIfNeeded(true, true);
                // Returning here means the second list is updated only when sync is unavailable.
                return;
            }
            // The host is already resolved, and removeAssistSyncBlackHost passes it through
            // getHostFromUrl again.
            removeAssistSyncBlackHost(uid, Collections.singletonList(hostName));
        }
    }

    public static void removeManualBlackHostList(final List<String> hostList) {
        if (hostList == null || hostList.isEmpty() || !AccountManager.getInstance().isLogin()) {
            return;
        }
        final String uid = AccountManager.getInstance().getUid();
        // This loop only logs; replacing a null item with "" affects the log line, not the list.
        for (String item : hostList) {
            if (item == null) {
                item = "";
            }
            SaveFormLog.log("FormDataManualBlacklistHelper removeManualBlackHostList item:" + item);
        }
        String current = PrefsUtil.getStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, "");
        SaveFormLog.log("FormDataManualBlacklistHelper removeManualBlackHostList before remove:" + current);
        for (String host : hostList) {
            // Null and empty hosts are skipped, and removal stops having any effect once the list
            // becomes empty.
            if (!TextUtils.isEmpty(current) && !TextUtils.isEmpty(host)) {
                String hostName = URLUtil.getHostFromUrl(host);
                current = removeHostSuffix(current, hostName);
            }
        }
        // Written back even when nothing was removed.
        PrefsUtil.putStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, current);
        if (FormDataSyncHelper.canSync()) {
            ManualBlacklistSync.fetchManualBlacklist(new ManualBlacklistSync.BlacklistListener() {
                @Override // app.telvonex.ManualBlacklistSync.BlacklistListener
                public void onData(String data, boolean success) {
                    for (String host2 : hostList) {
                        if (!TextUtils.isEmpty(data) && !TextUtils.isEmpty(host2)) {
                            String hostName2 = URLUtil.getHostFromUrl(host2);
                            data = removeHostSuffix(data, hostName2);
                        }
                    }
                    // Unlike removeManualBlackHost, an empty remote list here is still stored
                    // locally and pushed.
                    PrefsUtil.putStringIn(AppContextHolder.getContext(), "FORM_DATA_MANUAL_BLACK_LIST_FILE", "FORM_DATA_MANUAL_BLACK_LIST_KEY" + uid, data);
                    ManualBlacklistSync.pushManualBlacklist(data);
                }

                @Override // app.telvonex.ManualBlacklistSync.BlacklistListener
                public void onFail(String error) {
                }
            });
            // The count is the size of the given list, including null, empty or absent hosts.
            FormDataSyncHelper.recordChangeCount(hostList.size());
            FormDataSyncHelper.triggerAutoSyncIfNeeded(true, true);
            return;
        }
        // The raw host list is passed on, and removeAssistSyncBlackHost resolves each entry
        // through getHostFromUrl.
        removeAssistSyncBlackHost(uid, hostList);
    }
}

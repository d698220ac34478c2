/*
 * Remembers which download URLs the signed-in account has saved to the cloud drive, and starts new
 * save requests from the download list. Saved flags live in shared preferences, in a file named
 * per account and keyed by the URL's hash code. Pending URLs and the task being saved live only in
 * memory on the single instance. saveToCloud marks the task as current and starts the request; its
 * notifyResult callback marks the URL saved or pending, shows a toast or a purchase page, clears
 * the current task and broadcasts MSG_CLOUD_SAVE_STATE_CHANGED so views can re-query state.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.os.Bundle;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.clouddrive.saveto.SaveToRequest;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import account.AccountInfo;
import app.context2.AppContextHolder;
import app.prefs2.SharedPrefs;
import app.util5.StringUtils2;
import app.download3.DownloadTask2;
import cloud.prisavia.CloudFileInfo;
import cloud.prisavia.CloudPathInfo;
import cloud.prisavia.CloudQualityInfo;
import cloud.prisavia.PlayInfo2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import message.EventDispatcher;
import message.MessageIds;

public class CloudDownloadManager {

    /**
     * Task whose save request is in flight. saveToCloud sets it, and notifyResult or clear()
     * resets it to null; a second saveToCloud overwrites the first.
     */
    private DownloadTask2 currentTask;
    /**
     * URLs whose last save returned a code other than 0 or 32007. add is not guarded, so the same
     * URL can appear more than once.
     */
    private List<String> pendingUrls = new ArrayList<>();
    private static CloudDownloadManager instance;

    private CloudDownloadManager() {
    }

    public static CloudDownloadManager getInstance() {
        if (instance == null) {
            instance = new CloudDownloadManager();
        }
        return instance;
    }

    /**
     * Prefers the live account info and falls back to the cached one. With no account or an empty
     * uid the name is DOWNLOAD_CLOUD; otherwise the uid hash is appended, so uid abc with hash
     * 96354 gives DOWNLOAD_CLOUD96354. A negative hash adds a minus sign.
     */
    private String getCloudKey() {
        final AccountInfo cu = AccountManager.getInstance().getAccountInfo();
        AccountInfo ai = cu == null ? AccountManager.getInstance().getCachedAccountInfo() : cu;
        if (ai == null || TextUtils.isEmpty(ai.getUid())) return "DOWNLOAD_CLOUD";
        return "DOWNLOAD_CLOUD" + ai.getUid().hashCode();
    }

    public void clear() {
        pendingUrls.clear();
        currentTask = null;
    }

    /**
     * Returns false without a uid or with an empty URL. Otherwise it reads the flag stored under
     * the URL's hash code, defaulting to false, so two URLs with equal hashes share one flag.
     */
    public boolean isSavedToCloud(DownloadTask2 task) {
        final AccountManager acctMgr = AccountManager.getInstance();
        if (StringUtils2.isBlank(acctMgr.getUid())) {
            return false;
        }
        String url = task.getUrl();
        if (!TextUtils.isEmpty(url)) {
            int hashCode = url.hashCode();
            return SharedPrefs.getBooleanIn(AppContextHolder.getContext(), getCloudKey(), String.valueOf(hashCode), false);
        }
        return false;
    }

    /**
     * Exact string match against pendingUrls; an empty or null URL is never pending.
     */
    public boolean isPending(DownloadTask2 task) {
        String url = task.getUrl();
        if (!TextUtils.isEmpty(url)) {
            return pendingUrls.contains(url);
        }
        return false;
    }

    /**
     * Reference comparison, so only the very object passed to saveToCloud matches.
     */
    public boolean isCurrentTask(DownloadTask2 task) {
        return task == currentTask;
    }

    /**
     * URL, referer and target path are read once here and captured by the callback; later changes
     * to the task do not reach result handling.
     */
    public void saveToCloud(DownloadTask2 task) {
        currentTask = task;
        String referer = task.getReferer();
        String url = task.getUrl();
        String saveToPath = task.getTargetPath();
        String cookie = SaveToManager.getCookieForUrl(referer);
        Bundle arguments = SaveToManager.buildSimpleBundle("save_to", url, cookie, referer, "dl_list", saveToPath, "", false, 9);
        SaveToRequest callback = new SaveToRequest("quark_download", "dl_list") {
            @Override // com.alrivik.feature.clouddrive.saveto.SaveToRequest
            protected void reportStats(Map<String, String> map) {
                StatAgent.onEvent(WebWindowConstants2.STAT_SAVE_TO, map);
            }

            @Override // com.alrivik.feature.clouddrive.saveto.SaveToRequest
            protected void showDialog(String title, String content, String button, Runnable action) {
            }

            @Override // com.alrivik.feature.clouddrive.saveto.SaveToRequest
            protected void onFailure(String errorCode, String errorMsg) {
            }

            @Override // com.alrivik.feature.clouddrive.saveto.SaveToRequest
            protected void onTaskParsed(boolean isBusy, long size, List<CloudFileInfo> files, String fileId, PlayInfo2 playInfo, CloudPathInfo pathInfo, String taskUrl, String extra, CloudQualityInfo qualityInfo, int status, int type) {
            }

            @Override // com.alrivik.feature.clouddrive.saveto.SaveToRequest
            protected void notifyResult(int code, String message) {
                // Code 32007 is also recorded as saved, but without any toast. Every other code
                // queues the URL in pendingUrls, which only grows until clear().
                if (code == 0 || code == 32007) {
                    markSavedToCloud(url, true);
                } else {
                    pendingUrls.add(url);
                }
                // Code 0 alone shows the success toast, which opens the result page when clicked.
                // The listed codes open purchase pages, and any other code except 32007 shows a
                // failure toast only while logged in.
                if (code == 0) {
                    ToastManager.getInstance().showClickableToast(ResourceUtil.getString(R.string.cloud_save_send_tip1), ResourceUtil.getString(R.string.cloud_save_success_tip2), 5000, new ZenvaDexTipClickListener(CloudDownloadManager.this));
                } else if (code == 32006 || code == 32018) {
                    SaveToManager.openCollectPurchase(null, "", "dl_list", "");
                } else if (code == 32005) {
                    SaveToManager.openDownloadPurchase(null, "dl_list", "");
                } else if (code == 32003) {
                    SaveToManager.openSpacePurchase(null, "", "dl_list", "");
                } else if (code == 32004) {
                    SaveToManager.openBigFilePurchase(null, "", "dl_list", "");
                } else if (code == 32022) {
                    SaveToManager.openOfflinePurchase(null, "", "dl_list", "");
                } else if (code != 32007 && AccountManager.getInstance().isLogin()) {
                    ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_save_fail), 2000);
                }
                // Cleared before the broadcast so receivers calling isCurrentTask see the finished
                // state.
                currentTask = null;
                EventDispatcher.getInstance().sendEmptyMessage(MessageIds.MSG_CLOUD_SAVE_STATE_CHANGED);
            }
        };
        callback.setUrl(url);
        callback.setScene("dl_list");
        SaveToManager.startSaveTo(arguments, true, callback);
    }

    /**
     * Does nothing without a uid or with an empty URL, so a success reported while logged out is
     * not stored. Passing false overwrites an earlier true.
     */
    public void markSavedToCloud(String url, boolean savedToCloud) {
        final AccountManager acctMgr = AccountManager.getInstance();
        if (StringUtils2.isBlank(acctMgr.getUid())) {
            return;
        }
        if (!TextUtils.isEmpty(url)) {
            int hashCode = url.hashCode();
            SharedPrefs.putBooleanIn(AppContextHolder.getContext(), getCloudKey(), String.valueOf(hashCode), savedToCloud);
        }
    }

}

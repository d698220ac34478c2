/*
 * A save-to-cloud request that swaps a local download for a new download tied to the current
 * account and cloud file once the cloud side has parsed the task. onTaskParsed checks the uid,
 * folder fid and quality, and rejects a duplicate by querying existing tasks. It then removes the
 * old task and builds a DownloadRequest from the old task's getters plus quality, uid and fid.
 * Finally it starts that task, marks the URL as saved to cloud, shows a toast and posts a
 * CloudTaskRefreshRunnable. onFailure only shows toasts, and notifyResult opens purchase pages for
 * specific result codes.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import cloud.prisavia.CloudFileInfo;
import cloud.prisavia.CloudPathInfo;
import cloud.prisavia.CloudQualityInfo;
import cloud.prisavia.PlayInfo2;

import android.text.TextUtils;

import app.download3.DownloadTask2;

import com.bririlin.browser.R;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.clouddrive.saveto.SaveToRequest;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.services.download.DownloaderStatHelper;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;
import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CloudLordeRaTask extends SaveToRequest {
    final String fileName;
    final String savePath;
    final String sourceUrl;
    final DownloadPagePresenter presenter;
    final DownloadTask2 task;

    /**
     * saveTo and source go to SaveToRequest. The rest are kept on this instance, which is later
     * handed to the refresh runnable.
     */
    CloudLordeRaTask(DownloadPagePresenter presenter, String saveTo, String source, String type, String dirFid, DownloadTask2 task, String sourceUrl, String fileName, String savePath) {
        super(saveTo, source);
        this.presenter = presenter;
        this.task = task;
        this.sourceUrl = sourceUrl;
        this.fileName = fileName;
        this.savePath = savePath;
    }

    @Override
    protected void onFailure(String error, String userTip) {
        // userTip is shown only when it is non-empty. The raw error gets its own toast, but only
        // on dev release builds.
        if (!TextUtils.isEmpty(userTip)) {
            ToastManager.getInstance().showToast(userTip, 1);
        }
        if (ReleaseConfig.isDevRelease()) {
            ToastManager.getInstance().showToast(error, 1);
        }
    }

    @Override
    protected void onTaskParsed(boolean creatTaskSucc, long requestId, List<CloudFileInfo> errFileList, String reason, PlayInfo2 playinfo, CloudPathInfo dirInfo, String taskId, String status, CloudQualityInfo cloudQualityInfo, int savedLimit, int limitLen) {
        final String uid = AccountManager.getInstance().getUid();
        // A null dirInfo or cloudQualityInfo leaves fid or quality null. The empty check below
        // treats that as missing and aborts with the failure toast before the old task is touched.
        final String fid = dirInfo != null ? dirInfo.getFid() : null;
        final String quality = cloudQualityInfo != null ? String.valueOf(cloudQualityInfo.getQuality()) : null;
        if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(fid) || TextUtils.isEmpty(quality)) {
            ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_fast_down_fail), 1);
            return;
        }
        // the same cloud file of this account is already in the download list
        ArrayList<?> select = (ArrayList<?>) QuarkDownloader.getInstance().queryTasks("cloud_uid = ? AND cloud_fid = ?", new String[]{uid, fid});
        // Returning here leaves the old local task in place, because it is removed only after this
        // check passes.
        if (select.size() > 0) {
            ToastManager.getInstance().showToast(R.string.cloud_save_duplicate_tip, 1);
            return;
        }

        // The old task is removed, using its getResponseCode value and the true flag, before the
        // replacement exists. The code keeps reading this.task's getters after the removal.
        QuarkDownloader.getInstance().removeTask(task.getResponseCode(), true);
        HashMap<String, String> stats = new HashMap<>();
        stats.put("biz_type", "down_page");
        stats.put("biz_stype", "fast_dl");
        // Each builder field is filled from the old task's getter exactly as written here. The
        // only new values are the stats map, background false, and quality, uid and fid, which go
        // into setTag, setBody and setUrl.
        DownloadRequest.Builder2 builder = new DownloadRequest.Builder2();
        builder.setBaseUrl(this.task.getUrl());
        builder.setFileName(this.task.getTargetPath());
        builder.setFilePath(this.task.getNotificationTitle());
        builder.setContentType(this.task.getReferer());
        builder.setBizType(this.task.getDescription());
        builder.setMd5Key(this.task.getRedirectUrl());
        builder.setPriorityLevel(this.task.getErrorCode());
        builder.setStartOffset(this.task.getLastModifiedTime());
        builder.setBackground(false);
        builder.setAllowResume(this.task.isCanceled());
        builder.setContentLength(this.task.getBlockSize());
        builder.setParams(stats);
        builder.setThreadCount(this.task.getConnectionCount());
        builder.setTag(quality);
        builder.setBody(uid);
        builder.setUrl(fid);
        DownloadRequest request = builder.build();
        QuarkDownloader.getInstance().createTask(request).reset();
        DownloaderStatHelper.statDownload(this.task, "download_manage");
        CloudDownloadManager.getInstance().markSavedToCloud(this.task.getUrl(), true);
        // The first toast appears only when the old task's getContentDisposition value is
        // non-empty and differs from the current uid. An empty value, or one equal to the uid,
        // gets the second toast.
        if (!TextUtils.isEmpty(this.task.getContentDisposition()) && !TextUtils.equals(uid, this.task.getContentDisposition())) {
            ToastManager.getInstance().showToast("已切换账号，将重新下载", 1);
        } else {
            ToastManager.getInstance().showToast("该文件正使用高速通道重新下载", 1);
        }
        // Posted only after the new task has been created and the URL marked. It carries this
        // request together with sourceUrl, fileName and savePath.
        ThreadManager.post(2, new CloudTaskRefreshRunnable(this, sourceUrl, fileName, savePath));
    }

    @Override
    protected void reportStats(Map<String, String> stats) {
        StatAgent.onEvent(WebWindowConstants2.SAVE_TO_STAT, stats);
    }

    /**
     * The body is empty, so this request never invokes saveToAction.
     */
    @Override
    protected void showDialog(String requestId, String appType, String quality, Runnable saveToAction) {
    }

    @Override
    protected void notifyResult(int resultCode, String taskId) {
        // 0 is success, other codes show the matching tip
        switch (resultCode) {
            // 32006 and 32018 share the collect purchase page. Each purchase call passes null
            // first, and all but openDownloadPurchase also pass "kkfastdown". Codes not listed
            // here match no case and do nothing.
            case 32006:
            case 32018:
                SaveToManager.openCollectPurchase(null, "kkfastdown", "dl_list", "");
                break;
            case 32003: {
                SaveToManager.openSpacePurchase(null, "kkfastdown", "dl_list", "");
                break;
            }
            case 32004: {
                SaveToManager.openBigFilePurchase(null, "kkfastdown", "dl_list", "");
                break;
            }
            case 32022: {
                SaveToManager.openOfflinePurchase(null, "kkfastdown", "dl_list", "");
                break;
            }
            case 0: {
                break;
            }
            case 32005: {
                SaveToManager.openDownloadPurchase(null, "dl_list", "");
                break;
            }
        }
    }
}

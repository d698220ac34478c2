/*
 * Save-to request that handles the outcome of sending a download to the cloud drive. On failure it
 * toasts the message, and toasts the detail too in dev releases only. Listed non-zero result codes
 * open a matching purchase page. A parsed task either starts a cloud download through the manager,
 * is refused as a duplicate, or falls back to a predicted download followed by a failure toast.
 * The stored manager, task and flags are passed unchanged to whichever start method runs.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.quark.QuarkDownloader;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.config.ReleaseConfig;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.clouddrive.saveto.SaveToRequest;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.util.List;
import java.util.Map;

import cloud.prisavia.CloudFileInfo;
import cloud.prisavia.CloudPathInfo;
import cloud.prisavia.CloudQualityInfo;
import cloud.prisavia.PlayInfo2;

class ZenvaDexToCallback extends SaveToRequest {
    final DownloadDialogManager manager;
    final DownloadTaskModel model;
    final boolean fromPredict;
    final String sourceName;
    final int saveTo;
    final String uiType;
    final boolean autoSave;

    ZenvaDexToCallback(DownloadDialogManager manager, String source, String scene, String reserved, String reservedExtra, DownloadTaskModel model, boolean fromPredict, String sourceName, int saveTo, String uiType, boolean autoSave) {
        super(source, scene);
        this.manager = manager;
        this.model = model;
        this.fromPredict = fromPredict;
        this.sourceName = sourceName;
        this.saveTo = saveTo;
        this.uiType = uiType;
        this.autoSave = autoSave;
    }

    @Override // com.alrivik.feature.clouddrive.saveto.SaveToRequest
    protected void onFailure(String detail, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // An empty or null message shows no toast.
            ToastManager.getInstance().showToast(msg, 1);
        }
        if (ReleaseConfig.isDevRelease()) {
            ToastManager.getInstance().showToast(detail, 1);
        }
    }

    @Override
    protected void showDialog(String title, String content, String buttonName, Runnable onClickListener) {
    }

    @Override
    protected void notifyResult(int resultCode, String options) {
        // Code 0 opens nothing.
        if (resultCode == 0) {
            return;
        }
        // 按结果码打开对应的购买页
        if (resultCode == 32006 || resultCode == 32018) {
            SaveToManager.openCollectPurchase(null, "kkfastdown", "filetransfer", "");
            return;
        }
        if (resultCode == 32005) {
            SaveToManager.openDownloadPurchase(null, "filetransfer", "");
            return;
        }
        if (resultCode == 32003) {
            SaveToManager.openSpacePurchase(null, "kkfastdown", "filetransfer", "");
            return;
        }
        if (resultCode == 32004) {
            SaveToManager.openBigFilePurchase(null, "kkfastdown", "filetransfer", "");
        } else if (resultCode == 32022) {
            // This is the last mapped code; it is checked only after every earlier code has failed
            // to match.
            SaveToManager.openOfflinePurchase(null, "kkfastdown", "filetransfer", "");
        }
    }

    @Override
    protected void reportStats(Map<String, String> params) {
        // The parameters are reported unchanged under the save-to stat id.
        StatAgent.report(WebWindowConstants2.SAVE_TO_STAT, params);
    }

    @Override
    protected void onTaskParsed(boolean reParse, long realSizeByte, List<CloudFileInfo> cloudFileInfoList,
                                String cloudId,
                                PlayInfo2 playInfo,
                                CloudPathInfo cloudPathInfo, String url, String postFileName,
                                CloudQualityInfo cloudQualityInfo, int saveTo, int taskSource) {
        String uid = AccountManager.getInstance().getUid();
        // A null path info or quality info yields a null fid or URL, which fails the check below
        // and sends the task to the fallback.
        String fid = (cloudPathInfo != null ? cloudPathInfo.getFileId() : null);
        String downloadUrl = (cloudQualityInfo != null ? cloudQualityInfo.getDownloadUrl() : null);
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(fid) && !TextUtils.isEmpty(downloadUrl)) {
            // Looks for an existing downloader task with the same account uid and cloud file id.
            List<?> query = (List<?>) QuarkDownloader.getInstance().query("cloud_uid = ? AND cloud_fid = ?", new String[]{uid, fid});
            // Any match counts as a duplicate: a tip is shown and no new task is started.
            if (query.size() > 0) {
                ToastManager.getInstance().showToast(R.string.cloud_save_duplicate_tip, 1);
                return;
            } else {
                // A cloud download starts only when the uid, file id and download URL are all
                // present and no task matches.
                DownloadDialogManager.startTaskWithWifiCheck(this.manager, this.model, this.fromPredict, this.sourceName, this.saveTo, this.uiType, downloadUrl, uid, fid, StateChangeBroadcaster.INSTANCE);
                return;
            }
        }
        // The fallback runs when any of the uid, file id or download URL is empty, with the fixed
        // flags false, false and true ahead of autoSave.
        DownloadDialogManager.startTaskFromPredict(this.manager, this.model, this.fromPredict, this.sourceName, this.saveTo, this.uiType, false, false, true, this.autoSave, StateChangeBroadcaster.INSTANCE);
        // The failure toast appears after the fallback task has been started.
        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.cloud_fast_down_fail_2), 1);
    }
}

/*
 * Handles button clicks on the download confirmation dialog and routes each button id to a path:
 * local download, cloud upload, fast download through a save-to request, safe download, cloud open
 * for preview, or cloud download. The dialog's current option, referer and local checkbox are read
 * through DownloadDialogManager's static accessors at click time, not at construction. Each path
 * then fires DownloadDialogManager report calls for statistics after starting its action. Cloud
 * open needs a login and, for documents and archives, a per-user consent dialog whose checkbox
 * state is kept in SettingFlags.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.os.Bundle;
import android.text.TextUtils;

import com.bririlin.browser.R;
import com.uc.webview.export.CookieManager;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.downloadpage.dialog.DetectConfig;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;
import com.alrivik.model.SettingFlags;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.resource.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

import message.EventDispatcher;
import message.MessageIds;
import app.download.security.SafeDownloadManager;

/**
 * Holds values captured when the dialog was built; the manager supplies the live dialog and its
 * model when a button is clicked.
 */
class DownloadDialogClickListener implements DialogClickListener {
    final DownloadTaskModel downloadItem;
    /**
     * Forwarded unchanged to startTaskFromPredict, saveToCloud and the fast-download callback.
     */
    final boolean checked;
    final DetectConfig.DialogParams dialogConfig;
    /**
     * Only the value 2 is tested: it sends cloud download through checkLoginAndSave instead of
     * saving or uploading directly.
     */
    final int dialogType;
    final DownloadDialogManager dialogManager;
    /**
     * Used only by reportCloudDownloadScene.
     */
    final boolean cloudFlag;

    DownloadDialogClickListener(DownloadDialogManager downloadDialogManager, DownloadTaskModel downloadModel, boolean isChecked, DetectConfig.DialogParams config, int dialogType, boolean cloudFlag) {
        this.dialogManager = downloadDialogManager;
        this.downloadItem = downloadModel;
        this.checked = isChecked;
        this.dialogConfig = config;
        this.dialogType = dialogType;
        this.cloudFlag = cloudFlag;
    }

    /**
     * Every path returns false, including the early returns for text files and the login prompt.
     */
    @Override // com.alrivik.ui.prodialog.DialogClickListener
    public boolean onDialogClick(ProDialog4 proDialog, int id, Object userData) {
        String fileSizeStr;
        String fileName = DownloadDialogManager.getFileNameOf(this.dialogManager);
        // A size of zero or less uses the unknown-size text; a positive size is formatted by
        // ScreenMetrics.
        if (this.downloadItem.fileSize <= 0) {
            fileSizeStr = ResourceUtil.getString(R.string.download_no_kown_size);
        } else {
            fileSizeStr = ScreenMetrics.INSTANCE.formatSize(this.downloadItem.fileSize);
        }
        if (id == ProDialog4.ID_BUTTON_YES) {
            // The local-download checkbox picks the path. Checked starts a normal task with the
            // dialog's selected option and referer, and unchecked uploads to the cloud drive. The
            // confirm report below runs either way.
            if (DownloadDialogManager.getDialog(this.dialogManager).isLocalDownloadChecked()) {
                DownloadDialogManager downloadDialogManager = this.dialogManager;
                DownloadDialogManager.startTaskFromPredict(downloadDialogManager, downloadDialogManager.downloadModel, this.checked, fileName, DownloadDialogManager.getDialog(this.dialogManager).getSelectedOption(), DownloadDialogManager.getDialog(this.dialogManager).getRefer(), false, false, false, this.dialogConfig.reportFlag, StateChangeBroadcaster.INSTANCE);
                DownloadDialogManager downloadDialogManager2 = this.dialogManager;
                DownloadDialogManager.reportWebAdDownloadStart(downloadDialogManager2, false);
            } else {
                DownloadDialogManager downloadDialogManager3 = this.dialogManager;
                DownloadDialogManager.uploadToCloudDrive(downloadDialogManager3, downloadDialogManager3.downloadModel, fileName);
            }
            DownloadDialogManager downloadDialogManager4 = this.dialogManager;
            DownloadDialogManager.reportDownloadConfirm(downloadDialogManager4, true, downloadDialogManager4.downloadModel.pageUrl, downloadDialogManager4.downloadModel.referer, downloadDialogManager4.downloadModel.url, downloadDialogManager4.downloadModel.fileExt, fileName);
        } else if (id == ProDialog4.ID_BUTTON_NO) {
            DownloadDialogManager downloadDialogManager5 = this.dialogManager;
            DownloadDialogManager.reportDownloadConfirm(downloadDialogManager5, false, downloadDialogManager5.downloadModel.pageUrl, downloadDialogManager5.downloadModel.referer, downloadDialogManager5.downloadModel.url, downloadDialogManager5.downloadModel.fileExt, fileName);
        } else if (id == DetectConfig.ID_FAST_DOWNLOAD) {
            DownloadDialogManager downloadDialogManager6 = this.dialogManager;
            DownloadTaskModel downloadModel = downloadDialogManager6.downloadModel;
            boolean checked = this.checked;
            int selectedOption = DownloadDialogManager.getDialog(this.dialogManager).getSelectedOption();
            String refers = DownloadDialogManager.getDialog(this.dialogManager).getRefer();
            boolean reportFlag = this.dialogConfig.reportFlag;
            String referer = downloadModel.referer;
            Bundle arguments = SaveToManager.buildBundleWithSpace("save_to", downloadModel.url, TextUtils.isEmpty(referer) ? "" : CookieManager.getInstance().getCookie(referer), referer, "filetransfer", fileName, "", false, 15, "fast_download");
            arguments.putString("page_type", "kkfastdown");
            arguments.putInt("conflict_mode", 4);
            SaveToManager.startSaveTo(arguments, true, new ZenvaDexToCallback(downloadDialogManager6, "filetransfer", "fastdown", "kkfastdown", "filetransfer", downloadModel, checked, fileName, selectedOption, refers, reportFlag));
            proDialog.dismiss();
            DownloadDialogManager downloadDialogManager7 = this.dialogManager;
            DownloadDialogManager.reportDownloadClick(downloadDialogManager7, downloadDialogManager7.downloadModel.fileExt, fileSizeStr, DownloadDialogManager.getDialog(downloadDialogManager7).getFastDownTag(), downloadDialogManager7.downloadModel.pageUrl, downloadDialogManager7.downloadModel.referer, downloadDialogManager7.downloadModel.url, downloadDialogManager7.downloadModel.fileExt, fileName, this.dialogConfig.reportFlag);
            DownloadDialogManager downloadDialogManager8 = this.dialogManager;
            DownloadDialogManager.reportWebAdDownloadStart(downloadDialogManager8, true);
        } else if (id == DetectConfig.ID_NORMAL_DOWNLOAD || id == DetectConfig.ID_DIRECT_DOWNLOAD) {
            DownloadDialogManager downloadDialogManager9 = this.dialogManager;
            DownloadDialogManager.startTaskFromPredict(downloadDialogManager9, downloadDialogManager9.downloadModel, this.checked, fileName, DownloadDialogManager.getDialog(this.dialogManager).getSelectedOption(), DownloadDialogManager.getDialog(this.dialogManager).getRefer(), false, false, false, this.dialogConfig.reportFlag, StateChangeBroadcaster.INSTANCE);
            String safeDownTag = DownloadDialogManager.getDialog(this.dialogManager).getSafeDownTag(false);
            // nor_down when safe download is off, otherwise safe_down_strong or safe_down_weak by
            // the dialog's strength.
            String safeDownAction = !DownloadDialogManager.getDialog(this.dialogManager).isSafeDownEnabled() ? "nor_down" : (!DownloadDialogManager.getDialog(this.dialogManager).isSafeDownStrong()) ? "safe_down_weak" : "safe_down_strong";
            DownloadDialogManager downloadDialogManager10 = this.dialogManager;
            DownloadDialogManager.reportDownloadShow(downloadDialogManager10, downloadDialogManager10.downloadModel.fileExt, fileSizeStr, safeDownTag, downloadDialogManager10.downloadModel.pageUrl, downloadDialogManager10.downloadModel.referer, downloadDialogManager10.downloadModel.url, downloadDialogManager10.downloadModel.fileExt, fileName, safeDownAction, DownloadDialogManager.getDialog(downloadDialogManager10).getReportExtra(), this.dialogConfig.reportFlag);
            DownloadDialogManager downloadDialogManager11 = this.dialogManager;
            DownloadDialogManager.reportWebAdDownloadStart(downloadDialogManager11, false);
        } else if (id == DetectConfig.ID_CLOUD_OPEN) {
            // Text files skip the cloud and are opened locally, and the click report below is not
            // sent for them.
            if ("txt".equalsIgnoreCase(this.downloadItem.fileExt)) {
                DownloadDialogManager.checkAndOpenLocalFile(this.dialogManager, this.downloadItem, fileSizeStr, this.checked, DownloadDialogManager.getDialog(this.dialogManager).getOpenCallback());
                return false;
            }
            final String file = fileSizeStr;
            // Login and bind entries default to the save-file scene and are narrowed for documents
            // and archives, so the login prompt names the preview scene that triggered it.
            AccountDefine.LoginEntry entry = AccountDefine.LoginEntry.CLOUD_DRIVE_DOWNLOAD_SAVE_FILE;
            AccountDefine.BindEntry guide = AccountDefine.BindEntry.CLOUD_DRIVE_DOWNLOAD_SAVE_FILE;
            if (DownloadDialogManager.isDocumentFile(this.dialogManager.downloadModel.fileExt)) {
                entry = AccountDefine.LoginEntry.DOCUMENT_ONLINE_PREVIEW;
                guide = AccountDefine.BindEntry.DOCUMENT_ONLINE_PREVIEW;
            } else if (DownloadDialogManager.isArchiveFile(this.dialogManager.downloadModel.fileExt)) {
                entry = AccountDefine.LoginEntry.COMPRESS_ONLINE_PREVIEW;
                guide = AccountDefine.BindEntry.COMPRESS_ONLINE_PREVIEW;
            }
            // A logged-out user gets a login request through the dispatcher. Its payload is false,
            // the guide config and the string 2. The dialog closes, and nothing is saved or
            // reported.
            if (!AccountManager.getInstance().isLogin()) {
                List<Object> list = new ArrayList<>();
                list.add(Boolean.FALSE);
                AccountDefine guideConfig = new AccountDefine(AccountDefine.Style.DEFAULT, AccountDefine.CallMethod.MSG, entry, guide);
                list.add(guideConfig);
                list.add("2");
                EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_LOGIN, 0, 0, list);
                proDialog.dismiss();
                return false;
            }
            // getAccountInfo is dereferenced directly after the isLogin check. An empty uid
            // becomes an empty string so the flag key can still be built.
            String userId = AccountManager.getInstance().getAccountInfo().getUid();
            if (TextUtils.isEmpty(userId)) {
                userId = "";
            }
            // While this user's document flag is false, a consent dialog appears. Its YES stores
            // the checkbox value when it is a Boolean, then saves to the cloud, so a stored true
            // skips the dialog next time. Extensions that are neither document nor archive fall
            // through to the report without saving.
            if (DownloadDialogManager.isDocumentFile(this.downloadItem.fileExt)) {
                if (!SettingFlags.d("4B2DC11485B3386271F333F71DBD5F2B_" + userId, false)) {
                    // Copied to a final local so the anonymous listener can capture it.
                    final String finalUserId = userId;
                    DownloadDialogManager.showConfirmDialog(this.dialogManager, "转存网盘并打开", "点击\"同意\"，该文件转存至网盘（位置：网盘>文档）并在线打开文件。", new DialogClickListener() {
                        @Override
                        // com.alrivik.ui.prodialog.DialogClickListener
                        public boolean onDialogClick(ProDialog4 proDialog2, int id2, Object ext) {
                            if (id2 == ProDialog4.ID_BUTTON_YES) {
                                if (ext instanceof Boolean) {
                                    boolean isCheck = ((Boolean) ext).booleanValue();
                                    SettingFlags.o("4B2DC11485B3386271F333F71DBD5F2B_" + finalUserId, isCheck);
                                }
                                DownloadDialogClickListener downloadDialogClickListener = DownloadDialogClickListener.this;
                                DownloadDialogManager downloadDialogManager12 = downloadDialogClickListener.dialogManager;
                                // Uses the size label captured in file, plus this listener's item
                                // and checked values, when YES is pressed.
                                DownloadDialogManager.saveToCloud(downloadDialogManager12, downloadDialogClickListener.downloadItem, file, downloadDialogClickListener.checked, DownloadDialogManager.getDialog(downloadDialogClickListener.dialogManager).getOpenCallback());
                                return false;
                            }
                            return false;
                        }
                    });
                } else {
                    DownloadDialogManager downloadDialogManager12 = this.dialogManager;
                    DownloadDialogManager.saveToCloud(downloadDialogManager12, this.downloadItem, fileSizeStr, this.checked, DownloadDialogManager.getDialog(downloadDialogManager12).getOpenCallback());
                }
            } else if (DownloadDialogManager.isArchiveFile(this.downloadItem.fileExt)) {
                if (!SettingFlags.d("8D3CA8500B884E4E34012437EEFF4D64_" + userId, false)) {
                    final String finalUserId2 = userId;
                    DownloadDialogManager.showConfirmDialog(this.dialogManager, "转存网盘并打开", "点击\"同意\"，该文件转存至网盘（位置：网盘>压缩包）并在线打开文件。", new DialogClickListener() {
                        @Override
                        // com.alrivik.ui.prodialog.DialogClickListener
                        public boolean onDialogClick(ProDialog4 proDialog2, int id2, Object ext) {
                            if (id2 == ProDialog4.ID_BUTTON_YES) {
                                if (ext instanceof Boolean) {
                                    boolean isCheck = ((Boolean) ext).booleanValue();
                                    SettingFlags.o("8D3CA8500B884E4E34012437EEFF4D64_" + finalUserId2, isCheck);
                                }
                                DownloadDialogClickListener downloadDialogClickListener = DownloadDialogClickListener.this;
                                DownloadDialogManager downloadDialogManager13 = downloadDialogClickListener.dialogManager;
                                DownloadDialogManager.saveToCloud(downloadDialogManager13, downloadDialogClickListener.downloadItem, file, downloadDialogClickListener.checked, DownloadDialogManager.getDialog(downloadDialogClickListener.dialogManager).getOpenCallback());
                                return false;
                            }
                            return false;
                        }
                    });
                } else {
                    DownloadDialogManager downloadDialogManager13 = this.dialogManager;
                    DownloadDialogManager.saveToCloud(downloadDialogManager13, this.downloadItem, fileSizeStr, this.checked, DownloadDialogManager.getDialog(downloadDialogManager13).getOpenCallback());
                }
            }
            // Sent for every logged-in cloud-open click, including documents and archives still
            // waiting on the consent dialog.
            DownloadDialogManager downloadDialogManager14 = this.dialogManager;
            DownloadDialogManager.reportDownloadClick(downloadDialogManager14, downloadDialogManager14.downloadModel.fileExt, fileSizeStr, DownloadDialogManager.getDialog(downloadDialogManager14).getCloudOpenTag(), downloadDialogManager14.downloadModel.pageUrl, downloadDialogManager14.downloadModel.referer, downloadDialogManager14.downloadModel.url, downloadDialogManager14.downloadModel.fileExt, fileName, this.dialogConfig.reportFlag);
        } else if (id == DetectConfig.ID_SAFE_DOWNLOAD) {
            // Hands the item to SafeDownloadManager and dismisses the dialog before reporting; the
            // action is weak or strong by the dialog's safe-download strength.
            SafeDownloadManager.getInstance().handleDownload(this.downloadItem);
            DownloadDialogManager.getDialog(this.dialogManager).dismiss();
            String safeDownAction2 = !DownloadDialogManager.getDialog(this.dialogManager).isSafeDownStrong() ? "safe_down_weak" : "safe_down_strong";
            String safeDownTag2 = DownloadDialogManager.getDialog(this.dialogManager).getSafeDownTag(true);
            DownloadDialogManager downloadDialogManager15 = this.dialogManager;
            String fileExt = downloadDialogManager15.downloadModel.fileExt;
            DownloadDialogManager.reportSixElementsStat(downloadDialogManager15, fileExt, fileSizeStr, safeDownTag2, downloadDialogManager15.downloadModel.pageUrl, downloadDialogManager15.downloadModel.referer, downloadDialogManager15.downloadModel.url, fileExt, fileName, safeDownAction2, DownloadDialogManager.getDialog(downloadDialogManager15).getReportExtra());
        } else if (id == DetectConfig.ID_CLOUD_DOWNLOAD) {
            // Type 2 checks login and saves through the manager, and leaves the dialog open. Other
            // types save APK downloads with an open callback or upload directly, then dismiss.
            if (this.dialogType == 2) {
                DownloadDialogManager downloadDialogManager16 = this.dialogManager;
                DownloadDialogManager.checkLoginAndSave(downloadDialogManager16, downloadDialogManager16.downloadModel, DownloadDialogManager.getDialog(this.dialogManager), fileName);
            } else {
                if (this.dialogManager.isApkDownload()) {
                    DownloadDialogManager downloadDialogManager17 = this.dialogManager;
                    DownloadDialogManager.saveToCloud(downloadDialogManager17, this.downloadItem, fileSizeStr, this.checked, DownloadDialogManager.getDialog(downloadDialogManager17).getOpenCallback());
                } else {
                    // The uploading flag is set only around the uploadToCloudDrive call and
                    // cleared once it returns.
                    DownloadDialogManager.getDialog(this.dialogManager).setCloudUploading(true);
                    DownloadDialogManager downloadDialogManager18 = this.dialogManager;
                    DownloadDialogManager.uploadToCloudDrive(downloadDialogManager18, downloadDialogManager18.downloadModel, fileName);
                    DownloadDialogManager.getDialog(this.dialogManager).setCloudUploading(false);
                }
                proDialog.dismiss();
            }
            // Both reports run for every cloud-download click, whatever the dialog type.
            DownloadDialogManager downloadDialogManager19 = this.dialogManager;
            DownloadDialogManager.reportCloudDownloadScene(downloadDialogManager19, downloadDialogManager19.downloadModel.fileExt, this.cloudFlag, fileSizeStr, downloadDialogManager19.downloadModel.pageUrl, downloadDialogManager19.downloadModel.referer, downloadDialogManager19.downloadModel.url, downloadDialogManager19.downloadModel.fileExt, fileName);
            DownloadDialogManager downloadDialogManager20 = this.dialogManager;
            DownloadDialogManager.reportDownloadClick(downloadDialogManager20, downloadDialogManager20.downloadModel.fileExt, fileSizeStr, DownloadDialogManager.getDialog(downloadDialogManager20).getCloudDownTag(), downloadDialogManager20.downloadModel.pageUrl, downloadDialogManager20.downloadModel.referer, downloadDialogManager20.downloadModel.url, downloadDialogManager20.downloadModel.fileExt, fileName, this.dialogConfig.reportFlag);
        }
        return false;
    }
}

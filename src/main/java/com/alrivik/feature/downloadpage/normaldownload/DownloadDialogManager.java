package com.alrivik.feature.downloadpage.normaldownload;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import com.bririlin.browser.R;
import com.uc.quark.DownloadRequest;
import com.uc.quark.QuarkDownloader;
import com.uc.webview.export.CookieManager;
import com.alrivik.base.system.ScreenMetrics;
import com.alrivik.business.stat.StatAgent;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.saveto.SaveToManager;
import com.alrivik.feature.downloadpage.dialog.DownloadConfirmDialog;
import com.alrivik.feature.downloadpage.normaldownload.model.DownloadTaskModel;
import com.alrivik.feature.webwindow.WebWindowConstants2;
import com.alrivik.ui.prodialog.ConfirmDialog;
import com.alrivik.ui.prodialog.ProDialog2;
import com.alrivik.ui.prodialog.DialogClickListener;
import com.alrivik.ui.prodialog.ProDialog4;
import com.alrivik.ui.prodialog.PromptDialog2;
import com.alrivik.ui.resource.ResourceUtil;
import com.alrivik.ui.toast.ToastManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import app.download3.DownloadTask2;
import app.download3.TaskStateListener;
import app.permissioninfo.PermissionInfoResult;
import downloadcallback.DownloadExitCallback;
import message.EventDispatcher;
import message.MessageIds;

/**
 * Shows the download confirmation dialog for one web download and carries out the button the user
 * picks: a local download through the downloader, a save to the cloud drive, or a rename. The
 * static helpers taking the manager first are what the dialog's listeners call.
 */
public class DownloadDialogManager {
    private static final String[] DOCUMENT_EXTS = {"doc", "docx", "xls", "xlsx", "ppt", "pptx", "pdf", "txt", "wps", "et", "dps", "rtf", "csv", "epub"};
    private static final String[] ARCHIVE_EXTS = {"zip", "rar", "7z", "tar", "gz", "tgz", "bz2", "xz", "iso"};

    /** The manager whose dialog was shown last; getInstance() answers it. */
    private static DownloadDialogManager sCurrent;

    private final WeakReference<Context> contextRef;
    public DownloadTaskModel downloadModel;
    private DownloadConfirmDialog dialog;
    private PermissionInfoResult permissionInfo;
    private String fileName;
    private DownloadExitCallback exitCallback;

    public DownloadDialogManager(Context context, DownloadTaskModel model) {
        this.contextRef = new WeakReference<>(context);
        this.downloadModel = model;
        this.fileName = model != null ? model.fileName : null;
    }

    public static DownloadDialogManager create(Context context, DownloadTaskModel model) {
        DownloadDialogManager manager = new DownloadDialogManager(context, model);
        sCurrent = manager;
        return manager;
    }

    public static DownloadDialogManager getInstance() {
        if (sCurrent == null) {
            sCurrent = new DownloadDialogManager(null, null);
        }
        return sCurrent;
    }

    // ---- file types ----

    public static boolean isDocument(String ext) {
        return matches(ext, DOCUMENT_EXTS);
    }

    public static boolean isDocumentFile(String ext) {
        return isDocument(ext);
    }

    public static boolean isArchive(String ext) {
        return matches(ext, ARCHIVE_EXTS);
    }

    public static boolean isArchiveFile(String ext) {
        return isArchive(ext);
    }

    public static boolean isApk(String ext) {
        return "apk".equalsIgnoreCase(extensionOf(ext));
    }

    public boolean isApkDownload() {
        return downloadModel != null && (isApk(downloadModel.fileExt)
                || "application/vnd.android.package-archive".equalsIgnoreCase(downloadModel.mimeType));
    }

    /** Takes either a bare extension or a file name. */
    private static boolean matches(String ext, String[] list) {
        String e = extensionOf(ext);
        if (TextUtils.isEmpty(e)) {
            return false;
        }
        for (String s : list) {
            if (s.equals(e)) {
                return true;
            }
        }
        return false;
    }

    private static String extensionOf(String nameOrExt) {
        if (nameOrExt == null) {
            return "";
        }
        int dot = nameOrExt.lastIndexOf('.');
        return (dot >= 0 ? nameOrExt.substring(dot + 1) : nameOrExt).toLowerCase(Locale.ROOT);
    }

    // ---- accessors the listeners use ----

    public static DownloadConfirmDialog getDialog(DownloadDialogManager manager) {
        return manager.dialog;
    }

    public static WeakReference<Context> getContextRef(DownloadDialogManager manager) {
        return manager.contextRef;
    }

    public static String getFileNameOf(DownloadDialogManager manager) {
        return manager.fileName;
    }

    public static String getFileSizeTextOf(DownloadDialogManager manager) {
        long size = manager.downloadModel != null ? manager.downloadModel.fileSize : 0;
        return size <= 0 ? ResourceUtil.getString(R.string.download_no_kown_size) : ScreenMetrics.INSTANCE.formatSize(size);
    }

    public static void setCallback(DownloadDialogManager manager, PermissionInfoResult result) {
        manager.permissionInfo = result;
    }

    public static PermissionInfoResult getCallback(DownloadDialogManager manager) {
        return manager.permissionInfo;
    }

    // ---- showing ----

    /** Shows the confirmation dialog for the model this manager was made for. */
    public void onDownloadClick() {
        new DownloadDialogManager$ShowDialogCallback(this).show(downloadModel, false, null);
    }

    /** Mode-1 tasks skip the dialog and go straight to the downloader. */
    public void startDownloadWithPredict() {
        if (downloadModel == null) {
            return;
        }
        startTaskFromPredict(this, downloadModel, true, fileName, 0, null, false, false, false, false, StateChangeBroadcaster.INSTANCE);
    }

    public static void showDownloadDialogCore(final DownloadDialogManager manager, final DownloadTaskModel model, boolean canSmart, DownloadExitCallback exitCallback) {
        Context context = manager.contextRef.get();
        if (context == null || model == null) {
            return;
        }
        manager.downloadModel = model;
        manager.exitCallback = exitCallback;
        if (manager.fileName == null) {
            manager.fileName = model.fileName;
        }
        if (manager.dialog == null) {
            DownloadConfirmDialog.DownloadDialogParams params = new DownloadConfirmDialog.DownloadDialogParams();
            // The compact layout: file row, description and yes/no buttons.
            params.isNormalMode = false;
            params.cloudDrive = !manager.isApkDownload();
            params.fileExtension = model.fileExt;
            manager.dialog = new DownloadConfirmDialog(context, context.getResources().getDisplayMetrics().widthPixels, params);
            // Yes starts the local download with the (possibly renamed) file name.
            manager.dialog.setOnClickListener(new DialogClickListener() {
                @Override
                public boolean onDialogClick(ProDialog4 d, int id, Object extra) {
                    if (id == ProDialog4.ID_BUTTON_YES) {
                        startTaskFromPredict(manager, manager.downloadModel, false, manager.fileName, 0, null, false, false, false, false,
                                StateChangeBroadcaster.INSTANCE);
                    } else if (manager.exitCallback != null) {
                        manager.exitCallback.onExit();
                    }
                    reportDownloadConfirm(manager, id == ProDialog4.ID_BUTTON_YES, model.pageUrl, model.referer, model.url, model.fileExt, manager.fileName);
                    return false;
                }
            });
        }
        manager.dialog.setFileNameText(manager.fileName);
        sCurrent = manager;
        manager.dialog.show();
    }

    public void dismissDialog() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Asks for a new file name. The name entered is kept for the download and written back to a
     * confirmation dialog; onDismiss runs when the prompt closes.
     */
    public void showRenameDialog(Context context, final Dialog target, DialogInterface.OnDismissListener onDismiss) {
        final PromptDialog2 prompt = new PromptDialog2(context, ResourceUtil.getString(R.string.file_tool_bar_rename), fileName);
        prompt.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 d, int id, Object extra) {
                if (id == ProDialog4.ID_BUTTON_YES) {
                    EditText input = (EditText) prompt.findViewById(ProDialog4.promptInputId);
                    String name = input != null ? input.getText().toString().trim() : "";
                    if (TextUtils.isEmpty(name)) {
                        ToastManager.getInstance().showToast(ResourceUtil.getString(R.string.download_rename_not_null), 0);
                        return true;
                    }
                    fileName = name;
                    if (target instanceof DownloadConfirmDialog) {
                        ((DownloadConfirmDialog) target).setFileNameText(name);
                    } else if (target instanceof com.alrivik.feature.downloadpage.dialog.BackupStatistics) {
                        ((com.alrivik.feature.downloadpage.dialog.BackupStatistics) target).setFileName(name);
                    }
                }
                return false;
            }
        });
        if (onDismiss != null) {
            prompt.setOnDismissListener(onDismiss);
        }
        prompt.show();
    }

    public static void showConfirmDialog(DownloadDialogManager manager, String title, String message, DialogClickListener listener) {
        Context context = manager.contextRef.get();
        if (context == null) {
            return;
        }
        // The listener gets the check box state as its extra; the wrapper reports the button.
        ProDialog2 confirm = new ProDialog2(context);
        confirm.setTitleText(title);
        confirm.setMessageText(message);
        confirm.setCheckBoxText("不再提示");
        confirm.setButtonTexts("同意", "取消");
        confirm.setOnClickListener(new ProDialogClickListener(manager, confirm, listener));
        confirm.show();
    }

    public static void showDecompressError(DownloadDialogManager manager, int itemsCount) {
        // itemsCount is how many entries the archive held when unpacking stopped.
        ToastManager.getInstance().showToast("解压失败（" + itemsCount + "）", 1);
    }

    // ---- downloading ----

    /** Hands the task to the downloader and starts it; saveTo and refer are recorded as its biz params. */
    public static void startTaskFromPredict(DownloadDialogManager manager, DownloadTaskModel model, boolean fromPredict, String fileName, int saveTo,
                                            String refer, boolean silent, boolean background, boolean fromCloud, boolean reportFlag, TaskStateListener listener) {
        startTask(manager, model, model.url, fileName, silent, background, listener);
    }

    /** Starts the download of the cloud copy, asking first when the network is metered. */
    public static void startTaskWithWifiCheck(final DownloadDialogManager manager, final DownloadTaskModel model, boolean fromPredict, final String fileName,
                                              int saveTo, String uiType, final String downloadUrl, String uid, String fid, final TaskStateListener listener) {
        Context context = manager.contextRef.get();
        ConnectivityManager cm = context != null ? (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE) : null;
        if (cm == null || !cm.isActiveNetworkMetered()) {
            startTask(manager, model, downloadUrl, fileName, false, false, listener);
            return;
        }
        ConfirmDialog confirm = new ConfirmDialog(context, true, true);
        confirm.setTitle(ResourceUtil.getString(R.string.download_wait_wifi));
        confirm.setMessage(ResourceUtil.getString(R.string.video_mobile_network_cache_warn));
        confirm.setOnClickListener(new DialogClickListener() {
            @Override
            public boolean onDialogClick(ProDialog4 d, int id, Object extra) {
                if (id == ProDialog4.ID_BUTTON_YES) {
                    startTask(manager, model, downloadUrl, fileName, false, false, listener);
                }
                return false;
            }
        });
        confirm.show();
    }

    private static DownloadTask2 startTask(DownloadDialogManager manager, DownloadTaskModel model, String url, String fileName,
                                           boolean silent, boolean background, TaskStateListener listener) {
        DownloadRequest.Builder2 builder = new DownloadRequest.Builder2();
        builder.setUrl(url);
        builder.setFileName(TextUtils.isEmpty(fileName) ? model.fileName : fileName);
        builder.setReferrer(model.referer);
        builder.setUserAgent(model.userAgent);
        builder.setContentType(model.mimeType);
        builder.setContentLength(model.fileSize);
        builder.setSilent(silent);
        builder.setBackground(background);
        builder.setAutoStart(true);
        DownloadTask2 task = QuarkDownloader.getInstance().createTask(builder.build());
        if (listener != null) {
            task.setStateListener(listener);
        }
        task.start();
        manager.dismissDialog();
        return task;
    }

    /** A txt file is opened after a local download rather than from the cloud. */
    public static void checkAndOpenLocalFile(DownloadDialogManager manager, DownloadTaskModel model, String fileSizeText, boolean fromPredict,
                                             DownloadConfirmDialog.DownloadCallback openCallback) {
        if (openCallback != null) {
            openCallback.onStart();
        }
        startTask(manager, model, model.url, getFileNameOf(manager), false, false, StateChangeBroadcaster.INSTANCE);
    }

    // ---- cloud drive ----

    public static void saveToCloud(DownloadDialogManager manager, DownloadTaskModel model, String fileSizeText, boolean fromPredict,
                                   DownloadConfirmDialog.DownloadCallback openCallback) {
        if (openCallback != null) {
            openCallback.onStart();
        }
        sendSaveTo(manager, model, getFileNameOf(manager), "save_open");
    }

    public static void uploadToCloudDrive(DownloadDialogManager manager, DownloadTaskModel model, String fileName) {
        sendSaveTo(manager, model, fileName, "download");
    }

    /** A signed-out user is sent to the sign-in page instead of saving. */
    public static void checkLoginAndSave(DownloadDialogManager manager, DownloadTaskModel model, DownloadConfirmDialog dialog, String fileName) {
        if (!AccountManager.getInstance().isLogin()) {
            EventDispatcher.getInstance().sendMessage(MessageIds.MSG_SHOW_LOGIN, 0, 0, null);
            return;
        }
        uploadToCloudDrive(manager, model, fileName);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static void sendSaveTo(DownloadDialogManager manager, DownloadTaskModel model, String fileName, String entry) {
        String referer = model.referer;
        Bundle bundle = SaveToManager.buildSimpleBundle("download", model.url,
                TextUtils.isEmpty(referer) ? "" : CookieManager.getInstance().getCookie(referer), referer, entry,
                TextUtils.isEmpty(fileName) ? model.fileName : fileName, "", false, 8);
        EventDispatcher.getInstance().dispatch(MessageIds.SAVE_TO, 0, 0, bundle);
    }

    // ---- stats ----

    public static void reportDownloadClick(DownloadDialogManager manager, String fileExt, String fileSize, String button, String pageUrl,
                                           String referer, String url, String ext, String fileName, Object extra) {
        Map<String, String> p = sixElements(fileExt, fileSize, button, pageUrl, referer, url, ext, fileName);
        p.put("extra", String.valueOf(extra));
        StatAgent.report(WebWindowConstants2.DOWNLOAD_DIALOG, withAction(p, "click"));
    }

    public static void reportDownloadShow(DownloadDialogManager manager, String fileExt, String fileSize, String tag, String pageUrl, String referer,
                                          String url, String ext, String fileName, String safeAction, Object reportExtra, boolean reportFlag) {
        Map<String, String> p = sixElements(fileExt, fileSize, tag, pageUrl, referer, url, ext, fileName);
        p.put("safe_action", safeAction);
        p.put("extra", String.valueOf(reportExtra));
        p.put("report_flag", reportFlag ? "1" : "0");
        StatAgent.report(WebWindowConstants2.DOWNLOAD_DIALOG, withAction(p, "download"));
    }

    public static void reportSixElementsStat(DownloadDialogManager manager, String fileExt, String fileSize, String tag, String pageUrl, String referer,
                                             String url, String ext, String fileName, String safeAction, Object reportExtra) {
        Map<String, String> p = sixElements(fileExt, fileSize, tag, pageUrl, referer, url, ext, fileName);
        p.put("safe_action", safeAction);
        p.put("extra", String.valueOf(reportExtra));
        StatAgent.report(WebWindowConstants2.DOWNLOAD_DIALOG, withAction(p, "safe_download"));
    }

    public static void reportDownloadConfirm(DownloadDialogManager manager, boolean confirmed, String pageUrl, String referer, String url,
                                             String fileExt, String fileName) {
        Map<String, String> p = sixElements(fileExt, "", "", pageUrl, referer, url, fileExt, fileName);
        p.put("confirm", confirmed ? "1" : "0");
        StatAgent.report(WebWindowConstants2.DOWNLOAD_DIALOG, withAction(p, "confirm"));
    }

    public static void reportCloudDownloadScene(DownloadDialogManager manager, String fileExt, boolean cloudFlag, String fileSize, String pageUrl,
                                                String referer, String url, String ext, String fileName) {
        Map<String, String> p = sixElements(fileExt, fileSize, "", pageUrl, referer, url, ext, fileName);
        p.put("cloud_flag", cloudFlag ? "1" : "0");
        StatAgent.report(WebWindowConstants2.CLOUD_DRIVE_STAT, withAction(p, "cloud_download"));
    }

    public static void reportDownloadStat(DownloadDialogManager manager, DownloadTaskModel model, boolean fromPredict, String path, boolean autoOpen,
                                          boolean autoInstall, String scene, String downloadType, boolean smartMode, boolean canSmart) {
        Map<String, String> p = sixElements(model.fileExt, getFileSizeTextOf(manager), "", model.pageUrl, model.referer, model.url, model.fileExt, getFileNameOf(manager));
        p.put("path", path);
        p.put("scene", scene);
        p.put("download_type", downloadType);
        p.put("smart_mode", smartMode ? "1" : "0");
        p.put("can_smart", canSmart ? "1" : "0");
        StatAgent.report(WebWindowConstants2.DOWNLOAD_DIALOG, withAction(p, "show"));
    }

    public static void reportWebAdDownloadStart(DownloadDialogManager manager, boolean fast) {
        reportWebAd(manager, "start", fast);
    }

    public static void reportWebAdDownloadDone(DownloadDialogManager manager) {
        reportWebAd(manager, "done", false);
    }

    private static void reportWebAd(DownloadDialogManager manager, String action, boolean fast) {
        DownloadTaskModel m = manager.downloadModel;
        if (m == null) {
            return;
        }
        Map<String, String> p = new HashMap<>();
        p.put("url", m.url);
        p.put("page_url", m.pageUrl);
        p.put("fast", fast ? "1" : "0");
        StatAgent.report(WebWindowConstants2.DOWNLOAD_DIALOG, withAction(p, "web_ad_" + action));
    }

    public static void reportFileTypeButtonStat(DownloadDialogManager manager, String fileName, String fileType, String name, String fileSize,
                                                String agreed, String checked) {
        Map<String, String> p = new HashMap<>();
        p.put("file_name", fileName);
        p.put("file_type", fileType);
        p.put("name", name);
        p.put("file_size", fileSize);
        p.put("agree", agreed);
        p.put("checked", checked);
        StatAgent.report(WebWindowConstants2.DOWNLOAD_DIALOG, withAction(p, "file_type_button"));
    }

    public static void reportStatusStat(DownloadDialogManager manager, String fileName, String name, String path, boolean success) {
        Map<String, String> p = new HashMap<>();
        p.put("file_name", fileName);
        p.put("name", name);
        p.put("path", path);
        p.put("status", success ? "1" : "0");
        StatAgent.report(WebWindowConstants2.DOWNLOAD_DIALOG, withAction(p, "unzip_status"));
    }

    public static void reportButtonStat(DownloadDialogManager manager, String fileName, String name, String path, String button) {
        Map<String, String> p = new HashMap<>();
        p.put("file_name", fileName);
        p.put("name", name);
        p.put("path", path);
        p.put("button", button);
        StatAgent.report(WebWindowConstants2.DOWNLOAD_DIALOG, withAction(p, "unzip_button"));
    }

    private static Map<String, String> sixElements(String fileExt, String fileSize, String tag, String pageUrl, String referer, String url,
                                                   String ext, String fileName) {
        Map<String, String> p = new HashMap<>();
        p.put("file_type", fileExt);
        p.put("file_size", fileSize);
        p.put("button", tag);
        p.put("page_url", pageUrl);
        p.put("referer", referer);
        p.put("url", url);
        p.put("ext", ext);
        p.put("file_name", fileName);
        return p;
    }

    private static Map<String, String> withAction(Map<String, String> p, String action) {
        p.put("action", action);
        return p;
    }
}

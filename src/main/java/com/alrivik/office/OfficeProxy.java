package com.alrivik.office;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import com.alrivik.model.SettingFlags;
import com.alrivik.office.module.IOfficeSdkModule;
import com.alrivik.services.permission.PermissionCallback;
import com.uc.sdk.cms.CMSService;

import java.io.File;
import java.util.Map;

import app.util5.StringUtils2;

/**
 * Entry to the office document viewer: tells whether it is switched on and installed, and opens
 * files in it through UCOfficePreActivity. The switches are the ones the developer menu edits
 * (OfficeConfigFactory): a local flag over the CMS value.
 */
public class OfficeProxy {

    public static Boolean DEBUG = false;

    /** Last value read of the office switch; null before the first read. */
    public static Boolean sEnabled;

    /** Office runs in its own process and is reached through UCOfficeService. */
    public static final int OFFICE_TYPE_PROCESS = 2;
    /** Office runs in this process and is reached through messages. */
    public static final int OFFICE_TYPE_INNER = 1;
    public static final int OFFICE_TYPE_NONE = 0;

    private static final OfficeProxy sInstance = new OfficeProxy();

    /** An open that waits for all-files access; run once access is granted. */
    private Runnable mPendingOpen;

    public static OfficeProxy getInstance() {
        return sInstance;
    }

    public static boolean isOfficeEnabled() {
        boolean enabled = SettingFlags.getBoolean("ucoffice_enable",
                StringUtils2.toBoolean(CMSService.getInstance().getParamConfig("uc_office_switch", "0"), ""));
        sEnabled = enabled;
        return enabled;
    }

    public static boolean isEnabled() {
        return isOfficeEnabled();
    }

    /** Switched on and its module installed, so a document can be shown now. */
    public static boolean isAvailable() {
        return isOfficeEnabled() && isModuleInstalled();
    }

    public static boolean isSupported() {
        return isAvailable();
    }

    public static boolean F() {
        return isOfficeEnabled();
    }

    public static boolean isModuleInstalled() {
        return UCOfficeService.getInstance().isModuleInstall();
    }

    public static boolean isPdfModuleReady() {
        return isAvailable();
    }

    public static boolean isPreInstallEnabled() {
        return !isModuleInstalled();
    }

    public static boolean isWebEmbedSupported() {
        return isAvailable();
    }

    public static boolean isMultiProcessEnabled() {
        return SettingFlags.getBoolean("office_multi_process_enable",
                StringUtils2.toBoolean(CMSService.getInstance().getParamConfig("uc_office_multi_process_switch", "1"), ""));
    }

    public static int getOfficeType() {
        if (!isOfficeEnabled()) {
            return OFFICE_TYPE_NONE;
        }
        return isMultiProcessEnabled() ? OFFICE_TYPE_PROCESS : OFFICE_TYPE_INNER;
    }

    public static boolean isSupportedFile(String path) {
        if (!OfficeFileUtil.isOfficeFile(path)) {
            return false;
        }
        String ext = OfficeFileUtil.getExtension(new File(path)).toLowerCase();
        return ((IOfficeSdkModule) UCOfficeService.getInstance().getModule()).isSupportDocumentFormat(ext)
                || OfficeFileUtil.getFileType(new File(path)) != OfficeFileUtil.FileType.other
                || SettingFlags.getBoolean("office_older_document_enable",
                StringUtils2.toBoolean(CMSService.getInstance().getParamConfig("uc_office_support_older_doc", "0"), ""));
    }

    public static boolean canOpen(String path) {
        return isSupportedFile(path);
    }

    /** A flutter app came to the front over an office page: the office page is no longer active. */
    public static void onFlutterAppOpened() {
        UCOfficeService.getInstance().setOfficeActive(false);
    }

    public static void openFile(Context context, String path, Map<String, ?> statParams, Bundle extra) {
        openDocument(context, path, null, statParams, extra);
    }

    public static void J(Context context, String path, Map<String, ?> statParams, Bundle extra) {
        openDocument(context, path, null, statParams, extra);
    }

    public static void openPdf(Context context, String path, Map<String, ?> statParams, Bundle extra) {
        openDocument(context, path, "pdf", statParams, extra);
    }

    public static void openDocument(Context context, String path, Map<String, ?> statParams, Bundle extra) {
        openDocument(context, path, null, statParams, extra);
    }

    /** Starts the office viewer on path (a file path or a url); entry and other extras go with it. */
    public static void openDocument(Context context, String path, String docType, Map<String, ?> statParams, Bundle extra) {
        if (context == null || TextUtils.isEmpty(path)) {
            return;
        }
        Intent intent = new Intent(context, UCOfficePreActivity.class);
        if (path.contains("://")) {
            intent.putExtra("office_file_uri", path);
        } else {
            intent.putExtra("office_file_path", path);
        }
        if (!TextUtils.isEmpty(docType)) {
            intent.putExtra("office_doc_type", docType);
        }
        if (statParams != null && statParams.get("entry") != null) {
            intent.putExtra("office_entry", String.valueOf(statParams.get("entry")));
        }
        intent.putExtra("office_start_time", SystemClock.elapsedRealtime());
        if (extra != null) {
            intent.putExtras(extra);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void onManageFilePermissionResult(OfficeProxy proxy, Boolean granted) {
        Runnable open = proxy.mPendingOpen;
        proxy.mPendingOpen = null;
        if (open != null && Boolean.TRUE.equals(granted)) {
            open.run();
        }
    }

    /**
     * File permission result for an office activity: granted runs the open, a refusal shows the
     * denied dialog, which finishes the activity.
     */
    public static class FilePermissionCallback implements PermissionCallback {
        public final Activity activity;
        private final Runnable onGranted;

        public FilePermissionCallback(Activity activity, Runnable onGranted) {
            this.activity = activity;
            this.onGranted = onGranted;
        }

        @Override
        public void onResult(String[] granted) {
            if (onGranted != null) {
                onGranted.run();
            }
        }

        @Override
        public void onCancel() {
            new DeniedTask(this).run();
        }

        /** Shows the denied dialog on the activity's thread. */
        public static class DeniedTask implements Runnable {
            public final FilePermissionCallback permissionCallback;

            public DeniedTask(FilePermissionCallback permissionCallback) {
                this.permissionCallback = permissionCallback;
            }

            @Override
            public void run() {
                permissionCallback.activity.runOnUiThread(new ShowFilePermissionRunnable(this));
            }
        }
    }
}

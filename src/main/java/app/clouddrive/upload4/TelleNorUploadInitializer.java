/*
 * Performs the upload stack's startup once per process, guarded by a static flag. On dev builds it
 * also starts debug tools, then sets up the upload and download managers and registers the
 * TelleNor service. When an account name is present, it queues an UploadStartTask on
 * UploadServiceConnector so the session starts once the service is bound.
 */
package app.clouddrive.upload4;

import android.content.Context;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadManager;
import com.uc.framework.fileupdown.upload.UploadManagerImpl;
import com.alrivik.config.ReleaseConfig;

import account.AccountInfo;
import com.alrivik.feature.account.AccountManager;
import app.aliyun.DevDebugTools;
import app.clouddrive.upload5.CloudUploadTaskRegistry;
import uploadservice.ServiceRegistry;

/**
 * One-time setup of upload and download managers and the TelleNor service.
 */
public class TelleNorUploadInitializer {
    private static boolean initialized = false;

    public static void initialize(Context context) {
        if (initialized) {
            return;
        }
        // Set before any setup step runs, so a later call returns early even if a step below
        // throws.
        initialized = true;

        if (ReleaseConfig.isDevRelease()) {
            DevDebugTools.init();
        }
        UploadManagerImpl.init(context);
        FileDownloadManager.init(context);

        // step-1: 注册 TelleNor service.
        ServiceRegistry.register("TelleNor", CloudUploadTaskRegistry.class);

        // step-2: 账号不为空时启动上传任务.
        AccountInfo accountInfo = AccountManager.getInstance().getAccountInfo();
        // A null account info or an empty name skips the session start entirely.
        String accountName = accountInfo == null ? null : accountInfo.getAccountName();
        if (!TextUtils.isEmpty(accountName)) {
            UploadServiceConnector connector = UploadServiceConnector.getInstance();
            UploadStartTask task = new UploadStartTask(accountName);
            // Runs at once if a binder is already held; otherwise the task is queued and a bind is
            // requested.
            connector.runWhenConnected(task);
        }
    }
}

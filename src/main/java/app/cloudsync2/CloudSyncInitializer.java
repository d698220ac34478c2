/*
 * Starts cloud sync once per process: dev-only debug tools, the upload and download managers, the
 * "NewCloudSync" handler registration, and, when a sync tag is configured, a listener that starts
 * the upload once the service connects.
 */
package app.cloudsync2;

import android.content.Context;
import android.text.TextUtils;

import app.aliyun.DevDebugTools;
import app.upload.cloud.UploadHandlerRegistry;
import app.upload.config.CloudSyncConfig;

import com.uc.framework.fileupdown.download.FileDownloadManager;
import com.uc.framework.fileupdown.upload.UploadManagerImpl;
import com.alrivik.config.ReleaseConfig;

import uploadservice.ServiceRegistry;

public class CloudSyncInitializer {
    private static boolean initialized = false;

    public static void init(Context context) {
        if (initialized) {
            return;
        }
        // Set before any of the work below, so a later call returns at once even if this one
        // throws partway through.
        initialized = true;
        if (ReleaseConfig.isDevRelease()) {
            DevDebugTools.enable();
        }
        UploadManagerImpl.init(context);
        FileDownloadManager.init(context);

        ServiceRegistry.register("NewCloudSync", UploadHandlerRegistry.class);

        String key = CloudSyncConfig.getSyncTag();
        // A null or empty tag adds no listener, so no upload is started.
        if (!TextUtils.isEmpty(key)) {
            UploadServiceConnector.getInstance().addListener(new UploadListener(key));
        }
    }

}

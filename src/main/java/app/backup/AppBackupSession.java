/*
 * Runs the app-backup upload session and keeps it in step with connectivity. initSession checks
 * the account token, the active flag and a config switch, then asks UploadServiceManager to run
 * the start step once the upload service is connected. That step registers an upload with an
 * AppBackupUploadListener, stores the session id here and in CloudApkBackupManager, and sets
 * sessionActive. Network and Wi-Fi events pause or resume that upload only while sessionActive is
 * true, and endSession unregisters the id and clears this state and the manager.
 */
package app.backup;

import android.content.SharedPreferences;
import android.os.RemoteException;
import android.text.TextUtils;

import app.context2.AppContextHolder;

import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.upload.CloudDriveUploadManager;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

public class AppBackupSession {
    private static final String TAG = "CLOUD_DRIVE_APP_Session";
    /**
     * True only after a start step has completed; both network handlers and pauseSession return
     * early while it is false.
     */
    private boolean sessionActive;
    private boolean cmsEnabled;
    private String sessionId;

    public AppBackupSession() {
        this.sessionActive = false;
        this.cmsEnabled = false;
    }

    public void release() {
        CloudApkBackupManager.getInstance();
    }

    /**
     * No connection and mobile data both pause; Wi-Fi resumes by clearing the paused flag; a
     * connected network that is neither mobile nor Wi-Fi changes nothing.
     */
    public void onNetworkChanged(boolean connected) {
        if (!this.sessionActive) {
            return;
        }
        if (!connected) {
            ULog.i(TAG, "onNoNetwork");
            this.pauseSession();
        } else if (NetworkUtil.isMobileNetwork()) {
            ULog.i(TAG, "onMobileNetwork");
            this.pauseSession();
        } else if (NetworkUtil.isWifiNetwork()) {
            ULog.i(TAG, "onWiFiNetwork");
            if (this.sessionActive) {
                UploadServiceManager.getInstance().runWhenConnected(service -> AppBackupSession.resumeSessionUpload(this, service));
            }
        }
    }

    public void onWifiStateChanged(boolean wifiOn) {
        if (!this.sessionActive) {
            return;
        }
        if (!wifiOn) {
            this.pauseSession();
        } else if (this.sessionActive) {
            UploadServiceManager.getInstance().runWhenConnected(service -> AppBackupSession.resumeSessionUpload(this, service));
        }
    }

    public void pauseSession() {
        if (!this.sessionActive) {
            return;
        }
        UploadServiceManager.getInstance().runWhenConnected(service -> AppBackupSession.pauseSessionUpload(this, service));
    }

    public void initSession() {
        if (TextUtils.isEmpty(CloudDriveHelper.getAccountToken())) {
            return;
        }
        if (this.sessionActive) {
            return;
        }
        // The config default is "1", so a missing value counts as enabled; any other value stops
        // the start.
        this.cmsEnabled = "1".equals(CMSService.getInstance().getParamConfig("cms_cloud_zenvevia_app_enable", "1"));
        boolean auth = false;
        try {
            // Reads a boolean from the Flutter plugin's preference file, whose keys carry a
            // "flutter." prefix; any exception leaves auth false.
            SharedPreferences preferences = AppContextHolder.getContext().getSharedPreferences("FlutterSharedPreferences", 0);
            if (preferences != null) {
                auth = preferences.getBoolean("flutter.backup_app_auth_request_alert", false);
            }
        } catch (Throwable e) {
            e.getMessage();
        }
        ULog.i(TAG, "initSessionEnable, cmsSwitch=" + this.cmsEnabled + ",userAuth=" + auth);
        if (!this.cmsEnabled) {
            return;
        }
        ULog.i(TAG, "init app session: ");
        // sessionActive is set later inside the queued callback, so this method returns before the
        // session is live.
        UploadServiceManager.getInstance().runWhenConnected(service -> AppBackupSession.startSessionUpload(this, service));
    }

    /**
     * Unregistering is queued only for a non-empty id, but the flags and the manager are reset in
     * every case, so calling it before any start just clears state.
     */
    public void endSession() {
        String s = this.sessionId;
        if (!TextUtils.isEmpty(s)) {
            UploadServiceManager.getInstance().runWhenConnected(new UnregisterSessionAction(s));
        }
        this.sessionActive = false;
        this.sessionId = "";
        CloudApkBackupManager.getInstance().reset();
    }

    /**
     * Static bridges used by the lambdas handed to runWhenConnected; each forwards to the matching
     * private step.
     */
    public static void startSessionUpload(AppBackupSession appBackupSession, IFileUploadManager fileUploadManager) {
        appBackupSession.doStartSessionUpload(fileUploadManager);
    }

    public static void pauseSessionUpload(AppBackupSession appBackupSession, IFileUploadManager fileUploadManager) {
        appBackupSession.doPauseSessionUpload(fileUploadManager);
    }

    public static void resumeSessionUpload(AppBackupSession appBackupSession, IFileUploadManager fileUploadManager) {
        appBackupSession.doResumeSessionUpload(fileUploadManager);
    }

    private void doStartSessionUpload(IFileUploadManager fileUploadManager) {
        try {
            int i;
            // Checked again because this runs later, on connection, when the token may be gone or
            // an earlier queued start may already have succeeded.
            if (TextUtils.isEmpty(CloudDriveHelper.getAccountToken()) || this.sessionActive) {
                return;
            }
            String string = CloudDriveUploadManager.getInstance().getSessionId("app");
            fileUploadManager.startUpload("CLOUD_DRIVE", string, 1, new AppBackupUploadListener(string));
            // Upload status 1, 2 or 3 leads to cancelTask on the new id; any other value leads to
            // finishUpload.
            if ((i = CloudDriveUploadManager.getInstance().getUploadStatus()) != 1 && i != 2 && i != 3) {
                fileUploadManager.finishUpload(string);
            } else {
                fileUploadManager.cancelTask(string);
            }
            // State is recorded only after both service calls return; a RemoteException skips
            // this, leaving the session inactive so a later initSession can try again.
            this.sessionId = string;
            CloudApkBackupManager.getInstance().setSessionId(string);
            this.sessionActive = true;
            return;
        }
        catch (RemoteException remoteException) {
            return;
        }
    }

    private void doPauseSessionUpload(IFileUploadManager fileUploadManager) {
        try {
            String string = CloudDriveUploadManager.getInstance().getSessionId("app");
            fileUploadManager.cancelTask(string);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }

    private void doResumeSessionUpload(IFileUploadManager fileUploadManager) {
        try {
            String string = CloudDriveUploadManager.getInstance().getSessionId("app");
            fileUploadManager.setPaused(string, false);
            return;
        }
        catch (Exception exception) {
            return;
        }
    }
}

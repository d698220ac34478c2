/*
 * Process-wide coordinator that listens for network and storage-permission changes and passes each
 * one to the CloudDriveDownloader singleton, to every per-account CloudDownloadManager in the
 * sessions map, and to an app download session. Each change first recomputes a cached network
 * state code. CloudDriveDownloader reads that code when it starts a session, to choose between
 * pausing and suspending tasks. Start, refresh and clear requests are forwarded the same way, and
 * download paths are built from the current account token.
 */
package com.alrivik.feature.clouddrive.download;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.sdk.ulog.ULog;
import com.uc.util.base.net.NetworkUtil;
import com.alrivik.feature.clouddrive.CloudDriveCookieModel;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.application.CDAppDownloadSession;
import com.alrivik.services.permission.PermissionsUtil;
import com.ucweb.common.util.permission.scene.IScene;
import com.ucweb.common.util.permission.scene.StorageScene;
import com.ucweb.common.util.thread.ThreadManager;

import app.fileio.FileUtils2;
import app.network4.NetStateManager;
import clouddownload.CloudDownloadManager;
import clouddownload.DownloadRetryListener;
import placeholder.SafUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CloudDriveDownloadManager {
    /**
     * Cached code set only by updateNetworkState: 3 when storage permission is missing, 1 when
     * there is no connection, 2 on mobile data, and -1 otherwise.
     */
    private int networkState = -1;
    private final CDAppDownloadSession appDownloadController;
    /**
     * Per-account download sessions keyed by account id; removeSession deletes one entry and
     * clearSessions resets and then drops all of them.
     */
    private final Map<String, CloudDownloadManager> sessions;
    /**
     * Holder idiom: the JVM creates the singleton when this class is first initialized, which
     * happens on the first getInstance call.
     */
    static class InstanceHolder {
        private static final CloudDriveDownloadManager instance = new CloudDriveDownloadManager(null);
        static CloudDriveDownloadManager getInstance() {
            return instance;
        }
    }

    /**
     * The marker argument is not read. Both listeners capture this instance, and the initial state
     * is computed at the end so getNetworkState is valid once construction returns.
     */
    CloudDriveDownloadManager(DownloadManagerMarker marker) {
        this.sessions = new HashMap();
        this.appDownloadController = new CDAppDownloadSession();
        NetStateManager.getInstance().addListener((hasNet, isNetWork) -> onNetworkChanged(this, hasNet, isNetWork), false);
        PermissionsUtil.addPermissionListener((scene, hasPermission) -> onStoragePermissionChanged(this, scene, hasPermission));
        this.updateNetworkState();
    }

    /**
     * Acts only for the cloud-drive storage scene. Under scoped storage it returns early, because
     * updateNetworkState does not check permission in that mode. Otherwise the state is refreshed
     * first, and hasPermission is passed to the downloader, to every session and to the app
     * controller.
     */
    public static void onStoragePermissionChanged(CloudDriveDownloadManager manager, IScene scene, boolean hasPermission) {
        if (scene == StorageScene.CLOUD_DRIVE) {
            if (SafUtils.isScopedStorage()) {
                return;
            }
            manager.updateNetworkState();
            CloudDriveDownloader.InstanceHolder.getInstance().onStorageStateChanged(hasPermission);
            for (CloudDownloadManager session : manager.sessions.values()) {
                session.onNetworkResume(hasPermission);
            }
            manager.appDownloadController.onConnectivityChanged(hasPermission);
        }
    }

    /**
     * The second flag is not read. The state is recomputed before any notification, so listeners
     * that call getNetworkState see the new value.
     */
    public static void onNetworkChanged(CloudDriveDownloadManager manager, boolean hasNetwork, boolean useNetCheck) {
        manager.updateNetworkState();
        CloudDriveDownloader.InstanceHolder.getInstance().onNetworkChanged(hasNetwork);
        for (CloudDownloadManager session : manager.sessions.values()) {
            session.onNetworkChanged(hasNetwork);
        }
        manager.appDownloadController.onNetworkChanged(hasNetwork);
    }

    public static CloudDriveDownloadManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Order matters: a missing permission (outside scoped storage) wins over having no connection.
     * For example, with no permission and no network the state is 3, not 1.
     */
    private void updateNetworkState() {
        if (!SafUtils.isScopedStorage() && !PermissionsUtil.hasStoragePermissionForScene(StorageScene.CLOUD_DRIVE)) {
            this.networkState = 3;
        }
        else if (!NetworkUtil.isNetworkConnected()) {
            this.networkState = 1;
        }
        else if (NetworkUtil.isMobileNetwork()) {
            this.networkState = 2;
        }
        else {
            this.networkState = -1;
        }
    }

    public String getDefaultPath() {
        return this.getPathByType("");
    }

    /**
     * Example with token "T": "app" gives "Tapp", "group" gives "Tgroup", "video" gives "video",
     * and "" gives "T". With an empty token, "app" falls through to the non-empty check and is
     * returned unchanged as "app".
     */
    public String getPathByType(String type) {
        String accountToken = CloudDriveHelper.getAccountToken();
        if ("app".equals(type) && !TextUtils.isEmpty(accountToken)) {
            return accountToken + "app";
        }
        if ("group".equals(type) && !TextUtils.isEmpty(accountToken)) {
            return accountToken + "group";
        }
        if (!TextUtils.isEmpty(type)) {
            return type;
        }
        return accountToken;
    }

    public int getNetworkState() {
        return this.networkState;
    }

    /**
     * Downloader sessions are stopped before the per-session loop runs.
     */
    public void refreshSessions() {
        CloudDriveDownloader.InstanceHolder.getInstance().stopSessions();
        for (CloudDownloadManager session : this.sessions.values()) {
            int networkStatus = InstanceHolder.getInstance().networkState;
            // no account id is known here, so every session is skipped
            String accountToken = null;
            if (TextUtils.isEmpty(accountToken)) continue;
            DownloadServiceConnector.getInstance().connect(new DownloadRetryListener(session, networkStatus));
        }
    }

    public void startSessions() {
        CloudDriveDownloader.InstanceHolder.getInstance().startSessions();
        this.appDownloadController.start();
    }

    /**
     * Builds the cookie from the current time in seconds before connecting. Does nothing when
     * there is no account token. The service work runs inside a task handed to
     * ThreadManager.execute, not on the callback thread.
     */
    public void restartSessionIfNeeded(long rangeSize) {
        String accountToken = CloudDriveHelper.getAccountToken();
        CloudDriveCookieModel cookieModel = CloudDriveCookieModel.getInstance();
        String cookie = cookieModel.buildCookie(String.valueOf(FileUtils2.currentTimeSeconds()), false);
        if (!TextUtils.isEmpty(accountToken)) {
            DownloadServiceConnector.InstanceHolder.get().connect(new DownloadServiceConnector.ServiceReadyCallback() {
                @Override
                public void onReady(FileDownloadManager2 downloadManager) {
                    ThreadManager.execute(new Runnable() {
                        @Override
                        public void run() {
                            FileDownloadManager2 manager = downloadManager;
                            try {
                                List<FileDownloadRecord> records = manager.queryRecordsByStatus(accountToken, new int[]{FileDownloadRecord.State.Downloading.code()}, 1, 0);
                                ULog.i("CloudDriveDownloader", "restartSessionIfNeed rangeSize is " + rangeSize);
                                if (records != null) {
                                    for (FileDownloadRecord record : records) {
                                        // Only folder records in the Downloading state get a
                                        // progress update keyed by their record id. The
                                        // account-wide update after the loop runs even when the
                                        // query returns null or nothing.
                                        if (!record.isFolder()) continue;
                                        manager.updateProgress(record.getRecordId(), cookie, rangeSize);
                                    }
                                }
                                manager.updateProgress(accountToken, cookie, rangeSize);
                            }
                            catch (RemoteException ignored) {
                            }
                        }
                    });
                }
            });
        }
    }

    /**
     * Each session is reset before the map is emptied, so no session is dropped while it is still
     * running. The app controller is stopped last.
     */
    public void clearSessions() {
        CloudDriveDownloader.InstanceHolder.getInstance().clearSessions();
        for (Map.Entry<String, CloudDownloadManager> entry : this.sessions.entrySet()) {
            CloudDownloadManager manager = entry.getValue();
            manager.reset();
        }
        this.sessions.clear();
        this.appDownloadController.stop();
    }

    /**
     * Synchronized on the manager. A missing account id is a no-op.
     */
    public synchronized void removeSession(String accountId) {
        this.sessions.remove(accountId);
    }
}

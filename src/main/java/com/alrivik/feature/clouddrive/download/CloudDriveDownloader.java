/*
 * Singleton that runs cloud-drive downloads for the signed-in account through the download
 * service. On first start it subscribes to the account's records, restarts folder sessions,
 * registers records with DownloadTaskRegistry, and then pauses or suspends tasks according to
 * CloudDriveDownloadManager's network state. Later network and storage changes take effect only
 * while started, through PauseAllCallback or SuspendAllCallback. Every listener event is forwarded
 * to the registered listeners. The started flag and currentUserId tie start, stop and clear
 * together.
 */
package com.alrivik.feature.clouddrive.download;

import android.os.RemoteException;
import android.text.TextUtils;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.account.AccountManager;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.download.folder.FolderDownloaderManager;
import com.alrivik.feature.clouddrive.notification.DownloadTaskRegistry;
import com.ucweb.common.util.network.NetworkUtil;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;

import download.guest.GuestDownloadRouter;
import account.AccountInfo;

public class CloudDriveDownloader implements CloudDriveDownloadListener {
    /**
     * Account id recorded on the first successful initializeSession. clearSessions uses it and
     * then resets it to "".
     */
    private String currentUserId;
    /**
     * Volatile because it is set from service callbacks and read by network and storage handlers.
     * While false, those handlers do nothing.
     */
    private volatile boolean started;
    private final CopyOnWriteArrayList<CloudDriveDownloadListener> listeners;
    /**
     * Becomes true after the first network change handled while started, even when there is no
     * account token.
     */
    private volatile boolean networkReady;
    private GuestDownloadRouter recordChecker;
    static class InstanceHolder {
        private static final CloudDriveDownloader instance = new CloudDriveDownloader(null);
        static CloudDriveDownloader getInstance() {
            return instance;
        }
    }

    CloudDriveDownloader(DownloaderMarker marker) {
        this.started = false;
        this.listeners = new CopyOnWriteArrayList();
        this.networkReady = false;
        this.recordChecker = new GuestDownloadRouter();
    }

    /**
     * Static entry point used by PauseAllCallback to run pauseActiveTasks on the connected
     * service.
     */
    static void pauseAllForUser(CloudDriveDownloader downloader, FileDownloadManager2 manager, String accountId) {
        downloader.pauseActiveTasks(manager, accountId);
    }

    /**
     * If subscribing throws RemoteException, the whole start is abandoned. Folder-session and
     * registry failures are caught separately, so one failing step does not skip the others. If
     * the registry query throws RemoteException, started stays false and a later startSessions can
     * try again.
     */
    static void initializeSession(CloudDriveDownloader downloader, FileDownloadManager2 manager, String accountId) {
        FolderDownloaderManager clazz;
        try {
            manager.subscribe("CLOUD_DRIVE", accountId, new CloudDownloadListener(accountId));
            clazz = FolderDownloaderManager.getInstance();
        }
        catch (RemoteException exc) {
            return;
        }
        try {
            List<FileDownloadRecord> records = manager.queryRecordsByStatus(accountId, null, 1, 0);
            for (FileDownloadRecord record : records) {
                if (!record.isFolder()) continue;
                // Each folder record gets its folder downloader created or reused, and its session
                // restarted.
                clazz.getOrCreateWithRecord(accountId, record.getRecordId(), record).startSession();
            }
        }
        catch (Exception ignored) {
        }
        try {
            List<FileDownloadRecord> records = manager.queryFilteredRecords(accountId, 0, "", 2000, false, false);
            DownloadTaskRegistry.addRecords(records, false);
            if (!downloader.started) {
                CloudDriveDownloadManager driveManager = CloudDriveDownloadManager.InstanceHolder.getInstance();
                int state = driveManager.getNetworkState();
                // States 1, 2 and 3 (no connection, mobile data, no storage permission) pause
                // active tasks. State -1 takes the suspend path instead.
                if (state == 1 || state == 2 || state == 3) {
                    downloader.pauseActiveTasks(manager, accountId);
                }
                else {
                    downloader.suspendTasks(manager, accountId);
                }
                // Set only here and only once per start, so a second initializeSession before
                // stopSessions or clearSessions does not repeat the pause or suspend step.
                downloader.started = true;
                downloader.currentUserId = accountId;
            }
        }
        catch (RemoteException ignored) {}
    }

    static void pauseAllActive(CloudDriveDownloader downloader, FileDownloadManager2 manager, String accountId) {
        downloader.pauseActiveTasks(manager, accountId);
    }

    static void suspendAllForUser(CloudDriveDownloader downloader, FileDownloadManager2 manager, String accountId) {
        downloader.suspendTasks(manager, accountId);
    }

    public static CloudDriveDownloader getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * Calls suspend on every folder record already in the Suspend state, then turns on
     * retain-on-failure for the account. Any exception is swallowed, so a failure partway stops
     * the remaining steps without any report.
     */
    private void suspendTasks(FileDownloadManager2 manager, String accountId) {
        try {
            List<FileDownloadRecord> suspended = manager.queryRecordsByStatus(accountId, new int[]{FileDownloadRecord.State.Suspend.code()}, 1, 0);
            FolderDownloaderManager clazz;
            for (FileDownloadRecord record : suspended) {
                if (!record.isFolder()) continue;
                clazz = FolderDownloaderManager.getInstance();
                clazz.getOrCreateWithRecord(accountId, record.getRecordId(), record).suspend();
            }
            manager.setRetainOnFailure(accountId, true);
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Used for three cases: no network, mobile network and lost storage. Does nothing when no
     * account token is present.
     */
    private void pauseOnNetworkLoss() {
        String accountToken = CloudDriveHelper.getAccountToken();
        if (TextUtils.isEmpty(accountToken)) {
            return;
        }
        DownloadServiceConnector.InstanceHolder.get().connect(new PauseAllCallback(this, accountToken));
    }

    /**
     * Pauses every folder record that is Queueing or Downloading, then cancels the account's tasks
     * in the service. Any exception skips the remaining steps.
     */
    private void pauseActiveTasks(FileDownloadManager2 manager, String accountId) {
        try {
            List<FileDownloadRecord> active = manager.queryRecordsByStatus(accountId, new int[]{FileDownloadRecord.State.Queueing.code(), FileDownloadRecord.State.Downloading.code()}, 1, 0);
            for (FileDownloadRecord record : active) {
                if (!record.isFolder()) continue;
                FolderDownloaderManager clazz = FolderDownloaderManager.getInstance();
                clazz.getOrCreateWithRecord(accountId, record.getRecordId(), record).pause();
            }
            manager.cancelTask(accountId);
        }
        catch (Exception ignored) {
        }
    }

    /**
     * The listeners are a CopyOnWriteArrayList, so each dispatch iterates over a snapshot. A
     * listener added or removed during a callback does not affect the current pass, and null
     * entries are skipped.
     */
    @Override
    public void onTaskCountChanged(int count) {
        for (CloudDriveDownloadListener listener : this.listeners) {
            if (listener == null) continue;
            listener.onTaskCountChanged(count);
        }
    }

    @Override
    public void onUserChanged(String userId) {
        for (CloudDriveDownloadListener listener : this.listeners) {
            if (listener == null) continue;
            listener.onUserChanged(userId);
        }
    }

    @Override
    public void onRecordError(FileDownloadRecord record, int errorCode, String errorMessage, JSONObject extra) {
        for (CloudDriveDownloadListener listener : this.listeners) {
            if (listener == null) continue;
            listener.onRecordError(record, errorCode, errorMessage, extra);
        }
    }

    @Override
    public void onRecordProgress(FileDownloadRecord record, JSONObject extra) {
        for (CloudDriveDownloadListener listener : this.listeners) {
            if (listener == null) continue;
            listener.onRecordProgress(record, extra);
        }
    }

    @Override
    public void onRecordCompleted(FileDownloadRecord record, JSONObject extra) {
        for (CloudDriveDownloadListener listener : this.listeners) {
            if (listener == null) continue;
            listener.onRecordCompleted(record, extra);
        }
    }

    @Override
    public void onRecordStateChanged(FileDownloadRecord record, JSONObject oldState) {
        for (CloudDriveDownloadListener listener : this.listeners) {
            if (listener == null) continue;
            listener.onRecordStateChanged(record, oldState);
        }
    }

    /**
     * Delegates entirely to GuestDownloadRouter.route.
     */
    public boolean canDownloadRecord(FileDownloadRecord record) {
        return this.recordChecker.route(record);
    }

    /**
     * Example: with the current account's ucid "u1", the message
     * {"ucid":"u1","fid":"f","resolution":"r","video_trans_result":1} calls
     * setGroupAutoDownload(true, "f", "r"). Any other result, including a missing one (optLong
     * gives 0), passes false. A different ucid causes an early return. When no account info
     * exists, a profile is created or fetched for the comparison. Exceptions are logged and not
     * rethrown.
     */
    public void onVideoTransMessage(String message) {
        ULog.i("CloudDriveDownloader", "handleVideoTransMessage data is " + message);
        if (TextUtils.isEmpty(message)) {
            return;
        }
        try {
            JSONObject json = new JSONObject(message);
            String ucid = json.optString("ucid");
            AccountManager manager = AccountManager.getInstance();
            AccountInfo accountInfo = manager.getAccountInfo();
            if (accountInfo == null) {
                manager = AccountManager.getInstance();
                accountInfo = manager.getOrCreateProfile();
            }
            String sub = accountInfo.getUcid();
            if (!TextUtils.equals(sub, ucid)) {
                return;
            }
            String resolution = json.optString("resolution");
            String fid = json.optString("fid");
            long result = json.optLong("video_trans_result");
            boolean enabled = result == 1;
            DownloadServiceConnector connector = DownloadServiceConnector.InstanceHolder.get();
            connector.getBinderBlocking().setGroupAutoDownload(enabled, fid, resolution);
        }
        catch (Exception exc) {
            String errorMsg = exc.getMessage();
            ULog.e("CloudDriveDownloader", "handleVideoTransMessage error, msg: " + errorMsg);
        }
    }

    public boolean isNetworkReady() {
        return this.networkReady;
    }

    /**
     * With no network or on mobile data, tasks are paused. On any other network,
     * SuspendAllCallback is connected for the current token.
     */
    public void onNetworkChanged(boolean hasNetwork) {
        if (!this.started) {
            return;
        }
        if (!hasNetwork) {
            ULog.i("CloudDriveDownloader", "onNoNetwork");
            this.pauseOnNetworkLoss();
        }
        else if (NetworkUtil.isMobileNetwork()) {
            ULog.i("CloudDriveDownloader", "onMobileNetwork");
            this.pauseOnNetworkLoss();
        }
        else {
            ULog.i("CloudDriveDownloader", "onWiFiNetwork");
            String accountToken = CloudDriveHelper.getAccountToken();
            if (!TextUtils.isEmpty(accountToken)) {
                DownloadServiceConnector.InstanceHolder.get().connect(new SuspendAllCallback(this, accountToken));
            }
        }
        this.networkReady = true;
    }

    /**
     * Mirrors onNetworkChanged: losing storage pauses tasks, and regaining it connects
     * SuspendAllCallback when a token exists.
     */
    public void onStorageStateChanged(boolean hasStorage) {
        if (!this.started) {
            return;
        }
        if (!hasStorage) {
            this.pauseOnNetworkLoss();
        }
        else {
            String accountToken = CloudDriveHelper.getAccountToken();
            if (!TextUtils.isEmpty(accountToken)) {
                DownloadServiceConnector.InstanceHolder.get().connect(new SuspendAllCallback(this, accountToken));
            }
        }
    }

    /**
     * Connects ResumeTaskCallback only when a token exists, but always clears started, so a later
     * startSessions starts the account again.
     */
    public void stopSessions() {
        String accountToken = CloudDriveHelper.getAccountToken();
        if (!TextUtils.isEmpty(accountToken)) {
            DownloadServiceConnector.InstanceHolder.get().connect(new ResumeTaskCallback(this, accountToken));
        }
        this.started = false;
    }

    /**
     * Duplicates are rejected by equals through contains.
     */
    public void addListener(CloudDriveDownloadListener listener) {
        if (!this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    /**
     * Skipped when there is no token or when a session is already started.
     */
    public void startSessions() {
        String accountToken = CloudDriveHelper.getAccountToken();
        if (!TextUtils.isEmpty(accountToken) && !this.started) {
            DownloadServiceConnector.InstanceHolder.get().connect(new FolderTaskCallback(this, accountToken));
        }
    }

    /**
     * Uses the stored currentUserId, not the current token, so it targets the account that was
     * started even after an account switch. It then resets both the id and the started flag.
     */
    public void clearSessions() {
        String uid = this.currentUserId;
        if (!TextUtils.isEmpty(uid)) {
            DownloadServiceConnector.InstanceHolder.get().connect(new DeferredTaskCallback(uid));
        }
        this.currentUserId = "";
        this.started = false;
    }
}

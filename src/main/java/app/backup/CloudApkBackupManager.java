/*
 * Keeps the device's app-backup view in step with the cloud and the transfer services. loadAppMap
 * scans installed user apps, asks the server in batches which ones are already backed up, keeps
 * the rest in appMap, overlays the session's upload records and returns the apps newest first.
 * getAppList fetches the cloud backup list and overlays install status and download records. Both
 * read sessionId, so setSessionId must run first for transfer state to apply. reset drops the
 * cached lists, the directory id and the loaded flag.
 */
package app.backup;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.IFileUploadManager;
import com.uc.sdk.ulog.ULog;
import com.alrivik.base.system.ApkHelper;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.feature.clouddrive.CloudDriveUtils;
import com.alrivik.feature.clouddrive.backup.application.AppBackupCallback;
import com.alrivik.feature.clouddrive.backup.model.CDBackupAppInfo;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;

import appenv.AppEnvironment;
import app.packageinfo.PackageInfoHelper;
import app.fileio2.FileUtils2;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @brief 应用备份相关逻辑：扫描本机应用、查询云端备份状态、同步上传/下载记录等
 */
public class CloudApkBackupManager {

    /**
     * Set only after a successful scan; while false, loadAppMap rescans even without forceScan,
     * and reset clears it.
     */
    private boolean loaded = false;
    /** 扫描到的应用列表的 package名 -> CDBackupAppInfo */
    private HashMap<String, CDBackupAppInfo> appMap = new HashMap<>();
    /**
     * Last result of getAppList; null forces a cloud fetch on the next call whatever loadCloud
     * says.
     */
    private List<CDBackupAppInfo> appList;
    /** 当前会话id */
    private String sessionId;
    /** 云端目录id */
    private String pdirFid;

    /**
     * Holder idiom: INSTANCE is created when InstanceHolder is first used, and class
     * initialization makes that happen once.
     */
    static class InstanceHolder {
        private static final CloudApkBackupManager INSTANCE = new CloudApkBackupManager(null);

        static CloudApkBackupManager getInstance() {
            return INSTANCE;
        }
    }

    /**
     * Package-private with an unused argument, so code outside the package can reach the instance
     * only through getInstance.
     */
    CloudApkBackupManager(BackupStub backupStub) {
    }

    public static CloudApkBackupManager getInstance() {
        return InstanceHolder.getInstance();
    }

    /**
     * 从云端获取应用列表
     */
    private List<CDBackupAppInfo> fetchCloudAppList() throws Exception {
        String homePath = CloudDriveUrls.backupHomePath;

        // Signed GET of the cloud backup list, with auth headers stamped with the current time in
        // milliseconds.
        HttpRequest.Builder get = Http.get(CloudDriveHelper.toEncodedUrl(CloudDriveHelper.getApiHost() + "/1/clouddrive/apkfile/list/?uc_param_str=dtmtutpcsnnnvebipfdnprfr"));
        get.contentType("application/json");
        CloudDriveHelper.addAuthHeaders(get, String.valueOf(System.currentTimeMillis()));
        HttpResponse execute = get.execute();
        String data = CloudDriveHelper.readResponseBody(execute);
        JSONObject jsonObject = new JSONObject(data);
        // A missing code field reads as -1, so such a body ends in the same exception as a non-200
        // status.
        int optInt = jsonObject.optInt("code", -1);
        ArrayList<CDBackupAppInfo> arrayList = new ArrayList<>();
        // Both HTTP 200 and code 0 are required; otherwise the plain Exception below is thrown and
        // getAppList keeps its cached list.
        if (execute.statusCode() == 200 && optInt == 0) {
            JSONArray jSONArray = jsonObject.getJSONObject("data").getJSONArray("list");
            for (int i = 0; i < jSONArray.length(); i++) {
                CDBackupAppInfo cDBackupAppInfo = CDBackupAppInfo.fromJson(jSONArray.getJSONObject(i));
                // Cloud entries start as not local and not downloaded; getAppList then overwrites
                // this from install status and download records.
                cDBackupAppInfo.isLocal = false;
                cDBackupAppInfo.setState(CDBackupAppInfo.AppCloudState.NoDownload.code());
                arrayList.add(cDBackupAppInfo);
            }
            return arrayList;
        }
        throw new Exception();
    }

    /**
     * 扫描本机已安装可备份的应用，返回以包名为key的map（已在云端备份的除外）
     */
    private HashMap<String, CDBackupAppInfo> scanLocalApps() throws Exception {
        // The installed-package cache is refreshed only when ApkHelper reports it expired.
        if (ApkHelper.isCacheExpired()) PackageInfoHelper.refreshInstalledPackages();

        PackageManager packageManager = AppEnvironment.getApplicationContext().getPackageManager();
        HashMap<String, PackageInfo> installedPackages = (HashMap<String, PackageInfo>) ApkHelper.getInstalledPackages(AppEnvironment.getContext());
        HashMap<String, CDBackupAppInfo> backupAppList = new HashMap<>();
        // 获取带启动入口的应用包名（用于排除无启动入口的应用）
        Set<String> launchableApps = null;
        // launchableApps stays null when the launcher query finds nothing or throws, and null
        // turns the launcher filter off, so no app is then dropped for lacking an entry point.
        try {
            Set<String> hashSet = new HashSet<>();
            PackageManager pm = AppEnvironment.getApplicationContext().getPackageManager();
            Intent intent = new Intent("android.intent.action.MAIN", null);
            intent.addCategory("android.intent.category.LAUNCHER");
            List queryIntentActivities = pm.queryIntentActivities(intent, 0);
            if (queryIntentActivities.isEmpty()) {
                launchableApps = null;
            } else {
                for (int i = 0; i < queryIntentActivities.size(); i++) {
                    String launcherPackage = ((ResolveInfo) queryIntentActivities.get(i)).activityInfo.packageName;
                    if (!TextUtils.isEmpty(launcherPackage)) {
                        hashSet.add(launcherPackage);
                    }
                }
                launchableApps = hashSet;
            }
        } catch (Exception e) {
            e.toString();
        }

        for (PackageInfo packageInfo : installedPackages.values()) {
            ApplicationInfo applicationInfo = packageInfo.applicationInfo;
            // The mask bits tested below are 1 FLAG_SYSTEM, 2 FLAG_DEBUGGABLE and 128
            // FLAG_UPDATED_SYSTEM_APP; flags 0x81, for example, match 1 and 128 and are skipped.
            int flags = applicationInfo.flags;
            // 排除系统应用、可调试应用、已更新的系统应用
            if ((flags & 1) != 0 || (flags & 2) != 0 || (flags & 128) != 0) continue;

            String filePath = applicationInfo.sourceDir;
            String versionName = packageInfo.versionName;
            String pkgName = packageInfo.packageName;

            if (TextUtils.isEmpty(versionName)) continue;  // 无版本号排除
            File file = new File(filePath);
            // 无安装包排除
            if (!file.exists() || !file.isFile()) continue;
            // 系统签名应用排除
            boolean systemSigned = false;
            // Compares the app's first signature with the first signature of the framework package
            // "android"; a match marks it platform-signed. Any exception during the lookup leaves
            // systemSigned false, so the app is kept.
            try {
                PackageManager pm = AppEnvironment.getApplicationContext().getPackageManager();
                PackageInfo installedInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
                PackageInfo systemInfo = pm.getPackageInfo("android", PackageManager.GET_SIGNATURES);
                if (installedInfo != null && installedInfo.signatures != null) {
                    if (systemInfo.signatures[0].equals(installedInfo.signatures[0])) {
                        systemSigned = true;
                    }
                }
            } catch (Exception e) {}
            if (systemSigned || (launchableApps != null && !launchableApps.contains(pkgName)) || AppWhitelist.isWhitelisted(pkgName)) {
                // 系统签名、无启动入口或在排除名单中的应用，直接跳过
                continue;
            }

            CDBackupAppInfo backupAppInfo = new CDBackupAppInfo();
            String appName = "";
            try {
                appName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            } catch (Throwable e) {}
            backupAppInfo.appName = appName;
            backupAppInfo.appPackageName = pkgName;
            backupAppInfo.apkPath = filePath;
            backupAppInfo.appVersionName = packageInfo.versionName;
            backupAppInfo.setLastUpdateTime(packageInfo.lastUpdateTime);
            // API 28 added getLongVersionCode; older releases expose only the int versionCode
            // field.
            if (Build.VERSION.SDK_INT >= 28) {
                backupAppInfo.appVersionCode = packageInfo.getLongVersionCode();
            } else {
                backupAppInfo.appVersionCode = packageInfo.versionCode;
            }
            backupAppInfo.apkSize = file.length();
            backupAppInfo.toString();
            Integer.toBinaryString(packageInfo.applicationInfo.flags);
            // Keyed by package name so the batch-judge replies can be matched back to their
            // entries.
            backupAppList.put(backupAppInfo.appPackageName, backupAppInfo);
        }

        backupAppList.size();
        if (!backupAppList.isEmpty()) {
            int totalApps = backupAppList.size();
            // batchPushCount sizes the pending batch and resets after each request, while
            // processedCount makes sure the final partial batch is sent too. With 450 apps,
            // requests go out after entries 200, 400 and 450.
            int batchPushCount = 0;
            JSONArray array = new JSONArray();
            int processedCount = 0;
            for (CDBackupAppInfo backupInfo : backupAppList.values()) {
                batchPushCount++;
                processedCount++;
                JSONObject jsonInfo = new JSONObject();
                jsonInfo.put("package_name", backupInfo.appPackageName);
                jsonInfo.put("version_name", backupInfo.appVersionName);
                jsonInfo.put("version_code", backupInfo.appVersionCode);
                jsonInfo.put("application_label", backupInfo.appName);
                jsonInfo.put("size", backupInfo.apkSize);
                array.put(jsonInfo);

                // 每 200 个或最后一批时向云端查询备份状态
                if (batchPushCount >= 200 || processedCount == totalApps) {
                    String homePath = CloudDriveUrls.backupHomePath;
                    String batchUrl = CloudDriveHelper.toEncodedUrl(CloudDriveHelper.getApiHost() + "/1/clouddrive/apkfile/judge?uc_param_str=dtmtutpcsnnnvebipfdnprfr");
                    JSONObject batchJson = new JSONObject();
                    batchJson.put("files", array);
                    // The judge body is encrypted with CloudDriveHelper.encryptBody and marked by
                    // the X-U-Content-Encoding header; the reply is read through readResponseBody.
                    HttpRequest.Builder post = Http.post(batchUrl, CloudDriveHelper.encryptBody(batchJson.toString().getBytes()));
                    post.contentType("application/json");
                    post.addHeader("X-U-Content-Encoding", "wg");
                    CloudDriveHelper.addAuthHeaders(post, String.valueOf(System.currentTimeMillis()));
                    HttpResponse response = post.execute();
                    String responseText = CloudDriveHelper.readResponseBody(response);
                    ULog.i("CLOUD_DRIVE_APP_Helper", "backup judge response:data=" + responseText);
                    int statusCode = response.statusCode();
                    ErrorCodeException error = null;
                    // Errors are chosen in order: non-200 reports the body or "network error", 200
                    // with an empty body reports a decrypt error with code 0, and a parsed
                    // non-zero code reports the server message.
                    if (statusCode != 200) {
                        String message;
                        if (!TextUtils.isEmpty(responseText)) message = responseText;
                        else message = "network error";
                        error = new ErrorCodeException(statusCode, message);
                    } else if (TextUtils.isEmpty(responseText)) {
                        error = new ErrorCodeException(0, "decrypt error");
                    }
                    if (error == null) {
                        JSONObject result = new JSONObject(responseText);
                        int code = result.getInt("code");
                        if (code == 0) {
                            JSONObject data = result.getJSONObject("data");
                            JSONArray list = data.getJSONArray("list");
                            for (int j = 0; j < list.length(); j++) {
                                JSONObject item = list.getJSONObject(j);
                                // Only packages from this scan are updated; backup_status 1 means
                                // already backed up and any other value means not. Packages the
                                // reply omits keep their initial state.
                                CDBackupAppInfo matched = backupAppList.get(item.optString("package_name"));
                                if (matched != null) {
                                    int backSt = item.getInt("backup_status");
                                    if (backSt == 1) matched.setState(CDBackupAppInfo.BackupState.AlreadyBackup.code());
                                    else matched.setState(CDBackupAppInfo.BackupState.NoBackup.code());
                                }
                            }
                        } else {
                            error = new ErrorCodeException(code, result.optString("message"));
                        }
                    }
                    if (error != null) {
                        ULog.d("CLOUD_DRIVE_APP_Helper", "batchJudgeByDir error: " + error.toString());
                        // Throwing aborts the whole scan, so loadAppMap keeps its previous appMap
                        // and loaded flag instead of a partly judged map.
                        throw error;
                    }
                    array = new JSONArray();
                    batchPushCount = 0;
                }
            }
        }

        // 移除已在云端备份的
        Iterator<Map.Entry<String, CDBackupAppInfo>> iterator = backupAppList.entrySet().iterator();
        // The iterator's remove drops entries during traversal without a
        // ConcurrentModificationException.
        while (iterator.hasNext()) {
            CDBackupAppInfo backupAppInfo = iterator.next().getValue();
            if (CDBackupAppInfo.BackupState.parseFrom(backupAppInfo.getState()) == CDBackupAppInfo.BackupState.AlreadyBackup) {
                iterator.remove();
            }
        }
        return backupAppList;
    }

    /**
     * Reuses the cached list when loadCloud is false, else refetches; a failed fetch falls back to
     * the cached value, which may be null. Each entry is reset to not downloaded and marked
     * installed when the installed version matches. A session download record with the same fid is
     * then either passed to an AppBackupCallback for installed apps or copied in through
     * applyDownloadRecord. The result is cached and returned.
     */
    public List<CDBackupAppInfo> getAppList(boolean loadCloud) {
        List<CDBackupAppInfo> appList = this.appList;
        if (appList == null || loadCloud) {
            try {
                appList = fetchCloudAppList();
            } catch (Exception e) {}
        }

        try {
            List<CDBackupAppInfo> tempList = appList;
            if (tempList != null && !tempList.isEmpty()) {
                String sessionId = this.sessionId;
                HashMap hashMap = new HashMap();
                if (!TextUtils.isEmpty(sessionId)) {
                    // A null manager skips record matching, so entries keep only their
                    // install-based state.
                    FileDownloadManager2 fileDownloadManager = DownloadServiceConnector.getInstance().getBinderBlocking();
                    if (fileDownloadManager != null) {
                        // Indexed by fid for one lookup per cloud entry; records without a fid are
                        // skipped, and a later record with the same fid replaces an earlier one.
                        List<FileDownloadRecord> queryRecordsPage = fileDownloadManager.queryRecordsPage(sessionId, 0, 0);
                        if (queryRecordsPage != null) {
                            for (FileDownloadRecord fileDownloadRecord : queryRecordsPage) {
                                String fid = fileDownloadRecord.getFid();
                                if (!TextUtils.isEmpty(fid)) {
                                    hashMap.put(fid, fileDownloadRecord);
                                }
                            }
                        }
                    }
                }
                for (CDBackupAppInfo cDBackupAppInfo : tempList) {
                    cDBackupAppInfo.setState(CDBackupAppInfo.AppCloudState.NoDownload.code());
                    // The long version code is narrowed to int here, keeping only its low 32 bits.
                    boolean equally = ApkHelper.InstallStatus.equally == ApkHelper.getInstallStatus(AppEnvironment.getApplicationContext(), cDBackupAppInfo.appPackageName, (int) cDBackupAppInfo.appVersionCode);
                    if (equally) cDBackupAppInfo.setState(CDBackupAppInfo.AppCloudState.Installed.code());
                    FileDownloadRecord fileDownloadRecord2 = (FileDownloadRecord) hashMap.get(cDBackupAppInfo.getFid());
                    if (fileDownloadRecord2 != null) {
                        if (equally) {
                            String currentSession = this.sessionId;
                            String recordId = fileDownloadRecord2.getRecordId();
                            DownloadServiceConnector.getInstance().connect(new AppBackupCallback(currentSession, recordId));
                        } else {
                            applyDownloadRecord(cDBackupAppInfo, fileDownloadRecord2);
                        }
                    }
                }
            }
        } catch (Exception e) {}
        synchronized (this) {
            this.appList = appList;
        }
        return appList;
    }

    /**
     * Copies a download record's id, sizes and state into the app. Failure code -10004 is shown as
     * paused with state code 3 rather than failed. A Downloaded record counts only while the file
     * at filePath, separator and fileName exists; otherwise the app returns to not downloaded, its
     * task info is cleared and the record goes to an AppBackupCallback for the current session.
     */
    private void applyDownloadRecord(CDBackupAppInfo cDBackupAppInfo, FileDownloadRecord fileDownloadRecord) {
        if (fileDownloadRecord == null) return;
        CDBackupAppInfo.TaskInfo taskInfo = cDBackupAppInfo.getTaskInfo();
        taskInfo.setRecordId(fileDownloadRecord.getRecordId());
        taskInfo.setTotalSize(fileDownloadRecord.getTotalSize());
        taskInfo.setProgressSize(fileDownloadRecord.getDownloadedSize());

        if (fileDownloadRecord.getState() == FileDownloadRecord.State.Queueing) {
            cDBackupAppInfo.setState(CDBackupAppInfo.AppCloudState.Download_Waiting.code());
        } else if (fileDownloadRecord.getState() == FileDownloadRecord.State.Downloading) {
            cDBackupAppInfo.setState(CDBackupAppInfo.AppCloudState.Downloading.code());
        } else if (fileDownloadRecord.getState() == FileDownloadRecord.State.Fail) {
            cDBackupAppInfo.setState(CDBackupAppInfo.AppCloudState.Download_Fail.code());
            if (fileDownloadRecord.getFailCode() == -10004) {
                cDBackupAppInfo.setState(CDBackupAppInfo.AppCloudState.Download_Pause.code());
                cDBackupAppInfo.setStateCode(3);
            }
        } else if (fileDownloadRecord.getState() == FileDownloadRecord.State.Pause || fileDownloadRecord.getState() == FileDownloadRecord.State.Suspend) {
            cDBackupAppInfo.setState(CDBackupAppInfo.AppCloudState.Download_Pause.code());
        } else if (fileDownloadRecord.getState() == FileDownloadRecord.State.Downloaded) {
            String filePath = fileDownloadRecord.getFilePath() + File.separator + fileDownloadRecord.getFileName();
            if (FileUtils2.exists(filePath)) {
                cDBackupAppInfo.setState(CDBackupAppInfo.AppCloudState.Downloaded.code());
                cDBackupAppInfo.apkPath = filePath;
            } else {
                cDBackupAppInfo.setState(CDBackupAppInfo.AppCloudState.NoDownload.code());
                cDBackupAppInfo.setTaskInfo(null);
                String sessionId = this.sessionId;
                String recordId = fileDownloadRecord.getRecordId();
                DownloadServiceConnector.getInstance().connect(new AppBackupCallback(sessionId, recordId));
            }
        }
    }

    /**
     * Upload counterpart of applyDownloadRecord: sizes and record id go into the task info, Pause
     * and Suspend both become Pause, and a failure stores an error code derived from the file path
     * and the upload state code. Other states leave the app's state unchanged.
     */
    private void applyUploadRecord(CDBackupAppInfo cDBackupAppInfo, FileUploadRecord fileUploadRecord) {
        if (fileUploadRecord == null) return;
        CDBackupAppInfo.TaskInfo taskInfo = cDBackupAppInfo.getTaskInfo();
        taskInfo.setRecordId(fileUploadRecord.getRecordId());
        taskInfo.setTotalSize(fileUploadRecord.getTotalSize());
        taskInfo.setProgressSize(fileUploadRecord.getUploadedSize());

        if (fileUploadRecord.getState() == FileUploadRecord.State.Queueing) {
            cDBackupAppInfo.setState(CDBackupAppInfo.BackupState.Waiting.code());
        } else if (fileUploadRecord.getState() == FileUploadRecord.State.Uploading) {
            cDBackupAppInfo.setState(CDBackupAppInfo.BackupState.Uploading.code());
        } else if (fileUploadRecord.getState() == FileUploadRecord.State.Fail) {
            cDBackupAppInfo.setState(CDBackupAppInfo.BackupState.Fail.code());
            int errorCode = fileUploadRecord.getUploadStateCode();
            cDBackupAppInfo.setStateCode(CloudDriveUtils.getPathErrorCode(fileUploadRecord.getFilePath(), errorCode));
        } else if (fileUploadRecord.getState() == FileUploadRecord.State.Pause || fileUploadRecord.getState() == FileUploadRecord.State.Suspend) {
            cDBackupAppInfo.setState(CDBackupAppInfo.BackupState.Pause.code());
        } else if (fileUploadRecord.getState() == FileUploadRecord.State.Uploaded) {
            cDBackupAppInfo.setState(CDBackupAppInfo.BackupState.AlreadyBackup.code());
        }
    }

    public String getSessionId() { return sessionId; }
    public String getPdirFid() { return pdirFid; }
    /**
     * A new session affects only later loadAppMap and getAppList calls, which read it to find
     * transfer records.
     */
    public void setSessionId(String sessionId) { this.sessionId = sessionId; }

    /**
     * 按上传记录更新对应应用的状态
     */
    public CDBackupAppInfo updateByUploadRecord(FileUploadRecord record) {
        // Matches through the record's package_name meta item; a package that is not in appMap
        // returns null and changes nothing.
        String metaInfo = record.getMetaInfoItem("package_name");
        CDBackupAppInfo app = appMap.get(metaInfo);
        if (app != null) applyUploadRecord(app, record);
        return app;
    }

    /**
     * 按上传记录移除对应应用，并更新其状态
     */
    public CDBackupAppInfo removeByUploadRecord(FileUploadRecord record) {
        // Unlike updateByUploadRecord, the app leaves appMap, so it drops out of loadAppMap's
        // results until a scan rebuilds the map.
        CDBackupAppInfo removed = appMap.remove(record.getMetaInfoItem("package_name"));
        if (removed != null) applyUploadRecord(removed, record);
        return removed;
    }

    /**
     * Rescans when nothing is loaded, when forceScan is set or when the package cache has expired;
     * a failed scan keeps the old map. With a session set, it overlays that session's upload
     * records onto matching apps and queues unmatched records as BackupUploadCallbacks. Returns a
     * new list sorted newest first.
     */
    public List<CDBackupAppInfo> loadAppMap(boolean forceScan) {
        if (!loaded || forceScan || ApkHelper.isCacheExpired()) {
            try {
                HashMap<String, CDBackupAppInfo> freshMap = scanLocalApps();
                synchronized (this) {
                    this.appMap = freshMap;
                    loaded = true;
                }
            } catch (Exception e) {
                // 扫描失败，保留旧数据
            }
        }
        // The local reference keeps the overlay on one map even if another thread swaps appMap
        // meanwhile.
        HashMap<String, CDBackupAppInfo> currentMap = appMap;
        if (!currentMap.isEmpty()) {
            String sessionId = this.sessionId;
            List<FileUploadRecord> records = null;
            if (!TextUtils.isEmpty(sessionId)) {
                // A null service or a throwing getRecordsPage leaves records null, so no upload
                // state is applied.
                IFileUploadManager uploadManager = UploadServiceManager.getInstance().waitForService();
                if (uploadManager != null) {
                    try {
                        records = uploadManager.getRecordsPage(sessionId, 0);
                    } catch (Throwable e) {}
                }
            }
            if (records != null) {
                for (FileUploadRecord uploadRecord : records) {
                    CDBackupAppInfo matchedApp = currentMap.get(uploadRecord.getMetaInfoItem("package_name"));
                    if (matchedApp != null) {
                        applyUploadRecord(matchedApp, uploadRecord);
                    } else {
                        String callSession = this.sessionId;
                        String recordId = uploadRecord.getRecordId();
                        if (!TextUtils.isEmpty(recordId)) {
                            // An unmatched record is handed with the session id to
                            // BackupUploadCallback once the upload service connects; records
                            // without a record id are skipped.
                            UploadServiceManager.getInstance().runWhenConnected(new BackupUploadCallback(callSession, recordId));
                        }
                    }
                }
            }
        }
        ArrayList<CDBackupAppInfo> sortedList = new ArrayList<>(appMap.values());
        // Sorting a copy leaves appMap untouched.
        Collections.sort(sortedList, new AppInfoComparator());
        return sortedList;
    }

    /**
     * 请求 apk 备份的云端上传目录 id
     */
    public String requestPdirFid() {
        // Posts an unencrypted JSON body with file_type backup_apk, unlike the judge request, and
        // caches the returned pdir_fid. An exception, a non-200 status, a non-zero or missing
        // code, or missing data returns an empty string and leaves pdirFid unchanged.
        try {
            String homePath = CloudDriveUrls.backupHomePath;
            String apiUrl = CloudDriveHelper.toEncodedUrl(CloudDriveHelper.getApiHost() + "/1/clouddrive/file/upload/pdir?uc_param_str=dtmtutpcsnnnvebipfdnprfr");
            JSONObject body = new JSONObject();
            body.put("file_type", "backup_apk");
            HttpRequest.Builder request = Http.post(apiUrl, body.toString().getBytes());
            request.contentType("application/json");
            CloudDriveHelper.addAuthHeaders(request, String.valueOf(System.currentTimeMillis()));
            HttpResponse response = request.execute();
            String respText = CloudDriveHelper.readResponseBody(response);
            JSONObject jsonObj = new JSONObject(respText);
            int retCode = jsonObj.optInt("code", -1);
            if (response.statusCode() == 200 && retCode == 0) {
                JSONObject data = jsonObj.optJSONObject("data");
                if (data != null) {
                    // optString gives an empty string when pdir_fid is absent, and that empty
                    // value is both cached and returned.
                    pdirFid = data.optString("pdir_fid");
                    return pdirFid;
                }
            }
        } catch (Exception e) {}
        return "";
    }

    /**
     * Makes the next loadAppMap rescan and the next getAppList refetch; sessionId is kept. The
     * cached list is emptied in place, so a caller still holding getAppList's result sees it
     * cleared, while lists from loadAppMap are separate copies.
     */
    public void reset() {
        appMap.clear();
        pdirFid = "";
        loaded = false;
        List<CDBackupAppInfo> list = appList;
        if (list != null) {
            list.clear();
        }
        appList = null;
    }
}

/*
 * Decides which local files of one backup scene still need uploading, by comparing the disk with
 * stored backup records and asking a remote judge endpoint. fullJudge gathers every configured
 * root and its subdirectories, skips directories already marked done in JudgeState.backupDone, and
 * runs judgeBackupDir on each of the rest. judgeBackupDir diffs the files on disk against the
 * database, drops records of deleted files, and passes records still awaiting judgement to
 * judgeFilesBatch. judgeFilesBatch posts them in chunks, and syncRecords persists each chunk's
 * result and hands files to upload to the listener. The volatile JudgeState.status is shared with
 * callers: setting it to STATE_STOP makes checkInterrupted throw code 99999, which aborts the
 * whole run.
 */
package app.clouddrive.backup3;

import android.os.Environment;
import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.backup.CDBackupDataSource;
import com.alrivik.feature.clouddrive.CloudDriveUrls;
import com.alrivik.files.scan.ScanListenerHub;
import com.alrivik.files.util.TaskRunner2;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;

import app.clouddrive.backup4.BackupRecordRepository;
import app.backup2.BackupRecord;
import app.backup2.BackupSettings2;
import app.filedb.MarkFilesCloudTask;
import judge.BackupJudge;
import judge.JudgeStrategy;
import clouddrive.backup.BackupChangeDetector;
import clouddrive.backup.BackupSessionManager;
import clouddrive.backup.BackupUtils;
import clouddrive.backup.CloudBackupTask;
import stats.JudgeStats;
import media.filter.DateDescSortFilter;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用来分析一个目录内的所有文件
 */
public class BackupDirJudge implements BackupJudge, BackupChangeDetector.DetectorListener {

    static final String LOG_TAG = "CLOUD_DRIVE_BACKUP_DirJudge";

    /**
     * Scene key: it selects the backup directories through getUniqueBackupDirs, is sent as
     * backup_type, and is written into each record with setDir.
     */
    private final String sceneId;
    /**
     * Sent to the server as backup_id and written into every record as its backup id.
     */
    private final String userId;
    /**
     * Upload task store: tasks are looked up, deleted and removed here, so the upload queue stays
     * in step with the record states this class decides.
     */
    private final BackupSessionManager fileStore;

    /**
     * 当前的目录监听器
     */
    private final BackupChangeDetector recordSync;
    /**
     * 目录扫描器
     */
    private final DirCleaner dirScanner;

    /**
     * 评测前筛选待评测文件的策略
     */
    private final JudgeStrategy judgeStrategy;
    /**
     * Shared with the DirCleaner built in the constructor; its status is polled by
     * checkInterrupted during every long loop.
     */
    private final JudgeState state;

    /**
     * 多少个文件一批进行评测
     */
    private final int judgeLimit;

    /**
     * syncRecords casts this to CloudBackupTask, so a listener of that type must be set before a
     * judge run that finds files to upload.
     */
    private BackupJudge.JudgeListener listener;

    public BackupDirJudge(String userId, String sceneId, BackupSessionManager fileStore) {
        this.fileStore = fileStore;
        this.state = new JudgeState(JudgeState.STATE_INIT);
        // Batch size comes from remote parameter config with "100" as the default; a non-numeric
        // value makes Integer.parseInt throw from the constructor.
        String paramConfig = CMSService.getInstance().getParamConfig("cloud_zenvevia_judge_count", "100");
        this.judgeLimit = Integer.parseInt(paramConfig);
        this.sceneId = sceneId;
        this.userId = userId;
        this.recordSync = new BackupChangeDetector(sceneId);
        // onDetected is empty, so registering this detector adds no work here; it only limits
        // which tags the detector follows.
        this.recordSync.setListener(this);
        // The cleaner receives the same JudgeState instance, so stop and done flags are seen by
        // both objects.
        this.dirScanner = new DirCleaner(userId, sceneId, state, fileStore);
        judgeStrategy = new DateDescSortFilter();
    }

    /**
     * Sends records in chunks of judgeLimit and returns false if any chunk still failed after its
     * retries. Example with 250 records and judgeLimit 100: requests go out at the 100th, 200th
     * and 250th record, the last one because fileCount reaches count. An empty map sends nothing
     * and returns true. Only an interrupt (code 99999) escapes as an exception.
     */
    private boolean judgeFilesBatch(String userId, String sceneId, String dirPath, Map<String, BackupRecord> fileMap) throws Exception {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("backup_id", userId);
        params.put("backup_type", sceneId);
        // Sends the path relative to external storage, e.g. "/storage/emulated/0/DCIM/Camera"
        // becomes "/DCIM/Camera"; this relative form is also stored in each record's extras below.
        String dirPathStr = dirPath.replace(android.os.Environment.getExternalStorageDirectory().getCanonicalPath(), "");
        params.put("dir_path", dirPathStr);

        final int count = fileMap.size();
        JSONArray files = new JSONArray();
        int batchCount = 0;
        int fileCount = 0;
        boolean success = true;

        List<BackupRecord> records = new ArrayList<BackupRecord>();
        // Maps an encoded lookup key back to the real absolute path, because the server echoes the
        // encoded name and fileMap is keyed by the unencoded path.
        HashMap<String, String> normalName2ContainsInvalidName = new HashMap<>();

        for (BackupRecord fileDirRecord : fileMap.values()) {
            checkInterrupted();

            ++batchCount;
            ++fileCount;
            JSONObject file = new JSONObject();
            // judgeBackupDir stores the plain file name via setFileSha1, so this is the name sent
            // to the server.
            String fileName = fileDirRecord.getFileSha1();
            if (BackupUtils.containsInvalidChars(fileName)) {
                // Names with characters BackupUtils rejects are sent URL-encoded in UTF-8; the key
                // below has the shape dirPath + separator + name that the response loop rebuilds.
                fileName = URLEncoder.encode(fileName, "UTF-8");
                String key = BackupUtils.getParentPath(fileDirRecord.getMetaInfo()) + File.separator + fileName;
                normalName2ContainsInvalidName.put(key, fileDirRecord.getMetaInfo());
            }
            file.put("name", fileName);
            file.put("updated_at", fileDirRecord.getLastModified());
            file.put("size", fileDirRecord.getSize());
            files.put(file);

            records.add(fileDirRecord);
            // A chunk is sent when it reaches judgeLimit or when the last record of the map has
            // been added, so a short final chunk is never lost.
            if ((batchCount >= judgeLimit || fileCount == count)) {
                JSONObject respObj = null;
                String errorMsg = "";
                int code = -1;
                int retryCount = 0;
                long startTime = 0;
                boolean isSuccess = false;
                // Taken before the retry loop so the stats report the chunk size even when every
                // attempt fails.
                int requestCount = files.length();
                try {
                    // Up to three attempts: retryCount 0, 1 and 2 pass the while test, and the
                    // third failure raises it to 3 and ends the loop.
                    do { // 请求失败的话，重试
                        if (retryCount != 0) {
                            // Waits one second before each retry and checks for a stop in between.
                            try {
                                Thread.sleep(1000);
                                checkInterrupted();
                            } catch (Exception ignored) {
                            }
                        }

                        startTime = SystemClock.uptimeMillis();
                        int statusCode;
                        HttpResponse response;
                        String resp;
                        try {
                            CMSService cms = CMSService.getInstance();
                            String backupHomePath = CloudDriveUrls.backupHomePath;
                            // The endpoint can be overridden by parameter config; otherwise the
                            // judge path on the API host is used, then encoded by
                            // CloudDriveHelper.
                            String url = CloudDriveHelper.toEncodedUrl(cms.getParamConfig("cloud_drive_backup_judge", CloudDriveHelper.getApiHost() + "/1/clouddrive/backup/judge?uc_param_str=dtmtutpcsnnnvebipfdnprfr"));
                            // respObj first holds the request body (params plus files) and is
                            // later replaced by the parsed response.
                            respObj = new JSONObject(params);
                            respObj.put("files", files);
                            ULog.i(LOG_TAG, "[batchJudge][" + sceneId + "] request url: " + respObj);
                            HttpRequest.Builder builder = Http.post(url, respObj.toString().getBytes());
                            builder.contentType("application/json");
                            // Auth headers are signed with the current wall-clock time in
                            // milliseconds.
                            CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
                            response = builder.execute();
                            resp = CloudDriveHelper.readResponseBody(response);
                            ULog.i(LOG_TAG, "[batchJudge][" + sceneId + "] response: " + resp);

                            statusCode = response.statusCode();
                        } catch (Exception e) {
                            errorMsg = "";
                            code = -1;
                            throw e;
                        }
                        // An empty body only records the message here; parsing it below throws, so
                        // code stays -1.
                        if (TextUtils.isEmpty(resp)) {
                            errorMsg = "data is empty_" + response.error();
                        }

                        boolean codeExist = false;
                        try {
                            respObj = new JSONObject(resp);
                            // A body without "code" is treated as a failure even with HTTP 200,
                            // since success needs code 0.
                            codeExist = respObj.has("code");
                            if (codeExist) {
                                code = respObj.optInt("code", -1);
                            } else {
                                code = -1;
                            }
                        } catch (Exception e) {
                            errorMsg = resp + "_" + response.error();
                            code = -1;
                        }

                        // Success needs both HTTP 200 and a body code of 0; anything else retries.
                        isSuccess = statusCode == 200 && code == 0;
                        if (isSuccess) {
                            break;
                        } else {
                            if (!codeExist) {
                                // When the body has no code, the HTTP status is reported instead,
                                // e.g. a 502 with no JSON code reports code 502.
                                code = statusCode;
                            }
                            if (codeExist) {
                                errorMsg = respObj.optString("message");
                            } else {
                                errorMsg = resp + "_" + response.error();
                            }
                            retryCount++;
                        }
                    } while (retryCount <= 2);

                    if (!isSuccess) {
                        // Raised after the last failed attempt; the catch below logs it and the
                        // loop goes on to the next chunk.
                        throw new ErrorCodeException(code, errorMsg);
                    }

                    // The response carries one pfid for the whole chunk and a files array whose
                    // entries have name, backup_status and backup_record_id.
                    JSONObject data = respObj.getJSONObject("data");
                    String pfid = data.optString("pfid");
                    JSONArray filesArray = data.getJSONArray("files");
                    for (int i = 0; i < filesArray.length(); i++) {
                        checkInterrupted();

                        JSONObject fileObj = filesArray.getJSONObject(i);
                        // The server returns bare names, so dirPath is prefixed to rebuild the
                        // absolute-path key of fileMap; encoded names are then mapped back through
                        // the table above.
                        String name = fileObj.getString("name");
                        if (!TextUtils.isEmpty(dirPath)) {
                            name = dirPath + File.separator + name;
                        }
                        if (normalName2ContainsInvalidName.containsKey(name)) {
                            name = normalName2ContainsInvalidName.get(name);
                        }
                        BackupRecord record = fileMap.get(name);
                        // Names the server returns that match no record are skipped; records the
                        // server does not list keep their old state.
                        if (record != null) {
                            // The chunk's pfid is stored through setFileName on each matched
                            // record.
                            record.setFileName(pfid);
                            int status = fileObj.getInt("backup_status");
                            // The server's backup_status becomes the record type that syncRecords
                            // acts on: 1 or -1 removes the upload task, 0 queues an upload.
                            record.setFileType(status);

                            String recordId = fileObj.optString("backup_record_id");
                            record.setRecordId(recordId);
                            if (!TextUtils.isEmpty(dirPathStr)) {
                                record.putExtra("backup_dir_path", dirPathStr);
                            }
                        }
                    }
                    // Persists the whole chunk; syncRecords removes entries without a record id
                    // from this list, which is why a new list is built in the finally block.
                    syncRecords(records);
                } catch (Exception e) {
                    ULog.i(LOG_TAG, "[batchJudge][" + sceneId + "] error: " + e);
                    // An interrupt from checkInterrupted carries code 99999 and is rethrown so the
                    // caller stops; every other error is swallowed so the next chunk is still
                    // tried.
                    if (e instanceof ErrorCodeException) {
                        code = ((ErrorCodeException) e).getStatusCode();
                        // 备份被中断时直接抛出
                        if (code == 99999) {
                            throw e;
                        }
                    }
                    errorMsg = e.getMessage();
                } finally {
                    // One failed chunk makes the whole call return false, which leaves the
                    // directory marked not done.
                    success &= isSuccess;

                    // Reported for every chunk, success or not; the duration covers only the last
                    // attempt, since startTime is reset on each try.
                    CloudDriveStats.PerformanceStats.reportBackupJudgeRequest(userId, sceneId, isSuccess ? 1 : 0, code, errorMsg, SystemClock.uptimeMillis() - startTime, requestCount, retryCount);
                    // Chunk state is reset even on failure or rethrow, so the next chunk starts
                    // empty.
                    files = new JSONArray();
                    batchCount = 0;
                    records = new ArrayList<BackupRecord>();
                    normalName2ContainsInvalidName.clear();
                }
            }
        }
        return success;
    }

    private void checkInterrupted() throws Exception {
        //判断时集退出
        if (state.status == JudgeState.STATE_STOP) {
            // Uses the same 99999 value as STATE_STOP, so judgeFilesBatch can tell an interrupt
            // from other errors by code.
            throw new ErrorCodeException(99999, sceneId + " backup interrupted");
        }
    }

    /**
     * Holds run state shared between this judge and DirCleaner: the status code plus, for each
     * directory path, whether its last judge finished successfully.
     */
    static class JudgeState {
        // init
        public static final int STATE_INIT = 0;
        // judging
        public static final int STATE_JUDGING = 1;
        // judge ok
        public static final int STATE_JUDGED = 2;
        // stopped
        public static final int STATE_STOP = 99999;
        // judge fail
        public static final int STATE_ERROR = -1;

        // dir -> judge done
        HashMap<String, Boolean> backupDone;

        // 当前照片目录下的所有文件
        // key:目录 value:目录下所有文件列表
        HashMap<String, List<String>> dirFiles;

        /**
         * Volatile so a stop set by another thread is seen by a running judge loop.
         */
        volatile int status;

        JudgeState(int status) {
            this.backupDone = new HashMap<String, Boolean>();
            this.dirFiles = new HashMap<String, List<String>>();
            this.status = status;
        }
    }

    /**
     * 对于未备份状态的文件，将需要判断是否上传失败或者已上传了
     */
    private void checkNotBackupRecords(Map<String, BackupRecord> fileMap) {
        // Runs after the disk-versus-database diff, on records of type 0 (not backed up), and
        // fixes them from the upload store before judging; records set to -1 here are picked up
        // for judging in the same pass.
        String userId = this.userId;
        List<BackupRecord> list = new ArrayList<>();
        for (BackupRecord value : fileMap.values()) {
            if (value.getFileType() == 0) {
                list.add(value);
            }
        }

        // Runs only for 1 to 10 such records, so one directory never triggers more than ten
        // upload-task lookups.
        if (list.isEmpty() || list.size() > 10) {
            return;
        }

        long startTime = SystemClock.uptimeMillis();
        int noUploadCnt = 0;
        int alreadyFinishCnt = 0;
        for (BackupRecord record : list) {
            try {
                FileUploadRecord uploadRecord = fileStore.getUploadTask(userId, record.getDir(), record.getPfid());
                // No upload task exists, so the record goes back to awaiting judgement (-1).
                if (uploadRecord == null) {
                    record.setFileType(-1);
                    ++noUploadCnt;
                } else if (uploadRecord.getState() == FileUploadRecord.State.Uploaded) {
                    record.setFileType(1);
                    String recordId = uploadRecord.getMetaInfoItem("backup_record_id");
                    BackupRecordRepository.getInstance().updateRecordState(userId, record.getDir(), recordId, 1);
                    ++alreadyFinishCnt;
                }
            } catch (Exception e) {
            }
        }

        // Stats and logs are produced only when at least one record changed state.
        if (noUploadCnt > 0 || alreadyFinishCnt > 0) {
            long costTime = SystemClock.uptimeMillis() - startTime;
            String sceneId = this.sceneId;
            CloudDriveStats.PerformanceStats.statCheckNotBackupRecords(sceneId, noUploadCnt, alreadyFinishCnt, costTime);
            ULog.i(LOG_TAG, "[checkNotBackupRecords][" + sceneId + "] noUploadCnt=" + noUploadCnt + ",alreadyFinishCnt=" + alreadyFinishCnt + ",costTime=" + costTime);
        }
    }

    /**
     * Breadth-first listing of directories: each existing root comes first, then its
     * subdirectories level by level. Roots ["/a"] with /a/b and /a/b/c give ["/a", "/a/b",
     * "/a/b/c"]. Missing roots and unreadable directories (listFiles returns null) are skipped,
     * and duplicate roots are not removed.
     */
    public static List<String> collectPaths(List<String> rootPaths) {
        List<String> list = new LinkedList<>();
        Queue<File> cache = new LinkedList<>();
        for (String rootPath : rootPaths) {
            File file = new File(rootPath);
            if (!file.exists()) continue;
            list.add(rootPath);
            cache.add(file);
            File poll;
            while (!cache.isEmpty()) {
                poll = cache.poll();
                if (poll == null) continue;
                File[] files = poll.listFiles(new DirectoryFilter());
                if (files == null) continue;
                for (File file1 : files) {
                    String absolutePath = file1.getAbsolutePath();
                    if (TextUtils.isEmpty(absolutePath)) continue;
                    cache.add(file1);
                    list.add(absolutePath);
                }
            }
        }
        return list;
    }

    /**
     * 扫描目录，将新增的，更新的文件记录下来
     *
     * @param setting       当前用户的配置
     * @param dirPath       某个照片目录
     * @param judgeStatsMap 本次评测花费的时间
     * @throws Exception 评测错误
     */
    private void judgeBackupDir(BackupSettings2 setting, String dirPath, HashMap<String, JudgeStats> judgeStatsMap) throws Exception {
        // Any failure, including an interrupt, is logged and rethrown, so fullJudge stops at the
        // first failing directory.
        try {
            String backupId = this.userId;
            String sceneId = this.sceneId;
            // 遍历这个目录下所有文件，会花费一定的时间
            List<String> tags = new ArrayList<>();
            JudgeStats stats = new JudgeStats();
            // Registered before any work, so a directory that fails still appears in the timing
            // log with whatever stats were set.
            judgeStatsMap.put(dirPath, stats);

            long startTime = SystemClock.uptimeMillis();
            checkInterrupted();

            // The slash-terminated path is used for both queries and is stored in new records
            // through setFileMd5.
            String finalDirPath = BackupUtils.appendSlash(dirPath);
            List<? extends CDBackupDataSource.BaseFile> files = CDBackupDataSource.listFilesByCategory(sceneId, finalDirPath, tags);
            ULog.i(LOG_TAG, "[judgeBackupDir][" + sceneId + "][" + dirPath + "] subDirs=" + tags + ", localFiles=" + files.size());

            // 去数据库查询这个目录下所有文件
            Map<String, BackupRecord> dbFiles = CDBackupDataSource.queryAlbumFiles(backupId, sceneId, finalDirPath, tags);
            ULog.i(LOG_TAG, "[judgeBackupDir][" + sceneId + "][" + dirPath + "] subDirs=" + tags + ", dbFiles=" + dbFiles.size());

            BackupSessionManager fileStore = this.fileStore;
            Map<String, BackupRecord> fileMap = new HashMap<>();
            // 比对数据库中已有的文件，找出新增的与更新的
            for (CDBackupDataSource.BaseFile file : files) {
                checkInterrupted();

                String absolutePath = file.getAbsolutePath();
                if (!file.isFile()) {
                    ULog.i(LOG_TAG, "[judgeBackupDir][" + sceneId + "][" + dirPath + "] " + absolutePath + " is invalid");
                    continue;
                }

                long length = file.length();
                // Empty files are never judged or uploaded, and stay out of fileMap.
                if (length <= 0) {
                    ULog.i(LOG_TAG, "[judgeBackupDir][" + sceneId + "][" + dirPath + "] " + absolutePath + " length=" + length + " is invalid");
                    continue;
                }

                // Removing matched entries leaves in dbFiles only the records whose file is no
                // longer on disk; they are deleted further down.
                BackupRecord record = dbFiles.remove(absolutePath);
                long lastModified = file.lastModified();
                if (record != null) {
                    // A change in either modification time or size resets the record to -1 and
                    // deletes its old upload task and backup record, so the file is judged again
                    // as new.
                    if (record.getLastModified() != lastModified || record.getSize() != length) { // 文件有过更新
                        record.setLastModified(lastModified);
                        record.setSize(length);
                        record.setMetaInfo(absolutePath);
                        record.setFileType(-1);

                        // 删除上传记录
                        fileStore.deleteUploadTask(backupId, record.getDir(), record.getPfid());
                        // 删除原有的备份记录
                        BackupRecordRepository.getInstance().deleteRecordByFilePath(backupId, record.getDir(), record.getMetaInfo());
                        record.setBackupId(backupId);
                        record.setDir(sceneId);
                        record.setRangeTime(-1);
                    }
                    fileMap.put(absolutePath, record);
                } else { // 文件是新增的
                    BackupRecord newRecord = new BackupRecord();
                    newRecord.setBackupId(backupId);
                    newRecord.setDir(sceneId);
                    newRecord.setFileType(-1); // 待评测
                    newRecord.setFileMd5(finalDirPath);
                    // Each new file gets a random pfid, the key later used to find and remove its
                    // upload task.
                    String pfid = UUID.randomUUID().toString();
                    newRecord.setPfid(pfid);
                    String filePath = file.getName();
                    newRecord.setFileSha1(filePath);
                    newRecord.setMetaInfo(absolutePath);
                    newRecord.setSize(length);
                    newRecord.setLastModified(lastModified);

                    int mimeType = file.getFileType();
                    newRecord.setCode(mimeType);
                    String shotTime = file.getShotTime();
                    if (!TextUtils.isEmpty(shotTime)) {
                        newRecord.putExtra("shot_time", shotTime);
                        // A non-numeric shot time throws NumberFormatException here, which aborts
                        // this directory and the rest of the run.
                        newRecord.setRangeTime(Long.parseLong(shotTime));
                    }
                    fileMap.put(absolutePath, newRecord);
                }
            }

            // 如果数据库中还有这个目录下的文件，则说明已被删除
            if (!dbFiles.isEmpty()) {
                //已删除的文件
                HashMap<String, List<BackupRecord>> needDeleteCloudFiles = new HashMap<>();
                //已删除的文件
                HashMap<String, List<String>> needDeleteUploadPfids = new HashMap<>();

                //需要删除
                for (BackupRecord backupRecord : dbFiles.values()) {
                    if (backupRecord != null) {
                        String backupDirPath = backupRecord.getDir();
                        List<BackupRecord> list = needDeleteCloudFiles.get(backupDirPath);
                        if (list == null) {
                            list = new ArrayList<>();
                            needDeleteCloudFiles.put(backupDirPath, list);
                        }
                        list.add(backupRecord);

                        List<String> uploadPfids = needDeleteUploadPfids.get(backupDirPath);
                        if (uploadPfids == null) {
                            uploadPfids = new ArrayList<>();
                            needDeleteUploadPfids.put(backupDirPath, uploadPfids);
                        }
                        uploadPfids.add(backupRecord.getPfid());
                    }
                }

                if (!needDeleteCloudFiles.isEmpty()) {
                    ULog.i(LOG_TAG, "[judgeBackupDir][" + sceneId + "][" + dirPath + "] deleteRecords=" + needDeleteCloudFiles.size());
                    Iterator<Map.Entry<String, List<BackupRecord>>> iterator = needDeleteCloudFiles.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, List<BackupRecord>> next = iterator.next();
                        String backupDirPath = next.getKey();
                        List<BackupRecord> value = next.getValue();
                        BackupRecordRepository.getInstance().deleteRecordsByFilePath(backupId, backupDirPath, value);
                        fileStore.removeTasksFor(backupId, backupDirPath, needDeleteUploadPfids.get(backupDirPath));
                    }
                }
            }

            //重置改变类型
            List<BackupRecord> replaceRecords = new ArrayList<>();
            // Type 2 is reset to 0 and saved, so such records go on to the not-backed-up check
            // below.
            for (BackupRecord record : fileMap.values()) {
                if (record.getFileType() == 2) {
                    record.setFileType(0);
                    replaceRecords.add(record);
                }
            }
            if (!replaceRecords.isEmpty()) {
                BackupRecordRepository.getInstance().replaceFileDirRecords(replaceRecords);
            }

            // 对于未备份状态的文件，将需要判断是否上传失败或者已上传了
            checkNotBackupRecords(fileMap);

            // 将需要上传的文件，筛选出来
            HashMap<String, BackupRecord> notJudgedRecords = new HashMap<>();
            for (Map.Entry<String, BackupRecord> value : fileMap.entrySet()) {
                checkInterrupted();
                String path = value.getKey();
                BackupRecord record = value.getValue();
                // Only records awaiting judgement (-1) go to the server; types 0 and 1 keep their
                // state.
                if (record.getFileType() == -1) {
                    notJudgedRecords.put(path, record);
                }
            }

            // fileCount counts every listed entry, including directories and empty files that were
            // skipped above.
            stats.fileCount = files.size();
            stats.judgeCount = notJudgedRecords.size();
            stats.filterTime = SystemClock.uptimeMillis() - startTime;

            startTime = SystemClock.uptimeMillis();
            ULog.i(LOG_TAG, "[judgeBackupDir][" + sceneId + "][" + dirPath + "] notJudgedRecordSize:" + notJudgedRecords.size());
            boolean judgeResult;
            if (!notJudgedRecords.isEmpty()) {
                DateDescSortFilter filter = (DateDescSortFilter) this.judgeStrategy;
                // Only the map returned by the strategy for these settings is sent to the server.
                Map<String, BackupRecord> fileDirRecords = filter.filter(notJudgedRecords, setting);
                judgeResult = judgeFilesBatch(backupId, sceneId, dirPath, fileDirRecords);
                stats.judgeTime = SystemClock.uptimeMillis() - startTime;
            } else {
                judgeResult = true;
            }
            // false leaves the directory in notJudgedDirs for the next fullJudge; an exception
            // skips this line, keeping the false set by fullJudge.
            state.backupDone.put(dirPath, judgeResult);
        } catch (Exception e) {
            ULog.e(LOG_TAG, "[judgeBackupDir][" + sceneId + "][" + dirPath + "] error:" + e.getLocalizedMessage());
            throw e;
        }
    }

    /**
     * 同步备份记录
     */
    private void syncRecords(Collection<BackupRecord> fileDirRecords) throws Exception {
        // Records with a null recordId are removed from the caller's collection itself, so they
        // are neither saved nor queued for upload.
        for (Iterator<BackupRecord> iterator = fileDirRecords.iterator(); iterator.hasNext(); ) {
            BackupRecord next = iterator.next();
            if (next != null && next.getRecordId() == null) {
                iterator.remove();
            }
        }

        List<String> pfids = new ArrayList<>();
        List<BackupRecord> uploadFiles = new ArrayList<>();
        List<String> markFiles = new ArrayList<>();
        for (BackupRecord fileDirRecord : fileDirRecords) {
            // Types 1 and -1 both have their queued upload task removed; only type 1 is also
            // marked as a cloud file.
            if (fileDirRecord.getFileType() == 1
                    || fileDirRecord.getFileType() == -1) {// 已完成或无上传记录
                pfids.add(fileDirRecord.getPfid());
                if (fileDirRecord.getFileType() == 1) {
                    markFiles.add(fileDirRecord.getMetaInfo());
                }
            } else if (fileDirRecord.getFileType() == 0) {// 未备份
                uploadFiles.add(fileDirRecord);
            }
        }

        if (!markFiles.isEmpty()) {
            // 备份成功的文件，将它标记为云端文件
            TaskRunner2.execute(3, new MarkFilesCloudTask(markFiles, null));
        }

        // 删除上传记录(队列)
        fileStore.removeTasks(pfids);
        // 保存备份记录
        BackupRecordRepository.getInstance().replaceFileDirRecords(fileDirRecords);
        // 将需要上传的文件放到上传记录中去，等待上传
        if (!uploadFiles.isEmpty()) {
            // Type 0 records are passed to the listener, which creates their upload records.
            CloudBackupTask backupTask = (CloudBackupTask) this.listener;
            backupTask.onCreateUploadRecords(uploadFiles);
        }
    }

    /**
     * 在执行分析照片目录时，如果发生文件变化时的回调
     */
    @Override
    public void onDetected() {
    }

    /**
     * 照片目录分析的当前状态
     *
     * @return 状态
     */
    @Override
    public int getJudgeStatus() {
        return state.status;
    }

    /**
     * 照片目录是否已完全分析
     *
     * @return 照片目录是否已完全分析，true表示已完成
     */
    @Override
    public boolean isAllJudged() {
        // True only after a finished judge run (STATE_JUDGED) in which no directory is marked
        // false; an empty done map also counts as fully judged.
        if (state.status == JudgeState.STATE_JUDGED) {
            boolean finished = true;
            for (Boolean done : state.backupDone.values()) {
                if (!done) {
                    finished = false;
                    break;
                }
            }
            return finished;
        }

        return false;
    }

    /**
     * 设置照片目录分析的状态
     *
     * @param status 状态
     */
    @Override
    public void setJudgeStatus(int status) {
        ULog.i(LOG_TAG, "[" + sceneId + "] setJudgeStatus : " + status);
        // Setting STATE_STOP makes the next checkInterrupted in a running judge throw code 99999.
        this.state.status = status;
    }

    /**
     * 扫描用户相册所有目录，将新增的、更新的文件筛选出来
     *
     * @param fullJudge 是否清空之前的扫描结果，做全盘扫描。true-全盘扫描
     * @return 总是返回true
     */
    @Override
    public boolean fullJudge(boolean fullJudge) {
        // Always returns true; a failure shows only through the status becoming STATE_ERROR, and
        // an interrupt leaves STATE_STOP in place.
        ULog.i(LOG_TAG, "[startJudge][" + userId + "][" + sceneId + "] forceJudge=" + fullJudge);
        long startTime;
        try {
            // 获取当前用户的备份设置
            BackupSettings2 settings = BackupRecordRepository.getInstance().getBackupInfo();
            if (fullJudge) {
                this.clearJudgeState();
            }
            startTime = SystemClock.uptimeMillis();
            // 设置状态为评测中
            setJudgeStatus(JudgeState.STATE_JUDGING);

            // 清理备份记录
            dirScanner.cleanBackupRecords(settings);

            // 获取所有目录，監聽這些目錄的文件變化
            HashMap<String, JudgeStats> judgeStatsMap = new HashMap<>();
            List<String> paths = collectPaths(settings.getUniqueBackupDirs(sceneId));
            List<String> notJudgedDirs = new ArrayList<>();
            // Unseen paths are added as false and judged, false paths are judged again, and true
            // paths are skipped. Example: done {/a:true, /b:false} with paths [/a, /b, /c] gives
            // notJudgedDirs [/b, /c].
            for (String path : paths) {
                Boolean state = this.state.backupDone.get(path);
                if (state == null) {
                    this.state.backupDone.put(path, false);
                    notJudgedDirs.add(path);
                } else if (!state) {
                    notJudgedDirs.add(path);
                }
            }

            long checkTime = SystemClock.uptimeMillis() - startTime;

            // The detector follows every current path, but it is added to ScanListenerHub only
            // after all directories were judged without an exception.
            this.recordSync.setAllowedTags(paths);

            // 删除那些已被取消备份的目录
            long removeStartTime = SystemClock.uptimeMillis();
            long removeCount = dirScanner.removeStaleDirs(settings);
            long removeTime = SystemClock.uptimeMillis() - removeStartTime;

            ULog.i(LOG_TAG, "[fullJudge][" + sceneId + "] notJudgedDirs=" + notJudgedDirs);
            // An exception from any directory ends the loop, so later directories keep false in
            // the done map and are retried on the next run.
            for (String path : notJudgedDirs) {
                judgeBackupDir(settings, path, judgeStatsMap);
            }
            // 设置状态为评测完成
            setJudgeStatus(JudgeState.STATE_JUDGED);

            // 增加监听文件系统变化目录监听
            ScanListenerHub.getInstance().addListener(this.recordSync);
            long totalTime = SystemClock.uptimeMillis() - startTime;

            // 输出日志
            StringBuilder info = new StringBuilder();
            info.append("totalTime:").append(totalTime).append("\n")
                    .append("checkDirsTime:").append(checkTime).append("\n")
                    .append("removeDirsTime:").append(removeTime).append("\n");
            Iterator<Map.Entry<String, JudgeStats>> iterator = judgeStatsMap.entrySet().iterator();
            long totalCnt = 0;
            long judgeCnt = 0;
            long filterTime = 0;
            long judgeTime = 0;
            while (iterator.hasNext()) {
                Map.Entry<String, JudgeStats> next = iterator.next();
                JudgeStats stats = next.getValue();
                judgeCnt += stats.judgeCount;
                totalCnt += stats.fileCount;
                filterTime += stats.filterTime;
                judgeTime += stats.judgeTime;
                info.append("dir:").append(next.getKey()).append("\n");
                info.append("------, fileCount:").append(stats.fileCount).append("\n");
                info.append("------, judgeCount:").append(stats.judgeCount).append("\n");
                info.append("------, filterTime:").append(stats.filterTime).append("\n");
                info.append("------, judgeTime:").append(stats.judgeTime).append("\n");
            }
            ULog.i(LOG_TAG, "[fullJudge][" + userId + "][" + sceneId + "] judge success, timeInfo=" + info);
            // Performance is reported only when this run removed stale directories or judged at
            // least one directory.
            if (removeCount > 0L || !notJudgedDirs.isEmpty()) {
                CloudDriveStats.PerformanceStats.reportBackupJudge(sceneId, totalTime, paths.size(), totalCnt, judgeCnt, removeCount, judgeTime, filterTime);
            }
        } catch (Throwable e) {
            // An interrupt keeps STATE_STOP so callers can tell a stop apart from a failure.
            if (state.status != JudgeState.STATE_STOP) {
                setJudgeStatus(JudgeState.STATE_ERROR);
            }
            ULog.i(LOG_TAG, "[fullJudge][" + userId + "][" + sceneId + "] judge fail", e);
        }
        return true;
    }

    /**
     * 清空扫描记录，用于全量扫描
     */
    @Override
    public void resetJudge() {
        // Keeps every known directory but marks it not done, so the next fullJudge judges all of
        // them again; the detector is stopped until a run finishes.
        this.state.status = JudgeState.STATE_INIT;
        for (String path : this.state.backupDone.keySet()) {
            this.state.backupDone.put(path, false);
        }
        this.state.dirFiles.clear();
        this.recordSync.stop();
    }

    @Override
    public void setListener(BackupJudge.JudgeListener listener) {
        this.listener = listener;
    }

    /**
     * 刷新相册目录
     */
    @Override
    public void cleanUp() {
        // Reloads the backup settings and drops records of directories no longer configured; the
        // removed count is not used.
        BackupSettings2 info = BackupRecordRepository.getInstance().getBackupInfo();
        dirScanner.removeStaleDirs(info);
    }

    /**
     * 重置分析状态
     * <p>
     * 停止监听，不释放，该实例还可以继续使用
     */
    @Override
    public void reset() {
        // Unlike resetJudge, this forgets the known directories completely and leaves the status
        // unchanged; any exception is ignored.
        try {
            this.recordSync.stop();
            this.state.backupDone.clear();
        } catch (Exception ignored) {
        }
    }
}

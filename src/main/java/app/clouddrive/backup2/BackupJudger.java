/*
 * Decides, for one user and backup type, which local files still need uploading by matching them
 * against stored backup records and asking the cloud judge endpoint about the rest. fullJudge
 * drives a pass: it queues the configured directories not yet judged, prunes records that settings
 * no longer cover (removeStaleRecords), then runs judgeBackupDir for each queued directory.
 * judgeBackupDir reconciles the file listing with database records and sends pending ones through
 * judgeBackupType and judgeBatch in batches, and uploadJudgedRecords applies each batch's answers.
 * JudgeState is shared by all of them and holds per-directory results, recorded sub-directories,
 * the last time range and a volatile status that another thread can set to 99999 so
 * checkInterrupted aborts the pass. uploadJudgedRecords and onDetected cast the listener to
 * CloudBackupTask, so setListener must supply one before judging can produce uploads.
 */
package app.clouddrive.backup2;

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
import com.alrivik.feature.clouddrive.localfile.LocalFileScanner;
import com.alrivik.feature.clouddrive.thirdpartyapp.ThirdpartyAppFileScanner;
import com.alrivik.files.scan.ScanListenerHub;
import com.alrivik.files.util.TaskRunner2;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import clouddrive.backup.BackupChangeDetector;
import clouddrive.backup.BackupSessionManager;
import clouddrive.backup.BackupTracer;
import clouddrive.backup.BackupUtils;
import clouddrive.backup.CloudBackupTask;

import org.json.JSONArray;
import org.json.JSONObject;

import media.filter.DateDescSortFilter;
import media.filter.ShotTimeFilter;

import app.clouddrive.backup4.BackupRecordRepository;
import app.clouddrive.backup4.BackupSettingHelper;

import app.backup2.BackupRecord;
import app.backup2.BackupSettings2;
import app.backup2.BackupSettingItem;

import app.filedb.MarkFilesCloudTask;

import judge.BackupJudge;
import judge.JudgeStrategy;

import stats.JudgeStats;

import app.file2.FileUtils3;

/**
 * Implements both the judge contract and the detector callback, so the detector built in the
 * constructor reports changes back to onDetected on this same object.
 */
public class BackupJudger implements BackupJudge, BackupChangeDetector.DetectorListener {
    final String backupType;
    final String userId;
    /**
     * Upload task manager; judged records remove or look up their tasks here, keyed by user,
     * record dir and pfid.
     */
    private final BackupSessionManager uploader;
    /**
     * Most files sent in one judge request, read once from a CMS parameter with default 100;
     * Integer.parseInt throws in the constructor if the value is not a whole number.
     */
    private final int maxBatchCount;
    /**
     * Change detector; removeStaleRecords sets its allowed tags to the configured directories, a
     * complete fullJudge adds it to ScanListenerHub, and resetJudge and reset stop it.
     */
    private final BackupChangeDetector dirCache;
    /**
     * Cleaner whose clearStaleRecords runs at the start of every fullJudge, before any directory
     * is queued or judged.
     */
    private final CloudDriveBackupCleaner fileChecker;
    private final JudgeState state;
    /**
     * Applied to pending records before they are judged: a ShotTimeFilter for IMAGE and VIDEO, a
     * DateDescSortFilter for every other type; it is bypassed when nothing is pending.
     */
    private final JudgeStrategy notJudgedFilter;
    private BackupJudge.JudgeListener listener;

    static class JudgeState {
        /**
         * Directory to result of its last judge: absent means never seen, false means still to
         * judge or failed, true means judged successfully or skipped; isAllJudged needs every
         * value true.
         */
        HashMap<String, Boolean> judgedMap = new HashMap<>();
        /**
         * Sub-directories each directory had when it was last queued; removeStaleRecords compares
         * them with the current settings to find WEIXIN/QQ sub-directories that were removed.
         */
        HashMap<String, List<String>> dirFiles = new HashMap<>();
        /**
         * Shot-time range last applied; -1 means none, so the first scheduled range always differs
         * and triggers the range cleanup.
         */
        long rangeStart = -1;
        long rangeEnd = -1;
        /**
         * Volatile so a status written by another thread, above all 99999, is seen by
         * checkInterrupted inside the judging loops.
         */
        volatile int status; // 0-未检查 1-检查中 2-检查完成 -1-检查失败 99999-中断检查
        JudgeState(int status) {
            this.status = status;
        }
    }

    /**
     * Starts at status 0 with empty state, wires the detector back to this object and builds the
     * cleaner with the same user, type and uploader.
     */
    public BackupJudger(String userId, String backupType, BackupSessionManager uploader) {
        this.backupType = backupType;
        this.userId = userId;
        this.state = new JudgeState(0);
        this.uploader = uploader;
        this.maxBatchCount = Integer.parseInt(CMSService.getInstance().getParamConfig("cloud_zenvevia_judge_count", "100"));
        dirCache = new BackupChangeDetector(backupType);
        dirCache.setListener(this);
        fileChecker = new CloudDriveBackupCleaner(userId, backupType, uploader);
        if ("IMAGE".equals(backupType) || "VIDEO".equals(backupType)) {
            notJudgedFilter = new ShotTimeFilter(backupType);
        } else {
            notJudgedFilter = new DateDescSortFilter();
        }
    }

    /**
     * 分批校验文件
     */
    private boolean judgeBatch(Map<String, Object> request, Map<String, BackupRecord> files, String backupDirPath, boolean localFilePath) throws Exception {
        // Sends the records to the judge endpoint in batches of at most maxBatchCount and applies
        // each answer. A failed batch makes the result false but does not stop the others; only an
        // interrupt (code 99999) escapes as an exception. Example: 250 records with maxBatchCount
        // 100 give requests of 100, 100 and 50; if the second fails, the first and third are still
        // applied and false is returned. An empty map sends nothing and returns true.
        String userId = this.userId;
        String backupType = this.backupType;
        Map<String, BackupRecord> batchBricks = files;
        int totalCount = batchBricks.size();
        int curBatchCount = 0;
        int processedCount = 0;
        JSONArray fileList = new JSONArray();
        List<BackupRecord> currentBatch = new ArrayList<>();
        boolean judgeSuccess = true;
        Map<String, String> pathMap = new HashMap<>();
        // dir_path is read before judge_delete is added; the caller's request map is mutated here
        // and serves as the base of every batch body.
        String backupDirPath2 = (String)request.get("dir_path");
        request.put("judge_delete", Boolean.TRUE);
        // Each record goes both into the JSON list and into currentBatch, so uploadJudgedRecords
        // can later apply the answers to the same objects.
        for (BackupRecord file : batchBricks.values()) {
            checkInterrupted();
            curBatchCount++;
            processedCount++;
            JSONObject jsonObject = new JSONObject();
            // The getFileSha1 value is what is sent as the name; judgeBackupDir sets it from the
            // file's name.
            String fileName = file.getFileSha1();
            // Names the server rejects are URL-encoded, and pathMap remembers how to turn the path
            // rebuilt from the server's echo back into the key of files. With no directory prefix
            // the encoded name maps to the original name; otherwise parent path, separator and
            // encoded name map to the full path held in getMetaInfo.
            if (BackupUtils.containsInvalidChars(fileName)) {
                String encodedFileName = URLEncoder.encode(fileName, "UTF-8");
                boolean bareName = !localFilePath && TextUtils.isEmpty(backupDirPath);
                String newPath = bareName ? encodedFileName : BackupUtils.getParentPath(file.getMetaInfo()) + File.separator + encodedFileName;
                pathMap.put(newPath, bareName ? fileName : file.getMetaInfo());
                fileName = encodedFileName;
            }
            jsonObject.put("name", fileName);
            jsonObject.put("updated_at", file.getLastModified());
            jsonObject.put("size", file.getSize());
            // Only the local-path variant (DOCUMENT and PACKAGE) sends each file's parent
            // directory, and the response is then matched through the echoed local_dir_path.
            if (localFilePath) {
                jsonObject.put("local_dir_path", BackupUtils.getParentPath(file.getMetaInfo()));
            }
            // VIDEO records carry the compress setting from the stored settings; with no settings
            // or no item for the type, raw is sent.
            if ("VIDEO".equals(backupType)) {
                boolean isCompress = false;
                BackupSettings2 backupSettings = BackupRecordRepository.getInstance().getBackupInfo();
                if (backupSettings != null && backupSettings.getSetting(backupType) != null) {
                    isCompress = backupSettings.getSetting(backupType).isCompress();
                }
                String process_flag = isCompress ? "compress" : "raw";
                jsonObject.put("process_flag", process_flag);
            }
            fileList.put(jsonObject);
            currentBatch.add(file);
            
            // A request is made when the batch reaches maxBatchCount or the last record is
            // reached, so the final batch may be smaller.
            if (curBatchCount >= this.maxBatchCount || processedCount == totalCount) {
                long uptime = 0L;
                JSONObject responseBody = null;
                String errorMsg = "";
                int retryCount = 0;
                boolean judgeSuccess2 = false;
                int statusCode = -1;
                try {
                    // Up to three attempts (retryCount 0, 1 and 2), with a one-second pause and an
                    // interrupt check before each retry. Only unsuccessful responses are retried;
                    // an exception while building or executing the request leaves the loop at once
                    // through the outer catch.
                    while (retryCount <= 2) {
                        if (retryCount != 0) {
                            try {
                                Thread.sleep(1000L);
                            } catch (Exception e) {
                            }
                            checkInterrupted();
                        }
                        // Taken per attempt, so the reported cost is that of the last attempt
                        // only.
                        uptime = SystemClock.uptimeMillis();
                        HttpResponse response;
                        String respString;
                        try {
                            String url = CloudDriveHelper.toEncodedUrl(CMSService.getInstance().getParamConfig("cloud_drive_backup_judge", CloudDriveHelper.getApiHost() + "/1/clouddrive/backup/judge?uc_param_str=dtmtutpcsnnnvebipfdnprfr"));
                            // responseBody holds the request body here, built fresh from the
                            // request map plus this batch's files, and is replaced by the parsed
                            // response below.
                            responseBody = new JSONObject(request);
                            responseBody.put("files", fileList);
                            ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[batchJudge][" + backupType + "] request url: " + responseBody);
                            HttpRequest.Builder builder = Http.post(url, responseBody.toString().getBytes());
                            builder.contentType("application/json");
                            // Auth headers are built with the current wall-clock time in
                            // milliseconds.
                            CloudDriveHelper.addAuthHeaders(builder, String.valueOf(System.currentTimeMillis()));
                            response = builder.execute();
                            respString = CloudDriveHelper.readResponseBody(response);
                            ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[batchJudge][" + backupType + "] response: " + respString);
                            statusCode = response.statusCode();
                        } catch (Exception e) {
                            // The reported code becomes -1 before rethrowing; the outer catch then
                            // fills the message from the exception.
                            statusCode = -1;
                            errorMsg = "";
                            throw e;
                        }
                        boolean hasCode = false;
                        int bizCode = -1;
                        // An empty body can't succeed because bizCode stays -1; a body that is not
                        // JSON likewise leaves hasCode false, and the message becomes body plus
                        // transport error.
                        if (TextUtils.isEmpty(respString)) {
                            errorMsg = "data is empty_" + response.error();
                        } else {
                            try {
                                responseBody = new JSONObject(respString);
                                hasCode = responseBody.has("code");
                                if (hasCode) {
                                    bizCode = responseBody.optInt("code", -1);
                                }
                                errorMsg = "";
                            } catch (Exception e3) {
                                errorMsg = respString + "_" + response.error();
                            }
                        }
                        // Success needs both HTTP 200 and business code 0; for example HTTP 200
                        // with code 1001 is retried, and that code and its message are what gets
                        // reported.
                        judgeSuccess2 = statusCode == 200 && bizCode == 0;
                        if (judgeSuccess2) {
                            // 成功时上报的状态码为-1
                            statusCode = -1;
                            break;
                        }
                        // A business code, when present, replaces the HTTP status in the report,
                        // and its message replaces the raw body.
                        if (hasCode) {
                            statusCode = bizCode;
                        }
                        if (hasCode) {
                            errorMsg = responseBody.optString("message");
                        } else {
                            errorMsg = respString + "_" + response.error();
                        }
                        retryCount++;
                    }
                    if (judgeSuccess2) {
                        // On success responseBody is the parsed response; the single pfid from
                        // data is applied to every matched record of the batch.
                        JSONObject data = responseBody.getJSONObject("data");
                        String parentFileId = data.optString("pfid");
                        JSONArray data2 = data.getJSONArray("files");
                        for (int i = 0; i < data2.length(); i++) {
                            checkInterrupted();
                            JSONObject item = data2.getJSONObject(i);
                            String name = item.getString("name");
                            // Rebuilds the key used by the records map: local_dir_path plus name
                            // for the local-path variant, the bare name when no directory is given
                            // (the WEIXIN/QQ case), otherwise backupDirPath plus name, which
                            // equals the absolute path keys built in judgeBackupDir. Encoded names
                            // are then mapped back through pathMap.
                            String filePath = localFilePath ? (item.optString("local_dir_path") + File.separator + name) : (TextUtils.isEmpty(backupDirPath) ? name : (backupDirPath + File.separator + name));
                            if (pathMap.containsKey(filePath)) {
                                filePath = pathMap.get(filePath);
                            }
                            // Entries whose key matches no record are ignored, so those records
                            // keep their earlier file type and record id.
                            BackupRecord record = batchBricks.get(filePath);
                            if (record != null) {
                                record.setPfid(parentFileId);
                                // backup_status 1 sets file type 1; 2 sets file type 0 when the
                                // record's status is 1 or 2, otherwise file type 1 with finish
                                // action 1; any other value sets file type 0, which
                                // uploadJudgedRecords hands over for upload.
                                int backupStatus = item.getInt("backup_status");
                                if (backupStatus == 1) {
                                    record.setFileType(1);
                                } else if (backupStatus == 2) {
                                    if (record.getStatus() == 2 || record.getStatus() == 1) {
                                        record.setFileType(0);
                                    } else {
                                        record.setFileType(1);
                                        record.setFinishAction(1);
                                    }
                                } else {
                                    record.setFileType(0);
                                }
                                // optString gives an empty string when the field is missing, so
                                // every matched record ends with a non-null record id; unmatched
                                // records that still have none are dropped by uploadJudgedRecords.
                                record.setRecordId(item.optString("backup_record_id"));
                                if (!TextUtils.isEmpty(backupDirPath2)) {
                                    record.putExtra("backup_dir_path", backupDirPath2);
                                }
                            }
                        }
                        // Applied per batch, so earlier batches stay stored even if a later one
                        // fails or is interrupted.
                        uploadJudgedRecords(currentBatch);
                        // Once any batch fails the overall result stays false; it remains true
                        // only while each batch succeeds.
                        judgeSuccess = judgeSuccess ? judgeSuccess2 : false;
                    } else {
                        // Exhausted retries become an ErrorCodeException carrying the last code
                        // and message, handled below like any other failure.
                        throw new ErrorCodeException(statusCode, errorMsg);
                    }
                } catch (Exception e4) {
                    ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[batchJudge][" + userId + "][" + backupType + "] error: " + e4);
                    // Only the interrupt code is rethrown; any other error marks the batch failed
                    // and the loop continues with the next batch.
                    if (e4 instanceof ErrorCodeException) {
                        ErrorCodeException errorCodeException = (ErrorCodeException) e4;
                        statusCode = errorCodeException.getStatusCode();
                        if (statusCode == 99999) {
                            throw e4;
                        }
                    }
                    errorMsg = e4.getMessage();
                    judgeSuccess = judgeSuccess ? judgeSuccess2 : false;
                } finally {
                    // One performance report per batch whatever the outcome; retryCount is 0 for a
                    // first-try success and 3 after three failed responses.
                    long costTime = SystemClock.uptimeMillis() - uptime;
                    int fileListSize = fileList.length();
                    CloudDriveStats.PerformanceStats.reportBackupJudgeRequest(userId, backupType, judgeSuccess2 ? 1 : 0, statusCode, errorMsg, costTime, fileListSize, retryCount);
                }
                // Buffers are cleared after every batch that does not escape with an interrupt, so
                // the next batch starts empty.
                fileList = new JSONArray();
                currentBatch = new ArrayList<>();
                pathMap.clear();
                curBatchCount = 0;
            }
        }
        return judgeSuccess;
    }

    /**
     * Builds the judge request fields for the type and chooses how response entries are matched,
     * then delegates to judgeBatch. WEIXIN/QQ are grouped by folder alias, IMAGE/VIDEO virtual
     * albums are redirected to that case, DOCUMENT/PACKAGE use fixed server folders and local
     * paths, and every other type is keyed by absolute path.
     */
    private boolean judgeBackupType(String userId, String backupType, String backupDirPath, Map<String, BackupRecord> notJudgedRecord) throws Exception {
        if ("WEIXIN".equals(backupType) || "QQ".equals(backupType)) {
            // Records are grouped by their folder_alias extra and, within a group, keyed by name;
            // a later file with the same name in the same alias is left out, the first one seen
            // staying. A null alias forms its own group.
            HashMap<String, Map<String, BackupRecord>> weiXinMap = new HashMap<>();
            String alias = null;

            //微信、QQ按目录别名分组校验
            for (Map.Entry<String, BackupRecord> next : notJudgedRecord.entrySet()) {
                BackupRecord snapshot = next.getValue();
                String fileName = snapshot.getFileSha1();
                alias = snapshot.getExtra("folder_alias");
                Map<String, BackupRecord> aliasRecords = weiXinMap.get(alias);
                if (aliasRecords == null) {
                    aliasRecords = new LinkedHashMap<>();
                    weiXinMap.put(alias, aliasRecords);
                }
                if (!aliasRecords.containsKey(fileName)) {
                    aliasRecords.put(fileName, snapshot);
                }
            }
            
            boolean judgeSuccess = true;
            // Each alias group is its own judgeBatch call; one failing group makes the result
            // false while the others still run.
            for(Map.Entry<String, Map<String, BackupRecord>> entry : weiXinMap.entrySet()) {
                alias = entry.getKey();
                Map<String, BackupRecord> files = entry.getValue();
                // The directory sent is the source label for this type and sub type, with the
                // alias appended after a separator when it is not empty; an empty alias sends the
                // label alone.
                String backupDirPath2 = ThirdpartyAppFileScanner.buildSourceLabel(backupType, backupDirPath);
                Map<String, Object> request = new HashMap<>();
                request.put("backup_id", userId);
                request.put("backup_type", backupType);
                request.put("sec_backup_type", backupDirPath);
                String path = alias;
                if (!TextUtils.isEmpty(path)) {
                    String seperator = File.separator;
                    if (!backupDirPath2.endsWith(seperator)) {
                        backupDirPath2 = backupDirPath2 + seperator;
                    }
                    backupDirPath2 = backupDirPath2 + path;
                }
                request.put("dir_path", backupDirPath2);
                // An empty backupDirPath with no local paths makes judgeBatch match entries by
                // bare name, which is how the alias groups are keyed.
                if (!this.judgeBatch(request, files, "", false)) {
                    judgeSuccess = false;
                }
            }
            return judgeSuccess;
        }
        // An IMAGE or VIDEO judger on a virtual WEIXIN/QQ album recurses as that app's type with
        // IMAGE or VIDEO as sub type, reaching the grouped branch above. judgeBatch still reads
        // this.backupType, so the VIDEO process_flag and the stats keep the judger's own type.
        if (("IMAGE".equals(backupType) || "VIDEO".equals(backupType)) && 
            (TextUtils.equals(backupDirPath, "V_ALBUM_WEIXIN") || TextUtils.equals(backupDirPath, "V_ALBUM_QQ"))) {
                return judgeBackupType(userId, TextUtils.equals(backupDirPath, "V_ALBUM_WEIXIN") ? "WEIXIN" : "QQ", "IMAGE".equals(backupType) ? "IMAGE" : "VIDEO", notJudgedRecord);
        }
        // DOCUMENT and PACKAGE send a fixed server folder name both as the folder to build and as
        // dir_path.
        if ("DOCUMENT".equals(backupType) || "PACKAGE".equals(backupType)) {
            Map<String, Object> request = new HashMap<>();
            request.put("backup_id", userId);
            request.put("backup_type", backupType);
            request.put("sec_backup_type", backupDirPath);
            if ("DOCUMENT".equals(backupType)) {
                request.put("build_dir_path", "文档备份");
                request.put("dir_path", "文档备份");
            } else {
                request.put("build_dir_path", "压缩包备份");
                request.put("dir_path", "压缩包备份");
            }
            // localFilePath true makes each file send its parent directory and the answer be
            // matched by local_dir_path plus name, the absolute path used as key.
            return judgeBatch(request, notJudgedRecord, "", true);
        }
        Map<String, Object> request = new HashMap<>();
        request.put("backup_id", userId);
        request.put("backup_type", backupType);
        // The server path drops the external storage root: with root /storage/emulated/0 the
        // directory /storage/emulated/0/DCIM is sent as /DCIM, while matching still uses the full
        // backupDirPath.
        request.put("dir_path", backupDirPath.replace(Environment.getExternalStorageDirectory().getCanonicalPath(), ""));
        return judgeBatch(request, notJudgedRecord, backupDirPath, false);
    }

    /**
     * Called in every long loop; status 99999 becomes an ErrorCodeException with that code, which
     * judgeBatch rethrows and fullJudge's catch recognizes, so the status stays 99999 instead of
     * -1.
     */
    private void checkInterrupted() throws Exception {
        if (this.state.status == 99999) {
            throw new ErrorCodeException(99999, backupType + " backup interrupted");
        }
    }

    /**
     * For one to ten records at file type 0, looks up their upload tasks: with no task the record
     * returns to file type -1 and is judged again; with an Uploaded task it becomes file type 1
     * and its repository state is updated using the task's backup_record_id. More than ten such
     * records skips the whole check, tasks in other states leave the record alone, and per-record
     * errors are ignored.
     */
    private void checkNotBackupRecords(Map<String, BackupRecord> files) {
        String userId = this.userId;
        String backupType = this.backupType;
        List<BackupRecord> errorList = new ArrayList<>();
        int noUploadCnt = 0;
        int alreadyFinishCnt = 0;
        for (BackupRecord record : files.values()) {
            if (record.getFileType() == 0) {
                errorList.add(record);
            }
        }
        if (!errorList.isEmpty() && errorList.size() <= 10) {
            long uptimeMillis = SystemClock.uptimeMillis();
            for (BackupRecord record : errorList) {
                try {
                    FileUploadRecord uploadRecord = this.uploader.getUploadTask(userId, record.getDir(), record.getPfid());
                    if (uploadRecord == null) {
                        noUploadCnt++;
                        record.setFileType(-1);
                    } else if (uploadRecord.getState() == FileUploadRecord.State.Uploaded) {
                        record.setFileType(1);
                        String recordId = uploadRecord.getMetaInfoItem("backup_record_id");
                        BackupRecordRepository.getInstance().updateRecordState(userId, record.getDir(), recordId, 1);
                        alreadyFinishCnt++;
                    }
                } catch (Exception ignore) {
                }
            }
            // Stats and the log line are only emitted when at least one record changed.
            if (noUploadCnt > 0 || alreadyFinishCnt > 0) {
                long costTime = SystemClock.uptimeMillis() - uptimeMillis;
                CloudDriveStats.PerformanceStats.statCheckNotBackupRecords(backupType, noUploadCnt, alreadyFinishCnt, costTime);
                ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[checkNotBackupRecords][" + backupType + "] noUploadCnt=" + noUploadCnt + ",alreadyFinishCnt=" + alreadyFinishCnt + ",costTime=" + costTime);
            }
        }
    }

    /**
     * Both sides of a shared folder build the same key, so the IMAGE/VIDEO judger on a virtual
     * album and the WEIXIN/QQ judger on the matching sub type with a SAVE sub-directory exclude
     * each other. Example: IMAGE with V_ALBUM_WEIXIN gives V_ALBUM_WEIXINIMAGESAVE, and WEIXIN
     * with IMAGE whose sub-directories include SAVE yields the same string. Every other case
     * returns an empty key, meaning no lock.
     */
    private String buildLockKey(BackupSettings2 backupSettings, String backupDirPath) {
        String backupType = this.backupType;
        if ("IMAGE".equals(backupType) || "VIDEO".equals(backupType)) {
            if (backupDirPath.equals("V_ALBUM_WEIXIN") || backupDirPath.equals("V_ALBUM_QQ")) {
                String key = backupDirPath + ("IMAGE".equals(backupType) ? "IMAGE" : "VIDEO") + "SAVE";
                return key;
            }
        } else if ((("WEIXIN".equals(backupType) || "QQ".equals(backupType)) && (
                (backupDirPath.equals("IMAGE") && backupSettings.getSubDirs(backupType, backupDirPath).contains("SAVE")) || 
                (backupDirPath.equals("VIDEO") && backupSettings.getSubDirs(backupType, backupDirPath).contains("SAVE"))))) {
            String key = ("WEIXIN".equals(backupType) ? "V_ALBUM_WEIXIN" : "V_ALBUM_QQ") + backupDirPath + "SAVE";
            return key;
        }
        return "";
    }

    /**
     * Removes upload tasks and unbacked records that settings no longer cover and returns how many
     * upload record ids were found for removal. Three passes run in order: directories no longer
     * configured (plus, for IMAGE, VIDEO and AUDIO, configured directories missing on disk),
     * WEIXIN/QQ sub-directories dropped from IMAGE or VIDEO, and a changed shot-time range for
     * IMAGE and VIDEO. Invalid settings return 0 with nothing touched.
     */
    private long removeStaleRecords() {
        BackupSettings2 backupSettings = BackupRecordRepository.getInstance().getBackupInfo();
        if (!BackupUtils.isValidConfig(backupSettings)) {
            return 0;
        }
        String backupType = this.backupType;
        List<String> backupDirs = backupSettings.getBackupDirs(backupType);
        long totalCnt = 0;
        // The detector is limited to the currently configured directories before any pruning
        // happens.
        this.dirCache.setAllowedTags(backupDirs);
        Set<String> deleteDirs = new HashSet<>();
        JudgeState state = this.state;
        for (String dir : state.judgedMap.keySet()) {
            if (!backupDirs.contains(dir)) {
                deleteDirs.add(dir);
            }
        }
        // The two virtual album entries are exempt from the on-disk existence check.
        if ("IMAGE".equals(backupType) || "VIDEO".equals(backupType) || "AUDIO".equals(backupType)) {
            for (String dir : backupDirs) {
                if (!"V_ALBUM_WEIXIN".equals(dir) && !"V_ALBUM_QQ".equals(dir) && !FileUtils3.exists(dir)) {
                    deleteDirs.add(dir);
                }
            }
        }
        long totalRecordCnt = 0;
        String userId = this.userId;
        BackupSessionManager uploader = this.uploader;
        if (!deleteDirs.isEmpty()) {
            // State is dropped even if the repository work fails, and the repository is only
            // touched when the directory had upload records.
            for (String dir : deleteDirs) {
                state.judgedMap.remove(dir);
                state.dirFiles.remove(dir);
                Collection<String> actionIds = BackupRecordRepository.getInstance().getUploadRecordIdsByDir(userId, backupType, dir);
                totalRecordCnt += actionIds.size();
                try {
                    if (!actionIds.isEmpty()) {
                        uploader.removeTasks(actionIds);
                        BackupRecordRepository.getInstance().deleteUnBackupRecordsByDir(userId, backupType, dir);
                        BackupRecordRepository.getInstance().resetCloudStatusByDir(userId, backupType, dir, "");
                    }
                } catch (Exception e) {
                    ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[handleNeedRemoveDirs][" + backupType + "] removeDirs error" + e.getMessage());
                }
            }
            ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[handleNeedRemoveDirs][" + backupType + "] removeDirs:" + deleteDirs + ", removeUploadRecords:" + totalRecordCnt);
        }
        totalCnt += totalRecordCnt;
        totalRecordCnt = 0;
        if ("WEIXIN".equals(backupType) || "QQ".equals(backupType)) {
            List<String> backupDirs2 = backupSettings.getBackupDirs(backupType);
            for (String key : new String[]{"IMAGE", "VIDEO"}) {
                if (backupDirs2.contains(key)) {
                    List<String> backupSubDirs = backupSettings.getSubDirs(backupType, key);
                    // Compares the sub-directories recorded when this directory was last queued
                    // with those configured now; recorded [A, SAVE] against configured [SAVE]
                    // marks A as removed.
                    List<String> subDirs = state.dirFiles.get(key);
                    Set<String> deleteSubDirs = new HashSet<>();
                    if (subDirs != null && !subDirs.isEmpty()) {
                        for (String subDir : subDirs) {
                            if (!backupSubDirs.contains(subDir)) {
                                deleteSubDirs.add(subDir);
                            }
                        }
                    }
                    // Dropping the directory from both maps makes the next fullJudge treat it as
                    // new and judge it again; fullJudge calls this after building its queue, so
                    // the current pass does not.
                    if (!deleteSubDirs.isEmpty()) {
                        state.judgedMap.remove(key);
                        state.dirFiles.remove(key);
                        for (String dir : deleteSubDirs) {
                            Collection<String> actionIds = BackupRecordRepository.getInstance().getUploadRecordIdsBySubDir(userId, backupType, key, dir);
                            totalRecordCnt += actionIds.size();
                            try {
                                uploader.removeTasks(actionIds);
                                BackupRecordRepository.getInstance().deleteUnBackupRecordsInSubDir(userId, backupType, key, dir);
                                BackupRecordRepository.getInstance().resetCloudStatusByDir(userId, backupType, key, dir);
                            } catch (Exception e2) {
                                ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[handleNeedRemoveSubDirs][" + backupType + "][" + key + "] removedSubDirs error: " + e2.getMessage());
                            }
                        }
                        ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[handleNeedRemoveSubDirs][" + backupType + "][" + key + "] removedSubDirs:" + deleteSubDirs + ", removeFiles:" + totalRecordCnt);
                    }
                }
            }
        }
        totalCnt += totalRecordCnt;
        totalRecordCnt = 0;
        String backupType3 = this.backupType;
        if ("IMAGE".equals(backupType3) || "VIDEO".equals(backupType3)) {
            // With no scheduled range the stored range returns to -1, so a range scheduled later
            // always counts as changed.
            if (!backupSettings.isRangeScheduled(backupType3)) {
                state.rangeStart = -1;
                state.rangeEnd = -1;
            } else {
                BackupSettingItem backupSettingItem = backupSettings.getSetting(this.backupType);
                long rangeStartTime = backupSettingItem.getRangeStartTime();
                long rangeEndTime = backupSettingItem.getRangeEndTime();
                // Only a change in either bound triggers cleanup; records outside the new range
                // lose their tasks and rows, and cloud status inside the range is reset even when
                // none were removed.
                if (state.rangeStart != rangeStartTime || state.rangeEnd != rangeEndTime) {
                    state.rangeStart = rangeStartTime;
                    state.rangeEnd = rangeEndTime;
                    Collection<String> actionIds = BackupRecordRepository.getInstance().getExcludeRangeUploadRecordIds(userId, backupType, rangeStartTime, rangeEndTime);
                    totalRecordCnt = actionIds.size();
                    try {
                        if (!actionIds.isEmpty()) {
                            uploader.removeTasks(actionIds);
                            BackupRecordRepository.getInstance().deleteExcludeRangeRecords(userId, backupType, rangeStartTime, rangeEndTime);
                        }
                        BackupRecordRepository.getInstance().resetCloudStatusInRange(userId, backupType, rangeStartTime, rangeEndTime);
                    } catch (Exception e3) {
                        ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[handleNeedRemoveRange][" + backupType + "] error: " + e3.getMessage());
                    }
                    ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[handleNeedRemoveRange][" + backupType + "] removeUploadRecords: " + totalRecordCnt);
                }
            }
        }
        totalCnt += totalRecordCnt;
        ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[handleNeedRemoveRecords][" + backupType + "] removeFileCount:" + totalCnt);
        return totalCnt;
    }

    /**
     * Reconciles one configured directory: lists its files, matches them to stored records by
     * absolute path, deletes records of files that are gone, and judges records still at file type
     * -1. The result goes into judgedMap; any exception is logged and rethrown, so fullJudge stops
     * at the first failing directory. The shared lock is released in finally on every exit,
     * including early returns and when it was never acquired.
     */
    private void judgeBackupDir(BackupSettings2 backupSettings, String backupDirPath, HashMap<String, JudgeStats> stats) throws Exception {
        String userId = this.userId;
        String backupType = this.backupType;
        try {
            // An IMAGE/VIDEO virtual album is counted as judged and skipped when WEIXIN/QQ itself
            // backs up the SAVE sub-directory of that sub type, leaving those files to that
            // judger.
            if (shouldSkipAlbum(backupSettings, backupDirPath)) {
                ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[judgeBackupDir][" + backupType + "][" + backupDirPath + "] skip");
                getJudgedMap().put(backupDirPath, true);
                return;
            }
            boolean isWeiXinQQ = "WEIXIN".equals(backupType) || "QQ".equals(backupType);
            boolean isImageVideo = "IMAGE".equals(backupDirPath) || "VIDEO".equals(backupDirPath);
            JudgeStats info;
            long startTime;
            List<String> subDirs = new ArrayList<>();
            // Only WEIXIN/QQ with sub type IMAGE or VIDEO restrict the listing to configured
            // sub-directories; every other case lists with an empty list.
            if (isWeiXinQQ && isImageVideo) {
                subDirs = new ArrayList<>(backupSettings.getSubDirs(backupType, backupDirPath));
            }
            
            // If the shared lock is held elsewhere, IMAGE/VIDEO give up this album and mark it
            // judged; WEIXIN/QQ give up only SAVE and go on with the other sub-directories, unless
            // SAVE is the only one, in which case the directory is marked judged.
            if (!buildAndLock(backupSettings, backupDirPath)) {
                if ("IMAGE".equals(backupType) || "VIDEO".equals(backupType)) {
                    getJudgedMap().put(backupDirPath, true);
                    return;
                }
                if (isWeiXinQQ && isImageVideo) {
                    if (subDirs.size() != 1 || !subDirs.contains("SAVE")) {
                        subDirs.remove("SAVE");
                    } else {
                        getJudgedMap().put(backupDirPath, true);
                        return;
                    }
                }
            }

            info = new JudgeStats();
            // Stats exist only for directories that get this far, so skipped ones stay out of
            // fullJudge's totals.
            stats.put(backupDirPath, info);
            startTime = SystemClock.uptimeMillis();
            checkInterrupted();
            List<? extends CDBackupDataSource.BaseFile> allDirFiles = CDBackupDataSource.listFilesByCategory(backupType, backupDirPath, subDirs);
            ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[judgeBackupDir][" + backupType + "][" + backupDirPath + "] subDirs=" + subDirs + ", localFiles=" + allDirFiles.size());
            // dbRecords is keyed by absolute path; matched entries are removed as files are found,
            // so what remains afterwards belongs to files no longer listed or listed but invalid.
            Map<String, BackupRecord> dbRecords = CDBackupDataSource.queryAlbumFiles(userId, backupType, backupDirPath, subDirs);
            ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[judgeBackupDir][" + backupType + "][" + backupDirPath + "] subDirs=" + subDirs + ", dbFiles=" + dbRecords.size());
            
            HashMap<String, BackupRecord> notJudgedRecord = new HashMap<>();
            Map<String, BackupRecord> notJudgedRecordFilter = notJudgedRecord;
            
            
            BackupSessionManager batchUploader = this.uploader;
            for (CDBackupDataSource.BaseFile fileInfo : allDirFiles) {
                checkInterrupted();
                String filePath = fileInfo.getAbsolutePath();
                // Non-files and empty files are only logged; their stored records stay in
                // dbRecords and are deleted below.
                if (!fileInfo.isFile()) {
                     ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[judgeBackupDir][" + backupType + "][" + backupDirPath + "] " + filePath + " is invalid");
                } else {
                     long size = fileInfo.length();
                     if (size <= 0) {
                          ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[judgeBackupDir][" + backupType + "][" + backupDirPath + "] " + filePath + " length=" + size + " is invalid");
                     } else {
                        BackupRecord record = dbRecords.remove(filePath);
                        long lastModified = fileInfo.lastModified();
                        if (record != null) {
                            // A changed modification time or size counts as a new version: the old
                            // upload task and stored row are deleted and the record returns to
                            // file type -1 under this type, with range time and finish action
                            // cleared.
                            if (record.getLastModified() != lastModified || record.getSize() != size) {
                                // File stats changed, reset record
                                record.setLastModified(lastModified);
                                record.setSize(size);
                                String challenge = filePath;
                                record.setMetaInfo(challenge);
                                record.setFileType(-1);
                                batchUploader.deleteUploadTask(userId, record.getDir(), record.getPfid());
                                BackupRecordRepository.getInstance().deleteRecordByFilePath(userId, record.getDir(), record.getMetaInfo());
                                record.setBackupId(userId);
                                record.setDir(backupType);
                                record.setRangeTime(-1);
                                record.setFinishAction(0);
                            } else if (record.getFileType() == -1) {
                            if (!TextUtils.equals(record.getDir(), backupType)) {
                                    batchUploader.deleteUploadTask(userId, record.getDir(), record.getPfid());
                                    BackupRecordRepository.getInstance().deleteRecordByFilePath(userId, record.getDir(), record.getMetaInfo());
                                    record.setBackupId(userId);
                                    record.setDir(backupType);
                                }
                            }
                            // Every valid file ends up in this map whatever its file type; the
                            // file type decides what happens to it next.
                            notJudgedRecordFilter.put(filePath, record);
                        } else {
                            // New file
                            BackupRecord nr = new BackupRecord();
                            nr.setBackupId(userId);
                            nr.setDir(backupType);
                            nr.setFileType(-1);
                            nr.setFileMd5(backupDirPath);
                            nr.setPfid(UUID.randomUUID().toString());
                            nr.setFileSha1(fileInfo.getName());
                            nr.setMetaInfo(filePath);
                            nr.setSize(size);
                            nr.setLastModified(lastModified);
                            nr.setCode(fileInfo.getFileType());
                            // The shot time must be a decimal number string, since Long.parseLong
                            // throws otherwise and the whole directory fails.
                            if (!TextUtils.isEmpty(fileInfo.getShotTime())) {
                                nr.putExtra("shot_time", fileInfo.getShotTime());
                                nr.setRangeTime(Long.parseLong(fileInfo.getShotTime()));
                            }
                            // Third-party app files also keep their folder alias, which
                            // judgeBackupType uses to group WEIXIN/QQ requests, and their backup
                            // sub-directory when one is given.
                            if (fileInfo instanceof ThirdpartyAppFileScanner.ThirdpartyAppFile) {
                                nr.putExtra("file_path", fileInfo.getPath());
                                nr.putExtra("folder_alias", ((ThirdpartyAppFileScanner.ThirdpartyAppFile) fileInfo).getFolderAlias());
                                String lastInfo = ((ThirdpartyAppFileScanner.ThirdpartyAppFile) fileInfo).getBackupSubDir();
                                if (!TextUtils.isEmpty(lastInfo)) {
                                    nr.setLastInfo(lastInfo);
                                }
                            } else if (fileInfo instanceof LocalFileScanner.LocalFile) {
                                nr.putExtra("file_path", fileInfo.getPath());
                            }
                            notJudgedRecordFilter.put(filePath, nr);
                        }
                     }
                }
            }
            
            // 清除已经删除的备份记录
            if(!dbRecords.isEmpty()) {
                Map<String, List<BackupRecord>> deleteRecords = new HashMap<>();
                Map<String, List<String>> removeUploadTasks = new HashMap<>();
                
                for (BackupRecord record : dbRecords.values()) {
                    if (record == null) continue;
                    String backupType22 = record.getDir();
                    List<BackupRecord> backupRecords = deleteRecords.get(backupType22);
                    if (backupRecords == null) {
                        backupRecords = new ArrayList<>();
                        deleteRecords.put(backupType22, backupRecords);
                    }
                    backupRecords.add(record);
                    List<String> pfids = removeUploadTasks.get(backupType22);
                    if (pfids == null) {
                        pfids = new ArrayList<>();
                        removeUploadTasks.put(backupType22, pfids);
                    }
                    pfids.add(record.getPfid());
                }
                
                if (!deleteRecords.isEmpty()) {
                    for (Map.Entry<String, List<BackupRecord>> entry : deleteRecords.entrySet()) {
                        String backupType22 = entry.getKey();
                        List<BackupRecord> backupRecords = entry.getValue();
                        ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[judgeBackupDir][" + backupType + "][" + backupDirPath + "] deleteBackupType = " + backupType22 + ",deleteRecords=" + backupRecords.size());
                        BackupRecordRepository.getInstance().deleteRecordsByFilePath(userId, backupType22, backupRecords);
                        Collection<String> removeTasks = removeUploadTasks.get(backupType22);
                        batchUploader.removeTasksFor(userId, backupType22, removeTasks);
                    }
                }
            }

            // 重置状态为2的记录
            resetFailedRecords(notJudgedRecordFilter);
            // 没有备份上的记录
            checkNotBackupRecords(notJudgedRecordFilter);
            // 待校验的数据
            Map<String, BackupRecord> pendingJudge = new HashMap<>();
            // Order matters: failed records have just gone to file type 0, the small-set check may
            // move file type 0 back to -1, and only what is at -1 now is collected for judging.
            for (Map.Entry<String, BackupRecord> entry : notJudgedRecordFilter.entrySet()) {
                checkInterrupted();
                String filePath = entry.getKey();
                BackupRecord record = entry.getValue();
                if (record.getFileType() == -1) {
                    pendingJudge.put(filePath, record);
                }
            }

            // fileCount counts every listed entry, including those skipped as invalid.
            info.fileCount = allDirFiles.size();
            info.filterTime = SystemClock.uptimeMillis() - startTime;
            startTime = SystemClock.uptimeMillis();
            // An empty pending map bypasses the filter; otherwise only what the filter returns is
            // judged in this pass.
            Map<String, BackupRecord> filteredRecords = pendingJudge.isEmpty() ? pendingJudge : this.notJudgedFilter.filter(pendingJudge, backupSettings);
            ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[judgeBackupDir][" + backupType + "][" + backupDirPath + "] notJudgedRecordSize:" + filteredRecords.size());
            info.judgeCount = filteredRecords.size();
            boolean success = true;
            if (!filteredRecords.isEmpty()) {
                success = judgeBackupType(userId, backupType, backupDirPath, filteredRecords);
                info.judgeTime = SystemClock.uptimeMillis() - startTime;
            }
            // With nothing to judge the directory counts as a success.
            getJudgedMap().put(backupDirPath, success);
            ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[judgeBackupDir][" + backupType + "][" + backupDirPath + "] judgeSuccess: " + success);

        } catch (Exception e2) {
            ULog.e("CLOUD_DRIVE_BACKUP_Judge", "[judgeBackupDir][" + backupType + "][" + backupDirPath + "] error:" + e2.getLocalizedMessage());
            throw e2;
        } finally {
            releaseLock(backupSettings, backupDirPath);
        }
    }

    /**
     * Returns true when no lock is needed (empty key) or when tryAcquire grants the key to this
     * object, identified by its hashCode.
     */
    private boolean buildAndLock(BackupSettings2 backupSettings, String backupDirPath) {
        String backupType = this.backupType;
        boolean result = true;
        String key = buildLockKey(backupSettings, backupDirPath);
        if (!TextUtils.isEmpty(key)) {
            result = CDBackupDataSource.tryAcquire(key, String.valueOf(hashCode()));
            ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[obtainLock][" + backupType + "][" + backupDirPath + "] lockKey: " + key + "," + result);
        }
        return result;
    }

    /**
     * Rebuilds the key from the same settings and directory, so it targets the key buildAndLock
     * used as long as the settings object has not changed in between.
     */
    private void releaseLock(BackupSettings2 backupSettings, String backupDirPath) {
        String backupType = this.backupType;
        String key = buildLockKey(backupSettings, backupDirPath);
        if (!TextUtils.isEmpty(key)) {
            ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[releaseLock][" + backupType + "][" + backupDirPath + "] lockKey: " + key);
            CDBackupDataSource.release(key, String.valueOf(hashCode()));
        }
    }

    /**
     * 重置状态为2的记录
     */
    private void resetFailedRecords(Map<String, BackupRecord> records) {
        // Records at file type 2 return to file type 0 with backup status 0 and are persisted at
        // once, so the following checks treat them like any other file type 0 record.
        List<BackupRecord> failedRecords = new ArrayList<>();
        for (BackupRecord record : records.values()) {
            if (record.getFileType() == 2) {
                record.setFileType(0);
                record.setBackupStatus(0);
                failedRecords.add(record);
            }
        }
        if (!failedRecords.isEmpty()) {
            BackupRecordRepository.getInstance().updateRecords(backupType, failedRecords);
        }
    }

    /**
     * True only for an IMAGE or VIDEO judger on V_ALBUM_WEIXIN or V_ALBUM_QQ when that app's
     * backup is enabled, includes the same sub type and lists SAVE among its sub-directories.
     */
    private boolean shouldSkipAlbum(BackupSettings2 settings, String dir) {
        String backupType = this.backupType;
        if (("IMAGE".equals(backupType) || "VIDEO".equals(backupType)) && 
            (TextUtils.equals(dir, "V_ALBUM_WEIXIN") || TextUtils.equals(dir, "V_ALBUM_QQ"))) {
            String backupType2 = "V_ALBUM_WEIXIN".equals(dir) ? "WEIXIN" : "QQ";
            String dirType = "IMAGE".equals(backupType) ? "IMAGE" : "VIDEO";
            return !settings.isBackupDisabled(backupType2) && 
                   settings.getBackupDirs(backupType2).contains(dirType) && 
                   settings.getSubDirs(backupType2, dirType).contains("SAVE");
        }
        return false;
    }

    /**
     * Applies one batch's answers. Records without a record id are removed from the collection,
     * which is the caller's batch list, so they are neither stored nor uploaded. File type 1
     * records lose their upload task and are marked as in the cloud, file type -1 records lose
     * their task and are counted as not judged, and file type 0 records are stored and then passed
     * to the listener to create uploads.
     */
    private void uploadJudgedRecords(Collection<BackupRecord> records) throws Exception {
        // 无效的记录直接删除
        Iterator<BackupRecord> iterator = records.iterator();
        while (iterator.hasNext()) {
            BackupRecord record = iterator.next();
            if (record != null && record.getRecordId() == null) {
                iterator.remove();
            }
        }
        List<String> deleteUploadTasks = new ArrayList<>();
        List<BackupRecord> uploadRecords = new ArrayList<>();
        List<String> markFilePaths = new ArrayList<>();
        int notJudge = 0;
        for (BackupRecord record : records) {
            boolean updateStatus = record.getFileType() == 1;
            if (updateStatus || record.getFileType() == -1) {
                deleteUploadTasks.add(record.getPfid());
                if (updateStatus) {
                    markFilePaths.add(record.getMetaInfo());
                } else {
                    notJudge++;
                }
            } else if (record.getFileType() == 0) {
                uploadRecords.add(record);
            }
        }
        if (!markFilePaths.isEmpty()) {
            // Marking runs on TaskRunner2 queue 3 rather than on this thread.
            TaskRunner2.post(3, new MarkFilesCloudTask(markFilePaths, null));
        }
        // Tasks are removed and all remaining records stored before the listener is asked to
        // create uploads.
        this.uploader.removeTasks(deleteUploadTasks);
        BackupRecordRepository.getInstance().updateRecords(backupType, records);
        ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[uploadJudgedRecord][" + backupType + "] total: " + records.size() + ", delete:" + deleteUploadTasks.size() + ", notJudge:" + notJudge + ", noBackup:" + uploadRecords.size());
        if (!uploadRecords.isEmpty()) {
             // JudgeListener interface in this context is CloudBackupTask which implements it
            ((CloudBackupTask)listener).onCreateUploadRecords(uploadRecords);
        }
    }

    @Override
    public void onDetected() {
        // A detected change restarts the task only when a listener is set and an active backup
        // config exists.
        ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[onDataChange][" + backupType + "]");
        if (listener != null) {
             CloudBackupTask backupTask = (CloudBackupTask) listener;
            if (BackupUtils.hasActiveBackupConfig()) {
                backupTask.restart();
            }
        }
    }

    @Override
    public int getJudgeStatus() {
        return this.state.status;
    }

    @Override
    public boolean isAllJudged() {
        // Needs status 2 and every judgedMap value true; status 2 with an empty map returns true,
        // and any other status gives false.
        JudgeState state = this.state;
        if (state.status == 2) {
            for (Boolean judged : state.judgedMap.values()) {
                if (!judged) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    @Override
    public void setJudgeStatus(int status) {
        ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[" + this.backupType + "] setJudgeStatus : " + status);
        // Any thread may call this; writing 99999 stops a running fullJudge at its next
        // checkInterrupted.
        this.state.status = status;
    }

    @Override
    public boolean fullJudge(boolean forceJudge) { 
        // Always returns true; the outcome is the status left behind: 2 after every queued
        // directory was processed, -1 after an error, or 99999 when interrupted.
        ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[fullJudge][" + userId + "][" + backupType + "] forceJudge=" + forceJudge + "," + Thread.currentThread().hashCode());
        String backupType;
        String userId = this.userId;
        try {
            BackupSettings2 backupSettings = BackupRecordRepository.getInstance().getBackupInfo();
            // A forced pass clears every per-directory result first, so each configured directory
            // is judged again.
            if (forceJudge) {
                resetJudge();
            }
            backupType = this.backupType;
            if ("IMAGE".equals(backupType) || "VIDEO".equals(backupType)) {
                BackupSettingHelper.mergeBackupDirs(backupType);
            }
            long judgeStartTime = SystemClock.uptimeMillis();
            setJudgeStatus(1);
            fileChecker.clearStaleRecords();
            HashMap<String, JudgeStats> collectStats = new HashMap<>();
            List<String> backupDirs = backupSettings.getUniqueBackupDirs(backupType);
            JudgeState state = this.state;
            List<String> notJudgedFiles = new ArrayList<>();
            // New directories are added as false; only false ones are queued, and their current
            // sub-directories are recorded for removeStaleRecords. Directories already true stay
            // out until resetJudge or reset clears them.
            for (String dir : backupDirs) {
                Boolean judged = state.judgedMap.get(dir);
                if (judged == null) {
                    state.judgedMap.put(dir, false);
                    notJudgedFiles.add(dir);
                    List<String> subDirs = backupSettings.getSubDirs(backupType, dir);
                    if (!subDirs.isEmpty()) {
                        state.dirFiles.put(dir, subDirs);
                    }
                } else if (!judged) {
                    notJudgedFiles.add(dir);
                    List<String> subDirs = backupSettings.getSubDirs(backupType, dir);
                    if (!subDirs.isEmpty()) {
                        state.dirFiles.put(dir, subDirs);
                    }
                }
            }
            long checkDirsCost = SystemClock.uptimeMillis() - judgeStartTime;
            long removeStartTime = SystemClock.uptimeMillis();
            // Pruning runs after the queue is built and before any request, so directories dropped
            // from settings are cleaned first.
            long deleteFileCnt = removeStaleRecords();
            long removeDirCost = SystemClock.uptimeMillis() - removeStartTime;
            ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[fullJudge][" + backupType + "] notJudgedDirs=" + notJudgedFiles);
            // Directories are judged one after another; an exception from any of them skips the
            // rest and lands in the catch below.
            for (String dir : notJudgedFiles) {
                judgeBackupDir(backupSettings, dir, collectStats);
            }
            // The detector is added to ScanListenerHub only after a complete pass.
            setJudgeStatus(2);
            BackupChangeDetector detector = this.dirCache;
            ScanListenerHub.getInstance().addListener(detector);
            long totalCost = SystemClock.uptimeMillis() - judgeStartTime;
            long dirCount = backupDirs.size();
            
            StringBuilder timeInfo = new StringBuilder();
            timeInfo.append("dirsCount:").append(dirCount).append("\n");
            timeInfo.append("totalTime:").append(totalCost).append("\n");
            timeInfo.append("checkDirsTime:").append(checkDirsCost).append("\n");
            timeInfo.append("removeDirsTime:").append(removeDirCost).append("\n");
            long totalFileCount = 0;
            long totalJudgeCount = 0;
            long totalJudgeCost = 0;
            long totalFilterCost = 0;
            boolean allJudged = true;

            // allJudged is true only if every directory that collected stats is true in judgedMap;
            // skipped directories do not count.
            for (Map.Entry<String, JudgeStats> stat : collectStats.entrySet()) {
                String dir = stat.getKey();
                JudgeStats value = stat.getValue();
                totalJudgeCount += value.judgeCount;
                totalFileCount += value.fileCount;
                totalFilterCost += value.filterTime;
                totalJudgeCost += value.judgeTime;
                allJudged = allJudged & Boolean.TRUE.equals(state.judgedMap.get(dir));
                timeInfo.append("dir:").append(dir).append("\n");
                timeInfo.append("------, fileCount:").append(value.fileCount).append("\n");
                timeInfo.append("------, judgeCount:").append(value.judgeCount).append("\n");
                timeInfo.append("------, filterTime:").append(value.filterTime).append("\n");
                timeInfo.append("------, judgeTime:").append(value.judgeTime).append("\n");
            }
            // The performance report is sent only when something was removed or queued; the tracer
            // report only when at least one record was judged.
            if (deleteFileCnt > 0 || !notJudgedFiles.isEmpty()) {
                CloudDriveStats.PerformanceStats.reportBackupJudge(backupType, totalCost, dirCount, totalFileCount, totalJudgeCount, deleteFileCnt, totalJudgeCost, totalFilterCost);
            }
            if (totalJudgeCount > 0) {
                BackupTracer.instance.reportBackupJudgeFinish(userId, backupType,
                        totalCost, totalJudgeCost, totalFilterCost,
                        dirCount, totalFileCount, totalJudgeCount, deleteFileCnt, allJudged);
            }
            ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[fullJudge][" + userId + "][" + backupType + "] judge finish, success=" + allJudged + ", fileCount=" + totalFileCount + ", judgeCount=" + totalJudgeCount + ", timeInfo=" + timeInfo);
        } catch (Throwable e) {
             // Throwable is caught, so errors as well as exceptions end as status -1, except that
             // an interrupt keeps 99999.
             backupType = this.backupType;
            if (this.state.status != 99999) {
                this.setJudgeStatus(-1);
            }
            ULog.i("CLOUD_DRIVE_BACKUP_Judge", "[fullJudge][" + userId + "][" + backupType + "] judge fail", e);
        }
        return true;
    }

    @Override
    public void resetJudge() {
        // Keeps every known directory but marks it false; writing existing keys inside the keySet
        // loop does not change the map's structure, so the loop is allowed. The detector is
        // stopped here, and a complete fullJudge adds it to ScanListenerHub again.
        state.status = 0;
        for (String key : state.judgedMap.keySet()) {
            state.judgedMap.put(key, false);
        }
        state.dirFiles.clear();
        dirCache.stop();
    }

    @Override
    public void setListener(BackupJudge.JudgeListener listener) {
        // Must be a CloudBackupTask, because uploadJudgedRecords and onDetected cast it to that
        // type.
        this.listener = listener;
    }

    @Override
    public void cleanUp() {
        // Only prunes stale records against the current settings; it neither judges nor changes
        // the status.
        removeStaleRecords();
    }

    public HashMap<String, Boolean> getJudgedMap() {
        // Returns the live map, not a copy; judgeBackupDir records its results through it.
        return state.judgedMap;
    }

    @Override
    public void reset() {
        // Unlike resetJudge this drops all directory keys, so the next fullJudge treats every
        // configured directory as new; status, sub-directory lists and range stay as they are, and
        // failures are ignored.
        try {
            dirCache.stop();
            state.judgedMap.clear();
        } catch (Exception ignore) {
        }
    }
}

/*
 * Prepares a cloud-drive upload for one FileUploadRecord. It picks an upload mode and, on the
 * first attempt, sends a "pre" request that asks the server how the file should be uploaded.
 * chooseUploadMode stores a mode on the record, and doUpload later branches on it. doUpload first
 * fills in the file path, size and MD5/SHA1, which may require reading the whole file. It may then
 * stop early on a duplicate, or optionally swap in compressed-video hashes and size. It then posts
 * the encrypted pre request, copies the server's upload id, endpoint, part size and similar values
 * back into the record, and finally attaches extra local file sources. All shared state lives in
 * the record and its metaInfo JSON; the class keeps no fields of its own.
 */
package app.clouddrive.upload3;

import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Base64;

import com.uc.base.net.unet.HttpHeaders;
import com.uc.base.net.unet.HttpRequest;
import com.uc.base.net.unet.HttpResponse;
import com.uc.base.net.unet.quick.Http;
import com.uc.encrypt.EncryptHelper;
import com.uc.encrypt.EncryptMethod;
import com.uc.framework.fileupdown.ErrorCodeException;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.uc.framework.fileupdown.upload.oss.OssUploadRequest;
import com.uc.sdk.cms.CMSService;
import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveHelper;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.feature.clouddrive.MediaInfoReader;
import com.alrivik.feature.clouddrive.upload.compress.CompressUploadHelper;
import com.alrivik.files.db.FileEnum;
import com.alrivik.usbextend.UsbService;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;

import ey.CancelCheck;
import ey.FileDigestUtil;

import clouddrive.backup.BackupController;
import clouddrive.backup.BackupUtils;

import app.clouddrive.backup.CloudDriveUploadConfig;
import app.clouddrive.backup.UploadTracer;

import app.upload.file.LocalFileUploadSource;

import file.detect.FileTypeUtil2;

import mtp.MTPDevice;


import org.json.JSONArray;
import org.json.JSONObject;

import app.clouddrive.backup4.BackupRecordRepository;

import app.backup2.BackupSettings2;

/**
 * Holds no instance fields, so every method works only on the request, record and cancel check
 * passed in.
 */
public class CloudUploadTask extends UploadRequestFactory {

    /**
     * Returns an empty string unless the record's backup_type is FILE_DIR and the stored backup
     * settings pass isValidConfig. Otherwise it returns the configured FILE_DIR directory that is
     * the longest prefix of the file path. For example, with dirs /sdcard/DCIM (12 chars) and
     * /sdcard/DCIM/Camera (19 chars), the file /sdcard/DCIM/Camera/a.jpg yields
     * /sdcard/DCIM/Camera. If no dir matches, it falls back to the file's parent path.
     */
    private String resolveBackupDir(FileUploadRecord fileUploadRecord) {
        boolean isDirBacked = "FILE_DIR".equals(fileUploadRecord.getMetaInfoItem("backup_type"));
        String backupDir = "";
        if (!isDirBacked) {
            return "";
        }
        BackupSettings2 backupSettings = BackupRecordRepository.getInstance().getBackupInfo();
        if (BackupUtils.isValidConfig(backupSettings)) {
            String filePath = fileUploadRecord.getFilePath();
            int longestLength = 0;
            for (String dir : backupSettings.getBackupDirs("FILE_DIR")) {
                // Matching is a plain string prefix test; the strict greater-than keeps the first
                // of several equally long matches.
                if (filePath.startsWith(dir)) {
                    int length = dir.length();
                    if (length > longestLength) {
                        backupDir = dir;
                        longestLength = length;
                    }
                }
            }
            if (TextUtils.isEmpty(backupDir)) {
                backupDir = BackupUtils.getParentPath(fileUploadRecord.getFilePath());
            }
        }
        return backupDir;
    }

    /**
     * Chooses how many parts go in one parallel batch. The default comes from remote config (50).
     * It is lowered to 10, or to a fifth of the part count rounded to the nearest ten, when that
     * fifth is smaller. Example with a 50 default: 1000 MB in 4 MB parts gives 50 and keeps 50;
     * 400 MB gives 20 and returns 20; 680 MB gives 34, rounds to 30; 80 MB gives 4 and returns 10.
     * A non-numeric config value makes parseInt throw NumberFormatException.
     */
    private int computeParallelPatchSize(long totalSize, long partSize) {
        int patchSize = Integer.parseInt(CMSService.getInstance().getParamConfig(
                "clouddrive_upload_parallel_patch_size", "50"));
        // Computed in double, so a zero partSize gives Infinity, which the int cast turns into
        // Integer.MAX_VALUE and which keeps the config value.
        int partCount = (int) (totalSize * 0.2 / partSize);
        if (partCount < patchSize) {
            patchSize = 10;
            if (partCount > 10) {
                patchSize = Math.round((float) (((float) partCount) / 10.0f)) * 10;
            }
        }
        return patchSize;
    }

    /**
     * 取出要备份的文件的shotTime
     */
    private static long getShotTimeMillis(FileUploadRecord uploadRecord) {
        // A numeric l_shot_at in metaInfo wins; an empty or unparsable value falls through to
        // reading the media itself.
        String l_shot_at = uploadRecord.getMetaInfoItem("l_shot_at");
        boolean parsed = false;
        long shotTime = 0;
        if (!TextUtils.isEmpty(l_shot_at)) {
            try {
                shotTime = Long.parseLong(l_shot_at);
                parsed = true;
            } catch (Exception e) {
                // IGNORE
            }
        }
        if (!parsed) {
            // Content-URI records detect the type from the local file name, while path records
            // detect it from the File. Only image or video types are read, so other files keep a
            // shot time of 0.
            String fileUri = uploadRecord.getFileUri();
            if (!TextUtils.isEmpty(fileUri)) {
                FileEnum.FileType fileType = FileTypeUtil2.getTypeByName(uploadRecord.getLocalFileName());
                if (fileType == FileEnum.FileType.image || fileType == FileEnum.FileType.video) {
                    MediaInfoReader reader = MediaInfoReader.createHelperFromUri(fileType == FileEnum.FileType.image, fileUri);
                    shotTime = reader.getCaptureTime(0L);
                    reader.release();
                }
            } else {
                File file = new File(uploadRecord.getFilePath());
                FileEnum.FileType fileType = FileTypeUtil2.getFileType(file);
                if (fileType == FileEnum.FileType.image || fileType == FileEnum.FileType.video) {
                    MediaInfoReader reader = MediaInfoReader.createHelper2(fileType == FileEnum.FileType.image, file.getAbsolutePath());
                    shotTime = reader.getCaptureTime(0L);
                    reader.release();
                }
            }
        }
        return shotTime;
    }

    /**
     * Adds further sources to the request after the pre step. One is the compressed file named by
     * compress_tag_file_path, when that key is set. The other is the record's own path when
     * ext_device_import is true.
     */
    private void addLocalFiles(OssUploadRequest uploadRequest, FileUploadRecord fileUploadRecord) throws Exception {
        int result = CompressUploadHelper.NO_ERROR_CODE;
        String compressTagFilePath = fileUploadRecord.getMetaInfoItem("compress_tag_file_path");
        if (!TextUtils.isEmpty(compressTagFilePath)) {
            uploadRequest.addFileSource(new LocalFileUploadSource(new File(compressTagFilePath)));
        }
        if (fileUploadRecord.getMetaInfo().optBoolean("ext_device_import")) {
            uploadRequest.addFileSource(new LocalFileUploadSource(new File(fileUploadRecord.getFilePath())));
        }
    }

    /**
     * 是否需要计算MD5和SHA1
     */
    private boolean needsHashCompute(FileUploadRecord fileUploadRecord) {
        // Non-parallel modes always need hashes. Parallel mode needs them only up to
        // getParallelHashMaxSize. Above that limit the hashes stay empty, and the pre request then
        // sends ccp_hash_update as true.
        return (!fileUploadRecord.isUploadByPartParallel()) || (fileUploadRecord.getTotalSize() <= CloudDriveUploadConfig.getParallelHashMaxSize());
    }

    /**
     * Runs only for a fresh record: an existing upload method or upload id returns at once, so a
     * resumed upload keeps its mode. The order of checks is small file, then parallel, then plain
     * multipart.
     */
    @Override
    public void chooseUploadMode(FileUploadRecord fileUploadRecord) {
        if (!TextUtils.isEmpty(fileUploadRecord.getUploadMethod()) || !TextUtils.isEmpty(fileUploadRecord.getUploadId())) {
            return;
        }
        long totalSize = fileUploadRecord.getTotalSize();
        long zeroSize = 0;
        boolean smallFile = false;
        // Small-file handling applies when either the form flag or the single-part flag is "1"
        // (both default to "1"). Records without backup_record_id are measured against the
        // no-backup limit, and backup records against the form limit.
        if ("1".equals(CMSService.getInstance().getParamConfig("cloudrive_upload_form_enable", "1")) || "1".equals(CMSService.getInstance().getParamConfig("cloudrive_upload_single_part_enable", "1"))) {
            long formSizeLimit = TextUtils.isEmpty(fileUploadRecord.getMetaInfoItem("backup_record_id")) ? CloudDriveUploadConfig.getNoBackupSizeLimit() : CloudDriveUploadConfig.getFormSizeLimit();
            // A size of 0 is never small, so an unknown size goes to the parallel or multipart
            // branch.
            if ((totalSize > zeroSize) && (fileUploadRecord.getTotalSize() <= formSizeLimit)) {
                smallFile = true;
            }
        }
        if (smallFile) {
            // Single-part is preferred over form upload; form upload is chosen only when the
            // single-part flag is off and the form flag is on.
            if ("1".equals(CMSService.getInstance().getParamConfig("cloudrive_upload_single_part_enable", "1"))) {
                fileUploadRecord.getFilePath();
                fileUploadRecord.setUploadBySinglePart();
                return;
            }
            fileUploadRecord.getFilePath();
            fileUploadRecord.setUploadByForm();
        } else if (CloudDriveUploadConfig.isParallelUpload(totalSize)) {
            fileUploadRecord.getFilePath();
            fileUploadRecord.setUploadByPartParallel();
        } else {
            fileUploadRecord.getFilePath();
            fileUploadRecord.setUploadByPart();
        }
    }

    /**
     * Returns true when it changed the record or when the duplicate check ends the upload early,
     * and false when nothing needed changing. Failures surface as exceptions, for example
     * ErrorCodeException from the MTP lookup or the pre request.
     */
    @Override
    public boolean doUpload(OssUploadRequest uploadRequest, final FileUploadRecord fileUploadRecord, CancelCheck cancelCheck) throws Exception {
        boolean updated = false;
        // For files imported from an external device, the entry is looked up by ext_file_id; if it
        // is not found, code -111 is thrown. The device path becomes the record path and a file
        // source. The device model/make, directory, update time and shot time go into metaInfo,
        // and the pre request later reads them back.
        if (fileUploadRecord.getMetaInfo().optBoolean("ext_device_import")) {
            String filePoint = fileUploadRecord.getMetaInfo().optString("ext_file_id");
            MTPDevice mtpFile = UsbService.getInstance().getThumbnailProvider().getFileInfo(filePoint);
            if (mtpFile == null) {
                throw new ErrorCodeException(-111, "pre- mtpDevice import file fail");
            }
            fileUploadRecord.setFilePath(mtpFile.getFilePath());
            uploadRequest.addFileSource(new LocalFileUploadSource(new File(fileUploadRecord.getFilePath())));
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("device_model", mtpFile.getModel());
            jsonObject.put("device_make", mtpFile.getMake());
            fileUploadRecord.getMetaInfo().put("local_file_meta", jsonObject);

            fileUploadRecord.setMetaInfoItem("local_dir_path", mtpFile.getDirPath());
            fileUploadRecord.setMetaInfoItem("l_updated_at", String.valueOf(mtpFile.getUpdatedAt()));
            fileUploadRecord.setMetaInfoItem("l_shot_at", mtpFile.getShotAt());
            updated = true;
        }
        long totalSize = fileUploadRecord.getTotalSize();
        // A size of 0 is filled in from the file source's length so that hashing, compression and
        // the pre request see the real size.
        if (totalSize == 0) {
            totalSize = uploadRequest.getFileSource().getLength();
            fileUploadRecord.setTotalSize(totalSize);
            updated = true;
        }
        ULog.i("CLOUD_DRIVE", "[upload] begin: " + fileUploadRecord);
        CloudDriveStats.PerformanceStats.reportUploadBegin(fileUploadRecord);
        String md5 = fileUploadRecord.getMD5();
        String sha1 = fileUploadRecord.getSHA1();
        // A SHA1 that is already known before any upload id exists is reported as a preheat.
        if (!TextUtils.isEmpty(sha1) && TextUtils.isEmpty(fileUploadRecord.getUploadId())) {
            CloudDriveStats.PerformanceStats.reportUploadPreheat(fileUploadRecord);
        }
        // Hashing is skipped only when both hashes are already present; otherwise needsHashCompute
        // decides.
        boolean needsHashCompute = !TextUtils.isEmpty(sha1) && !TextUtils.isEmpty(md5) ? false : needsHashCompute(fileUploadRecord);
        if (needsHashCompute) {
            long uptimeMillis = SystemClock.uptimeMillis();
            FileInputStream inputStream = uploadRequest.getFileSource().openStream();
            FileDigestUtil.DigestResult digestResult;
            // The third argument is true only for overall uploads with IO reuse enabled. When the
            // digest also returns contentData, it is stored on the record.
            if (!(fileUploadRecord.isUploadByOverall() && CloudDriveUploadConfig.isReuseIoEnabled())) {
                digestResult = FileDigestUtil.calculateSha1AndMd5(inputStream, cancelCheck, false);
            } else {
                digestResult = FileDigestUtil.calculateSha1AndMd5(inputStream, cancelCheck, true);
            }
            // On a null digest result, the earlier values are kept and written back unchanged,
            // which may leave them empty.
            if (digestResult != null) {
                sha1 = digestResult.sha1;
                md5 = digestResult.md5;
                if (digestResult.contentData != null) {
                    fileUploadRecord.setContentData(digestResult.contentData);
                }
            }
            fileUploadRecord.setSHA1(sha1);
            fileUploadRecord.setMD5(md5);
            // The same elapsed uptime is passed for both duration arguments of the MD5 report.
            uptimeMillis = SystemClock.uptimeMillis() - uptimeMillis;
            CloudDriveStats.PerformanceStats.reportUploadMd5(fileUploadRecord, uptimeMillis, uptimeMillis, true);
            fileUploadRecord.getFilePath();
            updated = true;
        }
        String uploadId = fileUploadRecord.getUploadId();
        // The duplicate check runs only before an upload id exists, only when the remote
        // double-check flag is "1" (default "0"), and only when hashes were computed in this call.
        // A hit returns true and skips both the pre request and addLocalFiles.
        if (TextUtils.isEmpty(uploadId) && "1".equals(CMSService.getInstance().getParamConfig("cloud_zenvevia_enable_doublecheck", "0")) && needsHashCompute) {
            if (BackupController.verifyRecordDuplicate(fileUploadRecord)) {
                return true;
            }
        }

        // This is true when there is no upload id, or when the mode is overall even with an id.
        // Only a non-overall upload that already has an id skips the pre request.
        boolean isFirstUpload = !(!TextUtils.isEmpty(uploadId) && !fileUploadRecord.isUploadByOverall());
        if (isFirstUpload) {
            String processFlag = null;
            // Sets process_flag for video backup records only. It is "compress" when compression
            // was used, "compress_quit" when the record was ready but compression was not enabled,
            // and "raw" when not ready. Other records send no flag.
            if (CompressUploadHelper.isVideoBackupRecord(fileUploadRecord)) {
                if (CompressUploadHelper.isVideoBackupReady(fileUploadRecord)) {
                    if (CompressUploadHelper.compressForUpload(fileUploadRecord, cancelCheck).enabled) {
                        // From here on, md5, sha1 and totalSize describe the compressed output.
                        // source_file_sha1 in the request still comes from the record's original
                        // SHA1.
                        md5 = CompressUploadHelper.getCompressMd5(fileUploadRecord);
                        sha1 = CompressUploadHelper.getCompressSha1(fileUploadRecord);
                        totalSize = CompressUploadHelper.getCompressTotalSize(fileUploadRecord);
                        fileUploadRecord.setTotalSize(totalSize);
                        processFlag = "compress";
                    } else {
                        processFlag = "compress_quit";
                    }
                } else {
                    processFlag = "raw";
                }
            }
            // formUpload defaults to false, and code stays -1 until a response arrives.
            // repeatReback defaults to true, so the repeat_backup reply is ignored for non-backup
            // records. startTime is set here so a failure before sending still reports a duration.
            boolean formUpload = false;
            HttpResponse httpResponse = null;
            int code = -1;
            String traceId = "";
            String message = "";
            String apiTag = "file_upload_pre";
            long startTime = SystemClock.uptimeMillis();
            boolean repeatBackup = false;
            boolean repeatReback = true;
            boolean ccpHashUpdate = false;
            boolean preSucceeded = false;
            try {
                String url;
                // Form mode and all other modes use different pre endpoints. Each URL comes from
                // remote config with a built-in default, and apiTag labels the report in the
                // finally block.
                if (fileUploadRecord.isUploadByForm()) {
                    url = CMSService.getInstance().getParamConfig("cloud_drive_upload_form_pre", CloudDriveHelper.getApiHost() + "/1/clouddrive/file/formupload/pre?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi");
                    apiTag = "formupload_pre";
                } else {
                    url = CMSService.getInstance().getParamConfig("cloud_drive_upload_pre", CloudDriveHelper.getApiHost() + "/1/clouddrive/file/upload/pre?uc_param_str=dtmtutpcsnnnvebipfdnprfrmi");
                    apiTag = "file_upload_pre";
                }
                url = CloudDriveHelper.addDmnParam(CloudDriveHelper.toEncodedUrl(url));
                JSONObject requestJson = new JSONObject();
                requestJson.put("md5", md5);
                requestJson.put("sha1", sha1);
                requestJson.put("source_file_sha1", fileUploadRecord.getSHA1());
                requestJson.put("size", totalSize);
                requestJson.put("pdir_fid", fileUploadRecord.getMetaInfo().optString("pdir_fid"));
                String fileName = fileUploadRecord.getMetaInfo().optString("file_name");
                // A file_name in metaInfo overrides the name taken from the file source.
                requestJson.put("file_name", TextUtils.isEmpty(fileName) ? uploadRequest.getFileSource().getFileName() : fileName);
                requestJson.put("fetch_file_name", true);
                requestJson.put("format_type", fileUploadRecord.getContentType());
                requestJson.put("l_created_at", uploadRequest.getFileSource().getLastModified());
                // An l_updated_at in metaInfo, such as the one set during an external-device
                // import, is used first; otherwise the file's last-modified time is used.
                if (fileUploadRecord.getMetaInfo() != null && fileUploadRecord.getMetaInfo().has("l_updated_at")) {
                    requestJson.put("l_updated_at", fileUploadRecord.getMetaInfo().optLong("l_updated_at"));
                } else {
                    requestJson.put("l_updated_at", uploadRequest.getFileSource().getLastModified());
                }
                requestJson.put("upload_mode", fileUploadRecord.getUploadMode());
                requestJson.put("file_local_path", fileUploadRecord.getFilePath());

                // A positive shot time is sent and also cached in metaInfo as a string, so the
                // next call parses it instead of reopening the media.
                long shotTimeMillis = getShotTimeMillis(fileUploadRecord);
                if (shotTimeMillis > 0) {
                    requestJson.put("l_shot_at", shotTimeMillis);
                    fileUploadRecord.getMetaInfo().put("l_shot_at", String.valueOf(shotTimeMillis));
                }

                String backupRecordId = fileUploadRecord.getMetaInfoItem("backup_record_id");
                // Backup records also send their id, whether repeat backup is allowed, and the
                // resolved backup dir when one exists.
                if (!TextUtils.isEmpty(backupRecordId)) {
                    requestJson.put("backup_record_id", backupRecordId);
                    repeatReback = BackupUtils.allowRepeatBackup(fileUploadRecord);
                    requestJson.put("allow_repeat_backup", repeatReback);
                    String resolveBackupDir = resolveBackupDir(fileUploadRecord);
                    if (!TextUtils.isEmpty(resolveBackupDir)) {
                        requestJson.put("backup_dir", resolveBackupDir);
                    }
                }
                if (!TextUtils.isEmpty(processFlag)) {
                    requestJson.put("process_flag", processFlag);
                }
                String dirName = fileUploadRecord.getMetaInfoItem("dir_name");
                if (!TextUtils.isEmpty(dirName)) {
                    requestJson.put("dir_name", dirName);
                }
                String autoAction = fileUploadRecord.getMetaInfoItem("auto_action");
                if (!TextUtils.isEmpty(autoAction)) {
                    // The value sent is "epoch-seconds:sha1:action", encrypted with the
                    // external-key AES128 method and Base64-encoded with flag 2, which is
                    // Base64.NO_WRAP.
                    requestJson.put("auto_action", Base64.encodeToString(EncryptHelper.encryptByExternalKey(((new Date().getTime() / 1000) + ":" + sha1 + ":" + autoAction).getBytes(), EncryptMethod.SECURE_AES128), 2));
                }
                JSONObject metaInfo = fileUploadRecord.getMetaInfo();
                // repeatBackup keeps the metaInfo value even when the next check forces true in
                // the request. setNeedRemoveHistory later follows this metaInfo flag.
                if (metaInfo != null) {
                    repeatBackup = metaInfo.optBoolean("same_path_reuse");
                    requestJson.put("same_path_reuse", repeatBackup);
                }
                // For backup records, same_path_reuse is sent as true whenever the double-check
                // flag is not "1".
                if (!CMSService.getInstance().getParamConfig("cloud_zenvevia_enable_doublecheck", "0").equals("1") && !TextUtils.isEmpty(backupRecordId)) {
                    requestJson.put("same_path_reuse", true);
                }

                // Optional metaInfo entries such as private extra, local meta, album token, device
                // extra and dir path are copied only when present.
                if (fileUploadRecord.getMetaInfo() != null && fileUploadRecord.getMetaInfo().has("file_private_extra")) {
                    requestJson.put(
                            "file_private_extra",
                            fileUploadRecord.getMetaInfo().optJSONObject("file_private_extra")
                    );
                }
                if (fileUploadRecord.getMetaInfo() != null && fileUploadRecord.getMetaInfo().has("local_file_meta")) {
                    requestJson.put(
                            "local_file_meta",
                            fileUploadRecord.getMetaInfo().optJSONObject("local_file_meta")
                    );
                }
                if (fileUploadRecord.getMetaInfo() != null && fileUploadRecord.getMetaInfo().has("album_token")) {
                    requestJson.put(
                            "album_token",
                            fileUploadRecord.getMetaInfo().optString("album_token")
                    );
                }

                if (fileUploadRecord.getMetaInfo() != null && fileUploadRecord.getMetaInfo().has("ext_device_extra")) {
                    requestJson.put(
                            "ext_device_extra",
                            fileUploadRecord.getMetaInfo().optJSONObject("ext_device_extra")
                    );
                }
                if (fileUploadRecord.getMetaInfo() != null && fileUploadRecord.getMetaInfo().has("local_dir_path")) {
                    requestJson.put("local_dir_path", fileUploadRecord.getMetaInfo().optString("local_dir_path"));
                }

                // Always sent, and false when the key is absent.
                requestJson.put(
                        "ext_device_import",
                        fileUploadRecord.getMetaInfo().optBoolean("ext_device_import")
                );

                if (fileUploadRecord.getMetaInfo() != null && fileUploadRecord.getMetaInfo().has("relat_fid")) {
                    requestJson.put(
                            "relat_fid",
                            fileUploadRecord.getMetaInfo().optString("relat_fid")
                    );
                }

                if (metaInfo != null && metaInfo.has("batch_id")) {
                    String batchId = metaInfo.optString("batch_id");
                    if (!TextUtils.isEmpty(batchId)) {
                        requestJson.put("batch_id", batchId);
                    }
                }

                // Despite its name, formUpload is true for parallel-part and single-part modes,
                // not for form mode. It drives the v4 fields below and skips reading bucket and
                // obj_key from the reply.
                if (fileUploadRecord.isUploadByPartParallel() || fileUploadRecord.isUploadBySinglePart()) {
                    formUpload = true;
                }
                if (formUpload) {
                    fileUploadRecord.setMetaInfoItem("header_ver", "v4");
                    requestJson.put("header_ver", "v4");

                    // True when either hash is empty, which happens when a large parallel upload
                    // skipped hashing. The server is then told that hashes will arrive later.
                    ccpHashUpdate = TextUtils.isEmpty(md5) || TextUtils.isEmpty(sha1);
                    requestJson.put("ccp_hash_update", ccpHashUpdate);
                    requestJson.put("pds_version", "std");
                    requestJson.put("parallel_upload", fileUploadRecord.isUploadByPartParallel());
                    // Single-part uploads declare exactly one part, number 1, covering the whole
                    // size.
                    if (fileUploadRecord.isUploadBySinglePart()) {
                        requestJson.put("upload_type", "single_part");
                        JSONArray partInfoList = new JSONArray();
                        JSONObject partInfo = new JSONObject();
                        partInfo.put("content_type", "application/octet-stream");
                        partInfo.put("part_number", 1);
                        partInfo.put("part_size", totalSize);
                        partInfoList.put(partInfo);
                        requestJson.put("part_info_list", partInfoList);
                    }
                }
                String requestBody = requestJson.toString();
                // The JSON body is encrypted and marked with the wg content-encoding header. Auth
                // headers are built from the current wall-clock time in milliseconds.
                HttpRequest.Builder post = Http.post(url, CloudDriveHelper.encryptBody(requestBody.getBytes()));
                post.contentType("application/json");
                post.addHeader("X-U-Content-Encoding", "wg");
                UploadTracer.addTraceHeaders(post, fileUploadRecord);
                CloudDriveHelper.addAuthHeaders(post, String.valueOf(System.currentTimeMillis()));
                // startTime is reset so that a sent request reports only the network round trip.
                startTime = SystemClock.uptimeMillis();
                httpResponse = post.execute();

                String responseBody = CloudDriveHelper.readResponseBody(httpResponse);
                code = httpResponse.statusCode();
                // An empty body goes to the final else branch and throws "data is empty" together
                // with the HTTP status.
                if (!TextUtils.isEmpty(responseBody)) {
                    JSONObject responseJson;
                    boolean hasCode = false;
                    int resultCode = -1;
                    // An unparsable body throws with the HTTP status code and the raw body text.
                    try {
                        responseJson = new JSONObject(responseBody);
                        if (responseJson.has("code")) {
                            resultCode = responseJson.optInt("code", -1);
                            hasCode = true;
                        }
                    } catch (Exception e) {
                        message = responseBody + "_" + httpResponse.error();
                        throw new ErrorCodeException(code, "pre-" + message);
                    }
                    // Failure means a non-200 status or a code other than 0. A body without "code"
                    // leaves resultCode at -1, so it fails even with status 200. When present, the
                    // server code replaces the HTTP status in the exception.
                    if (code != 200 || resultCode != 0) {
                        if (hasCode) {
                            code = resultCode;
                        }
                        message = hasCode ? responseJson.optString("message") : responseBody + "_" + httpResponse.error();
                        try {
                            // suggest_member_type is saved when the reply carries it; a missing
                            // metadata object is ignored.
                            fileUploadRecord.setMetaInfoItem("suggest_member_type",
                                    responseJson.getJSONObject("metadata").optString("suggest_member_type"));
                        } catch (Exception ignored) {
                            // IGNORE
                        }
                        throw new ErrorCodeException(code, "pre-" + message);
                    }
                    // preSucceeded marks this call as a success for the report in the finally
                    // block.
                    preSucceeded = true;
                    JSONObject jsonData = responseJson.getJSONObject("data");
                    traceId = jsonData.optString("task_id");

                    boolean same_path_reused = jsonData.optBoolean("same_path_reused");
                    // same_path_reused from the reply is applied only when the record asked for
                    // same-path reuse.
                    if (repeatBackup) {
                        fileUploadRecord.setNeedRemoveHistory(same_path_reused);
                    }
                    // A repeat_backup reply counts only when allow_repeat_backup false was sent.
                    // The record is then marked uploaded with the DUPLICATE code and no upload
                    // fields are stored.
                    if (!repeatReback && jsonData.has("repeat_backup") && jsonData.optBoolean("repeat_backup")) {
                        fileUploadRecord.setState(FileUploadRecord.State.Uploaded);
                        fileUploadRecord.setUploadStateCode(CloudDriveStats.PerformanceStats.ResultCode.DUPLICATE.code());
                    } else {
                        // A true "finish" means the server already has the content. The fid, name,
                        // thumbnail and any file struct or parent fid are stored, and the record
                        // becomes Uploaded with FAST_SUCC. getBoolean throws if "finish" is
                        // missing.
                        if (jsonData.getBoolean("finish")) {
                            fileUploadRecord.getMetaInfo().put("thumbnail", jsonData.optString("thumbnail"));
                            fileUploadRecord.getMetaInfo().put("cloud_file_name", jsonData.optString("file_name"));
                            fileUploadRecord.getMetaInfo().put("fid", jsonData.optString("fid"));
                            if (jsonData.has("file_struct")) {
                                fileUploadRecord.getMetaInfo().put("file_struct", jsonData.optJSONObject("file_struct"));
                            }
                            if (jsonData.has("pdir_fid")) {
                                fileUploadRecord.getMetaInfo().put("pdir_fid", jsonData.optString("pdir_fid"));
                            }
                            fileUploadRecord.setState(FileUploadRecord.State.Uploaded);
                            fileUploadRecord.setUploadStateCode(CloudDriveStats.PerformanceStats.ResultCode.FAST_SUCC.code());
                        } else {
                            // Otherwise the reply must carry upload_url and upload_id. bucket and
                            // obj_key are required only when formUpload is false.
                            fileUploadRecord.setEndpoint(jsonData.getString("upload_url"));
                            fileUploadRecord.setUploadId(jsonData.getString("upload_id"));
                            if (!formUpload) {
                                fileUploadRecord.setBucketName(jsonData.getString("bucket"));
                                fileUploadRecord.setObjectKey(jsonData.getString("obj_key"));
                            }
                            fileUploadRecord.setTaskId(traceId);
                            fileUploadRecord.setCallback(jsonData.optJSONObject("callback"));
                            JSONObject auth = jsonData.optJSONObject("upload_auth");
                            if (auth != null) {
                                fileUploadRecord.getMetaInfo().put("upload_auth", auth);
                            }

                            // Single-part uploads keep the server's part list and request headers
                            // in metaInfo for the later transfer.
                            if (fileUploadRecord.isUploadBySinglePart()) {
                                JSONArray jsonArray = jsonData.optJSONArray("part_info_list");
                                if (jsonArray != null) {
                                    fileUploadRecord.getMetaInfo().put("part_info_list", jsonArray);
                                }
                                JSONObject headers = jsonData.optJSONObject("headers");
                                if (headers != null) {
                                    fileUploadRecord.getMetaInfo().put("headers", headers);
                                }
                            }
                        }

                        // metadata is required on any non-duplicate success. acc1 and acc2 are
                        // each Base64-decoded with NO_WRAP and stored together as "start-end" in
                        // acc_range.
                        JSONObject metadata = responseJson.getJSONObject("metadata");
                        String acc1 = metadata.optString("acc1");
                        String accStart = new String(Base64.decode(acc1.getBytes(), 2));
                        String acc2 = metadata.optString("acc2");
                        String accEnd = new String(Base64.decode(acc2.getBytes(), 2));
                        fileUploadRecord.getMetaInfo().put("acc_range", accStart + "-" + accEnd);

                        fileUploadRecord.setPartThread(metadata.optInt("part_thread", -1));
                        // -1 is used when part_size or part_thread is missing.
                        long partSize = metadata.optLong("part_size", -1);
                        if (fileUploadRecord.isUploadByPartParallel()) {
                            // Parallel part sizes are rounded up to a multiple of 64. For example,
                            // 100 becomes 128, 128 stays 128, and a missing -1 becomes 64 because
                            // -1/64 is 0.
                            if (partSize % 64 != 0) {
                                partSize = ((partSize / 64) + 1) * 64;
                            }
                            // The batch size is computed from the rounded part size; the
                            // deferred-hash flag is set only in parallel mode.
                            fileUploadRecord.setParallelPatchSize(computeParallelPatchSize(totalSize, partSize));
                            fileUploadRecord.setUpdateHashAfter(ccpHashUpdate);
                        }
                        // Non-parallel modes store the unrounded value, which is -1 when the
                        // server sent none.
                        fileUploadRecord.setPartSize(partSize);
                    }
                } else {
                    message = "data is empty_" + httpResponse.error();
                    throw new ErrorCodeException(code, "pre-" + message);
                }
            } finally {
                // 预上传成功后的结果上报不带错误码
                HttpHeaders headers;
                // No response means no headers to report.
                if (httpResponse != null) {
                    headers = httpResponse.headers();
                } else {
                    headers = null;
                }
                // This is reported exactly once, whether the request succeeded or failed. On
                // success the code is sent as -1. When the request was never sent, the duration
                // is measured from just before the request was built.
                CloudDriveStats.PerformanceStats.reportUploadPre(fileUploadRecord, preSucceeded ? 1 : 0, preSucceeded ? -1 : code, message, traceId, SystemClock.uptimeMillis() - startTime, headers, apiTag);
                // The response is closed only after the report has read its headers.
                if (httpResponse != null) {
                    httpResponse.close();
                }
            }
            // Reached only when the pre step ran without throwing, including the duplicate and
            // instant-finish cases.
            updated = true;
        }
        // Runs after the pre step, and also on resumed uploads that skipped it.
        addLocalFiles(uploadRequest, fileUploadRecord);
        return updated;
    }
}

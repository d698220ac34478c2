/*
 * Finds a readable local file for a cloud file id and replies with its path. It tries three
 * sources in order and stops at the first hit: the backup record's stored path, the upload records
 * grouped under the file id, then original-resolution download records. Each later step runs only
 * while the path is still empty. The answer is posted as a FilePathResultRunnable, with an empty
 * string when no source qualifies.
 */
package app.clouddrive.bridge;

import android.text.TextUtils;

import app.backup2.BackupRecord;
import app.clouddrive.backup4.BackupRecordRepository;

import com.uc.framework.fileupdown.download.FileDownloadManager2;
import com.uc.framework.fileupdown.download.FileDownloadRecord;
import com.uc.framework.fileupdown.upload.FileUploadRecord;
import com.alrivik.feature.clouddrive.download.DownloadServiceConnector;
import com.alrivik.feature.clouddrive.upload.UploadServiceManager;
import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.Collections;
import java.util.List;

public final class FilePathResolveRunnable implements Runnable {
    public final String taskId;
    public final String fileId;
    public final String sessionId;
    public final MethodChannel.Result result;

    public FilePathResolveRunnable(String taskId, String fileId, String sessionId, MethodChannel.Result result) {
        this.taskId = taskId;
        this.fileId = fileId;
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        BackupRecordRepository repo = BackupRecordRepository.getInstance();
        BackupRecord backupRecord = repo.getRecordByFid(taskId, fileId);
        String metaInfoPath = "";
        // The backup record keeps the local path in its meta info, and that path is used only if
        // it names an existing, readable regular file.
        if (backupRecord != null && !TextUtils.isEmpty(backupRecord.getMetaInfo())) {
            File file = new File(backupRecord.getMetaInfo());
            if (file.isFile() && file.exists() && file.canRead()) {
                metaInfoPath = backupRecord.getMetaInfo();
            }
        }
        String path = metaInfoPath;
        if (TextUtils.isEmpty(path)) {
            try {
                UploadServiceManager uploadManager = UploadServiceManager.getInstance();
                // The first readable upload source file, in list order, wins. Any exception,
                // including one from the service call, just leaves the path empty so that the
                // download step is tried.
                List list = uploadManager.waitForService().getRecordsByGroup(sessionId, fileId);
                if (list != null) {
                    for (Object rec : list) {
                        FileUploadRecord uploadRecord = ((FileUploadRecord) rec);
                        File file = new File(uploadRecord.getFilePath());
                        if (file.isFile() && file.exists() && file.canRead()) {
                            path = file.getAbsolutePath();
                            break;
                        }
                    }
                }
            } catch (Exception e) {}
        }
        if (TextUtils.isEmpty(path)) {
            try {
                FileDownloadManager2 downloadBinder = DownloadServiceConnector.getInstance().getBinderBlocking();
                // The single id is passed with an empty parent fid and a limit of -1; a candidate
                // path is the record's directory joined with its file name.
                List list = downloadBinder.queryRecordsByKeys(sessionId, Collections.singletonList(fileId), "", -1);
                if (list != null) {
                    for (Object rec : list) {
                        FileDownloadRecord downloadRecord = ((FileDownloadRecord) rec);
                        File file = new File(downloadRecord.getFilePath(), downloadRecord.getFileName());
                        if (file.isFile() && file.exists() && file.canRead()) {
                            // only the original-resolution download counts as the local file
                            String resolution = downloadRecord.getResolution();
                            if (TextUtils.isEmpty(resolution) || TextUtils.equals("raw", resolution)) {
                                path = file.getAbsolutePath();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e2) {}
        }
        // An empty path still produces a reply, so the caller is answered whenever this method
        // returns normally.
        ThreadManager.post(2, new FilePathResultRunnable(path, result));
    }
}

/*
 * For a session's backup records in status 1, builds a map from file id to {file_path: path},
 * keeping only records whose stored local path is an existing, readable regular file. It then
 * posts a success reply with that map through ThreadManager.
 */
package app.clouddrive.bridge;

import android.text.TextUtils;

import app.clouddrive.backup4.BackupRecordRepository;
import app.backup2.BackupRecord;

import com.ucweb.common.util.thread.ThreadManager;

import io.flutter.plugin.common.MethodChannel;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public final class LocalFileMapRunnable implements Runnable {
    public final String sessionId;
    public final MethodChannel.Result result;

    public LocalFileMapRunnable(String sessionId, MethodChannel.Result result) {
        this.sessionId = sessionId;
        this.result = result;
    }

    @Override
    public final void run() {
        List moveList = BackupRecordRepository.getInstance().getRecordsByStatus(sessionId, 1);
        HashMap fileMap = new HashMap();
        // Records with an empty fid or no meta info are skipped, and a duplicate fid keeps the
        // last qualifying record.
        for (Object record : moveList) {
            String fid = ((BackupRecord) record).getFid();
            if (!TextUtils.isEmpty(fid) && ((BackupRecord) record).getMetaInfo() != null) {
                File file = new File(((BackupRecord) record).getMetaInfo());
                if (file.isFile() && file.exists() && file.canRead()) {
                    HashMap<String, Object> filePathMap = new HashMap<>();
                    filePathMap.put("file_path", ((BackupRecord) record).getMetaInfo());
                    fileMap.put(fid, filePathMap);
                }
            }
        }
        ThreadManager.post(2, new Runnable() {
            public final void run() {
                result.success(fileMap);
            }
        });
    }
}

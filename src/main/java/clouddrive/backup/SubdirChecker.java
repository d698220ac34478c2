/*
 * Re-checks saved IMAGE and VIDEO sub-directory records of one source, in pages of 5000. Each
 * record's path is re-classified. A record is collected for task removal through the session
 * manager if its path no longer maps to sourceType, or if its sub-file type is neither a save kind
 * nor a chat-side kind. Otherwise its last-info is set to SAVE or OTHER and it is kept. After
 * paging, kept records are written back in one replace call. Then, if anything was read and no
 * page failed, deleteRecordsInDirs runs for the same dirs, and a cleanup stats report is sent.
 */
package clouddrive.backup;

import android.os.SystemClock;
import android.text.TextUtils;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.CloudDriveStats;
import com.alrivik.files.db.FileEnum;

import app.backup2.BackupRecord;
import app.clouddrive.backup4.BackupRecordRepository;
import file.detect.FileUtil2;
import file.detect.SourceTypes;
import file.detect.SubFileTypes;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class SubdirChecker {

    /**
     * Being static synchronized, calls for different sources run one at a time on the class lock.
     * backupType appears only in log text.
     */
    public static synchronized void checkSubdirs(String backupId, String backupType,
                                                 String sourceType, final BackupSessionManager sessionManager) {
        final int limit = 5000;
        int offset = 0;
        boolean next = true;
        long time = SystemClock.uptimeMillis();
        int size = 0;
        int delete = 0;
        List<BackupRecord> ret = new ArrayList<>();
        String exception = "";
        boolean failed = false;
        List<String> pathList = new ArrayList<>();
        pathList.add("IMAGE");
        pathList.add("VIDEO");
        while (next) {
            try {
                final List<String> pfids = new ArrayList<>();
                final List<BackupRecord> updates;
                updates = BackupRecordRepository.getInstance().getSubDirRecordsPage(backupId, sourceType, pathList, offset, limit);
                for (final BackupRecord dir : updates) {
                    final String path = dir.getMetaInfo();
                    final File testFile = new File(path);
                    // Classification uses the lowercased path, and realSourceType2 stays empty for
                    // sources other than weixin and qq. So with sourceType WEIXIN, a path classed
                    // as qq or as neither is collected for removal.
                    final FileEnum.SourceType realSourceType = SourceTypes.getSourceType(FileUtil2.getLowerPath(testFile));
                    String realSourceType2 = "";
                    if (realSourceType == FileEnum.SourceType.weixin) {
                        realSourceType2 = "WEIXIN";
                    } else if (realSourceType == FileEnum.SourceType.qq) {
                        realSourceType2 = "QQ";
                    }
                    if (!TextUtils.equals(realSourceType2, sourceType)) {
                        pfids.add(dir.getPfid());
                        continue;
                    }
                    final FileEnum.SubFileType subFileType = SubFileTypes.getSubFileType(testFile);
                    String typeStr = "";
                    // shoot and download become SAVE; chat, emoji, favourite and friend become
                    // OTHER. Any other sub-type leaves typeStr empty and the record is collected
                    // for removal.
                    if (subFileType == FileEnum.SubFileType.shoot
                            || subFileType == FileEnum.SubFileType.download) {
                        typeStr = "SAVE";
                    } else if (subFileType == FileEnum.SubFileType.chat
                            || subFileType == FileEnum.SubFileType.emoji
                            || subFileType == FileEnum.SubFileType.favourite
                            || subFileType == FileEnum.SubFileType.friend) {
                        typeStr = "OTHER";
                    }
                    if (!TextUtils.isEmpty(typeStr)) {
                        dir.setLastInfo(typeStr);
                        ret.add(dir);
                        continue;
                    }
                    // 子类型为空，删除原记录
                    pfids.add(dir.getPfid());
                }
                // A full page of 5000 means more may follow, while 4999 or fewer ends the loop.
                // When the total is an exact multiple of 5000, one extra empty page is fetched.
                next = updates.size() >= limit;
                offset += limit;
                size += updates.size();
                if (!pfids.isEmpty()) {
                    delete += pfids.size();
                    // A failure removing tasks is only logged. Paging continues, and delete still
                    // counts those pfids.
                    try {
                        sessionManager.removeTasksFor(backupId, sourceType, pfids);
                    } catch (Exception e) {
                        ULog.e("CLOUD_DRIVE_BACKUP", "[checkWXQQSubdir][" + backupType + "][" + sourceType + "] deleteUploadTask error: " + e.getMessage());
                    }
                }
            } catch (Exception e) {
                // Any failure fetching or classifying a page stops paging and sets failed, which
                // later skips deleteRecordsInDirs. Records kept from earlier pages are still
                // replaced.
                next = false;
                failed = true;
                exception = e.getMessage();
            }
        }

        if (!ret.isEmpty()) {
            BackupRecordRepository.getInstance().replaceRecords(ret);
        }

        // uptimeMillis excludes time in deep sleep, so the reported cost is time spent while the
        // device was awake.
        long cost = SystemClock.uptimeMillis() - time;
        if (size > 0) {
            // Runs only when at least one record was read, so an empty source skips both the
            // delete and the stats report. The delete is skipped when paging stopped early.
            if (!failed) {
                BackupRecordRepository.getInstance().deleteRecordsInDirs(backupId, sourceType, pathList);
            }
            CloudDriveStats.PerformanceStats.reportBackupClean(sourceType, size, ret.size(), delete, exception, cost);
        }
        ULog.i("CLOUD_DRIVE_BACKUP", "[checkWXQQSubdir][" + backupType + "][" + sourceType + "]"
                + ",total=" + size + ",update=" + ret.size() + ",delete=" + delete + ",exception=" + exception + ",costTime=" + cost);
    }
}

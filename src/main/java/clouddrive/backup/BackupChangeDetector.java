/*
 * Watches batches of scanned files for one that fits this detector's backup type and allowed tags,
 * and after a match schedules a single main-thread notification ten seconds later. publish derives
 * a tag for each file in one of several ways: an album label, the parent directory, an extension
 * group or a third-party category. It checks the tag with isAllowedTag, and the first hit sets
 * pending and restarts the delayed message. That message goes through DetectorMessageCallback to
 * onDelayedCheck, which calls the listener only while pending is still set and then clears it.
 * setAllowedTags must supply a non-empty list before publish does anything, and stop detaches from
 * the scan hub and cancels any queued notification.
 */
package clouddrive.backup;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import app.backup2.BackupSettingItem;
import app.backup2.BackupSettings2;
import app.clouddrive.backup4.BackupRecordRepository;
import app.filedb.FileRecord;
import app.filescan2.ScanListener;

import com.uc.sdk.ulog.ULog;
import com.alrivik.feature.clouddrive.thirdpartyapp.ThirdpartyAppFileScanner;
import com.alrivik.files.db.FileEnum;
import com.alrivik.files.scan.ScanListenerHub;

import java.util.Iterator;
import java.util.List;

public class BackupChangeDetector implements ScanListener {
    /**
     * Selects the branch of publish that applies: IMAGE, VIDEO, DOCUMENT, PACKAGE, WEIXIN, QQ or
     * AUDIO. Any other value makes every file skip, so nothing is ever detected.
     */
    private final String backupType;
    /**
     * While this is null or empty, publish returns without looking at the batch. isAllowedTag
     * reads it without a null check, but it is only reached after publish has seen a non-empty
     * list.
     */
    private List<String> allowedTags;
    /**
     * Set by publish on a match and cleared by onDelayedCheck and stop. The delayed message
     * notifies only if this is still true, so a stop between match and delivery suppresses the
     * call.
     */
    private boolean pending = false;
    private DetectorListener listener;
    /**
     * Bound to the main looper, so onDelayedCheck and the listener run on the main thread
     * whichever thread calls publish.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), new DetectorMessageCallback(this));

    public BackupChangeDetector(String backupType) {
        this.backupType = backupType;
    }

    /**
     * Handles the delayed message and ignores its contents. pending is cleared whether or not a
     * listener is set, so a later notification needs a new match in publish. Returning true marks
     * the message handled.
     */
    public static boolean onDelayedCheck(BackupChangeDetector backupChangeDetector, Message message) {
        if (backupChangeDetector.pending) {
            DetectorListener detectorListener = backupChangeDetector.listener;
            if (detectorListener != null) {
                detectorListener.onDetected();
            }
        }
        backupChangeDetector.pending = false;
        return true;
    }

    @Override
    public void begin() {
    }

    /**
     * Used for IMAGE and VIDEO. weixin files tagged shoot or download give V_ALBUM_WEIXIN, and qq
     * downloads give V_ALBUM_QQ. Any other weixin or qq file gives an empty tag, which
     * isAllowedTag rejects, and files from every other source give their parent directory path.
     */
    private String getSourceTag(FileRecord fileRecord) {
        if (fileRecord.getSourceEnum() == FileEnum.SourceType.weixin) {
            FileEnum.SubFileType types = fileRecord.getSubFileTypeEnum();
            if (types == FileEnum.SubFileType.shoot || types == FileEnum.SubFileType.download) {
                return "V_ALBUM_WEIXIN";
            }
            return "";
        } else if (fileRecord.getSourceEnum() == FileEnum.SourceType.qq) {
            if (fileRecord.getSubFileTypeEnum() == FileEnum.SubFileType.download) {
                return "V_ALBUM_QQ";
            }
            return "";
        } else {
            return fileRecord.getParentPath();
        }
    }

    /**
     * For IMAGE and VIDEO, a valid stored config whose setting for that type has all directories
     * selected accepts any non-empty tag without reading allowedTags. In every other case the tag
     * must equal an entry in allowedTags.
     */
    private boolean isAllowedTag(String tag) {
        BackupSettingItem settingItem;
        if (TextUtils.isEmpty(tag)) {
            return false;
        }
        String curType = this.backupType;
        if ("IMAGE".equals(curType) || "VIDEO".equals(curType)) {
            BackupSettings2 configs = BackupRecordRepository.getInstance().getBackupInfo();
            if (BackupUtils.isValidConfig(configs) && (settingItem = configs.getSetting(curType)) != null && settingItem.isDirsAllSelected()) {
                return true;
            }
        }
        return this.allowedTags.contains(tag);
    }

    @Override
    public boolean accept(boolean forceAccept, List fileList) {
        return false;
    }

    @Override
    public void end() {
    }

    @Override
    public void publish(List<FileRecord> publishedFiles) {
        List<String> tags = this.allowedTags;
        // The batch is only examined while the scan listener hub reports itself paused.
        if (tags != null && !tags.isEmpty() && ScanListenerHub.getInstance().isPaused()) {
            boolean ret = false;
            // Declared outside the loop so that the log line after the loop can name the file that
            // matched.
            FileRecord next = null;
            Iterator<FileRecord> it = publishedFiles.iterator();
            // Stops at the first file whose tag is allowed. A file of the wrong kind for the
            // backup type leaves ret unchanged and moves on to the next file.
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                next = it.next();
                String curType = this.backupType;
                String tag = "";
                if ("IMAGE".equals(curType)) {
                    if (next.getFileTypeEnum() == FileEnum.FileType.image) {
                        ret = isAllowedTag(getSourceTag(next));
                        if (ret) {
                            break;
                        }
                    }
                } else if ("VIDEO".equals(curType)) {
                    if (next.getFileTypeEnum() == FileEnum.FileType.video) {
                        ret = isAllowedTag(getSourceTag(next));
                        if (ret) {
                            break;
                        }
                    }
                } else if ("DOCUMENT".equals(curType)) {
                    // Keeps files that come from neither weixin nor qq and whose file type is doc
                    // or other. The extension is matched as a plain suffix of getFileName2, so
                    // report.pptx gives PPT, while notes.md keeps the empty tag and is rejected.
                    if (!(next.getSourceEnum() == FileEnum.SourceType.weixin || next.getSourceEnum() == FileEnum.SourceType.qq || (next.getFileTypeEnum() != FileEnum.FileType.doc && next.getFileTypeEnum() != FileEnum.FileType.other))) {
                        String ext = next.getFileName2();
                        if (!TextUtils.isEmpty(ext)) {
                            if (ext.endsWith("doc") || ext.endsWith("docx")) {
                                tag = "WORD";
                            } else if (ext.endsWith("xls") || ext.endsWith("xlsx")) {
                                tag = "EXCEL";
                            } else if (ext.endsWith("ppt") || ext.endsWith("pptx")) {
                                tag = "PPT";
                            } else if (ext.endsWith("pdf")) {
                                tag = "PDF";
                            } else if (ext.endsWith("txt")) {
                                tag = "TXT";
                            } else if (ext.endsWith("epub")) {
                                tag = "EPUB";
                            }
                        }
                        ret = isAllowedTag(tag);
                        if (ret) {
                            break;
                        }
                    }
                } else if ("PACKAGE".equals(curType)) {
                    // Keeps archive-type files that come from neither weixin nor qq. Only the zip
                    // and rar suffixes produce a tag, so an archive named backup.7z is rejected.
                    if (!(next.getSourceEnum() == FileEnum.SourceType.weixin || next.getSourceEnum() == FileEnum.SourceType.qq || next.getFileTypeEnum() != FileEnum.FileType.arc)) {
                        String ext = next.getFileName2();
                        if (!TextUtils.isEmpty(ext)) {
                            if (ext.endsWith("zip")) {
                                tag = "ZIP";
                            } else if (ext.endsWith("rar")) {
                                tag = "RAR";
                            }
                        }
                        ret = isAllowedTag(tag);
                        if (ret) {
                            break;
                        }
                    }
                } else if ("WEIXIN".equals(curType)) {
                    // For the WEIXIN and QQ types, the tag is the category that
                    // ThirdpartyAppFileScanner.resolveCategory assigns to the file.
                    if (next.getSourceEnum() == FileEnum.SourceType.weixin) {
                        ret = isAllowedTag(ThirdpartyAppFileScanner.resolveCategory(next));
                        if (ret) {
                            break;
                        }
                    }
                } else if ("QQ".equals(curType)) {
                    if (next.getSourceEnum() == FileEnum.SourceType.qq) {
                        ret = isAllowedTag(ThirdpartyAppFileScanner.resolveCategory(next));
                        if (ret) {
                            break;
                        }
                    }
                } else if ("AUDIO".equals(curType) && next.getSourceEnum() != FileEnum.SourceType.weixin && next.getSourceEnum() != FileEnum.SourceType.qq && next.getFileTypeEnum() == FileEnum.FileType.audio) {
                    ret = isAllowedTag(next.getParentPath());
                    if (ret) {
                        break;
                    }
                } else {
                    continue;
                }
            }
            // Each match removes the queued message and queues a fresh one. For example, matches
            // at 0 s and 8 s notify once, at 18 s, after ten quiet seconds.
            if (ret) {
                ULog.i("CLOUD_DRIVE_BACKUP_Detector", "onDataChanged: file=" + next.getFilePath());
                this.pending = true;
                // coalesce bursts of changes into one notification after 10 seconds
                this.handler.removeMessages(0);
                this.handler.sendEmptyMessageDelayed(0, 10000);
            }
        }
    }

    /**
     * Receives at most one call each time the ten-second delay after a match runs out with pending
     * still set.
     */
    public interface DetectorListener {
        void onDetected();
    }

    public void setListener(DetectorListener detectorListener) {
        this.listener = detectorListener;
    }

    /**
     * After this call the detector no longer gets scan batches, and any match still waiting for
     * its delay never reaches the listener.
     */
    public void stop() {
        ScanListenerHub.getInstance().removeListener(this);
        this.handler.removeMessages(0);
        this.pending = false;
    }

    /**
     * Stored as the same list object, so later changes to the caller's list change what matches.
     */
    public void setAllowedTags(List<String> allowedTags) {
        this.allowedTags = allowedTags;
    }
}

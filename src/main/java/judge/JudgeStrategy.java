package judge;

import app.backup2.BackupRecord;
import app.backup2.BackupSettings2;

import java.util.Map;

/**
 * Picks and orders the backup records that still need judging (by shot time, newest first ...).
 */
public interface JudgeStrategy {
    Map<String, BackupRecord> filter(Map<String, BackupRecord> records, BackupSettings2 settings);
}

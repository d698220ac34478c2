/*
 * Static helpers used around backup reporting. One maps a task state to the integer code sent to
 * the server. One picks the user-facing pause message for a pause-reason flag. One posts a sync
 * report for every backup type except FILE_DIR.
 */
package clouddrive.backup;

import com.alrivik.feature.clouddrive.backup.model.Task;
import com.ucweb.common.util.thread.ThreadManager;

public class BackupStateUtil {

    /**
     * Waiting and Running both map to 1, so the code cannot tell them apart. Any state not listed,
     * including null, gives -1.
     */
    public static int stateToCode(Task.State state) {
        if (state == Task.State.Paused) {
            return 2;
        } else if (state == Task.State.Finish) {
            return 4;
        } else if (state == Task.State.Fail) {
            return 3;
        } else if (state == Task.State.Waiting || state == Task.State.Running) {
            return 1;
        } else if (state == Task.State.PartFinish) {
            return 5;
        } else {
            return -1;
        }
    }

    /**
     * Flags 0, 1, 2, 4 and 6 have their own text: manual pause, non-Wi-Fi, battery below 20%,
     * check network, and night backup. Flags such as 3, 5 or 7 get the generic paused text.
     */
    public static String pauseReasonText(int flag) {
        String text;
        if (flag == 0) {
            text = "手动暂停中";
        } else if (flag == 1) {
            text = "暂停中，当前为非Wi-Fi环境";
        } else if (flag == 2) {
            text = "暂停中，手机电量低于20%";
        } else if (flag == 4) {
            text = "暂停中，请检查网络状态";
        } else if (flag == 6) {
            text = "暂停中，已设置夜间备份";
        } else {
            text = "暂停中";
        }
        return text;
    }

    public static void submitSyncTask(String backupId, long startAt, String backupType, int backupStatus, String msg, int code) {
        // FILE_DIR reports are dropped here, so callers can pass any type without filtering. Every
        // other type runs a BackupSyncTask posted under ThreadManager id 0.
        if (!"FILE_DIR".equals(backupType)) {
            ThreadManager.post(0, new BackupSyncTask(backupId, startAt, backupType, backupStatus, msg, code));
        }
    }
}

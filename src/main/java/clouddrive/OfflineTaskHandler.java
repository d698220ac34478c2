package clouddrive;

import com.alrivik.feature.clouddrive.push.CloudDriveOfflineHandler$1;
import com.alrivik.feature.clouddrive.push.CloudDriveOfflineHandler$2;
import com.alrivik.feature.clouddrive.push.CloudDriveOfflineHandler$3;
import com.alrivik.feature.clouddrive.push.CloudDriveOfflineHandler$4;
import com.alrivik.feature.clouddrive.push.CloudDriveRMBMessageData;
import com.ucweb.common.util.thread.ThreadManager;

/**
 * Handles pushed offline (save-to-cloud) task messages. A task that failed for a quota reason
 * opens the matching purchase step on the UI thread; the codes are the ones the save-to flow uses:
 * 32006 save count used up, 32005 download quota, 32003 storage full, 32004 file too large.
 */
public class OfflineTaskHandler {

    /** An offline task message (task type 6). */
    public void handle(CloudDriveRMBMessageData msg) {
        if (msg == null) {
            return;
        }
        Runnable step = null;
        int errorCode = msg.getErrorCode();
        if (errorCode == 32006) {
            step = new CloudDriveOfflineHandler$1(this);
        } else if (errorCode == 32005) {
            step = new CloudDriveOfflineHandler$2(this);
        } else if (errorCode == 32003) {
            step = new CloudDriveOfflineHandler$3(this);
        } else if (errorCode == 32004) {
            step = new CloudDriveOfflineHandler$4(this);
        }
        if (step != null) {
            ThreadManager.post(2, step);
        }
    }

    /** A save-finished message (task types 40, 30 and 1001): the same quota handling. */
    public void onSaveFinished(CloudDriveRMBMessageData msg) {
        handle(msg);
    }
}

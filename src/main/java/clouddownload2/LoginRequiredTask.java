/*
 * Defers the wrapped action through CloudDriveDownloadManager.runAfterLogin, tagged with the
 * cloud-drive save-file login and bind entries. It differs from VipRequiredTask only in these
 * entries.
 */
package clouddownload2;

import com.alrivik.business.stat.ut.AccountDefine;
import com.alrivik.feature.downloadpage.clouddrive.CloudDriveDownloadManager;

public final class LoginRequiredTask implements Runnable {
    public final Runnable action;

    public LoginRequiredTask(Runnable action) {
        this.action = action;
    }

    @Override
    public final void run() {
        CloudDriveDownloadManager.runAfterLogin(this.action, AccountDefine.LoginEntry.CLOUD_DRIVE_DOWNLOAD_SAVE_FILE, AccountDefine.BindEntry.CLOUD_DRIVE_DOWNLOAD_SAVE_FILE);
    }
}
